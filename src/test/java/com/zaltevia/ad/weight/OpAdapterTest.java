/*
 * Robolectric tests of OpAdapter for one configured promotion app. show and showWithDuration are
 * checked through the PluginActivity intent they start, and load and isLoaded through the cached
 * portrait creative. setUp loads a one-ad config, which also starts fetching its creatives, so
 * tests that delete the file wait for that download first. The loaded config's type is changed in
 * place to choose which style bit is set.
 */
package com.zaltevia.ad.weight;

import static com.zaltevia.ad.Fixtures.ad;
import static com.zaltevia.ad.Fixtures.awaitText;
import static com.zaltevia.ad.Fixtures.loadConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zaltevia.ad.Fixtures;
import com.zaltevia.ad.json.op.Interstitial;
import com.zaltevia.ad.util.CacheFiles;
import com.zaltevia.ad.view.PluginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OpAdapterTest {
	private Activity activity;
	private Interstitial.Content content;

	@Before
	public void setUp() throws Exception {
		Fixtures.setUp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		loadConfig(1, ad("app.a", 1, ""));
		content = LocalWeightStrategy.getInstance().contentsById.get("app.a");
	}

	private Intent started() {
		// Robolectric queues the intents an activity starts; each call takes the next one, so
		// every show is checked exactly once.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showOpensPluginActivityInTheOnlyConfiguredStyle() throws Exception {
		OpAdapter adapter = new OpAdapter(activity, content);
		// Indexed by the type bit: 1 gives style 0, 2 gives style 1, 4 gives style 2; -1 fills
		// indexes that are not single bits.
		int[] styleByType = { -1, 0, 1, -1, 2 };
		for (int type : new int[] { 1, 2, 4 }) {
			// Written straight into the loaded config, which is where getInterstitialType reads
			// it.
			com.zaltevia.ad.util.AdConfig.opInfo.interstitial.type = type;
			// each of the three random styles falls back to the configured one
			for (int i = 0; i < 30; i++) {
				adapter.show();
				Intent intent = started();
				assertEquals(PluginActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(styleByType[type], intent.getIntExtra("view.style", -1));
				// show sets no timer, and its back key of 1 matches the back_key the fixture gives
				// the host.
				assertEquals(0, intent.getIntExtra("view.duration", -1));
				assertEquals("app.a", intent.getStringExtra("content.id"));
				assertEquals(1, intent.getIntExtra("view.back.key", -1));
			}
		}
	}

	@Test
	public void showWithDurationOpensStyleZeroClosableByBack() {
		// Sets a 5000 ms timer; style 0 is expected whatever type is configured.
		new OpAdapter(activity, content).showWithDuration(5000);
		Intent intent = started();
		assertEquals(PluginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("view.style", -1));
		assertEquals(5000, intent.getIntExtra("view.duration", -1));
		assertEquals(1, intent.getIntExtra("view.back.key", -1));
	}

	@Test
	public void loadFetchesTheCreativeThatIsLoadedChecks() throws Exception {
		OpAdapter adapter = new OpAdapter(activity, content);
		String path = CacheFiles.getPath(content.getCreative().portrait);
		// Waits out the fetch that loadConfig started, so the delete below cannot race with it.
		assertTrue(awaitText(path, "app.a_p"));
		new File(path).delete();
		// With no cached portrait the ad must report that it is not loaded.
		assertFalse(adapter.isLoaded());
		adapter.load();
		assertTrue(awaitText(path, "app.a_p"));
		assertTrue(adapter.isLoaded());
	}

	@Test
	public void anInstalledAppIsNotLoadedNorFetched() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "app.a";
		// From here on app.a counts as installed.
		shadowOf(activity.getPackageManager()).installPackage(installed);
		OpAdapter adapter = new OpAdapter(activity, content);
		String path = CacheFiles.getPath(content.getCreative().portrait);
		assertTrue(awaitText(path, "app.a_p"));
		assertFalse(adapter.isLoaded());
		new File(path).delete();
		adapter.load();
		// Nothing is supposed to arrive, so the test waits a fixed 300 ms and then checks that no
		// file appeared.
		Thread.sleep(300);
		assertFalse(new File(path).exists());
	}
}
