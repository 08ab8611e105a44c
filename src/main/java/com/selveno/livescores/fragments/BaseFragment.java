package com.selveno.livescores.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.g_2;
import com.selveno.R;

import h.z;

import api.ApiService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BaseFragment extends Fragment {

    private Context context;
    public ProgressDialog progressDialog;
    private AdLoader adLoader;

    private List<g_2> nativeAds = new ArrayList<>();

    public native String baseURLReg();

    public native String baseURL();

    public native String teamURL();

    public native String imageURL();

    static {
        System.loadLibrary("native-lib");
    }

    public j.u retrofit;

    public void showToast(Context context, String message) {
        if (o() == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void stopRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.b()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * This builds a new client for the given url on each call, rather than reusing retrofit.
     */
    public ApiService createApi(String url) {
        return createRetrofit(url).a(ApiService.class);
    }

    /**
     * An empty ad list returns early, which also avoids dividing by zero below.
     */
    public void insertNativeAds(ArrayList<Object> successResponse) {
        if (nativeAds.size() <= 0) {
            return;
        }

        if (successResponse.size() > 0) {
            // spread the loaded ads evenly through the list
            int offset = (successResponse.size() / nativeAds.size()) + 1;

            int index = 0;
            for (g_2 ad : nativeAds) {
                successResponse.add(index, ad);
                index = index + offset;
            }
        }
    }

    /**
     * Ads collect in nativeAds as they arrive. They are inserted only once adLoader is no longer
     * loading, on success or failure, so the batch goes in together.
     */
    public void loadNativeAds(final ArrayList<Object> successResponse, int count) {

        AdLoader.Builder builder = new AdLoader.Builder(o(), getString(R.string.AD_MOB_APP_ID_Native));
        builder.a(new g_2.a() {
            @Override
            public void a(g_2 nativeAd) {
                nativeAds.add(nativeAd);
                if (!adLoader.isLoading()) {
                    insertNativeAds(successResponse);


                }


            }
        });

        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                if (!adLoader.isLoading()) {
                    insertNativeAds(successResponse);


                }

            }
        }).build();


        adLoader.loadAds(new AdRequest.Builder().build(), count);
    }

    /**
     * Every call builds a new client and overwrites the retrofit field, so the field holds only
     * the most recent one.
     */
    public j.u createRetrofit(String baseUrl) {
        h.j0.a logging = new h.j0.a();
        logging.a(h.j0.a.a_2.BODY);

        z.a httpClient = new z.a();
        httpClient.a(180, TimeUnit.SECONDS);
        httpClient.b(180, TimeUnit.SECONDS);
        httpClient.a(logging);
        httpClient.a(true);

        z httpsClient = httpClient.a();

        j.u.b builder =
                new j.u.b();
        builder.a(baseUrl);
        builder.a(j.z.a.a.a());


        builder.a(httpsClient);

        retrofit = builder.a();

        return retrofit;

    }

    public void startRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            if (!swipeRefreshLayout.b()) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        // context is assigned here. showProgress and showMessage use it, so they must not run
        // before this.
        super.c(savedInstanceState);

        context = v();


    }

    public void openUrl(String strURL) {
        try {
            // Null or empty URLs are ignored. A failure to start the view intent, such as no
            // handler being present, is printed and dropped.
            if (!TextUtils.isEmpty(strURL) && strURL.length() > 0) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
                o().startActivity(browserIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces progressDialog, so hideProgress can dismiss only the most recent dialog.
     */
    public void showProgress(String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isNetworkAvailable() {
        if (o() == null) {
            return false;
        }
        ConnectivityManager connectivityManager
                = (ConnectivityManager) o().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // This returns false when o() is null, when there is no active network, or when it is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
