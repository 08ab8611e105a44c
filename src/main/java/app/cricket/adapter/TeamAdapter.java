/*
 * Renders one list that mixes players and native ads and tells them apart by each element's
 * runtime type. getItemViewType returns 1 for a UnifiedNativeAd and 0 for anything else.
 * onCreateViewHolder inflates the ad layout or the player layout according to that type.
 * onBindViewHolder repeats the same check, so each item is cast to the kind its holder was made
 * for. Any element that is not an ad has to be a PlayersResponse.PlayerStats, or the cast in
 * onBindViewHolder throws.
 */
package app.cricket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.selveno.R;

import app.adapter.AdViewHolder;
import player.stats.PlayersResponse;

import java.util.ArrayList;

/**
 * One team's players, with the native ads that loadNativeAds put among them. A player's image is
 * the image base URL plus the player's file name.
 */
public class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds UnifiedNativeAd and PlayerStats elements together. The caller owns this list and may
     * insert ads into it.
     */
    private ArrayList<Object> items;
    private String imageBaseUrl;

    public TeamAdapter(Context context, ArrayList<Object> items, String imageBaseUrl) {
        this.context = context;
        this.items = items;
        this.imageBaseUrl = imageBaseUrl;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Both onCreateViewHolder and onBindViewHolder branch on these two values, 1 for an ad and
        // 0 otherwise.
        return items.get(position) instanceof UnifiedNativeAd ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_adapter_upcoming, parent, false);
            return new AdViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_team_player, parent, false);
        return new PlayerHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
            // The headline, body and call-to-action views are filled before setNativeAd ties the
            // view to this ad.
            UnifiedNativeAdView adView = ((AdViewHolder) holder).getAdView();
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.setNativeAd(nativeAd);
            // Returning here keeps the player branch below from casting an ad.
            return;
        }
        PlayersResponse.PlayerStats player = (PlayersResponse.PlayerStats) items.get(position);
        PlayerHolder playerHolder = (PlayerHolder) holder;
        playerHolder.nameText.setText(player.getPlayerName());
        // No load starts without an image name, and this load sets no placeholder.
        if (player.getPlayerImage() != null) {
            Glide.with(context).load(imageBaseUrl + player.getPlayerImage()).into(playerHolder.playerImage);
        }
    }

    public class PlayerHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView playerImage;

        public PlayerHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtPlayerName);
            playerImage = (ImageView) itemView.findViewById(R.id.img_player);
        }
    }
}
