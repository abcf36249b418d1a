/*
 * Robolectric walk-through of a host app that uses the library end to end. HostActivity performs
 * the host's set-up in onCreate: AppUtils.init plus an AppConfig parsed from JSON. The test stores
 * a promotion config under op_file_json in the default preferences, has LocalWeightStrategy load
 * it and pick an ad, and drives an OpAdapter through load (polling until its creative is cached)
 * and show. It then loads a MobFox banner and interstitial. Results are printed to stdout through
 * ShadowLog rather than asserted.
 */
package com.zaltevia.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zaltevia.ad.json.AppConfig;
import com.zaltevia.ad.json.op.Interstitial;
import com.zaltevia.ad.mobfox.MobFoxBannerAdapter;
import com.zaltevia.ad.mobfox.MobFoxInterstitialAdapter;
import com.zaltevia.ad.util.AdConfig;
import com.zaltevia.ad.util.AppUtils;
import com.zaltevia.ad.weight.LocalWeightStrategy;
import com.zaltevia.ad.weight.OpAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/**
 * The README's example: a host app that sets the library up and shows its ads (mvn -q test -Dtest=Example).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	public static class HostActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			AppUtils.init(this);
			// The lower-case tag game matches the ad's "Game" tag below, which raises that ad's
			// weight when the config is loaded.
			AdConfig.appConfig = new Gson().fromJson("{\"tags\":[\"game\"],\"back_key\":1}", AppConfig.class);
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

		// The op config as the config download leaves it, with creatives that file: URLs fetch
		File creative = new File(host.getFilesDir(), "creative.png");
		// The content does not matter: the download copies the bytes and nothing here decodes
		// them.
		Files.write(creative.toPath(), new byte[] { 1 });
		// A file: URI lets URL.openStream in CacheFiles.download fetch the creative without a
		// network.
		String url = creative.toURI().toString();
		// Type 7 sets all three style bits (1, 2 and 4), so any of styles 0 to 2 is allowed.
		String json = "{\"interstitial\":{\"type\":7,\"apps\":[{\"id\":\"com.example.game\",\"weight\":4,\"version\":1,"
				+ "\"tags\":[\"Game\"],\"creative\":{\"portrait\":\"" + url + "\",\"landscape\":\"" + url + "\"}}]}}";
		PreferenceManager.getDefaultSharedPreferences(host).edit().putString("op_file_json", json).commit();

		LocalWeightStrategy.getInstance().loadConfig(host);
		Interstitial.Content content = LocalWeightStrategy.getInstance().selectAdByRandom();
		OpAdapter op = new OpAdapter(host, content);
		op.load();
		// Waits up to 50 polls of 100 ms, that is 5 s, for the background download to finish.
		for (int i = 0; i < 50 && !op.isLoaded(); i++) {
			Thread.sleep(100);
		}
		System.out.println("house ad " + content.id + " loaded: " + op.isLoaded());
		op.show();
		// Robolectric does not launch the activity; its shadow only records the intent that show()
		// started.
		System.out.println("show() started " + shadowOf(host).getNextStartedActivity().toUri(0));

		new MobFoxBannerAdapter(host, true, "banner-id").load();
		MobFoxInterstitialAdapter interstitial = new MobFoxInterstitialAdapter(host, "interstitial-id");
		interstitial.load();
		System.out.println("interstitial loaded: " + interstitial.isLoaded());
		interstitial.show();
	}
}
