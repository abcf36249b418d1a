/*
 * Full-screen promotion page for one configured app. onCreate reads the intent extras (content id,
 * style index, duration, back-key flag) and looks the content up in LocalWeightStrategy's
 * contentsById. On a first creation it counts one show in the default shared preferences, then
 * shows the cached creative for the current orientation with the scale type that the style
 * selects. Tapping the image opens the app's store page and finishes the activity; the Close
 * button, or an optional timer, also finishes it. backKey is the only state kept between calls and
 * is read later by onBackPressed.
 */
package com.zaltevia.ad.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.zaltevia.ad.json.op.Interstitial;
import com.zaltevia.ad.util.CacheFiles;
import com.zaltevia.ad.weight.LocalWeightStrategy;

/**
 * 推广广告页面，参数见OpAdapter.startPluginActivity
 */
public final class PluginActivity extends Activity {
	/** 样式0/1/2：铺满、裁剪、居中适应 */
	private static final ImageView.ScaleType[] SCALE_TYPES = { ImageView.ScaleType.FIT_XY,
			ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_CENTER };

	private int backKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final String id = intent.getStringExtra("content.id");
		// Absent extra defaults to 0, in which case back does nothing.
		backKey = intent.getIntExtra("view.back.key", 0);
		// Precondition: a config that contains this id has already been loaded, because the lookup
		// result is used without a null check.
		Interstitial.Creative creative = LocalWeightStrategy.getInstance().contentsById.get(id).getCreative();

		// 显示次数累加，loadConfig据此降权；转屏重建不算新的显示
		if (savedInstanceState == null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			// Key is the hex MD5 of the id plus "_s"; for id app.a that is the MD5 of "app.a_s".
			final String showKey = CacheFiles.encodeKey(id + "_s");
			// commit writes synchronously, so the new count is stored before the page is built.
			pref.edit().putInt(showKey, pref.getInt(showKey, 0) + 1).commit();
		}

		FrameLayout layout = new FrameLayout(this);
		ImageView image = new ImageView(this);
		// The style extra indexes SCALE_TYPES directly, so only 0, 1 or 2 are valid.
		image.setScaleType(SCALE_TYPES[intent.getIntExtra("view.style", 0)]);
		// Any orientation other than portrait, including undefined, takes the landscape creative.
		String url = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? creative.portrait
				: creative.landscape;
		// decodeFile returns null when the creative is not cached or cannot be decoded, which
		// leaves the image empty.
		image.setImageBitmap(BitmapFactory.decodeFile(CacheFiles.getPath(url)));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The content id doubles as the store package id.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
				finish();
			}
		});
		layout.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Added after the image, so the button sits on top of it in the top right corner.
		layout.addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP
				| Gravity.RIGHT));
		setContentView(layout);

		final int duration = intent.getIntExtra("view.duration", 0);
		// Zero or a negative value sets no timer, so the page stays open until it is closed;
		// otherwise the duration is in milliseconds and the timer is posted on the layout.
		if (duration > 0) {
			layout.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, duration);
		}
	}

	@Override
	public void onBackPressed() {
		// 仅在允许时back关闭
		if (backKey == 1) {
			super.onBackPressed();
		}
	}
}
