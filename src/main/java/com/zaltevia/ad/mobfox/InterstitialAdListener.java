/*
 * Receives interstitial ad callbacks from the ad SDK and logs loads and failures. When an
 * interstitial is closed, it asks the owning adapter's AdManager for the next ad, so a fresh ad is
 * requested after every close.
 */
package com.zaltevia.ad.mobfox;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.zaltevia.ad.util.Logger;

final class InterstitialAdListener implements AdListener {
	private static final String TAG = "MobFoxInterstitialAdapter";
	private final MobFoxInterstitialAdapter adapter;

	InterstitialAdListener(MobFoxInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void adClicked() {
	}

	@Override
	public void adClosed(Ad ad, boolean completed) {
		Logger.d(TAG, "Interstitial ads closed, load new ads!");
		adapter.adManager.requestAd();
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
