/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
 * served here: only the members the app calls. Every load succeeds with an ad that shows nothing.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
