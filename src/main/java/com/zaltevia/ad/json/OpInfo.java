/*
 * JSON root of the promotion config; its single member is the interstitial section.
 */
package com.zaltevia.ad.json;

import com.zaltevia.ad.json.op.Interstitial;

/**
 * 推广配置(op_file_json)
 */
public final class OpInfo {
	public Interstitial interstitial;
}
