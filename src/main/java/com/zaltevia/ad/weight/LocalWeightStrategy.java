/*
 * Chooses which cross-promotion interstitial to show, based on a JSON config kept in default
 * SharedPreferences. loadConfig must run first. It parses the config into AdConfig.opInfo and
 * drops the app itself, installed apps and include/exclude mismatches. It then fills validAds and
 * contentsById, and builds separately weighted copies in weightedAds with tag boosts and saved
 * show counts applied. It also downloads creatives when their version is new. The random and
 * sorted selectors lower the chosen ad's weight, while selectAdByRandomNoDown leaves weights
 * unchanged. All this state lives in one shared instance.
 */
package com.zaltevia.ad.weight;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltevia.ad.json.OpInfo;
import com.zaltevia.ad.json.Weight;
import com.zaltevia.ad.json.op.Interstitial;
import com.zaltevia.ad.util.AdConfig;
import com.zaltevia.ad.util.AppUtils;
import com.zaltevia.ad.util.CacheFiles;
import com.zaltevia.ad.util.Logger;
import com.common.GamerUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 本地权重策略
 */
public final class LocalWeightStrategy {
	private static final String TAG = "LocalWeightStrategy";

	/** 权重系数 */
	private static final int WEIGHT_ULTRA = 0x20;
	private static final int WEIGHT_NONE = 0x00;

	/**
	 * Number of shows in one weight-halving cycle: with 3, an ad's weight halves after its 3rd,
	 * 6th, 9th show and so on.
	 */
	private static final int SHOW_INTERVAL_PER_WEIGHT = 3;

	private static LocalWeightStrategy instance;

	/** 所有广告联盟的内容 */
	public Map<String, Interstitial.Content> contentsById = new HashMap<String, Interstitial.Content>();

	/** 有权重的广告 */
	public List<DegradableAd> weightedAds = new ArrayList<DegradableAd>();
	/** 除去已安装应用后的所有广告 */
	public List<DegradableAd> validAds = new ArrayList<DegradableAd>();

	/**
	 * 有可降权重的广告
	 */
	private static final class DegradableAd extends Weight.AdsWeight {
		int showCount;

		/**
		 * 当前广告在显示周期中的位置
		 */
		public int getShowCycle() {
			// Cycles through 0, 1, 2, 0; a value of 0 right after an increment means a cycle has
			// just finished.
			return showCount % SHOW_INTERVAL_PER_WEIGHT;
		}
	}

	private static final class WeightComparator implements Comparator<DegradableAd> {
		// 权重从大到小，其次按显示周期、显示次数从小到大排序
		@Override
		public int compare(DegradableAd weight1, DegradableAd weight2) {
			// Equal weights are ordered by lower cycle position, then by fewer shows. For example,
			// weights 8 and 4 put the weight-8 ad first whatever their show counts.
			if (weight1.weight == weight2.weight) {
				if (weight1.getShowCycle() == weight2.getShowCycle()) {
					return weight1.showCount - weight2.showCount;
				} else {
					return weight1.getShowCycle() - weight2.getShowCycle();
				}
			} else {
				return weight2.weight - weight1.weight;
			}
		}
	}

	public static synchronized LocalWeightStrategy getInstance() {
		if (instance == null) {
			instance = new LocalWeightStrategy();
		}
		return instance;
	}

	private LocalWeightStrategy() {
	}

	/**
	 * 降权，显示次数累加，每满一个周期权重减半，为0时移除
	 */
	private void degradeWeight(DegradableAd ad) {
		// For example, an ad with weight 8 drops to 4 on its third show. Once it reaches 0 it
		// leaves weightedAds, but validAds holds a separate object and keeps its configured
		// weight.
		ad.showCount++;
		if (ad.getShowCycle() == 0) {
			ad.weight = ad.weight >> 1;
			Logger.d(TAG, "ads degrade to " + ad.weight);

			if (ad.weight == WEIGHT_NONE) {
				weightedAds.remove(ad);
			}
		}
	}

	/**
	 * 调用此方法加载配置
	 */
	public void loadConfig(Context context) {
		// 初始化权重信息，清除掉不在或无权重广告信息
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String json = pref.getString("op_file_json", null);
		// The stored string may be encoded, and it is decoded before Gson parses it.
		if (GamerUtils.isEncoded(json)) {
			json = GamerUtils.stringDecode(json);
		}
		final String selfPkg = context.getPackageName();
		Gson gson = new Gson();
		try {
			AdConfig.opInfo = gson.fromJson(json, OpInfo.class);
			Logger.d(TAG, AdConfig.opInfo.toString());

			// Only the two lists are cleared, so calling this again rebuilds them. contentsById is
			// only added to, keyed by id.
			weightedAds.clear();
			validAds.clear();

			Logger.d(TAG, "Total ads count:" + AdConfig.opInfo.interstitial.apps.length);

			// When no app config exists, appTags is null and tag doubling is skipped.
			List<String> appTags = AdConfig.appConfig == null ? null : Arrays.asList(AdConfig.appConfig.tags);

			nextContent:
			for (Interstitial.Content content : AdConfig.opInfo.interstitial.apps) {
				if (selfPkg.equals(content.id)) {
					Logger.d(TAG, content.id + " is self, excluded!");
					continue;
				} else {
					if (AppUtils.isInstalled(content.id)) {
						Logger.d(TAG, content.id + " is installed, excluded!");
						continue;
					}
				}

				// 检查Includes和Excludes
				if (content.includes != null) {
					// A non-null includes list admits only the host packages it names.
					if (!Arrays.asList(content.includes).contains(selfPkg)) {
						Logger.d(TAG, selfPkg + " not in includes list, excluded!");
						continue;
					}
				}
				if (content.excludes != null) {
					for (String exclude : content.excludes) {
						if (selfPkg.equals(exclude)) {
							Logger.d(TAG, exclude + " in excludes list, excluded!");
							// The labeled continue skips this whole content, not just the inner
							// loop.
							continue nextContent;
						}
					}
				}

				// 初始有效的权重和相关内容
				DegradableAd weightedAd = new DegradableAd();
				weightedAd.id = content.id;
				weightedAd.weight = content.weight;
				validAds.add(weightedAd);
				contentsById.put(content.id, content);

				// A second, separate object goes to weightedAds, so boosting and degrading it
				// never change the validAds copy.
				weightedAd = new DegradableAd();
				weightedAd.id = content.id;
				weightedAd.weight = content.weight;

				// tag匹配权重加倍
				if (appTags != null) {
					// Each content tag whose lowercase form is in appTags doubles the weight, and
					// doubling stops once the weight equals WEIGHT_ULTRA exactly. For example,
					// weight 8 with three matches becomes 16, then 32, and the third match breaks
					// out.
					int doubleFlag = 0x1;
					for (String appTag : content.tags) {
						if (appTags.contains(appTag.toLowerCase())) {
							if (WEIGHT_ULTRA == weightedAd.weight) {
								break;
							} else {
								weightedAd.weight = weightedAd.weight << doubleFlag;
								Logger.d(TAG, content.id + "[" + appTag + "] match the app, weight doubled:"
										+ weightedAd.weight);
							}
						}
					}
				}

				// 根据显示的次数降低权重:显示的次数/3，就是要降2的次方的倍数，如果变为0的将不列入显示的范围
				weightedAd.showCount = pref.getInt(CacheFiles.encodeKey(weightedAd.id + "_s"), 0);
				// For example, 7 saved shows give degrade 2, so weight 16 becomes 4. Any weight
				// below 4 would become 0 and be left out.
				int degrade = weightedAd.showCount / SHOW_INTERVAL_PER_WEIGHT;
				weightedAd.weight = weightedAd.weight >> degrade;
				Logger.d(TAG, content.id + " ads weight is " + weightedAd.weight + "/degrade " + degrade);

				if (weightedAd.weight != WEIGHT_NONE) {
					weightedAds.add(weightedAd);
				} else {
					Logger.d(TAG, content.id + " is no show weight, excluded!");
					// Ads with no remaining weight are not preloaded.
					continue;
				}

				// 这里预先加载广告
				final String versionKey = content.id + "interstitial_version";
				// On first sight, the creatives are downloaded and the version is recorded. A
				// newer version downloads them again. An unchanged version keeps the cached files.
				int oldVer = pref.getInt(versionKey, -1);
				if (oldVer == -1) {
					CacheFiles.download(content.getCreative().portrait, false);
					CacheFiles.download(content.getCreative().landscape, false);
					pref.edit().putInt(versionKey, content.version).commit();
				} else if (oldVer < content.version) {
					CacheFiles.download(content.getCreative().portrait, true);
					CacheFiles.download(content.getCreative().landscape, true);
					pref.edit().putInt(versionKey, content.version).commit();
				}

			}

			Logger.d(TAG, "valid ads count(exclude installed):" + validAds.size());
			Logger.d(TAG, "Valid weight ads count(weihgt!=0):" + weightedAds.size());
		} catch (JsonSyntaxException e) {
			// Parse errors are only logged. The lists and AdConfig.opInfo keep their earlier
			// contents, because the exception comes before both the assignment and the clearing.
			Logger.e(TAG, "invalid OpInfo: " + e.getMessage());
		}
	}

	/**
	 * 在有效的集合里随机广告，并不做降权处理<br>
	 * 方法主要用于调用广告时不降权的方式
	 */
	public Interstitial.Content selectAdByRandomNoDown() {
		Logger.d(TAG, "start selectAdByRandomNoDown, total op: " + validAds.size());
		// Each ad is added once per unit of weight, so a uniform index picks ads in proportion to
		// weight. For example, weights 3 and 1 give the first ad a 3-in-4 chance.
		List<DegradableAd> indexedWeights = new ArrayList<DegradableAd>();
		int size = 0;
		for (DegradableAd weightedAd : validAds) {
			size += weightedAd.weight;
			for (int i = 0; i < weightedAd.weight; i++) {
				indexedWeights.add(weightedAd);
			}
		}

		// 权重总和为0，没有可用的广告
		if (size == 0) {
			return null;
		} else {
			// 权重区间随机广告
			Random rand = new Random();
			// Draws from validAds using configured weights, so an ad already removed from
			// weightedAds can still be chosen here.
			DegradableAd selectedAd = indexedWeights.get(rand.nextInt(size));
			Logger.d(TAG, selectedAd.id + ": " + selectedAd.weight + "," + selectedAd.getShowCycle() + ","
					+ selectedAd.showCount);
			return contentsById.get(selectedAd.id);
		}
	}
	
	/**
	 * 有效随机广告
	 */
	public Interstitial.Content selectAdByRandom() {
		Logger.d(TAG, "start selectAdByRandom, total op: " + weightedAds.size());
		List<DegradableAd> indexedWeights = new ArrayList<DegradableAd>();
		int size = 0;
		for (DegradableAd weightedAd : weightedAds) {
			size += weightedAd.weight;
			for (int i = 0; i < weightedAd.weight; i++) {
				indexedWeights.add(weightedAd);
			}
		}

		// 权重总和为0，没有可用的广告
		if (size == 0) {
			return null;
		} else {
			// 权重区间随机广告
			Random rand = new Random();
			DegradableAd selectedAd = indexedWeights.get(rand.nextInt(size));
			// The chosen ad's show count rises, which may halve its weight or remove it, and that
			// changes later draws.
			degradeWeight(selectedAd);
			Logger.d(TAG, selectedAd.id + ": " + selectedAd.weight + "," + selectedAd.getShowCycle() + ","
					+ selectedAd.showCount);
			return contentsById.get(selectedAd.id);
		}
	}

	/**
	 * 顺序广告
	 */
	public Interstitial.Content selectAdBySort() {
		Logger.d(TAG, "start selectAdBySort, total op: " + weightedAds.size());
		// Sorting happens in place, so weightedAds stays reordered for every later caller.
		Collections.sort(weightedAds, new WeightComparator());
		DegradableAd selectedAd = null;
		Iterator<DegradableAd> iterator = weightedAds.iterator();
		// 取第一个广告
		if (iterator.hasNext()) {
			selectedAd = iterator.next();
		}
		if (selectedAd == null) {
			return null;
		} else {
			degradeWeight(selectedAd);
			Logger.d(TAG, selectedAd.id + ": " + selectedAd.weight + "," + selectedAd.getShowCycle() + ","
					+ selectedAd.showCount);
			return contentsById.get(selectedAd.id);
		}
	}
}
