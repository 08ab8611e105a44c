/*
 * Shows a RecyclerView feed that mixes Google native ads with match odds rows, all drawn from one
 * list of plain objects. getItemViewType gives type 1 to each UnifiedNativeAd and type 0 to
 * everything else. onCreateViewHolder inflates the ad or odds layout for that type, and
 * onBindViewHolder repeats the type check to cast the item and fill the holder. Ad rows go through
 * populateAdView, which ends with setNativeAd once every asset view is filled. Odds rows are cast
 * to MatchOddsItem.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.selveno.R;

import java.util.ArrayList;

import match.model.MatchOddsResponse.MatchOddsItem;

public class AdsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show up once the
     * adapter is notified. Entries are expected to be either UnifiedNativeAd or MatchOddsItem
     * objects.
     */
    private ArrayList<Object> items;



    public AdsFeedAdapter(Context mContext, ArrayList<Object> items) {

        this.items = items;
    }

    /**
     * Fills the ad holder's views from one ad. Headline, body and call-to-action are always set.
     * Each optional asset is made INVISIBLE rather than GONE, so a missing icon or price still
     * keeps its space and the row does not change shape from one ad to the next.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Optional assets are hidden when the ad does not provide them.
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

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Holds the nine text views of one odds row. They are looked up once, when the row is
     * inflated, so binding does not search the view tree again.
     */
    public class MatchOddsViewHolder extends RecyclerView.ViewHolder {

        public TextView sessionA, sessionB, battingTeam, rateA, rateB, overs, score, teamRuns, time;

        public MatchOddsViewHolder(View v) {
            super(v);

            sessionA = v.findViewById(R.id.SessionA);
            sessionB = v.findViewById(R.id.SessionB);
            battingTeam = v.findViewById(R.id.Battingteam);
            rateA = v.findViewById(R.id.MrateA);
            rateB = v.findViewById(R.id.MrateB);
            overs = v.findViewById(R.id.oversions);
            score = v.findViewById(R.id.Score);
            teamRuns = v.findViewById(R.id.teamrun);
            time = v.findViewById(R.id.time);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a native ad and type 0 any other object. onCreateViewHolder and
        // onBindViewHolder both rely on these two numbers, so all three must change together.
        Object recyclerViewItem = items.get(position);
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return 1;
        }

        return 0;
    }


    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                // attachToRoot is false because RecyclerView attaches item views itself; the
                // holder's getAdView supplies the UnifiedNativeAdView used when binding.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_adapter_ods, parent, false);
                return new AdViewHolder(v);

            // Any type other than 1 lands here, so type 0 gets the odds layout.
            default:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_match_odds, parent, false);
                MatchOddsViewHolder pvh = new MatchOddsViewHolder(v1);
                return pvh;

        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is worked out again from the item. This matches the holder because RecyclerView
        // creates or reuses a holder for the same position's type.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            UnifiedNativeAd nativeContent = (UnifiedNativeAd) items.get(position);
            AdViewHolder holder = (AdViewHolder) viewHolder;


            populateAdView(nativeContent, holder.getAdView());

        } else {

            // Any exception while binding a row, such as a cast failure, is swallowed.
            try {
                // If the item is not a MatchOddsItem, the cast fails before any text is set, so a
                // recycled holder keeps the values it last showed.
                MatchOddsViewHolder holder = (MatchOddsViewHolder) viewHolder;
                MatchOddsItem model = (MatchOddsItem) items.get(position);

                holder.sessionA.setText(model.getSessionA());
                holder.sessionB.setText(model.getSessionB());
                holder.battingTeam.setText(model.getBattingTeam());
                holder.rateA.setText(model.getRateA());
                holder.rateB.setText(model.getRateB());
                holder.overs.setText(model.getOvers());
                holder.score.setText(model.getScore());

                // The contains check is needed: with a colon but no space, as in "10:15", indexOf
                // gives -1 and the colon test alone would pass, leading to substring(-1, ...).
                // With "a:b c" the last colon comes before the space, so the text is shown
                // unchanged.
                if (model.getTime() != null && model.getTime().lastIndexOf(":") > model.getTime().indexOf(" ")
                        && model.getTime().contains(" ")) {
                    String date = model.getTime();
                    // Keeps the text from the first space up to the last colon, leading space
                    // included: "d 10:15:30" becomes " 10:15".
                    String resultdate = date.substring(date.indexOf(" "), date.lastIndexOf(":"));
                    holder.time.setText(resultdate);
                } else {
                    // A time without a date and a colon after it is shown as it came.
                    holder.time.setText(model.getTime());
                }
                // TextUtils.isEmpty treats null and "" alike, so both hide the label with GONE and
                // free its space. The text is still set, which for null puts "Team Runs : null"
                // into the hidden view.
                if (!TextUtils.isEmpty(model.getTeamRuns())) {
                    holder.teamRuns.setVisibility(View.VISIBLE);
                    holder.teamRuns.setText("Team Runs : " + model.getTeamRuns());
                } else {
                    holder.teamRuns.setVisibility(View.GONE);
                    holder.teamRuns.setText("Team Runs : " + model.getTeamRuns());
                }
            } catch (Exception e) {

            }
        }


    }
}
