package com.galtavex.beisu.ui.model;

/** Goods shown on the splash screen. */
public class StartItemBean {

	public static class DataBean {
		private String shopdisprice, imgurl;

		public String getShopdisprice() { return shopdisprice; }
		public String getImgurl() { return imgurl; }
	}
}
