// Stand-in for Google Mobile Ads (an ad service, not rebuilt): a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
