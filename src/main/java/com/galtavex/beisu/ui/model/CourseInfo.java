/*
 * Mutable holder of one course, with every field a string, filled one setter at a time and read
 * back by getters. There is no constructor logic, validation or conversion, so each value is
 * exactly what the last setter stored.
 */
package com.galtavex.beisu.ui.model;

/** A live course as the live screen reads it from the course reply (absent fields are ""). */
public class CourseInfo {
	/**
	 * No field has an initial value, so a getter returns null until its setter runs. Any "" for an
	 * absent field comes from whoever fills the object.
	 */
	private String id, title, price, videoUrl, subtitle, titleImg, isLive, url, shareUrl, isBuy, teacherId, teacherUrl, liveAddressOne, liveAddressTwo, isLike, isLike4, voiceIntegral, buyNum;

	public void setId(String id) { this.id = id; }
	public String getId() { return id; }
	public void setTitle(String title) { this.title = title; }
	public String getTitle() { return title; }
	/**
	 * Price, voiceIntegral and buyNum stay text as received. A caller that needs a number must
	 * parse the value and cope with "" or null.
	 */
	public void setPrice(String price) { this.price = price; }
	public String getPrice() { return price; }
	public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	public String getSubtitle() { return subtitle; }
	public void setTitleImg(String titleImg) { this.titleImg = titleImg; }
	public String getTitleImg() { return titleImg; }
	public void setIsLive(String isLive) { this.isLive = isLive; }
	public String getIsLive() { return isLive; }
	public void setUrl(String url) { this.url = url; }
	public String getUrl() { return url; }
	public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
	public String getShareUrl() { return shareUrl; }
	public void setIsBuy(String isBuy) { this.isBuy = isBuy; }
	public String getIsBuy() { return isBuy; }
	public void setTeacherId(String teacherId) { this.teacherId = teacherId; }
	public void setTeacherUrl(String teacherUrl) { this.teacherUrl = teacherUrl; }
	public String getTeacherUrl() { return teacherUrl; }
	public void setLiveAddressOne(String liveAddressOne) { this.liveAddressOne = liveAddressOne; }
	public void setLiveAddressTwo(String liveAddressTwo) { this.liveAddressTwo = liveAddressTwo; }
	public String getLiveAddressTwo() { return liveAddressTwo; }
	public void setIsLike(String isLike) { this.isLike = isLike; }
	public String getIsLike() { return isLike; }
	public void setIsLike4(String isLike4) { this.isLike4 = isLike4; }
	public String getIsLike4() { return isLike4; }
	public void setVoiceIntegral(String voiceIntegral) { this.voiceIntegral = voiceIntegral; }
	public String getVoiceIntegral() { return voiceIntegral; }
	public void setBuyNum(String buyNum) { this.buyNum = buyNum; }
	public String getBuyNum() { return buyNum; }
}
