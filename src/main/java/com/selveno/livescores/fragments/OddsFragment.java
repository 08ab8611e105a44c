/*
 * Fetches odds for the match held in HomeActivity.matchId and hands them to the list inherited
 * from TeamListFragment. onCreateView lets the parent build the view first and then starts the
 * request, so setItems is called only after the list exists. The request runs asynchronously, and
 * its callback checks that the fragment still has an activity before it touches the list.
 */
package com.selveno.livescores.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.R;
import com.selveno.activity.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;

import match.model.MatchOddsResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Odds rows of HomeActivity.matchId from MatchOdds, shown through TeamListFragment's list.
 */
public class OddsFragment extends TeamListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadOdds();
        return view;
    }

    private void loadOdds() {
        if (!isNetworkAvailable()) {
            showToast(getActivity(), getString(R.string.no_internet));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The id is read when the request starts, so a match chosen later does not change this
        // request. The "" + prefix turns it into the string the map needs.
        map.put("MatchId", "" + HomeActivity.matchId);
        createApi(baseURL()).getMatchOdds(map).enqueue(new Callback<MatchOddsResponse>() {
            @Override
            public void onResponse(Call<MatchOddsResponse> call, Response<MatchOddsResponse> response) {
                MatchOddsResponse odds = response.body();
                // A detached fragment, an empty body, an unsuccessful result or missing data each
                // leave the list as it was, and no message is shown.
                if (getActivity() != null && odds != null && odds.isSuccess() && odds.getData() != null) {
                    setItems(new ArrayList<Object>(odds.getData()));
                }
            }

            @Override
            public void onFailure(Call<MatchOddsResponse> call, Throwable t) {
                // Any failure of the call shows the same no-internet text as the offline check.
                showToast(getActivity(), getString(R.string.no_internet));
            }
        });
    }
}
