/*
 * Contract for one ad: check whether it is ready, load it, then show it.
 */
package com.zaltevia.ad.adapter;

/**
 * 广告适配器
 */
public interface AdAdapter {
	boolean isLoaded();

	boolean load();

	boolean show();
}
