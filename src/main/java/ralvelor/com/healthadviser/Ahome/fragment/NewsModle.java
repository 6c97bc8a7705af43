/*
 * Holds one health news item's fields, each set and read through a plain setter or getter.
 * newstype and isoriginal can be set but have no getter here.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

/**
 * 一条健康新闻
 */
public class NewsModle {
    private int id;
    private String newstitle;
    /**
     * An int code. This class gives no meaning for its values.
     */
    private int newstype;
    private String thumbpath;
    private String newscontent;
    private int isoriginal;
    /**
     * Kept as the string it was given; nothing here parses it.
     */
    private String createtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNewstitle() {
        return newstitle;
    }

    public void setNewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public void setNewstype(int newstype) {
        this.newstype = newstype;
    }

    public String getThumbpath() {
        return thumbpath;
    }

    public void setThumbpath(String thumbpath) {
        this.thumbpath = thumbpath;
    }

    public String getNewscontent() {
        return newscontent;
    }

    public void setNewscontent(String newscontent) {
        this.newscontent = newscontent;
    }

    public void setIsoriginal(int isoriginal) {
        this.isoriginal = isoriginal;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
