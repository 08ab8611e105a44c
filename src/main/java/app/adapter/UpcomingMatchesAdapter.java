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

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.selveno.R;

import player.stats.AllMatchesResponse;

import java.util.ArrayList;

/**
 * Upcoming matches with native ads mixed in. items holds MatchSummary entries and g_2 ad objects,
 * and view type 1 marks an ad.
 */
public class UpcomingMatchesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<Object> items;

    private Context context;

    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it.
     */
    public UpcomingMatchesAdapter(Context context, ArrayList<Object> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Same binding as in ResultsAdapter. Each branch sets visibility both ways because holders are
     * reused across ads.
     */
    private void bindNativeAd(com.google.android.gms.ads.formats.g_2 nativeAd, UnifiedNativeAdView adView) {

        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        ((TextView) adView.getBodyView()).setText(nativeAd.b());
        ((Button) adView.getCallToActionView()).setText(nativeAd.c());
        // Advertisers may or may not have icon images.
        com.google.android.gms.ads.formats.a.b icon = nativeAd.e();

        // INVISIBLE keeps the missing asset's space, so the ad layout does not move.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.g() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.g());
        }

        if (nativeAd.i() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.i());
        }

        if (nativeAd.h() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.h().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    // Returning the count of items
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Any item that is not a g_2 ad becomes type 0 and is later cast to MatchSummary.
        if (items.get(position) instanceof com.google.android.gms.ads.formats.g_2)
            return 1;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than 1 gets the match row layout.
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
        // One try covers both the match branch and the ad branch. Any failure, including a wrong
        // cast, is swallowed and leaves the row as last bound.
        try {
            if (getItemViewType(position) != 1) {
                MatchHolder p = (MatchHolder) holder;
                AllMatchesResponse.MatchSummary info = (AllMatchesResponse.MatchSummary) items.get(position);

                // Gives "TeamA Vs TeamB Title". A null part prints as "null".
                p.titleText.setText("" + info.getTeamA() + " Vs " + info.getTeamB() + " " + info.getTitle());
                p.venueText.setText(info.getVenue());
                p.matchTimeText.setText(info.getMatchTime());

                p.leftTeamText.setText(info.getTeamA());
                p.rightTeamText.setText(info.getTeamB());

                // Unlike ResultsAdapter, the image base comes from each item's getImageUrl(). No
                // load starts when the file name is null.
                if (info.getTeamAImage() != null) {
                    com.bumptech.glide.s.f_2 requestOptions = new com.bumptech.glide.s.f_2()
                            .b(R.drawable.ic_noti_ok)
                            .c()
                            .a(R.drawable.ic_noti_ok);

                    com.bumptech.glide.b.d(context).a(info.getImageUrl() + info.getTeamAImage())
                            .a(requestOptions)
                            .a(p.leftTeamImg);
                }

                if (info.getTeamBImage() != null) {
                    com.bumptech.glide.s.f_2 requestOptions = new com.bumptech.glide.s.f_2()
                            .b(R.drawable.ic_noti_ok)
                            .c()
                            .a(R.drawable.ic_noti_ok);

                    com.bumptech.glide.b.d(context).a(info.getImageUrl() + info.getTeamBImage())
                            .a(requestOptions)
                            .a(p.rightTeamImg);
                }
                // A null or empty result hides the text. This row has no click handler.
                if (info.getResult() != null && info.getResult().length() > 0) {
                    p.resultText.setText(info.getResult());
                } else {
                    p.resultText.setVisibility(View.GONE);
                }
            } else {
                // Show the ad.
                com.google.android.gms.ads.formats.g_2 nativeAd = (com.google.android.gms.ads.formats.g_2) items.get(position);
                // This cast holds because type 1 always creates an AdViewHolder.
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
