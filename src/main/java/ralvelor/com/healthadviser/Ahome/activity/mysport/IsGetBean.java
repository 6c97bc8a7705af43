/*
 * Plain data holder pairing a record id and a user id with a flag that is read through isget() and
 * written through setIsget().
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

public class IsGetBean {
    int id;
    int UserId;
    boolean isget;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isget() {
        return isget;
    }

    public void setIsget(boolean isget) {
        this.isget = isget;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }
}
