/*
 * Holds a server reply made of an int status, a time string and a data payload of daily sport
 * records. DataBean keeps one current-day record and two lists, all of type LeftdaysBean. Each of
 * these records holds a SelfBean entry, distance, calorie and rank-change strings, and a rank
 * history list. CurrdayBean repeats that shape with its own nested SelfBean and RankhistoryBean
 * types. The getters and setters pass references straight through, with no checks or copies.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import java.io.Serializable;
import java.util.List;

/**
 * Reply holding status, time and data. This outer class and the nested beans reachable from data
 * implement Serializable.
 */
public class SportBean implements Serializable {

    /**
     * Null until setData is called; the getter returns the same DataBean instance, not a copy.
     */
    private DataBean data;
    /**
     * Defaults to 0 when never set, while time stays null and is kept as an unparsed string.
     */
    private int status;
    private String time;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Serializing a DataBean also serializes both lists, so the list objects assigned here must
     * themselves be serializable (ArrayList is) as well as their LeftdaysBean elements.
     */
    public static class DataBean implements Serializable {
        /**
         * currday uses LeftdaysBean, not CurrdayBean, so the current day and the left and right
         * lists share one Serializable type.
         */
        private LeftdaysBean currday;
        /**
         * Lists are stored and returned by reference, so changes made through a getter's result
         * show up in this bean; they are null until set.
         */
        private List<LeftdaysBean> leftdays;
        private List<LeftdaysBean> rightdays;

        public LeftdaysBean getCurrday() {
            return currday;
        }

        public void setCurrday(LeftdaysBean currday) {
            this.currday = currday;
        }

        public List<LeftdaysBean> getRightdays() {
            return rightdays;
        }

        public void setRightdays(List<LeftdaysBean> rightdays) {
            this.rightdays = rightdays;
        }

        public List<LeftdaysBean> getLeftdays() {
            return leftdays;
        }

        public void setLeftdays(List<LeftdaysBean> leftdays) {
            this.leftdays = leftdays;
        }

        /**
         * Has the same five fields as LeftdaysBean, but neither it nor its SelfBean or
         * RankhistoryBean implements Serializable or overrides toString.
         */
        public static class CurrdayBean {

            private SelfBean self;
            /**
             * distances, calorie and changedrank are strings, so callers parse them if they need
             * numbers.
             */
            private String distances;
            private String calorie;
            private String changedrank;
            /**
             * Elements are CurrdayBean.RankhistoryBean, a separate type from the one LeftdaysBean
             * uses.
             */
            private List<RankhistoryBean> rankhistory;

            public SelfBean getSelf() {
                return self;
            }

            public void setSelf(SelfBean self) {
                this.self = self;
            }

            public String getDistances() {
                return distances;
            }

            public void setDistances(String distances) {
                this.distances = distances;
            }

            public String getCalorie() {
                return calorie;
            }

            public void setCalorie(String calorie) {
                this.calorie = calorie;
            }

            public String getChangedrank() {
                return changedrank;
            }

            public void setChangedrank(String changedrank) {
                this.changedrank = changedrank;
            }

            public List<RankhistoryBean> getRankhistory() {
                return rankhistory;
            }

            public void setRankhistory(List<RankhistoryBean> rankhistory) {
                this.rankhistory = rankhistory;
            }

            /**
             * The int fields id, step, rank and goalstep default to 0, and the strings to null,
             * until set.
             */
            public static class SelfBean {

                private int id;
                private String nickname;
                private String headimg;
                private int step;
                private String datestr;
                private int rank;
                private int goalstep;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getHeadimg() {
                    return headimg;
                }

                public void setHeadimg(String headimg) {
                    this.headimg = headimg;
                }

                public int getStep() {
                    return step;
                }

                public void setStep(int step) {
                    this.step = step;
                }

                public String getDatestr() {
                    return datestr;
                }

                public void setDatestr(String datestr) {
                    this.datestr = datestr;
                }

                public int getRank() {
                    return rank;
                }

                public void setRank(int rank) {
                    this.rank = rank;
                }

                public int getGoalstep() {
                    return goalstep;
                }

                public void setGoalstep(int goalstep) {
                    this.goalstep = goalstep;
                }
            }

            /**
             * Carries userid rather than id, and has no datestr or rank.
             */
            public static class RankhistoryBean {

                private int userid;
                private String nickname;
                private String headimg;
                private int step;
                private int goalstep;

                public int getUserid() {
                    return userid;
                }

                public void setUserid(int userid) {
                    this.userid = userid;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getHeadimg() {
                    return headimg;
                }

                public void setHeadimg(String headimg) {
                    this.headimg = headimg;
                }

                public int getStep() {
                    return step;
                }

                public void setStep(int step) {
                    this.step = step;
                }

                public int getGoalstep() {
                    return goalstep;
                }

                public void setGoalstep(int goalstep) {
                    this.goalstep = goalstep;
                }
            }
        }

        /**
         * Inside this class the names SelfBean and RankhistoryBean resolve to its own nested
         * classes, not CurrdayBean's. The two sets of types are distinct, and values of one cannot
         * be assigned to the other.
         */
        public static class LeftdaysBean implements Serializable {

            /**
             * Of type LeftdaysBean.SelfBean; it may be null, and toString then prints self=null.
             */
            private SelfBean self;
            private String distances;
            private String calorie;
            private String changedrank;
            /**
             * Each entry is a LeftdaysBean.RankhistoryBean, whose toString is used when this list
             * is printed.
             */
            private List<RankhistoryBean> rankhistory;

            public SelfBean getSelf() {
                return self;
            }

            public void setSelf(SelfBean self) {
                this.self = self;
            }

            public String getDistances() {
                return distances;
            }

            public void setDistances(String distances) {
                this.distances = distances;
            }

            public String getCalorie() {
                return calorie;
            }

            public void setCalorie(String calorie) {
                this.calorie = calorie;
            }

            public String getChangedrank() {
                return changedrank;
            }

            public void setChangedrank(String changedrank) {
                this.changedrank = changedrank;
            }

            public List<RankhistoryBean> getRankhistory() {
                return rankhistory;
            }

            public void setRankhistory(List<RankhistoryBean> rankhistory) {
                this.rankhistory = rankhistory;
            }

            /**
             * String fields are wrapped in single quotes. self prints through its own toString and
             * rankhistory through List.toString, and a null field prints as null.
             */
            @Override
            public String toString() {
                return "LeftdaysBean{" +
                        "self=" + self +
                        ", distances='" + distances + '\'' +
                        ", calorie='" + calorie + '\'' +
                        ", changedrank='" + changedrank + '\'' +
                        ", rankhistory=" + rankhistory +
                        '}';
            }

            /**
             * Serializable like its outer class, so a LeftdaysBean holding a self entry can be
             * serialized.
             */
            public static class SelfBean implements Serializable {

                /**
                 * Same names and types as CurrdayBean.SelfBean's fields, one for one.
                 */
                private int id;
                private String nickname;
                private String headimg;
                private int step;
                private String datestr;
                private int rank;
                private int goalstep;

                /**
                 * With id 3, step 1200, rank 2 and goalstep 8000, the output reads SelfBean{id=3,
                 * nickname='...', headimg='...', step=1200, datestr='...', rank=2, goalstep=8000}.
                 */
                @Override
                public String toString() {
                    return "SelfBean{" +
                            "id=" + id +
                            ", nickname='" + nickname + '\'' +
                            ", headimg='" + headimg + '\'' +
                            ", step=" + step +
                            ", datestr='" + datestr + '\'' +
                            ", rank=" + rank +
                            ", goalstep=" + goalstep +
                            '}';
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getHeadimg() {
                    return headimg;
                }

                public void setHeadimg(String headimg) {
                    this.headimg = headimg;
                }

                public int getStep() {
                    return step;
                }

                public void setStep(int step) {
                    this.step = step;
                }

                public String getDatestr() {
                    return datestr;
                }

                public void setDatestr(String datestr) {
                    this.datestr = datestr;
                }

                public int getRank() {
                    return rank;
                }

                public void setRank(int rank) {
                    this.rank = rank;
                }

                public int getGoalstep() {
                    return goalstep;
                }

                public void setGoalstep(int goalstep) {
                    this.goalstep = goalstep;
                }
            }

            /**
             * Also Serializable, as every element of a serialized rankhistory list must be.
             */
            public static class RankhistoryBean implements Serializable {

                /**
                 * Same names and types as CurrdayBean.RankhistoryBean's fields, one for one.
                 */
                private int userid;
                private String nickname;
                private String headimg;
                private int step;
                private int goalstep;

                public int getUserid() {
                    return userid;
                }

                public void setUserid(int userid) {
                    this.userid = userid;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getHeadimg() {
                    return headimg;
                }

                public void setHeadimg(String headimg) {
                    this.headimg = headimg;
                }

                public int getStep() {
                    return step;
                }

                public void setStep(int step) {
                    this.step = step;
                }

                public int getGoalstep() {
                    return goalstep;
                }

                public void setGoalstep(int goalstep) {
                    this.goalstep = goalstep;
                }

                /**
                 * Uses the same quoting as SelfBean.toString, without datestr or rank: userid 5
                 * and step 300 give RankhistoryBean{userid=5, nickname='...', headimg='...',
                 * step=300, goalstep=...}.
                 */
                @Override
                public String toString() {
                    return "RankhistoryBean{" +
                            "userid=" + userid +
                            ", nickname='" + nickname + '\'' +
                            ", headimg='" + headimg + '\'' +
                            ", step=" + step +
                            ", goalstep=" + goalstep +
                            '}';
                }
            }
        }
    }
}
