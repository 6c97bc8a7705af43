/*
 * Exposes the app-specific JPUSH_MESSAGE permission name as a string constant.
 */
package ralvelor.com.healthadviser;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="ralvelor.com.healthadviser.permission.JPUSH_MESSAGE";
  }
}
