/*
 * Shows a list of items in a vertical RecyclerView, mixing native ads in through loadNativeAds
 * before an AdsFeedAdapter is attached. onCreateView must run before setItems, because setItems
 * sets the adapter on the RecyclerView found there.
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

public class TeamListFragment extends BaseFragment {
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
     * Keeps the given list itself rather than a copy and attaches a new adapter on each call. An
     * empty list skips ad loading but still gets an adapter, which leaves the list empty.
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
