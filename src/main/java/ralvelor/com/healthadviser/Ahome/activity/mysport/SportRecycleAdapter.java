package ralvelor.com.healthadviser.Ahome.activity.mysport;

/**
 * SportDetail only declares a field of this type and never creates one (its pictures are shown by
 * SportDetailAdapter), so it has no members.
 */
public class SportRecycleAdapter {
}
