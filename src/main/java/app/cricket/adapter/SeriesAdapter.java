/*
 * Lists series titles from the caller's list, one TextView per row. Binding reads only each
 * series' title. Because the list is shared, changes to it should go together with a notify so
 * that positions stay in step with rows.
 */
package app.cricket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.R;

import match.model.LiveSeries;

import java.util.ArrayList;

/**
 * One row a series, in the order of the list, so a row's position indexes the same list.
 */
public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.SeriesHolder> {

    private ArrayList<LiveSeries> items;
    private Context context;

    public SeriesAdapter(Context context, ArrayList<LiveSeries> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SeriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_series_list, parent, false);
        return new SeriesHolder(v);
    }

    @Override
    public void onBindViewHolder(SeriesHolder holder, int position) {
        // Reads the title at this position on every bind, so an edited list shows its changes once
        // the owner notifies the adapter.
        holder.titleText.setText(items.get(position).getTitle());
    }

    /**
     * Looks up the title view once per inflated row.
     */
    public class SeriesHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public SeriesHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txtSeriesTitle);
        }
    }
}
