/*
 * Holds the home page knowledge reply. Homefragment1 turns the whole JSON text into this class
 * with Gson, which matches JSON keys to field names, so data, knowledgelist, children and the rest
 * must keep their names or those values stay null. The fragment then reads
 * getData().getKnowledgelist() and hands the list to its adapter.
 */
package ralvelor.com.healthadviser.Ahome.bean.bean;

import java.util.List;

/** The home page knowledge list (News/GetLoopKnows): articles, each with its related articles. */
public class HomeknowBean {
    /**
     * Left null when the reply has no data key, and getData() then returns null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<KnowledgelistBean> knowledgelist;

        public List<KnowledgelistBean> getKnowledgelist() {
            return knowledgelist;
        }

        /**
         * One article; children holds its related articles and may be null or empty.
         */
        public static class KnowledgelistBean {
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
             * A related article, one level deep; it has no children list of its own.
             */
            public static class ChildrenBean {
                private int id;
                private String title;
                private String content;
                /**
                 * beforemin is kept as the text received and is not converted here.
                 */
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
