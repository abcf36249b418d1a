/*
 * Receives banner ad callbacks from the ad SDK listener interface and only logs them: a successful
 * load is logged with the ad, and a missing ad is logged as an error. Clicks, closes and shown
 * events do nothing.
 */
package com.zaltevia.ad.mobfox;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.zaltevia.ad.util.Logger;

final class BannerAdListener implements AdListener {
	private static final String TAG = "MobFoxBannerAdapter";
	private final MobFoxBannerAdapter adapter;

	BannerAdListener(MobFoxBannerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void adClicked() {
	}

	@Override
	public void adClosed(Ad ad, boolean completed) {
	}

	@Override
	public void adLoadSucceeded(Ad ad) {
		Logger.d(TAG, "receive advertise successfully:" + ad);
	}

	@Override
	public void adShown(Ad ad, boolean succeeded) {
	}

	@Override
	public void noAdFound() {
		Logger.e(TAG, "receive advertise failed, no Ad Found!");
	}
}
