package com.dortavan.dortavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import app.browser.NativeAdBinder;

import com.dortavan.nj_browser.R;
import com.google.android.gms.ads.NativeAdStandIn;
import com.google.android.gms.internal.ads.UnifiedNativeAdImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    @After
    public void serveNone() {
        NativeAdStandIn.serve(null);
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    static String text(View ad, int id) {
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    @Test
    public void aServedAdShowsOnThePageWithMissingPartsHidden() {
        // The arguments are headline, advertiser, body, rating, icon and media, so this ad has no
        // advertiser and no icon.
        NativeAdStandIn.serve(new UnifiedNativeAdImpl("Headline", null, "Body", 4.0, null, new ColorDrawable(0xFF1565C0)));
        Ui.home();
        View ad = Ui.tab(0).adContainer.getChildAt(0);
        assertEquals(1, Ui.tab(0).adContainer.getChildCount());
        assertEquals("Headline", text(ad, R.id.ad_headline));
        assertEquals("Body", text(ad, R.id.ad_body_text));
        // A delta of 0 requires the exact rating 4.0.
        assertEquals(4.0f, ((RatingBar) ad.findViewById(R.id.star_rating)).getRating(), 0);
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_advertizer).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_icon).getVisibility());

        UnifiedNativeAdImpl second = new UnifiedNativeAdImpl("Second", "Maker", null, null, new ColorDrawable(0xFF138808), null);
        // A binder on the same tab delivers the second ad as a loader would, and the tab must keep
        // it in nativeAd.
        new NativeAdBinder(Ui.tab(0)).onUnifiedNativeAdLoaded(second);
        assertSame(second, Ui.tab(0).nativeAd);
        ad = Ui.tab(0).adContainer.getChildAt(0);
        // The count stays 1, so the old ad view was replaced, not kept beside the new one.
        assertEquals(1, Ui.tab(0).adContainer.getChildCount());
        assertEquals("Maker", text(ad, R.id.ad_advertizer));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_icon).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_body_text).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.star_rating).getVisibility());
    }

    @Test
    public void withNoAdServedThePageShowsNone() {
        // Nothing is served here, relying on serveNone from the other test.
        Ui.home();
        assertEquals(0, Ui.tab(0).adContainer.getChildCount());
    }
}
