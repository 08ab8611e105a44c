/*
 * Drives a RecyclerView of upcoming matches mixed with native ads. getItemViewType tells the two
 * apart by runtime type. onCreateViewHolder inflates adapter_upcoming_matches into a MatchHolder
 * or ads_adapter_upcoming into an AdViewHolder, and onBindViewHolder casts each element back and
 * fills its holder. Match rows show the teams, title, venue, time, logos and an optional result,
 * with no tap action. Callers change the shared list and then call refreshItems to redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selveno.R;

import player.stats.AllMatchesResponse;

import java.util.ArrayList;

/**
 * Upcoming matches with native ads mixed in. items holds MatchSummary entries and UnifiedNativeAd
 * objects, and view type 1 marks an ad.
 */
public class UpcomingMatchesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy. Adds or removes made through it appear only after
     * refreshItems.
     */
    ArrayList<Object> items;

    private Context context;

    public UpcomingMatchesAdapter(Context context, ArrayList<Object> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * This does the same asset binding as ResultsAdapter. Null optional assets become INVISIBLE
     * and keep their space, present ones are set VISIBLE again for recycled views, and the ad is
     * attached last.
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

        adView.setNativeAd(nativeAd);
    }

    /**
     * Redraws every row from the list as it now stands.
     */
    public void refreshItems() {
        // The adapter keeps nothing to compare against, so this rebinds every row and recomputes
        // every view type after any change to items.
        notifyDataSetChanged();
    }

    // Returning the count of items
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Any item that is not a UnifiedNativeAd becomes type 0 and is later cast to MatchSummary.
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
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_upcoming_matches, parent, false);
            return new MatchHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_adapter_upcoming, parent, false);
            return new AdViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // One try covers both branches. A failed cast or missing view in either a match row or an
        // ad row is ignored, and the row keeps what was set before the failure.
        try {
            if (getItemViewType(position) != 1) {
                MatchHolder p = (MatchHolder) holder;
                AllMatchesResponse.MatchSummary info = (AllMatchesResponse.MatchSummary) items.get(position);

                // For example, team A "Kings", team B "Royals" and title "Final" give "Kings Vs
                // Royals Final". A null part prints as "null".
                p.titleText.setText("" + info.getTeamA() + " Vs " + info.getTeamB() + " " + info.getTitle());
                p.venueText.setText(info.getVenue());
                p.matchTimeText.setText(info.getMatchTime());

                p.leftTeamText.setText(info.getTeamA());
                p.rightTeamText.setText(info.getTeamB());

                // Unlike ResultsAdapter, the image base comes from each item's getImageUrl(). No
                // load starts when the file name is null; the previous row's logo is cleared.
                if (info.getTeamAImage() != null) {
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.ic_noti_ok)
                            .centerCrop()
                            .error(R.drawable.ic_noti_ok);

                    // For example, getImageUrl() "logos/" and file "a.png" load "logos/a.png". The
                    // two parts are joined as they are.
                    Glide.with(context).load(info.getImageUrl() + info.getTeamAImage())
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

                    Glide.with(context).load(info.getImageUrl() + info.getTeamBImage())
                            .apply(requestOptions)
                            .into(p.rightTeamImg);
                } else {
                    Glide.with(context).clear(p.rightTeamImg);
                }
                // A null or empty result hides the line with GONE. VISIBLE is set again because a
                // recycled holder may have hidden it.
                if (info.getResult() != null && info.getResult().length() > 0) {
                    p.resultText.setText(info.getResult());
                    p.resultText.setVisibility(View.VISIBLE);
                } else {
                    p.resultText.setVisibility(View.GONE);
                }
            } else {
                // Show the ad.
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                // This cast holds because onCreateViewHolder builds an AdViewHolder for type 1.
                AdViewHolder adHolder = (AdViewHolder) holder;
                UnifiedNativeAdView adView = adHolder.getAdView();

                bindNativeAd(nativeAd, adView);
            }
        }catch (Exception ex)
        {}
    }

    // View holder class whose objects
    // represent each list item
    public class MatchHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView venueText;
        public TextView resultText;
        public TextView matchTimeText;
        public TextView leftTeamText;
        public TextView rightTeamText;
        private ImageView leftTeamImg;
        private ImageView rightTeamImg;
        /**
         * Unlike ResultHolder, no card container is looked up, and nothing registers a click for
         * these rows.
         */
        public MatchHolder(View itemView) {
            super(itemView);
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
