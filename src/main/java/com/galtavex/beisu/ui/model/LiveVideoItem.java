/*
 * Immutable row value: the constructor fixes all eight strings and they are only read afterwards,
 * so an updated row needs a new instance.
 */
package com.galtavex.beisu.ui.model;

/** One row of the live course list. */
public class LiveVideoItem {
	private final String id, title, subtitle, lookNum, thumbNum, classTime, isLive, titleImg;

	/**
	 * Arguments follow the field order and are stored as given, nulls included. Counts and class
	 * time stay unparsed text.
	 */
	public LiveVideoItem(String id, String title, String subtitle, String lookNum, String thumbNum,
			String classTime, String isLive, String titleImg) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.lookNum = lookNum;
		this.thumbNum = thumbNum;
		this.classTime = classTime;
		this.isLive = isLive;
		this.titleImg = titleImg;
	}

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getSubtitle() { return subtitle; }
	public String getLookNum() { return lookNum; }
	public String getThumbNum() { return thumbNum; }
	public String getClassTime() { return classTime; }
	public String getIsLive() { return isLive; }
	public String getTitleImg() { return titleImg; }
}
