// Stand-in for the MobFox SDK's banner view (an outside ad service, not rebuilt): a plain solid-coloured
// strip of the ad space's size whose requests an AdManager stand-in answers.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;

public class AdView extends View {
	private final AdManager manager;

	public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation, boolean animation) {
		super(context);
		manager = new AdManager(context, requestUrl, publisherId, includeLocation);
		setBackgroundColor(Color.rgb(0x30, 0x70, 0xC0));
	}

	public void setAdspaceWidth(int width) {
		setMinimumWidth((int) (width * getResources().getDisplayMetrics().density));
	}

	public void setAdspaceHeight(int height) {
		setMinimumHeight((int) (height * getResources().getDisplayMetrics().density));
	}

	public void setAdspaceStrict(boolean strict) {
	}

	public void setAdListener(AdListener listener) {
		manager.setListener(listener);
	}

	public void loadNextAd() {
		manager.requestAd();
	}
}
