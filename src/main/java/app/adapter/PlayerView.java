/*
 * Binds one batter's statistics from a PlayersResponse.PlayerStats into the player_sample_item
 * layout for the placeholderview library. The constructor only stores the context and stats. The
 * library fills the annotated view fields and then calls onResolved, which writes the counts,
 * name, dismissal text and strike rate, and then starts a Glide load of the player's photo.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.R;

import player.stats.PlayersResponse;

import java.text.DecimalFormat;

@com.mindorks.placeholderview.annotations.Layout(R.layout.player_sample_item)
public class PlayerView {

    @com.mindorks.placeholderview.annotations.View(R.id.txtPlayerBalls)
    private TextView ballsText;
    @com.mindorks.placeholderview.annotations.View(R.id.txtPlayerName)
    private TextView nameText;
    @com.mindorks.placeholderview.annotations.View(R.id.txtPlayerScore)
    private TextView scoreText;
    @com.mindorks.placeholderview.annotations.View(R.id.txtPlayerFours)
    private TextView foursText;
    @com.mindorks.placeholderview.annotations.View(R.id.txtPlayerSix)
    private TextView sixText;
    @com.mindorks.placeholderview.annotations.View(R.id.txtPlayerSR)
    private TextView strikeRateText;
    @com.mindorks.placeholderview.annotations.View(R.id.outBy)
    private TextView outByText;
    @com.mindorks.placeholderview.annotations.View(R.id.img_player)
    private ImageView playerImage;

    private Context context;
    private PlayersResponse.PlayerStats player;

    public PlayerView(Context mContext, PlayersResponse.PlayerStats mPlayer) {
        context = mContext;
        player = mPlayer;
    }

    @com.mindorks.placeholderview.annotations.Resolve
    private void onResolved() {
        try {
            ballsText.setText("" + player.getBalls());
            scoreText.setText("" + player.getRuns());
            nameText.setText(player.getPlayerName());
            foursText.setText("" + player.getFours());
            sixText.setText("" + player.getSixes());


            // The dismissal line shows only when it has non-blank text. Otherwise GONE removes its
            // space from the row.
            if(player.getOutBy()!= null && player.getOutBy().trim().length() > 0)
            {
                outByText.setText(""+player.getOutBy());
                outByText.setVisibility(View.VISIBLE);
            }
            else
                outByText.setVisibility(View.GONE);

            // Zero runs goes straight to "0.00", so a batter with no runs and no balls never
            // reaches the division.
            if (player.getRuns() == 0) {
                strikeRateText.setText("0.00");
            } else
                try {
                    // This is runs over balls times 100, formatted with "#.#". For example, 45
                    // runs from 30 balls gives "150" and 25 from 40 gives "62.5". Casting balls to
                    // double makes the division floating-point, so 25/40 is not cut to 0.
                    strikeRateText.setText(new StringBuilder().append(new DecimalFormat("#.#").format(player.getRuns() / (double) player.getBalls() * 100.0)).append("").toString());
                } catch (Exception ex) {
                    return;
                }

        } catch (Exception ex) {
            // Any exception above returns from onResolved, so the photo load below never starts
            // for this row.
            return;
        }
        try {
            // A photo loads only when a file name exists. The launcher icon is shown while loading
            // and if loading fails, and an exception while starting the request is ignored.
            if (player.getPlayerImage() != null) {
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .centerCrop()
                        .error(R.mipmap.ic_launcher);

                com.bumptech.glide.Glide.with(context).load("http://players.example/ManagePlaying/PlayerImage/" + player.getPlayerImage())
                        .apply(requestOptions)
                        .into(playerImage);
            }
        } catch (Exception ex) {

        }
    }

}
