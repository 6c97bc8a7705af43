/*
 * Declares an empty class with no fields or methods.
 */
package ralvelor.com.healthadviser.Ahome.bean;

public class BeanReport {
}
