/*
 * Declares an empty class with no fields, constructors or methods.
 */
package ralvelor.com.healthadviser.aCircleHealth.adapter;

public class Mysendadpater {
}
