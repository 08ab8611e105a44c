/*
 * Binds points-table entries to rows. The adapter keeps the caller's list. Each bind copies one
 * entry's values straight into the row's TextViews and starts a logo load only when the entry
 * names an image. onCreateViewHolder inflates adapter_points_table, and EntryHolder looks up the
 * seven views once per row.
 */
package app.cricket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selveno.R;

import match.model.PointsTable;

import java.util.ArrayList;

/**
 * One row a team of the points table: logo (imageBaseUrl + file name), name, played, won, lost,
 * net run rate and points.
 */
public class PointsTableAdapter extends RecyclerView.Adapter<PointsTableAdapter.EntryHolder> {

    private ArrayList<PointsTable.Entry> items;
    private Context context;
    /**
     * Joined in front of each team's image file name by string concatenation.
     */
    private String imageBaseUrl;

    public PointsTableAdapter(Context context, ArrayList<PointsTable.Entry> items, String imageBaseUrl) {
        this.context = context;
        this.items = items;
        this.imageBaseUrl = imageBaseUrl;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_points_table, parent, false);
        return new EntryHolder(v);
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        PointsTable.Entry entry = items.get(position);
        holder.teamText.setText(entry.getTeamName());
        // The played, won, lost, net run rate and points values go to setText as the entry returns
        // them, with no formatting here.
        holder.playedText.setText(entry.getPlayed());
        holder.wonText.setText(entry.getWon());
        holder.lostText.setText(entry.getLost());
        holder.nrrText.setText(entry.getNetRunRate());
        holder.pointsText.setText(entry.getPoints());
        // No load starts when the file name is null.
        if (entry.getTeamImage() != null) {
            // A new RequestOptions is built on each bind. The same drawable covers both the
            // loading state and the failed state, so a failed URL still shows an image.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_noti_ok)
                    .error(R.drawable.ic_noti_ok);
            Glide.with(context).load(imageBaseUrl + entry.getTeamImage())
                    .apply(requestOptions)
                    .into(holder.teamImg);
        }
    }

    /**
     * Looks up the seven views once per inflated row.
     */
    public class EntryHolder extends RecyclerView.ViewHolder {
        public TextView teamText;
        public TextView playedText;
        public TextView wonText;
        public TextView lostText;
        public TextView nrrText;
        public TextView pointsText;
        private ImageView teamImg;

        public EntryHolder(View itemView) {
            super(itemView);
            teamText = (TextView) itemView.findViewById(R.id.txtTeam);
            playedText = (TextView) itemView.findViewById(R.id.txtPlayed);
            wonText = (TextView) itemView.findViewById(R.id.txtWon);
            lostText = (TextView) itemView.findViewById(R.id.txtLost);
            nrrText = (TextView) itemView.findViewById(R.id.txtNrr);
            pointsText = (TextView) itemView.findViewById(R.id.txtPoints);
            teamImg = (ImageView) itemView.findViewById(R.id.teamImg);
        }
    }
}
