package ralvelor.com.healthadviser.Ahome.activity.sport;

/**
 * Told when the day shown by the sport pager changes, and asked for that day.
 */
public interface CurrentDateChanged {

    void onDateChange(String date);

    String getCurrentDate();
}
