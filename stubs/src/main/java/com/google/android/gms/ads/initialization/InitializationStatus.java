// Stand-in for Google Mobile Ads' InitializationStatus (not served): no adapters here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
