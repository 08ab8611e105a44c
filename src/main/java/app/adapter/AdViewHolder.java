package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.selveno.R;

/**
 * A view holder for a {@link UnifiedNativeAdView}.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {

    private UnifiedNativeAdView adView;

    /**
     * The layout must contain ad_view and every asset id below. If ad_view is missing,
     * findViewById returns null and the next call throws.
     */
    public AdViewHolder(View view) {
        super(view);
        adView =  (UnifiedNativeAdView) view.findViewById(R.id.ad_view);

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // bindNativeAd casts these views to TextView, Button, ImageView and RatingBar, so the
        // widget types in the layout must match.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

    /**
     * Returns the view to be shown in the {@link RecyclerView}.
     *
     * @return a UnifiedNativeAdView object.
     */
    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
