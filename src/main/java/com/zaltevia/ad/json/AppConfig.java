package com.zaltevia.ad.json;

/**
 * 应用配置，由宿主应用设置
 */
public final class AppConfig {
	/** 应用的标签(小写) */
	public String[] tags;
	/** 是否允许back关闭广告(1为允许) */
	public int back_key;
}
