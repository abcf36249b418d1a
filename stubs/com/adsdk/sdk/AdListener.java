// Stand-in for the MobFox SDK's listener (an outside ad service, not rebuilt): the callbacks the adapters use.
package com.adsdk.sdk;

public interface AdListener {
	void adClicked();

	void adClosed(Ad ad, boolean completed);

	void adLoadSucceeded(Ad ad);

	void adShown(Ad ad, boolean succeeded);

	void noAdFound();
}
