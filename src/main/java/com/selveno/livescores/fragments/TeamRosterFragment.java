/*
 * Lists roster items in a vertical RecyclerView, with native ads inserted by loadNativeAds before
 * an AdsFeedAdapter shows them. The RecyclerView is found in onCreateView, so setItems works only
 * after the view exists.
 */
package com.selveno.livescores.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.R;

import java.util.ArrayList;

import app.adapter.AdsFeedAdapter;

public class TeamRosterFragment extends BaseFragment {
    private AdsFeedAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<Object> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerTeamA);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return view;
    }


    /**
     * Stores the given list by reference and builds a fresh adapter each call, so a second call
     * replaces the first list. Ads are loaded only for a non-empty list; an empty one still gets
     * an adapter.
     */
    public void setItems(ArrayList<Object> squadsObject) {
        items = squadsObject;
        if (items.size() > 0) {
            loadNativeAds(items, 5);
        }
        adapter = new AdsFeedAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
    }


}
