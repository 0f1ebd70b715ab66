/*
 * Builds the view for a newly loaded native ad and puts it in the owning fragment's ad container.
 * It records the ad on the fragment, inflates the ad layout and registers each sub-view with the
 * ad view. It then fills the sub-views from the ad, hides those with no data, attaches the ad and
 * swaps the view into the container. Media content, headline and icon are read through the Google
 * Mobile Ads internal implementation class rather than the public accessors.
 */
package app.browser;

import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.internal.ads.AdLog;
import com.google.android.gms.internal.ads.MediaContentImpl;
import com.google.android.gms.internal.ads.UnifiedNativeAdImpl;
import com.dortavan.nj_browser.R;

public class NativeAdBinder implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final BrowserFragment owner;

    @Override
    public void onUnifiedNativeAdLoaded(final UnifiedNativeAd unifiedNativeAd) {
        // A newly loaded ad replaces the stored one.
        if(owner.nativeAd != unifiedNativeAd) {
            owner.nativeAd = unifiedNativeAd;
        }

        // When the field is null, the inflater comes from performGetLayoutInflater(null) instead.
        LayoutInflater layoutInflater = owner.mLayoutInflater;
        if(layoutInflater == null)
            layoutInflater = owner.performGetLayoutInflater(null);

        // The view is inflated without a parent, so it is not attached here; adding it to the
        // container below does that.
        UnifiedNativeAdView adView = (UnifiedNativeAdView)layoutInflater.inflate(R.layout.native_ad_layout,null);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertizer));
        adView.setBodyView(adView.findViewById(R.id.ad_body_text));
        adView.setStarRatingView(adView.findViewById(R.id.star_rating));
        adView.setMediaView(adView.findViewById(R.id.mediaview));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        // Every ad delivered here must be a UnifiedNativeAdImpl; any other type throws
        // ClassCastException.
        UnifiedNativeAdImpl adImpl = (UnifiedNativeAdImpl) unifiedNativeAd;
        MediaContentImpl mediaContent;
        try {
            if (adImpl.remoteAd.getMediaContent() != null) {
                // The remote media content is wrapped in a new object; a null remote value or a
                // RemoteException leaves the media view with null content.
                mediaContent = new MediaContentImpl(adImpl.remoteAd.getMediaContent());
            } else {
                mediaContent = null;
            }
        } catch (RemoteException e) {
            AdLog.error("", e);
            mediaContent = null;
        }
        adView.getMediaView().setMediaContent(mediaContent);

        String headline = null;
        try {
            // If the remote call fails, the headline stays null and the headline text is set to
            // null.
            headline = adImpl.remoteAd.getHeadline();
        } catch (RemoteException e) {
            AdLog.error("", e);
        }
        ((TextView)adView.getHeadlineView()).setText(headline);

        if(unifiedNativeAd.getAdvertiser() == null){
            // INVISIBLE keeps the missing field's space in the layout, unlike the icon below,
            // which uses GONE and gives up its space.
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView)adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        if(unifiedNativeAd.getBody() == null){
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView)adView.getBodyView()).setText(unifiedNativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }

        if(unifiedNativeAd.getStarRating() == null){
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if(adImpl.icon == null){
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(adImpl.icon.drawable);
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // This is called after every sub-view is registered and filled, so the ad is tied to the
        // finished view.
        adView.setNativeAd(unifiedNativeAd);

        // Clearing first keeps a single ad view in the container when ads load repeatedly.
        owner.adContainer.removeAllViews();
        owner.adContainer.addView(adView);
    }

    public NativeAdBinder(BrowserFragment owner){
        this.owner = owner;
    }
}
