/*
 * Response wrapper for a course's payment details. BaseResponse supplies the common fields, and
 * data holds one DataBean with the goods id, display prices, discount activity text and the points
 * figures. Nearly every value, including prices and counts, is kept as a String, so callers must
 * parse it before doing any arithmetic; only user_integral and real_pay_integral are ints. Getters
 * and setters pass values through unchanged, and no method relates one price field to another.
 */
package com.galtavex.beisu.course.bean;

import com.galtavex.beisu.network.BaseResponse;

public class CourseVideoPayBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Fields are filled only through the setters. String fields stay null and the two int fields
     * stay 0 until set, so a 0 cannot tell an unset points value from a real zero.
     */
    public static class DataBean {
        /**
         * goods_id
         */
        private String goods_id;
        /**
         * 显示用，学费
         */
        private String price;
        /**
         * These display fields carry no rules in this class; each is read back exactly as it was
         * stored.
         */
        private String img;
        private String description_url;
        private String title;
        private String sale_num;
        private String thumbnum;
        /**
         * Held separately from price and discount_price; nothing here derives one from the others
         * or checks their order.
         */
        private String origin_price;
        /**
         * 课程数
         */
        private String coursenum;
        /**
         * 期限
         */
        private String days;
        /**
         * 活动名称
         */
        private String discount_name;

        /**
         *活动优惠价格
         */
        private String discount_price;

        /**
         * 活动描述
         */
        private String discount_description;
        /**
         * 用户积分
         */
        private int user_integral;
        /**
         * 活动公告
         */
        private String notice;
        /**
         * 使用积分抵消，所需积分
         */
        private int real_pay_integral;
        /**
         * 钱数，使用积分抵消后，实际支付
         */
        private String real_pay_money;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getDescription_url() {
            return description_url;
        }

        public void setDescription_url(String description_url) {
            this.description_url = description_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSale_num() {
            return sale_num;
        }

        public void setSale_num(String sale_num) {
            this.sale_num = sale_num;
        }

        public String getThumbnum() {
            return thumbnum;
        }

        public void setThumbnum(String thumbnum) {
            this.thumbnum = thumbnum;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public void setOrigin_price(String origin_price) {
            this.origin_price = origin_price;
        }

        public String getCoursenum() {
            return coursenum;
        }

        public void setCoursenum(String coursenum) {
            this.coursenum = coursenum;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getDiscount_name() {
            return discount_name;
        }

        public void setDiscount_name(String discount_name) {
            this.discount_name = discount_name;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public void setDiscount_price(String discount_price) {
            this.discount_price = discount_price;
        }

        public String getDiscount_description() {
            return discount_description;
        }

        public void setDiscount_description(String discount_description) {
            this.discount_description = discount_description;
        }

        public int getUser_integral() {
            return user_integral;
        }

        public void setUser_integral(int user_integral) {
            this.user_integral = user_integral;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        /**
         * Returned as stored; this class never compares it with user_integral and never subtracts
         * anything from real_pay_money because of it.
         */
        public int getReal_pay_integral() {
            return real_pay_integral;
        }

        public void setReal_pay_integral(int real_pay_integral) {
            this.real_pay_integral = real_pay_integral;
        }

        /**
         * Unlike the int points fields this is a String, so it keeps whatever decimal text was
         * supplied, for example "12.50", with no rounding or parsing here.
         */
        public String getReal_pay_money() {
            return real_pay_money;
        }

        public void setReal_pay_money(String real_pay_money) {
            this.real_pay_money = real_pay_money;
        }
    }
}
