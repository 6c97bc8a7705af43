/*
 * Declares an empty package-private class with no fields or methods.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean;

class TiexinBean {

}
