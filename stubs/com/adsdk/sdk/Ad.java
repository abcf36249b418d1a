// Stand-in for the MobFox SDK's ad (an outside ad service, not rebuilt): an ad that a request answered.
package com.adsdk.sdk;

public class Ad {
}
