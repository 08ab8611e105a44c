/*
 * Lets the user pick an app theme from five cards, marks the chosen one with a check and stores
 * the choice as a string under the "theme" key. onCreateView must first fetch the shared
 * preferences from the CricColor singleton and make one editor, because initViews reads the stored
 * theme to set the checks and onClick writes through that editor. Each tap hides every check but
 * the chosen card's, commits the new value and restarts the hosting activity.
 */
package com.selveno.livescores.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selveno.R;
import com.selveno.utility.CricColor;

public class ThemeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Five tappable cards but only four check marks: the black TKR card has no check of its own.
     */
    private LinearLayout  blueThemeCard,blueBlackCard,redThemeCard,greenThemeCard,blackThemeCard;
    private ImageView  blueCheck,blackCheck,redCheck,greenCheck;
    /**
     * The editor is made once in onCreateView and reused by every tap in onClick.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Requires preferences to be set already, or reading the stored theme fails.
     */
    private void initViews(View view)
    {
        // Read as null when no theme has been stored yet, which is the default theme's card.
        String theme = preferences.getString("theme", null);

        Context fragment_theme;
        fragment_theme = getActivity();

        blueThemeCard = (LinearLayout) view.findViewById(R.id.cardBlueThm);
        blueBlackCard = (LinearLayout) view.findViewById(R.id.cardBlueBLK);
        redThemeCard = (LinearLayout) view.findViewById(R.id.cardRedThm);
        greenThemeCard = (LinearLayout) view.findViewById(R.id.cardGreenThm);
        blackThemeCard = (LinearLayout) view.findViewById(R.id.cardBlackTRK);

        // Every card sends its tap to onClick, which tells the cards apart by view id.
        redThemeCard.setOnClickListener(this);
        blueBlackCard.setOnClickListener(this);
        blueThemeCard.setOnClickListener(this);
        greenThemeCard.setOnClickListener(this);
        blackThemeCard.setOnClickListener(this);


        blueCheck=(ImageView) view.findViewById(R.id.blu_chek);
        blackCheck=(ImageView) view.findViewById(R.id.blk_chek);
        redCheck=(ImageView) view.findViewById(R.id.red_chek);
        greenCheck=(ImageView) view.findViewById(R.id.grn_chek);
        // The stored theme's card shows its check, as a tap on it does.
        blueCheck.setVisibility("blue".equals(theme) ? View.VISIBLE : View.GONE);
        // A null value and "default" both select the black check, so a fresh install and a tap on
        // the cardBlueBLK card look the same.
        blackCheck.setVisibility(theme == null || "default".equals(theme) ? View.VISIBLE : View.GONE);
        redCheck.setVisibility("red".equals(theme) ? View.VISIBLE : View.GONE);
        // Two stored values share this check: with "TKR" stored, greenCheck is shown and blue,
        // black and red are hidden.
        greenCheck.setVisibility("green".equals(theme) || "TKR".equals(theme) ? View.VISIBLE : View.GONE);

        ImageView tktIcon = (ImageView) view.findViewById(R.id.tktI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view=inflater.inflate(R.layout.fragment_theme,container,false);

        // This local shadows the field on purpose, and the field is then set from the singleton's
        // preferences.
        CricColor preferences = CricColor.getInstance();
        this.preferences =  preferences.getPreferences();
        preferencesEditor = this.preferences.edit();

        getActivity();

        // Runs after the preferences and editor exist, since it reads the stored theme.
        initViews(view);

        return view;
    }

    /**
     * Finishes the current activity and starts a fresh instance of the same class with a fade, so
     * the new activity builds its views again after the stored theme has changed.
     */
    private void restartActivity()
    {
        (getActivity()).finish();
        (getActivity()).startActivity(new Intent(getActivity(), getActivity().getClass()));
        (getActivity()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {

        // An id not listed here does nothing and stores nothing.
        switch (view.getId()) {

            case R.id.cardBlueBLK:

                //set black card selected
                blueCheck.setVisibility(View.GONE);
                blackCheck.setVisibility(View.VISIBLE);
                redCheck.setVisibility(View.GONE);
                greenCheck.setVisibility(View.GONE);

                // The cardBlueBLK card stores "default", the value initViews maps to the black
                // check.
                this.preferencesEditor.putString("theme","default");
                // commit writes synchronously, so the new value is stored before the activity
                // restarts on the next line.
                this.preferencesEditor.commit();
                restartActivity();
                break;

            case R.id.cardBlueThm:

                //set blue card selected
                blueCheck.setVisibility(View.VISIBLE);
                blackCheck.setVisibility(View.GONE);
                redCheck.setVisibility(View.GONE);
                greenCheck.setVisibility(View.GONE);

                this.preferencesEditor.putString("theme","blue");
                this.preferencesEditor.commit();
                restartActivity();
                break;

            case R.id.cardRedThm:

                //set red card selected
                blueCheck.setVisibility(View.GONE);
                blackCheck.setVisibility(View.GONE);
                redCheck.setVisibility(View.VISIBLE);
                greenCheck.setVisibility(View.GONE);

                this.preferencesEditor.putString("theme","red");
                this.preferencesEditor.commit();
                restartActivity();
                break;

            case R.id.cardGreenThm:

                //set green card selected
                blueCheck.setVisibility(View.GONE);
                blackCheck.setVisibility(View.GONE);
                redCheck.setVisibility(View.GONE);
                greenCheck.setVisibility(View.VISIBLE);

                this.preferencesEditor.putString("theme","green");
                this.preferencesEditor.commit();
                restartActivity();
                break;

            case R.id.cardBlackTRK:

                //TKR card shows the green check
                blueCheck.setVisibility(View.GONE);
                blackCheck.setVisibility(View.GONE);
                redCheck.setVisibility(View.GONE);
                greenCheck.setVisibility(View.VISIBLE);

                // Stores "TKR", which initViews later shows with the green check as well.
                this.preferencesEditor.putString("theme","TKR");
                this.preferencesEditor.commit();
                restartActivity();
                break;
        }
    }
}
