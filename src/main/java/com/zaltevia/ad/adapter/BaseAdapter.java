/*
 * Base for adapters whose ad is a view. The constructor only stores the activity, test flag and ad
 * id, and init() hands off to the subclass's createView(), so whatever createView() reads must be
 * ready before init() is called.
 */
package com.zaltevia.ad.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 有视图的广告适配器，子类设置好监听后调用init()
 */
public abstract class BaseAdapter implements AdAdapter {
	protected Activity activity;
	protected boolean isTest;
	protected String adId;
	protected View view;
	protected RelativeLayout.LayoutParams layoutParams;

	public BaseAdapter(Activity activity, boolean isTest, String adId) {
		this.activity = activity;
		this.isTest = isTest;
		this.adId = adId;
	}

	protected void init() {
		createView();
	}

	public abstract void setLayoutRules(int verb, int anchor);

	public abstract void createView();

	public abstract void destroy();
}
