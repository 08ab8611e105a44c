/*
 * Renders an HTML string passed in the fragment's arguments inside a WebView, with no base URL.
 */
package com.selveno.livescores.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.selveno.R;

/**
 * One stats page: shows the HTML handed in as the "webViewData" argument.
 */
public class WebViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        // Needs arguments holding a String under webViewData; without arguments getArguments
        // returns null and this line throws.
        String html = (String) getArguments().getSerializable("webViewData");
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        return view;
    }
}
