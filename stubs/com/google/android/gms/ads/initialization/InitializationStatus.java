/*
 * Stand-in for the ad service (com.google.android.gms.ads), which is not rebuilt here: no network,
 * no ads. It only lets the app's ad calls run. See README.md.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
