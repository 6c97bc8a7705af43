package ralvelor.com.healthadviser.aCircleHealth.bean;

/**
 * One cell of the SendCircle grid: type 0 is the add tile (no path), 1 a picture file, 2 a video
 * file. path is a local file path.
 */
public class SendCircleBean {

    private int type;
    private String path;

    public SendCircleBean(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "SendCircleBean{type=" + type + ", path='" + path + "'}";
    }
}
