/*
 * Empty class with no fields or methods, so an instance carries no state.
 */
package ralvelor.com.healthadviser.Ahome.bean.bean;

public class BeanReport {
}
