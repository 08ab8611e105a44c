/*
 * Displays a list of team B's players that another component supplies through showMatches, using
 * TeamAdapter on a vertical RecyclerView with a gap under each row. onCreateView must run before
 * showMatches, because it creates the RecyclerView that showMatches attaches each new adapter to,
 * and the list handed in stays shared with the caller.
 */
package com.selveno.livescores.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cricket.adapter.TeamAdapter;
import com.selveno.R;
import com.selveno.utility.SpacingItemDecoration;

import java.util.ArrayList;

/**
 * Shows team B's players handed in by showMatches; it fetches no data of its own.
 */
public class TeamBPlayersFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TeamAdapter adapter;

    /**
     * Starts as an empty list and is replaced, never filled, by showMatches.
     */
    private ArrayList<Object> matches= new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view= inflater.inflate(R.layout.team_b_fragment,container,false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerTeamB);

        // The list lays out rows vertically, one under another.
        RecyclerView.LayoutManager layoutManagers = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerView.setLayoutManager(layoutManagers);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The gap size comes from SpacingItemDecoration, which reads it once from resources when
        // it is constructed.
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity()));

        return view;
    }

    //populate match list
    public void showMatches(ArrayList<Object> matchArrayList)
    {
        // Keeps the caller's list itself, not a copy, so later changes by the caller reach the
        // adapter.
        this.matches= matchArrayList;

        // Native ads are requested only when there is at least one match; an empty list goes
        // straight to the adapter.
        if(this.matches.size()>0)
        {
            loadNativeAds(this.matches,2);
        }

        // Needs onCreateView to have run first, because recyclerView is only set there. A new
        // adapter is built on every call.
        adapter= new TeamAdapter(getActivity(), this.matches, imageURL());
        // Setting a new adapter drops the previous one together with its rows.
        recyclerView.setAdapter(adapter);
    }
}
