/*
 * Robolectric tests of LocalWeightStrategy, which parses the op_file_json preference into
 * validAds, weightedAds and contentsById and picks ads from them. Each test goes through
 * Fixtures.loadConfig, which writes the JSON and reloads it, and compares the lists as id:weight
 * strings. Show counts are seeded under the same MD5 key that PluginActivity increments, so a test
 * can fix the weights it expects. The cases cover creative preloading; dropping the app's own
 * package, installed apps and entries whose include or exclude lists rule this package out; tag
 * doubling and show halving; fetching again only for a newer version; keeping the old ads on bad
 * JSON; and the three selection methods.
 */
package com.zaltevia.ad.weight;

import static com.zaltevia.ad.Fixtures.ad;
import static com.zaltevia.ad.Fixtures.awaitText;
import static com.zaltevia.ad.Fixtures.loadConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.zaltevia.ad.Fixtures;
import com.zaltevia.ad.json.Weight;
import com.zaltevia.ad.json.op.Interstitial;
import com.zaltevia.ad.util.CacheFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalWeightStrategyTest {
	private final LocalWeightStrategy strategy = LocalWeightStrategy.getInstance();
	private Context context;

	@Before
	public void setUp() {
		context = Fixtures.setUp();
	}

	/**
	 * Flattens each ad to an "id:weight" string, so order and weights compare in a single
	 * assertEquals.
	 */
	private static List<String> ids(List<? extends Weight.AdsWeight> ads) {
		List<String> ids = new ArrayList<String>();
		for (Weight.AdsWeight ad : ads) {
			ids.add(ad.id + ":" + ad.weight);
		}
		return ids;
	}

	/**
	 * Same key that PluginActivity counts shows under: the MD5 of the id plus "_s".
	 */
	private void storeShows(String id, int shows) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(CacheFiles.encodeKey(id + "_s"), shows)
				.commit();
	}

	@Test
	public void loadConfigKeepsAdsAndPreloadsTheirCreatives() throws Exception {
		loadConfig(1, ad("a", 2, ""));
		assertEquals(Arrays.asList("a:2"), ids(strategy.validAds));
		assertEquals(Arrays.asList("a:2"), ids(strategy.weightedAds));
		Interstitial.Creative creative = strategy.contentsById.get("a").getCreative();
		assertTrue(awaitText(CacheFiles.getPath(creative.portrait), "a_p"));
		assertTrue(awaitText(CacheFiles.getPath(creative.landscape), "a_l"));
	}

	@Test
	public void loadConfigDropsSelfInstalledAndAdsNotMeantForThisApp() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "installed";
		// Registers the package with Robolectric's package manager, so AppUtils.isInstalled
		// reports it as installed.
		shadowOf(context.getPackageManager()).installPackage(installed);
		String self = context.getPackageName();
		// Six entries: the app's own package, an installed app, one that includes only another
		// package, one whose includes name this package, one that excludes this package, and one
		// that excludes only another.
		loadConfig(1, ad(self, 1, ""), ad("installed", 1, ""), ad("other", 1, ",'includes':['x.y']"),
				ad("included", 1, ",'includes':['x.y','" + self + "']"), ad("excluded", 1, ",'excludes':['" + self + "']"),
				ad("notExcluded", 1, ",'excludes':['x.y']"));
		assertEquals(Arrays.asList("included:1", "notExcluded:1"), ids(strategy.validAds));
	}

	@Test
	public void tagsDoubleTheWeightAndStoredShowsHalveIt() throws Exception {
		storeShows("tagged", 7);
		storeShows("spent", 3);
		// Two of the three tags on "tagged", Game and Puzzle, match the host's game and puzzle
		// regardless of case; rpg matches nothing.
		loadConfig(1, ad("tagged", 4, ",'tags':['Game','rpg','Puzzle']"), ad("spent", 1, ""));
		// validAds keeps the configured weights; only weightedAds holds the adjusted ones.
		assertEquals(Arrays.asList("tagged:4", "spent:1"), ids(strategy.validAds));
		// 4 doubled twice is 16, halved twice for 7 shows is 4; the spent ad is left with no weight
		assertEquals(Arrays.asList("tagged:4"), ids(strategy.weightedAds));
	}

	@Test
	public void creativesAreFetchedAgainOnlyForANewerVersion() throws Exception {
		loadConfig(1, ad("a", 1, ""));
		String path = CacheFiles.getPath(strategy.contentsById.get("a").getCreative().portrait);
		assertTrue(awaitText(path, "a_p"));
		// Overwrites the cached copy, so a later fetch would show up as a change of text.
		Files.write(new File(path).toPath(), "cached".getBytes());

		loadConfig(1, ad("a", 1, ""));
		// No change is expected here, so the test can only wait a while and then check that the
		// cache still reads "cached".
		Thread.sleep(300);
		assertEquals("cached", new String(Files.readAllBytes(new File(path).toPath())));

		// The extra member repeats version with the value 2; the test relies on it taking effect,
		// so the creatives count as new and are fetched again.
		loadConfig(1, ad("a", 1, ",'version':2"));
		assertTrue(awaitText(path, "a_p"));
	}

	@Test
	public void invalidConfigIsLoggedAndLeavesTheAds() throws Exception {
		loadConfig(1, ad("a", 1, ""));
		// A JSON array where an object is expected.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("op_file_json", "[1]").commit();
		strategy.loadConfig(context);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LocalWeightStrategy");
		assertTrue(logs.get(logs.size() - 1).msg.startsWith("invalid OpInfo"));
		// The previously loaded ads stay instead of being cleared.
		assertEquals(Arrays.asList("a:1"), ids(strategy.validAds));
	}

	@Test
	public void selectAdByRandomNoDownPicksAnyValidAdWithoutDegrading() throws Exception {
		storeShows("a", 3);
		// The 3 stored shows would halve a's weight of 1 to 0, yet a is still expected every time,
		// so this method goes by validAds; none, at weight 0, is not expected to be drawn.
		loadConfig(1, ad("a", 1, ""), ad("none", 0, ""));
		for (int i = 0; i < 5; i++) {
			assertEquals("a", strategy.selectAdByRandomNoDown().id);
		}
		// The draws leave the configured weights unchanged.
		assertEquals(Arrays.asList("a:1", "none:0"), ids(strategy.validAds));
	}

	@Test
	public void selectAdByRandomDegradesUntilTheAdLeavesAtWeightZero() throws Exception {
		loadConfig(1, ad("a", 1, ""));
		// Three picks are expected to return a; after that weightedAds is empty and the next pick
		// gives null.
		for (int i = 0; i < 3; i++) {
			assertEquals("a", strategy.selectAdByRandom().id);
		}
		assertTrue(strategy.weightedAds.isEmpty());
		assertNull(strategy.selectAdByRandom());
	}

	@Test
	public void selectAdBySortTakesTheHighestWeightThenTheEarlierCycleThenFewerShows() throws Exception {
		storeShows("a", 2);
		storeShows("b", 4);
		// Before any pick: a at 8 with 2 shows stays 8, b at 16 with 4 shows halves to 8, and c
		// stays at 4.
		loadConfig(1, ad("a", 8, ""), ad("b", 16, ""), ad("c", 4, ""));
		// a and b both weigh 8: b's 4 shows are in cycle 1, a's 2 in cycle 2
		assertEquals("b", strategy.selectAdBySort().id);
		// both in cycle 2 now: a has fewer shows, and its third halves it to 4
		assertEquals("a", strategy.selectAdBySort().id);
		// With a now halved to 4, b again holds the top weight.
		assertEquals("b", strategy.selectAdBySort().id);
	}
}
