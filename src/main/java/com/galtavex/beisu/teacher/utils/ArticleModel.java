/*
 * Holds one article row from the article-list response as eleven strings that the constructor sets
 * and plain getters and setters read or replace. The fragments in this package build one per
 * element of the response's data array, reading each field from the JSON key of the same name, and
 * pass the list to FavoriteAdapter.
 */
package com.galtavex.beisu.teacher.utils;

public class ArticleModel {
	
	private String id;
	private String author;//作者
	private String title;//标题
	private String subtitle;//副标题
	private String titleimg;//图片
	/**
	 * Kept as text, like every other field, so any caller that needs a number must parse it
	 * itself.
	 */
	private String looknum;//点击量
	private String create_time;//时间
	private String grade_name;
	private String dis_name;
	private String press_name;
	/**
	 * Filled from the response's is_like key as a string; nothing here checks or converts the
	 * value.
	 */
	private String is_like;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public String getLooknum() {
		return looknum;
	}
	public void setLooknum(String looknum) {
		this.looknum = looknum;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getGrade_name() {
		return grade_name;
	}
	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}
	public String getDis_name() {
		return dis_name;
	}
	public void setDis_name(String dis_name) {
		this.dis_name = dis_name;
	}
	public String getPress_name() {
		return press_name;
	}
	public void setPress_name(String press_name) {
		this.press_name = press_name;
	}
	public String getIs_like() {
		return is_like;
	}
	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}
	/**
	 * All eleven arguments are strings taken by position, so swapped arguments still compile;
	 * NewsFragment passes them in the order of the JSON keys id through is_like.
	 */
	public ArticleModel(String id, String author, String title,
			String subtitle, String titleimg, String looknum,
			String create_time, String grade_name, String dis_name,
			String press_name, String is_like) {
		super();
		this.id = id;
		this.author = author;
		this.title = title;
		this.subtitle = subtitle;
		this.titleimg = titleimg;
		this.looknum = looknum;
		this.create_time = create_time;
		this.grade_name = grade_name;
		this.dis_name = dis_name;
		this.press_name = press_name;
		this.is_like = is_like;
	}
	

}
