// Stand-in for the MobFox SDK's interstitial manager (an outside ad service, not rebuilt): it makes no
// network call; a request with an empty publisher id finds no ad, any other loads one, and showing
// the loaded ad shows and closes it at once.
package com.adsdk.sdk;

import android.content.Context;

public class AdManager {
	private final String publisherId;
	private AdListener listener;
	private Ad ad;

	public AdManager(Context context, String requestUrl, String publisherId, boolean includeLocation) {
		this.publisherId = publisherId;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void requestAd() {
		if (publisherId == null || publisherId.isEmpty()) {
			listener.noAdFound();
		} else {
			ad = new Ad();
			listener.adLoadSucceeded(ad);
		}
	}

	public boolean isAdLoaded() {
		return ad != null;
	}

	public void showAd() {
		Ad shown = ad;
		if (shown != null) {
			ad = null;
			listener.adShown(shown, true);
			listener.adClosed(shown, true);
		}
	}
}
