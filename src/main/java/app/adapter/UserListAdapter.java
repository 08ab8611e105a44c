/*
 * Lists chat users by name in a RecyclerView, one adapter_user_list row per ChatUser. The context
 * given to the constructor is used to inflate each row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.ChatListResponse.ChatUser;

import com.selveno.R;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    private List<ChatUser> items;
    private Context context;

    public UserListAdapter(List<ChatUser> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, final int position) {

        // Only the username is bound; the row's image view is left as the layout defines it.
        ChatUser model = items.get(position);
        holder.nameView.setText(model.getUsername());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the parent is null, the layout_width and layout_height on the row's root are not
        // applied from XML. RecyclerView gives the row default layout parameters instead.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_user_list, null);
        UserViewHolder vh = new UserViewHolder(v);
        return vh;
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public UserViewHolder(View v) {
            super(v);
            ImageView contactImage = v.findViewById(R.id.ivContactImage);
            nameView = v.findViewById(R.id.tvContactName);
        }
    }
}
