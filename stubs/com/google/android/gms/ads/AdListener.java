// Stand-in for the ads library's AdListener: onAdFailedToLoad(error) is told when an ad fails to
// load. Ads are an outside service that is not rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
