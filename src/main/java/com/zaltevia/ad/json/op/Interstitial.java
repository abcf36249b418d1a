/*
 * Interstitial section of the promotion config: a style bit mask and the candidate apps, each with
 * a weight, a creative version, tags, package include and exclude lists, and portrait and
 * landscape creative URLs.
 */
package com.zaltevia.ad.json.op;

/**
 * 插屏推广广告
 */
public final class Interstitial {
	/** 样式配置位：1/2/4分别对应样式0/1/2 */
	public int type;
	public Content[] apps;

	/**
	 * 广告联盟内容
	 */
	public static final class Content {
		public String id;
		public int weight;
		public int version;
		public String[] tags;
		public String[] includes;
		public String[] excludes;
		public Creative creative;

		public Creative getCreative() {
			return creative;
		}
	}

	/**
	 * 竖屏和横屏素材的URL
	 */
	public static final class Creative {
		public String portrait;
		public String landscape;
	}
}
