package com.zaltevia.ad;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zaltevia.ad.json.AppConfig;
import com.zaltevia.ad.util.AdConfig;
import com.zaltevia.ad.util.AppUtils;
import com.zaltevia.ad.weight.LocalWeightStrategy;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The host's side of the tests: its set-up, the op config it stores and creatives to fetch.
 */
public final class Fixtures {
	public static Context setUp() {
		Context context = RuntimeEnvironment.getApplication();
		AppUtils.init(context);
		// Gson accepts the single quotes here.
		AdConfig.appConfig = new Gson().fromJson("{'tags':['game','puzzle'],'back_key':1}", AppConfig.class);
		return context;
	}

	/** An op config entry, version 1 with no tags unless extra (more members) says otherwise. */
	public static String ad(String id, int weight, String extra) throws IOException {
		// extra starts with a comma. A later duplicate member such as 'version':2 or 'tags'
		// replaces the default one, and the tests rely on that.
		return "{'id':'" + id + "','weight':" + weight + ",'version':1,'tags':[],'creative':{'portrait':'"
				+ creative(id + "_p") + "','landscape':'" + creative(id + "_l") + "'}" + extra + "}";
	}

	/** A creative file that a file: URL fetches; its text is its name. */
	public static String creative(String name) throws IOException {
		// Each creative's text is its name, so awaitText can tell which file was fetched.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Files.write(file.toPath(), name.getBytes());
		return file.toURI().toString();
	}

	public static void loadConfig(int type, String... apps) {
		Context context = RuntimeEnvironment.getApplication();
		String json = "{'interstitial':{'type':" + type + ",'apps':[" + String.join(",", apps) + "]}}";
		// Every single quote becomes a double quote, so ids and extras must not contain an
		// apostrophe.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("op_file_json", json.replace('\'', '"'))
				.commit();
		LocalWeightStrategy.getInstance().loadConfig(context);
	}

	/** Waits up to 5 s for a background download to leave the given text in the file. */
	public static boolean awaitText(String path, String text) throws Exception {
		// This polls 100 × 50 ms = 5 s and compares the whole text.
		for (int i = 0; i < 100; i++) {
			File file = new File(path);
			if (file.exists() && text.equals(new String(Files.readAllBytes(file.toPath())))) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
