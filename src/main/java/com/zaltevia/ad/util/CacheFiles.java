/*
 * Maps each creative URL to a file in the app cache directory, named by the MD5 hex of the URL,
 * and fetches URLs into those files on background threads. encodeKey also builds preference keys,
 * as PluginActivity does for show counts. A download writes to a temporary sibling file and moves
 * it under the cache name only once the copy has finished, so an interrupted download never leaves
 * partial data under that name.
 */
package com.zaltevia.ad.util;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存文件(广告素材)
 */
public final class CacheFiles {
	private static final String TAG = "CacheFiles";

	/**
	 * URL在缓存目录中对应的文件
	 */
	public static String getPath(String url) {
		return new File(AppUtils.context.getCacheDir(), encodeKey(url)).getPath();
	}

	/**
	 * 单向编码(MD5)，用于配置的键和缓存文件名
	 */
	public static String encodeKey(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			// Signum 1 keeps the digest unsigned, and %032x pads with leading zeros, so every key
			// is exactly 32 hex characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void delete(String url) {
		new File(getPath(url)).delete();
	}

	/**
	 * 在后台线程下载URL到缓存，已存在的文件只在replace为true时替换；下载完整后才放入缓存
	 */
	public static void download(final String url, boolean replace) {
		final File file = new File(getPath(url));
		// A cached file with replace false starts no thread, so a creative that is already cached
		// is reused as it is.
		if (file.exists() && !replace) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// The thread id suffix keeps two concurrent downloads of the same URL from sharing
				// one temporary file.
				final File part = new File(file.getPath() + "." + getId());
				try (InputStream in = new URL(url).openStream()) {
					Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
					Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					Logger.d(TAG, url + " downloaded");
				} catch (Exception e) {
					// Only the partial file is removed; any copy already under the cache name
					// stays usable.
					part.delete();
					Logger.e(TAG, url + " download failed: " + e);
				}
			}
		}.start();
	}
}
