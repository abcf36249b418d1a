/*
 * Shows a chosen cross-promotion content as an interstitial by launching PluginActivity. The
 * intent carries the content id, a display style, a duration and the back-key setting. isLoaded
 * requires that the promoted app is not installed and that the creative for the current
 * orientation is already cached, and load starts that download. show picks a style at random and
 * corrects it against the configured style bits, while showWithDuration always uses style 0 with
 * back key 1.
 */
package com.zaltevia.ad.weight;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zaltevia.ad.adapter.AdAdapter;
import com.zaltevia.ad.json.op.Interstitial;
import com.zaltevia.ad.util.AdConfig;
import com.zaltevia.ad.util.AppUtils;
import com.zaltevia.ad.util.CacheFiles;
import com.zaltevia.ad.util.Logger;
import com.zaltevia.ad.view.PluginActivity;

import java.io.File;
import java.util.Random;

/**
 * 用户操作广告
 * 
 */
public final class OpAdapter implements AdAdapter {
	private static final String TAG = "OpAdapter";

	public Activity activity;
	public Interstitial.Content content;

	/**
	 * 构造方法
	 * 
	 * @param content
	 *            广告联盟内容
	 */
	public OpAdapter(Activity activity, Interstitial.Content content) {
		this.activity = activity;
		this.content = content;
	}

	/**
	 * 判断广告应用未被安装且当前方向的素材已下载
	 */
	@Override
	public boolean isLoaded() {
		final boolean isInstalled = AppUtils.isInstalled(content.id);
		if (isInstalled) {
			Logger.d(TAG, "app(" + content.id + ")  is already installed");
		} else {
			// Portrait orientation checks the portrait creative; every other orientation value
			// checks the landscape one.
			String url = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? CacheFiles
					.getPath(content.getCreative().portrait) : CacheFiles.getPath(content.getCreative().landscape);

			return new File(url).exists();
		}
		return false;
	}

	@Override
	public boolean load() {
		// This fetches the creative for the current orientation in the background, keeping a cached
		// one; it always returns false.
		if (!AppUtils.isInstalled(content.id)) {
			final String url_p = content.getCreative().portrait;
			final String url_l = content.getCreative().landscape;
			// Only landscape orientation fetches the landscape creative; all other values fetch
			// the portrait one.
			CacheFiles.download(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? url_l
					: url_p, false);
		}
		return false;
	}

	@Override
	public boolean show() {
		// 加载配置的activity
		int random = new Random().nextInt(3);
		int typeConfig = AdConfig.getInterstitialType();
		Logger.d(TAG, "Interstitial randomInt:" + random);
		Logger.d(TAG, "Interstitial type config:" + typeConfig);

		// 样式0/1/2分别对应配置位1/2/4，未配置时改用已配置的样式
		switch (random) {
		case 1:
			// 直接按配置来
			if ((typeConfig & 2) == 2) {
				break;
			} else {
				Logger.d(TAG, "original random:" + random + ", but it's no config");
				if ((typeConfig & 1) == 1) {
					random = 0;
				} else {
					random = 2;
				}
			}
			break;
		case 2:
			// 直接按配置来
			if ((typeConfig & 4) == 4) {
				break;
			} else {
				Logger.d(TAG, "original random:" + random + ", but it's no config");
				if ((typeConfig & 1) == 1) {
					random = 0;
				} else {
					random = 1;
				}
			}
			break;

		case 0:
		default:
			// With typeConfig 0, every draw ends at style 2 except random 2, which ends at style
			// 1.
			if ((typeConfig & 1) == 1) {
				random = 0;
				break;
			} else {
				Logger.d(TAG, "original random:" + random + ", but it's no config");
				if ((typeConfig & 2) == 2) {
					random = 1;
				} else {
					random = 2;
				}
			}
			break;
		}
		// Passes duration 0 and the app config's back_key, so AdConfig.appConfig must be non-null
		// here.
		return startPluginActivity(0, AdConfig.appConfig.back_key, random);
	}

	/**
	 * 打开插件广告
	 * 
	 * @param duration
	 *            显示时长
	 * @param backKey
	 *            默认是否允许back关闭
	 * @param style
	 *            活动的样式
	 */
	private boolean startPluginActivity(int duration, int backKey, int style) {
		Intent intent = new Intent();
		intent.setClass(activity, PluginActivity.class);
		intent.putExtra("view.style", style);
		intent.putExtra("view.duration", duration);
		intent.putExtra("content.id", content.id);
		intent.putExtra("view.back.key", backKey);
		activity.startActivity(intent);
		// Only style 1 gets a fade transition, applied right after startActivity as the platform
		// requires.
		switch (style) {
		case 1:
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case 2:
			break;
		case 0:
		default:
			break;
		}
		// Returns false even though the activity was started.
		return false;
	}

	/**
	 * 展示推广广告
	 * 
	 * @param duration
	 *            精确时间
	 */
	public boolean showWithDuration(int duration) {
		Logger.i(TAG, "duration:" + duration);
		// Forces style 0 and back key 1, whatever the configured style bits are.
		return startPluginActivity(duration, 1, 0);
	}
}
