/*
 * Robolectric checks of the MobFox banner and interstitial adapters against the com.adsdk.sdk
 * classes on the test classpath, which answer requests locally. An empty publisher id finds no ad,
 * any other id loads one, and showing a loaded ad shows and closes it straight away. Outcomes are
 * read from the messages the adapters log under their own tags.
 */
package com.zaltevia.ad.mobfox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobFoxTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Returns the newest message logged under the tag; it throws if nothing has been logged under
	 * that tag yet.
	 */
	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void bannerSitsAtTheBottomCentreUntilItsRulesMove() {
		MobFoxBannerAdapter banner = new MobFoxBannerAdapter(activity, true, "pub");
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner's view is expected as the first child of the last container added to the
		// activity's content view.
		assertSame(banner.adView, ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0));
		int[] rules = ((RelativeLayout.LayoutParams) banner.adView.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

		// The move to top left must also clear the earlier bottom rule, not just add the new
		// rules.
		banner.setLayoutRules(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT);
		rules = ((RelativeLayout.LayoutParams) banner.adView.getLayoutParams()).getRules();
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
	}

	@Test
	public void bannerLoadLogsSuccessOrNoAdFound() {
		new MobFoxBannerAdapter(activity, true, "pub").load();
		assertTrue(lastLog("MobFoxBannerAdapter").startsWith("receive advertise successfully"));
		// An empty publisher id makes the request find no ad.
		new MobFoxBannerAdapter(activity, true, "").load();
		assertEquals("receive advertise failed, no Ad Found!", lastLog("MobFoxBannerAdapter"));
	}

	@Test
	public void interstitialLoadsShowsAndLoadsAgainWhenClosed() {
		MobFoxInterstitialAdapter interstitial = new MobFoxInterstitialAdapter(activity, "pub");
		assertFalse(interstitial.isLoaded());
		interstitial.load();
		assertTrue(interstitial.isLoaded());
		interstitial.show();
		// Entry 1 is the second message under this tag, logged when the shown ad closes; the next
		// assertion expects the adapter to have loaded a fresh ad in response.
		assertEquals("Interstitial ads closed, load new ads!", ShadowLog.getLogsForTag("MobFoxInterstitialAdapter")
				.get(1).msg);
		assertTrue(interstitial.isLoaded());
	}
}
