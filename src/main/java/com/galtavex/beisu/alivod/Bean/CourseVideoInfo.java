/*
 * Holds one course video result: CourseVideoInfo adds a single DataBean to what it inherits from
 * GsonResultok, and DataBean carries the course's own values plus a list of KnowBean entries. All
 * three types are plain holders, with every field private and read or written only through a
 * getter and setter that return or store the value as is, with no checks, conversion or copying.
 * Nothing in these classes computes a value or links DataBean's fields to those of its KnowBean
 * entries.
 */
package com.galtavex.beisu.alivod.Bean;

import com.galtavex.beisu.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * Declares only the data property; all other members come from GsonResultok.
 */
public class CourseVideoInfo extends GsonResultok{

    /**
     * Null until setData is called; getData then returns that same DataBean instance, so changes
     * made through it are seen by every holder of this object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the reference as given; passing null makes getData return null again.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean holds no reference to a CourseVideoInfo and can be built and
     * passed around on its own.
     */
    public static class DataBean {

        /**
         * Null until setKnow is called, so callers iterating it must check for null as well as for
         * an empty list.
         */
        private List<KnowBean> know;

        /**
         * Identifier-like fields here, such as id, menuid, grade_id and video_id, are Strings, so
         * comparisons must use equals rather than ==, and numeric ordering needs parsing first.
         */
        private String id;
        private String title;
        /**
         * An int that reads as 0 when never set, so an unset price cannot be told apart from a
         * price of 0 through getPrice.
         */
        private int price;
        private String freetime;
        private String menuid;
        private String subtitle;
        private String titleimg;
        private String videourl;
        private String grade_id;
        private String type;
        private String press_id;
        private String dis_id;
        private String content;
        private String issuecontent;
        private String ls_id;
        private String time;
        private String video_id;
        /**
         * looknum, like buy_num and people_num below, holds a count as a String; arithmetic on it
         * needs parsing, with null or non-numeric text handled.
         */
        private String looknum;
        private String know_id;
        /**
         * is_live and is_pacakage are Strings while is_buy, is_like and is_like4 are ints, so the
         * is_ fields are not all read the same way.
         */
        private String is_live;
        /**
         * try_watch, like every other int field in this class, reads as 0 when no value was ever
         * set.
         */
        private int try_watch;
        private String app_category;
        private String appsubtitle;
        /**
         * time and time2 are both Strings with no format enforced, and nothing here relates one to
         * the other.
         */
        private String time2;
        private String url;
        private String knowname;
        private String shareurl;
        private String issueurl;
        private int is_buy;
        private String task_id;
        /**
         * live_price is a String, unlike the int price above, so the two need different handling
         * when compared or combined.
         */
        private String live_price;
        private String teacher_id;
        private String teacher_url;
        private String live_address_one;
        private String live_address_two;
        private String voice_integral;
        private String buy_num;
        private String people_num;
        private int is_like;
        private int is_like4;
        /**
         * The spelling of is_pacakage and pacakage_url carries into the accessor names, so callers
         * use getIs_pacakage and getPacakage_url.
         */
        private String is_pacakage;
        private String pacakage_url;


        /**
         * Accessors in this class pass values straight through: a setter stores exactly what it is
         * given, null included, and a getter returns it unchanged.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getFreetime() {
            return freetime;
        }

        public void setFreetime(String freetime) {
            this.freetime = freetime;
        }

        public String getMenuid() {
            return menuid;
        }

        public void setMenuid(String menuid) {
            this.menuid = menuid;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitleimg() {
            return titleimg;
        }

        public void setTitleimg(String titleimg) {
            this.titleimg = titleimg;
        }

        /**
         * videourl and url are separate fields with separate accessors; setting one leaves the
         * other as it was.
         */
        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public void setGrade_id(String grade_id) {
            this.grade_id = grade_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPress_id() {
            return press_id;
        }

        public void setPress_id(String press_id) {
            this.press_id = press_id;
        }

        public String getDis_id() {
            return dis_id;
        }

        public void setDis_id(String dis_id) {
            this.dis_id = dis_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIssuecontent() {
            return issuecontent;
        }

        public void setIssuecontent(String issuecontent) {
            this.issuecontent = issuecontent;
        }

        public String getLs_id() {
            return ls_id;
        }

        public void setLs_id(String ls_id) {
            this.ls_id = ls_id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getLooknum() {
            return looknum;
        }

        public void setLooknum(String looknum) {
            this.looknum = looknum;
        }

        public String getKnow_id() {
            return know_id;
        }

        public void setKnow_id(String know_id) {
            this.know_id = know_id;
        }

        public String getIs_live() {
            return is_live;
        }

        public void setIs_live(String is_live) {
            this.is_live = is_live;
        }

        public int getTry_watch() {
            return try_watch;
        }

        public void setTry_watch(int try_watch) {
            this.try_watch = try_watch;
        }

        public String getApp_category() {
            return app_category;
        }

        public void setApp_category(String app_category) {
            this.app_category = app_category;
        }

        public String getAppsubtitle() {
            return appsubtitle;
        }

        public void setAppsubtitle(String appsubtitle) {
            this.appsubtitle = appsubtitle;
        }

        public String getTime2() {
            return time2;
        }

        public void setTime2(String time2) {
            this.time2 = time2;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getKnowname() {
            return knowname;
        }

        public void setKnowname(String knowname) {
            this.knowname = knowname;
        }

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public String getIssueurl() {
            return issueurl;
        }

        public void setIssueurl(String issueurl) {
            this.issueurl = issueurl;
        }

        /**
         * Returns the int exactly as stored; no range is enforced, so any int value may come back.
         */
        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getLive_price() {
            return live_price;
        }

        public void setLive_price(String live_price) {
            this.live_price = live_price;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public String getTeacher_url() {
            return teacher_url;
        }

        public void setTeacher_url(String teacher_url) {
            this.teacher_url = teacher_url;
        }

        public String getLive_address_one() {
            return live_address_one;
        }

        public void setLive_address_one(String live_address_one) {
            this.live_address_one = live_address_one;
        }

        public String getLive_address_two() {
            return live_address_two;
        }

        public void setLive_address_two(String live_address_two) {
            this.live_address_two = live_address_two;
        }

        public String getVoice_integral() {
            return voice_integral;
        }

        public void setVoice_integral(String voice_integral) {
            this.voice_integral = voice_integral;
        }

        public String getBuy_num() {
            return buy_num;
        }

        public void setBuy_num(String buy_num) {
            this.buy_num = buy_num;
        }

        public String getPeople_num() {
            return people_num;
        }

        public void setPeople_num(String people_num) {
            this.people_num = people_num;
        }

        /**
         * is_like and is_like4 are independent fields; changing one through its setter does not
         * touch the other.
         */
        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getIs_like4() {
            return is_like4;
        }

        public void setIs_like4(int is_like4) {
            this.is_like4 = is_like4;
        }

        public String getIs_pacakage() {
            return is_pacakage;
        }

        public void setIs_pacakage(String is_pacakage) {
            this.is_pacakage = is_pacakage;
        }

        public String getPacakage_url() {
            return pacakage_url;
        }

        public void setPacakage_url(String pacakage_url) {
            this.pacakage_url = pacakage_url;
        }

        /**
         * Returns the list reference itself, so adding to or removing from it changes this
         * DataBean's contents.
         */
        public List<KnowBean> getKnow() {
            return know;
        }

        /**
         * Stores the caller's list without copying; later changes the caller makes to that list
         * show through getKnow.
         */
        public void setKnow(List<KnowBean> know) {
            this.know = know;
        }

        /**
         * Static nested and independent of DataBean: many field names repeat DataBean's, such as
         * title, videourl and grade_id, but each KnowBean keeps its own values, and setting one
         * never changes the DataBean whose list holds it.
         */
        public static class KnowBean {

            private String id;
            private String title;
            /**
             * Stored as text; moving it to or from DataBean's int price needs parsing or
             * formatting, and a null or non-numeric value must be handled.
             */
            private String price;
            private String looknum;
            /**
             * thumbnum and replynum, like looknum, store counts as text and are null until set.
             */
            private String thumbnum;
            private String replynum;
            private String subtitle;
            private String titleimg;
            private String videourl;
            private String ls_id;
            private String video_id;
            private String dis_id;
            private String know_id;
            private String grade_id;
            private String press_id;
            private String time;
            /**
             * Nothing in this class keeps gradename consistent with grade_id, pressname with
             * press_id or disname with dis_id; each is set on its own.
             */
            private String name;
            private String is_live;
            /**
             * app_bookedition, app_category, app_grade and app_ceci are plain Strings with no
             * check on allowed values.
             */
            private String app_bookedition;
            private String app_category;
            private String app_grade;
            private String app_ceci;
            private String menuid;
            private String gradename;
            private String pressname;
            private String disname;
            private String appsubtitle;
            /**
             * The only int field in KnowBean, so it alone reads as 0 rather than null when never
             * set.
             */
            private int is_like4;

            /**
             * As in DataBean, each accessor pair here stores and returns the value unchanged, null
             * included.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Returns the price text as stored, which may be null or not numeric.
             */
            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getLooknum() {
                return looknum;
            }

            public void setLooknum(String looknum) {
                this.looknum = looknum;
            }

            public String getThumbnum() {
                return thumbnum;
            }

            public void setThumbnum(String thumbnum) {
                this.thumbnum = thumbnum;
            }

            public String getReplynum() {
                return replynum;
            }

            public void setReplynum(String replynum) {
                this.replynum = replynum;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public String getTitleimg() {
                return titleimg;
            }

            public void setTitleimg(String titleimg) {
                this.titleimg = titleimg;
            }

            public String getVideourl() {
                return videourl;
            }

            public void setVideourl(String videourl) {
                this.videourl = videourl;
            }

            public String getLs_id() {
                return ls_id;
            }

            public void setLs_id(String ls_id) {
                this.ls_id = ls_id;
            }

            public String getVideo_id() {
                return video_id;
            }

            public void setVideo_id(String video_id) {
                this.video_id = video_id;
            }

            public String getDis_id() {
                return dis_id;
            }

            public void setDis_id(String dis_id) {
                this.dis_id = dis_id;
            }

            public String getKnow_id() {
                return know_id;
            }

            public void setKnow_id(String know_id) {
                this.know_id = know_id;
            }

            public String getGrade_id() {
                return grade_id;
            }

            public void setGrade_id(String grade_id) {
                this.grade_id = grade_id;
            }

            public String getPress_id() {
                return press_id;
            }

            public void setPress_id(String press_id) {
                this.press_id = press_id;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * A String here as in DataBean, so the two is_live values can be compared with equals
             * directly.
             */
            public String getIs_live() {
                return is_live;
            }

            public void setIs_live(String is_live) {
                this.is_live = is_live;
            }

            public String getApp_bookedition() {
                return app_bookedition;
            }

            public void setApp_bookedition(String app_bookedition) {
                this.app_bookedition = app_bookedition;
            }

            public String getApp_category() {
                return app_category;
            }

            public void setApp_category(String app_category) {
                this.app_category = app_category;
            }

            public String getApp_grade() {
                return app_grade;
            }

            public void setApp_grade(String app_grade) {
                this.app_grade = app_grade;
            }

            public String getApp_ceci() {
                return app_ceci;
            }

            public void setApp_ceci(String app_ceci) {
                this.app_ceci = app_ceci;
            }

            public String getMenuid() {
                return menuid;
            }

            public void setMenuid(String menuid) {
                this.menuid = menuid;
            }

            public String getGradename() {
                return gradename;
            }

            public void setGradename(String gradename) {
                this.gradename = gradename;
            }

            public String getPressname() {
                return pressname;
            }

            public void setPressname(String pressname) {
                this.pressname = pressname;
            }

            public String getDisname() {
                return disname;
            }

            public void setDisname(String disname) {
                this.disname = disname;
            }

            public String getAppsubtitle() {
                return appsubtitle;
            }

            public void setAppsubtitle(String appsubtitle) {
                this.appsubtitle = appsubtitle;
            }

            /**
             * Returns the stored int; since DataBean.is_like4 is also an int, values copy across
             * without conversion.
             */
            public int getIs_like4() {
                return is_like4;
            }

            public void setIs_like4(int is_like4) {
                this.is_like4 = is_like4;
            }
        }
    }
}
