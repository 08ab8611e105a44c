/*
 * Shows a menu of cards. The news, theme and registration cards each put a new fragment into
 * main_container of the hosting activity, and the share card opens the system share chooser with
 * fixed text. Each click creates a fresh fragment and stores it and its tag in currentFragment and
 * currentTag before the swap.
 */
package com.selveno.livescores.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.R;

public class MoreFragment extends BaseFragment {
    private LinearLayout changeThemeCard;
    private LinearLayout registrationCard;
    private LinearLayout shareCard;
    private LinearLayout newsCard;
    private TextView versionText;
    /**
     * Last fragment and tag passed to showFragment by a click handler; both are null until a card
     * is clicked.
     */
    Fragment currentFragment=null;
    String currentTag=null;
    /**
     * Replaces whatever is in main_container with the given fragment under the tag and commits
     * without adding to the back stack, so Back does not return here. Returns false and changes
     * nothing when the fragment is null.
     */
    private boolean showFragment(Fragment fragmentToShow, String tag)
    {
        if(fragmentToShow != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, fragmentToShow, tag);
            transaction.commit();
            return true;
        }
        return false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_more, container, false);
        versionText=view.findViewById(R.id.appVersion);
        // The version shown is a fixed string, not read from the installed package.
        versionText.setText("Version : "+"1.35");
        changeThemeCard=view.findViewById(R.id.cardChangeTheme);
         registrationCard=view.findViewById(R.id.cardRegistration);
        newsCard=view.findViewById(R.id.cardNews);
        newsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFragment = new NewsFragment();
                // The news and theme screens are both placed under the tag "MoreFragment";
                // registration uses its own tag.
                currentTag="MoreFragment";
                showFragment(currentFragment, currentTag);
            }
        });

        shareCard=view.findViewById(R.id.cardShare);

        changeThemeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFragment = new ThemeFragment();
                currentTag="MoreFragment";
                showFragment(currentFragment, currentTag);
             }
        });

        registrationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 currentFragment = new RegisterFragment();
                currentTag="RegistrationFragment";
                showFragment(currentFragment, currentTag);
            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or launching the share is caught and ignored, so a
                // failed share shows nothing.
                try
                {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Cricket Expert Live Line");
                    String sAux = "\nGet live cricket score faster than tv.\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=com.cricket.cricketexchange \n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    // The chooser asks the user to pick the receiving app each time, titled "Share
                    // via".
                    startActivity(Intent.createChooser(i, "Share via"));
                }
                catch(Exception e)
                {
                }
            }

        });
        return view;
    }

}
