/*
 * Drives a MobFox interstitial through an AdManager that the constructor builds with an
 * InterstitialAdListener attached. load requests an ad, show displays it, and isLoaded asks the
 * manager whether an ad is ready. The listener reads adManager directly so it can request a new ad
 * after each close.
 */
package com.zaltevia.ad.mobfox;

import android.app.Activity;

import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import com.zaltevia.ad.adapter.AdAdapter;

/**
 * MobFox Interstitial Ads
 *
 */
public final class MobFoxInterstitialAdapter implements AdAdapter {
	private static final String TAG = "MobFoxInterstitialAdapter";
	private AdListener adListener;

	AdManager adManager = null;
	Activity activity;
	String adId;

	public MobFoxInterstitialAdapter(Activity activity, String adId) {
		adListener = new InterstitialAdListener(this);

		this.activity = activity;
		this.adId = adId;
		final String adUrl = "http://my.mobfox.com/request.php";
		adManager = new AdManager(this.activity, adUrl, this.adId, true);
		adManager.setListener(adListener);
	}

	@Override
	public boolean isLoaded() {
		return adManager != null && adManager.isAdLoaded();
	}

	@Override
	public boolean load() {
		adManager.requestAd();
		return false;
	}

	@Override
	public boolean show() {
		adManager.showAd();
		return false;
	}
}
