package ralvelor.com.healthadviser.Ahome.bean;

import java.util.List;

/**
 * One uploaded physical-exam report as shown in the report list: title, exam date, note, and the
 * original and thumbnail image URLs (index j of both lists is the same image).
 */
public class HospitalPhysicalRecord {

    private int id;
    private String title;
    private String time;
    private String content;
    private List<String> imageList;
    private List<String> thrumImageList;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setThrumImageList(List<String> thrumImageList) {
        this.thrumImageList = thrumImageList;
    }
}
