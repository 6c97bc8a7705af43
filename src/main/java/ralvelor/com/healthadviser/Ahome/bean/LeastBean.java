/*
 * Holds one page of encyclopedia knowledge: each article carries its own list of related articles.
 * The structure is two levels deep and no deeper, since ChildrenBean has no children of its own.
 * With getters only, any list never filled stays null and any number stays 0.
 */
package ralvelor.com.healthadviser.Ahome.bean;

import java.util.List;

/**
 * 健康百科的知识列表：每条知识带着它的相关知识 (children)
 */
public class LeastBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PageBean> page;

        public List<PageBean> getPage() {
            return page;
        }

        /**
         * One article of the page; children may be null or empty when it has no related articles.
         */
        public static class PageBean {
            private int id;
            private String title;
            private String content;
            private String imgpath;
            private List<ChildrenBean> children;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getImgpath() {
                return imgpath;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            /**
             * A related article. beforemin stays the raw text it arrives as and is not turned into
             * a number or time here.
             */
            public static class ChildrenBean {
                private int id;
                private String title;
                private String content;
                private String beforemin;
                private String imgpath;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }

                public String getBeforemin() {
                    return beforemin;
                }

                public String getImgpath() {
                    return imgpath;
                }
            }
        }
    }
}
