/*
 * Robolectric tests of the promotion page. setUp loads a one-ad config and waits until its
 * portrait creative is cached, so the page has a bitmap to decode. controller builds an intent
 * with the four extras PluginActivity reads and takes the activity through setup(). The tests then
 * check the scale type and store link, the back-key rule, the timed close, and the show counter in
 * the default preferences, which a later loadConfig turns into a lower weight.
 */
package com.zaltevia.ad.view;

import static com.zaltevia.ad.Fixtures.ad;
import static com.zaltevia.ad.Fixtures.awaitText;
import static com.zaltevia.ad.Fixtures.loadConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltevia.ad.Fixtures;
import com.zaltevia.ad.json.Weight;
import com.zaltevia.ad.util.CacheFiles;
import com.zaltevia.ad.weight.LocalWeightStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
	@Before
	public void setUp() throws Exception {
		Fixtures.setUp();
		loadConfig(1, ad("app.a", 1, ""));
		String portrait = LocalWeightStrategy.getInstance().contentsById.get("app.a").getCreative().portrait;
		// The download runs on a background thread, so the test must wait for it; the fixture
		// writes the file's own name, app.a_p, as its text.
		assertTrue(awaitText(CacheFiles.getPath(portrait), "app.a_p"));
	}

	private static PluginActivity open(int style, int duration, int backKey) {
		return controller(style, duration, backKey).get();
	}

	private static ActivityController<PluginActivity> controller(int style, int duration, int backKey) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginActivity.class)
				.putExtra("view.style", style).putExtra("view.duration", duration).putExtra("content.id", "app.a")
				.putExtra("view.back.key", backKey);
		return Robolectric.buildActivity(PluginActivity.class, intent).setup();
	}

	@Test
	public void showsTheCreativeWhoseTapOpensTheStorePage() {
		PluginActivity activity = open(1, 0, 1);
		// The FrameLayout is the only child of android.R.id.content; the image is its first child
		// and the Close button its second.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ImageView image = (ImageView) layout.getChildAt(0);
		assertNotNull(image.getDrawable());
		// Style 1 maps to CENTER_CROP in SCALE_TYPES.
		assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
		image.performClick();
		assertEquals("market://details?id=app.a", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backClosesOnlyWhenTheBackKeyIsAllowed() {
		PluginActivity kept = open(0, 0, 0);
		// With backKey 0 the call must leave the activity running.
		kept.onBackPressed();
		assertFalse(kept.isFinishing());
		PluginActivity closed = open(0, 0, 1);
		closed.onBackPressed();
		assertTrue(closed.isFinishing());
	}

	@Test
	public void aDurationClosesItInTime() {
		PluginActivity activity = open(0, 3000, 0);
		// After 2900 of the 3000 ms the finishing runnable has not run yet; the next 200 ms pass
		// the deadline.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachOpeningCountsAShowThatLoadConfigReplays() throws Exception {
		// Each of the three fresh launches adds one show; recreate() hands over a saved state, so
		// it adds none.
		for (int i = 0; i < 3; i++) {
			// turning the screen recreates the activity, which is no new show
			controller(0, 0, 1).recreate();
		}
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getInt(CacheFiles.encodeKey("app.a_s"), 0));
		// Weight 2 with the 3 stored shows is expected to be halved once, to 1.
		loadConfig(1, ad("app.a", 2, ""));
		// With a single configured ad, index 0 is app.a.
		Weight.AdsWeight ad = LocalWeightStrategy.getInstance().weightedAds.get(0);
		assertEquals(1, ad.weight);
	}
}
