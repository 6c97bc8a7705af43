/*
 * Holds one diet record parsed from a JSONObject: ids, the note text, a shortened creation time,
 * and two parallel lists of original and thumbnail image paths. Getters and setters expose the
 * fields after construction.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取饮食数据的bean
 *
 */

public class EatingRecord {

    private int id;
    private int userid;
    private int diettypeid;
    private String note;
    private String createtime;
    private List<String> imgpath;
    private List<String> thumbpic;

    /**
     * A null JSONObject leaves every field at its default, 0 or null.
     */
    public EatingRecord(JSONObject json) {
        if (json != null) {
            id = json.optInt("id"); // 条目id
            userid = json.optInt("userid");
            diettypeid = json.optInt("diettypeid"); // 饮食类型
            note = json.optString("note"); // 饮食内容描述
            String time = json.optString("createtime");
            // Keeps characters 0–9 and 11–15 joined by a space, dropping index 10 and everything
            // from index 16 on. The source must be at least 16 characters long or substring
            // throws.
            createtime = time.substring(0, 10) + " " + time.substring(11, 16);

            JSONArray imagepathArr = json.optJSONArray("images");
            // If images is missing or empty, both lists are null rather than empty, so callers
            // must null-check. Otherwise entry i of imgpath and thumbpic comes from the same image
            // object.
            if(imagepathArr != null && imagepathArr.length() > 0) {
                imgpath = new ArrayList<>();
                thumbpic = new ArrayList<>();
                for (int i = 0; i < imagepathArr.length(); i++) {
                    JSONObject img = imagepathArr.optJSONObject(i);
                    imgpath.add(img.optString("oripic")); // 原图
                    thumbpic.add(img.optString("thumbpic")); // 缩略图
                }
            } else {
                imgpath = null;
                thumbpic = null;
            }
        }
    }

    public List<String> getThumbpic() {
        return thumbpic;
    }

    public void setThumbpic(List<String> thumbpic) {
        this.thumbpic = thumbpic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getDiettypeid() {
        return diettypeid;
    }

    public void setDiettypeid(int diettypeid) {
        this.diettypeid = diettypeid;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public List<String> getImgpath() {
        return imgpath;
    }

    public void setImgpath(List<String> imgpath) {
        this.imgpath = imgpath;
    }
}
