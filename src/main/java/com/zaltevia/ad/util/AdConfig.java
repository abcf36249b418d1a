/*
 * Static holders for the two parsed configs. getInterstitialType() dereferences opInfo without a
 * check, so it may only be called after the promotion config has been loaded.
 */
package com.zaltevia.ad.util;

import com.zaltevia.ad.json.AppConfig;
import com.zaltevia.ad.json.OpInfo;

/**
 * 广告配置
 */
public final class AdConfig {
	/** 推广配置，由LocalWeightStrategy.loadConfig加载 */
	public static OpInfo opInfo;
	/** 应用配置，由宿主应用设置 */
	public static AppConfig appConfig;

	/**
	 * 插屏样式配置位：1/2/4分别对应样式0/1/2
	 */
	public static int getInterstitialType() {
		return opInfo.interstitial.type;
	}
}
