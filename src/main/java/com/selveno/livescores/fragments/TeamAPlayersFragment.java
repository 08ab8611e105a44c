/*
 * Shows a player list that the host pushes in. onCreateView only prepares the RecyclerView with a
 * vertical layout manager, default animations and spacing. updateTeams inserts ads into the given
 * list, builds a new TeamAdapter over it and attaches that adapter. Each update replaces the
 * adapter rather than notifying the old one.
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
 * Team list filled by its host through updateTeams; it makes no request of its own.
 */
public class TeamAPlayersFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TeamAdapter adapter;
    /**
     * Starts empty, and updateTeams replaces it with the caller's list rather than filling it.
     */
    private ArrayList<Object> teams = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.team_a_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerTeamA);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity()));
        return rootView;
    }

    /**
     * Must be called after onCreateView, because recyclerView is set there. The caller's list is
     * kept, not copied. Ads are added only when it is not empty.
     */
    public void updateTeams(ArrayList<Object> list) {
        this.teams = list;
        if (this.teams.size() > 0) {
            // This changes the caller's own list, since teams refers to it.
            loadNativeAds(this.teams,2);
        }
        // A new adapter on every call redraws the whole list. imageURL() supplies the prefix for
        // player image names.
        adapter = new TeamAdapter(getActivity(), this.teams, imageURL());
        recyclerView.setAdapter(adapter);
    }


}
