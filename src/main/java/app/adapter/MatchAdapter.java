/*
 * Renders live-match cards from a list of LiveLine entries and starts HomeActivity for the card
 * that is tapped. The constructor keeps the caller's list, Context and image base URL, and every
 * count and bind reads that list directly. onCreateViewHolder inflates one card layout, and
 * MatchHolder looks up its views once. onBindViewHolder then fills them for a position: it picks a
 * status source, loads both team logos from the base URL plus each file name, and sets a click
 * listener that carries this match's fields in the Intent.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selveno.R;
import com.selveno.activity.HomeActivity;

import java.util.ArrayList;

import match.model.LiveLine;

/**
 * Rows of the live list: one per LiveLine, with teams, scores, overs and status. The list is
 * kept by reference, so the fragment changes it in place and notifies. A tap opens the match.
 */
public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchHolder> {

    private Context context;
    private ArrayList<LiveLine> matches;
    /**
     * Joined to each team's image file name by plain concatenation, so a base of "x/" and a name
     * "a.png" give "x/a.png".
     */
    private String imageBaseUrl;

    public MatchAdapter(Context context, ArrayList<LiveLine> matches, String imageBaseUrl) {
        this.context = context;
        this.matches = matches;
        this.imageBaseUrl = imageBaseUrl;
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public MatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_match, parent, false);
        return new MatchHolder(v);
    }

    @Override
    public void onBindViewHolder(MatchHolder holder, int position) {
        // The entry is final so that the click listener created below captures this row's match.
        final LiveLine match = matches.get(position);
        holder.titleText.setText(match.getTitle());
        holder.teamAText.setText(match.getTeamA());
        holder.teamBText.setText(match.getTeamB());
        holder.teamAScoreText.setText(match.getTeamAScore());
        holder.teamBScoreText.setText(match.getTeamBScore());
        holder.teamAOversText.setText(match.getTeamAOvers());
        holder.teamBOversText.setText(match.getTeamBOvers());
        // A push clears the status text and brings its own status with the match details.
        if (!TextUtils.isEmpty(match.getStatusText())) {
            holder.statusText.setText(match.getStatusText());
        } else if (match.getMatchDetails() != null) {
            holder.statusText.setText(match.getMatchDetails().getStatus());
        } else {
            // The status is cleared explicitly because a recycled holder would otherwise keep the
            // text of the row it showed before.
            holder.statusText.setText("");
        }
        // The logo URL is the base URL plus the file name, and the placeholder drawable shows
        // until the load finishes.
        if (match.getTeamAImage() != null) {
            Glide.with(context).load(imageBaseUrl + match.getTeamAImage())
                    .placeholder(R.drawable.ic_noti_ok).into(holder.teamAImage);
        }
        if (match.getTeamBImage() != null) {
            Glide.with(context).load(imageBaseUrl + match.getTeamBImage())
                    .placeholder(R.drawable.ic_noti_ok).into(holder.teamBImage);
        }
        // Every bind sets a new listener that replaces the old one, so a recycled card opens the
        // match it currently shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, HomeActivity.class);
                // The "" + prefix turns the id and the title into strings, so a null title arrives
                // as the text "null".
                i.putExtra("MatchId", "" + match.getMatchId());
                i.putExtra("Match", "" + match.getTitle());
                // This list always sends "Live" as MatchType, and MatchT carries the match's own
                // type value.
                i.putExtra("MatchType", "Live");
                i.putExtra("MatchT", match.getMatchType());
                context.startActivity(i);
            }
        });
    }

    /**
     * Looks up each view once per inflated card, so binding a recycled card only sets values.
     */
    public class MatchHolder extends RecyclerView.ViewHolder {
        private LinearLayout cardView;
        private TextView titleText;
        private TextView teamAText;
        private TextView teamBText;
        private TextView teamAScoreText;
        private TextView teamBScoreText;
        private TextView teamAOversText;
        private TextView teamBOversText;
        private TextView statusText;
        private ImageView teamAImage;
        private ImageView teamBImage;

        public MatchHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            titleText = itemView.findViewById(R.id.txtTitle);
            teamAText = itemView.findViewById(R.id.txtTeamA);
            teamBText = itemView.findViewById(R.id.txtTeamB);
            teamAScoreText = itemView.findViewById(R.id.txtTeamAScore);
            teamBScoreText = itemView.findViewById(R.id.txtTeamBScore);
            teamAOversText = itemView.findViewById(R.id.txtTeamAOvers);
            teamBOversText = itemView.findViewById(R.id.txtTeamBOvers);
            statusText = itemView.findViewById(R.id.txtStatus);
            teamAImage = itemView.findViewById(R.id.imgTeamA);
            teamBImage = itemView.findViewById(R.id.imgTeamB);
        }
    }
}
