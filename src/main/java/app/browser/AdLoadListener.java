package app.browser;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * The only override, onAdFailedToLoad, has an empty body.
 */
public class AdLoadListener extends AdListener {
    public AdLoadListener(BrowserFragment owner) {

    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
