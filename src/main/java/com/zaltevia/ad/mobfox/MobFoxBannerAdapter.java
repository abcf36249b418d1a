/*
 * Wraps a MobFox banner AdView as a BaseAdapter. The constructor creates the listener and then
 * calls init(). createView builds a 320x50 view, places it in a full-screen RelativeLayout laid
 * over the activity content, and attaches the listener. load asks the view for its next ad,
 * isLoaded always reports true, and show does nothing but return false.
 */
package com.zaltevia.ad.mobfox;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.banner.AdView;
import com.zaltevia.ad.adapter.BaseAdapter;

/**
 * MobFox Banner Ads
 *
 */
public final class MobFoxBannerAdapter extends BaseAdapter {
	private static final String TAG = "MobFoxBannerAdapter";
	private AdListener adListener;
	public AdView adView = null;

	public MobFoxBannerAdapter(Activity activity, boolean isTest, String adId) {
		super(activity, isTest, adId);
		adListener = new BannerAdListener(this);
		init();
	}

	@Override
	public void setLayoutRules(int verb, int anchor) {
		if (view != null) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(verb);
			layoutParams.addRule(anchor);
			view.setLayoutParams(layoutParams);
		}
	}

	@Override
	public boolean isLoaded() {
		return true;
	}

	@Override
	public boolean load() {
		// Needs createView to have run first, because adView stays null until then.
		adView.loadNextAd();
		return false;
	}

	@Override
	public boolean show() {
		return false;
	}

	@Override
	public void createView() {
		final String adUrl = "http://my.mobfox.com/request.php";
		adView = new AdView(activity, adUrl, adId, true, true);
		adView.setAdspaceWidth(320);
		adView.setAdspaceHeight(50);
		adView.setAdspaceStrict(false);
		view = adView;
		view.setFocusable(false);

		// show Ad
		RelativeLayout layout = new RelativeLayout(activity);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Rules given through setLayoutRules replace the default placement at the bottom, centered
		// horizontally.
		if (layoutParams != null) {
			params = layoutParams;
		}

		view.setLayoutParams(params);

		layout.addView(view);

		activity.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		adView.setAdListener(adListener);
	}

	@Override
	public void destroy() {
	}
}
