/*
 * Maps a subject name to a hex colour string; nine named subjects get their own colour, any other
 * name gets #ffa340, and null throws NullPointerException from the string switch.
 */
package com.galtavex.beisu.utils;

public class VideoKechengColor {
	/**
	 * 课程颜色
	 */
	public static String VideoColor(String kemu) {
		String color = "#ffa340";
		switch (kemu) {
			case "数学":
				color = "#a5be3b";
				break;
			case "语文":
				color = "#ee7797";
				break;
			case "英语":
				color = "#f2c102";
				break;
			case "历史":
				color = "#d0a549";
				break;
			case "政治":
				color = "#824834";
				break;
			case "地理":
				color = "#8e956b";
				break;
			case "物理":
				color = "#53778D";
				break;
			case "化学":
				color = "#8f437f";
				break;
			case "生物":
				color = "#0096af";
				break;
		}
		return color;
	}
}
