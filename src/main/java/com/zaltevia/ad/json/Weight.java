/*
 * Id and weight pair, the element type of the strategy's weighted ad lists.
 */
package com.zaltevia.ad.json;

/**
 * 权重信息
 */
public class Weight {
	/**
	 * 广告的权重
	 */
	public static class AdsWeight {
		public String id;
		public int weight;
	}
}
