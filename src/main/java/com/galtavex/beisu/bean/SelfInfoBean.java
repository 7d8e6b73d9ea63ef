/*
 * Holds the profile reply as BaseResponse plus one data object of String fields, set by reflection
 * and each null when its key is missing. Besides the listed keys it carries originavatar next to
 * avatar. gradename and grade_id keep a grade's display text and its id apart.
 */
package com.galtavex.beisu.bean;

import com.galtavex.beisu.network.BaseResponse;

/** The user's profile reply: {code, msg, data{avatar, name, grade, integral, sex, age, qq, wechat, school}}. */
public class SelfInfoBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Every field is text, including age and integral, so numeric use needs parsing and a
         * check for null.
         */
        private String originavatar, avatar, gradename, grade_id, name, integral, sex, age, qq, wechat, school;

        public String getOriginavatar() {
            return originavatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGradename() {
            return gradename;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public String getName() {
            return name;
        }

        public String getIntegral() {
            return integral;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getQq() {
            return qq;
        }

        public String getWechat() {
            return wechat;
        }

        public String getSchool() {
            return school;
        }
    }
}
