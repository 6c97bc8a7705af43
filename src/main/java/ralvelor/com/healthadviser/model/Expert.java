/*
 * Carries one expert's profile as a mutable, serialisable bean: integer ids and codes, a double
 * price, text fields such as name, mobile and introduction, image and certificate paths, and two
 * supervisor values. Every accessor reads or writes its field directly with no validation or
 * derived value, so unset ints read 0, price reads 0.0 and unset strings read null. All fields are
 * primitives or Strings, which are themselves serialisable, so an instance can pass through Java
 * object serialisation as a whole.
 */
package ralvelor.com.healthadviser.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it and makes previously serialised instances fail to
 * deserialise.
 */
public class Expert implements Serializable{

    private int id;
    private int expertclass;
    private int status;
    private int seniority;
    private int classtype;
    private int ctid;
    private int provid;
    /**
     * The only floating-point field; a double stores binary fractions, so a value such as 0.1 is
     * held approximately and should be rounded when shown.
     */
    private double price;
    private String expertname;
    /**
     * Stored as a String with no format check here; Validator.REGEX_MOBILE is a pattern a caller
     * can match it against before setting.
     */
    private String mobile;
    private String introduction;
    private String expertlevel;
    private String specialty;
    private String headimgpath;
    private String certificatepath;
    private String thumbimg;
    /**
     * Plain ints like the other ids; nothing ties supervisorcount to supervisorid or keeps it
     * non-negative.
     */
    private int supervisorid;
    private int supervisorcount;


    public String getThumbimg() {
        return thumbimg;
    }

    public void setThumbimg(String thumbimg) {
        this.thumbimg = thumbimg;
    }


    public int getSupervisorid() {
        return supervisorid;
    }

    public void setSupervisorid(int supervisorid) {
        this.supervisorid = supervisorid;
    }

    public int getSupervisorcount() {
        return supervisorcount;
    }

    public void setSupervisorcount(int supervisorcount) {
        this.supervisorcount = supervisorcount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExpertclass() {
        return expertclass;
    }

    public void setExpertclass(int expertclass) {
        this.expertclass = expertclass;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSeniority() {
        return seniority;
    }

    public void setSeniority(int seniority) {
        this.seniority = seniority;
    }

    public int getClasstype() {
        return classtype;
    }

    public void setClasstype(int classtype) {
        this.classtype = classtype;
    }

    public int getCtid() {
        return ctid;
    }

    public void setCtid(int ctid) {
        this.ctid = ctid;
    }

    public int getProvid() {
        return provid;
    }

    public void setProvid(int provid) {
        this.provid = provid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getExpertname() {
        return expertname;
    }

    public void setExpertname(String expertname) {
        this.expertname = expertname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getExpertlevel() {
        return expertlevel;
    }

    public void setExpertlevel(String expertlevel) {
        this.expertlevel = expertlevel;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getHeadimgpath() {
        return headimgpath;
    }

    public void setHeadimgpath(String headimgpath) {
        this.headimgpath = headimgpath;
    }

    public String getCertificatepath() {
        return certificatepath;
    }

    public void setCertificatepath(String certificatepath) {
        this.certificatepath = certificatepath;
    }
}
