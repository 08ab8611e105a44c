/*
 * Feeds a RecyclerView from a mixed list. getItemViewType checks each element's runtime type.
 * onCreateViewHolder inflates adapter_series_h into a ResultHolder for type 0, or
 * ads_adapter_upcoming into an AdViewHolder for type 1. onBindViewHolder casts the element back
 * and fills that holder. Match rows load both team logos with Glide from imageBaseUrl, show a
 * result line only when one exists, and open HomeActivity with the match details on tap, while ad
 * rows are filled by bindNativeAd.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selveno.R;
import com.selveno.activity.HomeActivity;
import match.model.MatchInfo;

import java.util.ArrayList;

/**
 * Lists match results with native ads mixed in. items holds MatchInfo entries and UnifiedNativeAd
 * objects in display order, and view type 1 marks an ad.
 */
public class ResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy. getItemCount and every bind read it as it stands at
     * that moment.
     */
    ArrayList<Object> items;
    private Context context;
    /**
     * Prefix placed directly before each logo file name. For example, "logos/" and "a.png" give
     * "logos/a.png", and no separator is added between them.
     */
    private String imageBaseUrl;

    public ResultsAdapter(Context context, ArrayList<Object> data, String imageBaseUrl) {
        this.items = data;
        this.context = context;
        this.imageBaseUrl = imageBaseUrl;
    }
    /**
     * Copies each ad asset into the views that AdViewHolder registered. Headline, body and call to
     * action are always set. Each optional asset is hidden with INVISIBLE when null, which keeps
     * its space, and is set VISIBLE otherwise, because a recycled ad view may still hold
     * visibility from an earlier ad.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Advertisers may or may not have icon images.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is attached to the view only after every asset view has been filled.
        adView.setNativeAd(nativeAd);
    }

    // Returning the count of items
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Any item that is not a UnifiedNativeAd gets type 0 and is later cast to MatchInfo.
        if (items.get(position) instanceof UnifiedNativeAd)
            return 1;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than 1 gets a match row, which agrees with the else branch of
        // getItemViewType.
        if (viewType != 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_series_h, parent, false);
            return new ResultHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_adapter_upcoming, parent, false);
            return new AdViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) != 1) {

            // An exception while binding a match row is caught and ignored, for example a
            // ClassCastException from an element that is not MatchInfo. The row then keeps
            // whatever was set before the failure.
            try {

                ResultHolder p = (ResultHolder) holder;
                final MatchInfo info = (MatchInfo) items.get(position);
                // For example, team A "Kings", team B "Royals" and title "Final" give "Kings Vs
                // Royals Final". A null part prints as "null".
                p.titleText.setText("" + info.getTeamA() + " Vs " + info.getTeamB() + " " + info.getTitle());
                p.venueText.setText(info.getVenue());
                p.matchTimeText.setText(info.getMatchTime());

                p.leftTeamText.setText(info.getTeamA());
                p.rightTeamText.setText(info.getTeamB());
                // The image address is imageBaseUrl followed by the file name. When the name is
                // null, no load starts for that side and the previous row's logo is cleared.
                if (info.getTeamAImage() != null) {
                    // The placeholder shows while loading and the error image shows if loading
                    // fails. centerCrop fills the view and crops what overflows.
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.ic_noti_ok)
                            .centerCrop()
                            .error(R.drawable.ic_noti_ok);

                    Glide.with(context).load(imageBaseUrl + info.getTeamAImage())
                            .apply(requestOptions)
                            .into(p.leftTeamImg);
                } else {
                    Glide.with(context).clear(p.leftTeamImg);
                }

                if (info.getTeamBImage() != null) {
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.ic_noti_ok)
                            .centerCrop()
                            .error(R.drawable.ic_noti_ok);

                    Glide.with(context).load(imageBaseUrl + info.getTeamBImage())
                            .apply(requestOptions)
                            .into(p.rightTeamImg);
                } else {
                    Glide.with(context).clear(p.rightTeamImg);
                }
                // A null or empty result hides the line with GONE. VISIBLE is set again explicitly
                // because a recycled holder may have hidden it.
                if (info.getResult() != null && info.getResult().length() > 0) {
                    p.resultText.setText(info.getResult());
                    p.resultText.setVisibility(View.VISIBLE);
                } else {
                    p.resultText.setVisibility(View.GONE);
                }
                // A new listener is attached on every bind and captures this row's info, so
                // tapping a recycled holder opens the match it now shows. MatchId and Match are
                // turned into strings by concatenation, and MatchType is always "Result".
                p.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, HomeActivity.class);
                        i.putExtra("MatchId", "" + info.getMatchId());
                        i.putExtra("MatchType", "Result");
                        i.putExtra("MatchT", info.getMatchType());
                        i.putExtra("Match", "" + info.getTitle());
                        context.startActivity(i);
                    }
                });

            } catch (Exception ex) {
            }
        } else {
            // Show the ad.
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
            // This cast holds because onCreateViewHolder builds an AdViewHolder for type 1. Unlike
            // the match branch, this path has no try, so a failure here propagates.
            AdViewHolder adHolder = (AdViewHolder) holder;
            UnifiedNativeAdView adView = adHolder.getAdView();
            bindNativeAd(nativeAd, adView);
        }

    }

    // View holder class whose objects
    // represent each list item
    public class ResultHolder extends RecyclerView.ViewHolder {
        /**
         * Inner, non-static holder. Each instance keeps a reference to its adapter.
         */
        public TextView titleText;
        public TextView venueText;
        public TextView resultText;
        public TextView matchTimeText;
        public TextView leftTeamText;
        public TextView rightTeamText;
        private ImageView leftTeamImg;
        private ImageView rightTeamImg;
        /**
         * The row's tappable container. Binding attaches the open-match listener to it.
         */
        private LinearLayout cardView;

        /**
         * Each child view is looked up once here, so later binds use the fields instead of
         * searching the layout again.
         */
        public ResultHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            titleText = (TextView) itemView.findViewById(R.id.txtTitle);
            venueText = (TextView) itemView.findViewById(R.id.txtVenue);
            resultText = (TextView) itemView.findViewById(R.id.txtResult);
            matchTimeText = (TextView) itemView.findViewById(R.id.txtMatchTime);
            leftTeamText = (TextView) itemView.findViewById(R.id.txtLeftSideTeam);
            rightTeamText = (TextView) itemView.findViewById(R.id.txtRightSideTeam);
            leftTeamImg = (ImageView) itemView.findViewById(R.id.leftSideTeamImg);
            rightTeamImg = (ImageView) itemView.findViewById(R.id.rightSideTeamImg);

        }
    }
}
