package ralvelor.com.healthadviser.Ahome.activity.fangan;

import java.util.List;

/**
 * Reply of Assessment/ReportAnalysis: one page of plans or report analyses.
 */
public class FanganBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One plan or report: its title, when it was made and the address of its PDF.
     */
    public static class DataBean {

        private String title;
        private String createtime;
        private String pdfpath;

        public String getTitle() {
            return title;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getPdfpath() {
            return pdfpath;
        }
    }
}
