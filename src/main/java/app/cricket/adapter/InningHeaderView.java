/*
 * An item for the PlaceHolderView library that shows one inning header. The library binds the
 * three annotated TextViews from the inning_header layout and then calls onResolved, which fills
 * them from the player passed to the constructor. The Context argument is not kept.
 */
package app.cricket.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;
import com.selveno.R;

import player.stats.PlayersResponse;

/**
 * Header of one side's inning in the Test playing XI: team name, inning number and team runs,
 * read from any player of that side and inning.
 */
@Layout(R.layout.inning_header)
public class InningHeaderView {

    @View(R.id.txtTeamName)
    private TextView teamNameText;
    @View(R.id.txtInning)
    private TextView inningText;
    @View(R.id.txtTeamRuns)
    private TextView teamRunsText;

    private PlayersResponse.PlayerStats player;

    public InningHeaderView(Context context, PlayersResponse.PlayerStats player) {
        this.player = player;
    }

    @Resolve
    private void onResolved() {
        teamNameText.setText(player.getTeamName());
        // The inning value is appended to the text, so an inning of 2 shows "Inning 2".
        inningText.setText("Inning " + player.getInning());
        teamRunsText.setText(player.getTeamRuns());
    }
}
