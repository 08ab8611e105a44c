/*
 * Shows news items as rows with a title, a description and an image that Glide loads. The adapter
 * keeps the caller's list and reads it on every count and bind. The image value is loaded as it is
 * given, with no base URL in front, unlike the team and match adapters.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selveno.R;

import java.util.ArrayList;

import match.model.NewsResponse;

/**
 * News rows: image, title and description. Taps are handled by the fragment's touch listener.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsHolder> {

    private Context context;
    private ArrayList<NewsResponse.NewsItem> items;

    public NewsAdapter(Context context, ArrayList<NewsResponse.NewsItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news, parent, false);
        return new NewsHolder(v);
    }

    @Override
    public void onBindViewHolder(NewsHolder holder, int position) {
        // Each bind reads the list again at this position, so changes to the list show once its
        // owner notifies the adapter.
        NewsResponse.NewsItem item = items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.descText.setText(item.getDescription());
        // No load starts for a null image, and the placeholder shows while a load runs.
        if (item.getImage() != null) {
            Glide.with(context).load(item.getImage()).placeholder(R.drawable.ic_noti_ok).into(holder.newsImage);
        }
    }

    /**
     * Looks up the three views once per inflated row.
     */
    public class NewsHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView descText;
        private ImageView newsImage;

        public NewsHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtNewsTitle);
            descText = itemView.findViewById(R.id.txtNewsDesc);
            newsImage = itemView.findViewById(R.id.imgNews);
        }
    }
}
