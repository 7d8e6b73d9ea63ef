/*
 * Holds six string fields for one entry, which the constructor sets together and the getters and
 * setters read or replace; no value is checked or converted.
 */
package com.galtavex.beisu.teacher.utils;

public class ZiliaoModel {
	
	private String id;
	private String name;
	private String en_name;
	private String color;
	private String menu_img;//图片
	private String url;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEn_name() {
		return en_name;
	}
	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getMenu_img() {
		return menu_img;
	}
	public void setMenu_img(String menu_img) {
		this.menu_img = menu_img;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * The six values are taken by position in field order, so swapping same-typed arguments such
	 * as name and en_name still compiles.
	 */
	public ZiliaoModel(String id, String name, String en_name, String color,
			String menu_img, String url) {
		super();
		this.id = id;
		this.name = name;
		this.en_name = en_name;
		this.color = color;
		this.menu_img = menu_img;
		this.url = url;
	}
	
		
	


}
