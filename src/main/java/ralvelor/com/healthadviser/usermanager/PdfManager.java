/*
 * Keeps one shared PDF URL string: getInsatance creates the instance on its first call and returns
 * that same instance afterwards, so a value set through setPdfurl is seen by later callers.
 */
package ralvelor.com.healthadviser.usermanager;

public class PdfManager {
    private String pdfurl;
    static PdfManager pdfManager = null;

    public String getPdfurl() {
        return pdfurl;
    }

    public void setPdfurl(String pdfurl) {
        this.pdfurl = pdfurl;
    }

    public static PdfManager getInsatance(){
        if(pdfManager == null){
            pdfManager = new PdfManager();
            return pdfManager;
        }
        return pdfManager;
    }
}
