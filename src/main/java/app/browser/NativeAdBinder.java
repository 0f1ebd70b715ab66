package app.browser;

import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import c.b.b.a.e.a.ji2;
import c.b.b.a.e.a.l4;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dortavan.nj_browser.R;

public class NativeAdBinder implements c.b.b.a.a.t.j.a_2 {
    public final BrowserFragment owner;

    @Override
    public void a(final c.b.b.a.a.t.j unifiedNativeAd) {
        // A newly loaded ad replaces the stored one.
        if(owner.nativeAd != unifiedNativeAd) {
            owner.nativeAd = unifiedNativeAd;
        }

        // When the field is null, the inflater comes from performGetLayoutInflater(null) instead.
        LayoutInflater layoutInflater = owner.mLayoutInflater;
        if(layoutInflater == null)
            layoutInflater = owner.performGetLayoutInflater(null);

        // With a null root, the layout's root parameters apply only once the view is added to
        // adContainer.
        UnifiedNativeAdView adView = (UnifiedNativeAdView)layoutInflater.inflate(R.layout.native_ad_layout,null);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertizer));
        adView.setBodyView(adView.findViewById(R.id.ad_body_text));
        adView.setStarRatingView(adView.findViewById(R.id.star_rating));
        adView.setMediaView((MediaView) adView.findViewById(R.id.mediaview));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        // Every ad delivered here must be an l4; any other type throws ClassCastException.
        l4 adImpl = (l4) unifiedNativeAd;
        ji2 mediaContent;
        try {
            if (adImpl.a.g3() != null) {
                mediaContent = new ji2(adImpl.a.g3());
            } else {
                mediaContent = null;
            }
        } catch (RemoteException e) {
            b.r.f.a2("", e);
            mediaContent = null;
        }
        adView.getMediaView().setMediaContent(mediaContent);

        String headline = null;
        try {
            headline = adImpl.a.b();
        } catch (RemoteException e) {
            b.r.f.a2("", e);
        }
        ((TextView)adView.getHeadlineView()).setText(headline);

        if(unifiedNativeAd.a() == null){
            // INVISIBLE keeps this slot's space in the layout; only the icon uses GONE.
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView)adView.getAdvertiserView()).setText(unifiedNativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        if(unifiedNativeAd.b() == null){
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView)adView.getBodyView()).setText(unifiedNativeAd.b());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }

        if(unifiedNativeAd.c() == null){
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(unifiedNativeAd.c().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if(adImpl.c_4 == null){
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(adImpl.c_4.b_4);
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(unifiedNativeAd);

        // Clearing first keeps exactly one ad view in the container.
        owner.adContainer.removeAllViews();
        owner.adContainer.addView(adView);
    }

    public NativeAdBinder(BrowserFragment owner){
        this.owner = owner;
    }
}
