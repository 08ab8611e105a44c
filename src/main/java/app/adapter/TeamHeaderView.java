/*
 * Header row for the team_player_header layout in a placeholderview list. It holds no data and
 * does nothing when resolved.
 */
package app.adapter;

import android.content.Context;

import com.selveno.R;

@com.mindorks.placeholderview.annotations.Layout(R.layout.team_player_header)
public class TeamHeaderView {

    public TeamHeaderView(Context mContext) {

    }

    @com.mindorks.placeholderview.annotations.Resolve
    private void onResolved() {
    }
}
