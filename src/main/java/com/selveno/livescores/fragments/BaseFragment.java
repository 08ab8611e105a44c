/*
 * Base fragment that gives subclasses shared UI helpers, a Retrofit factory and native ad
 * interleaving. onCreate captures the Context that showProgress and showMessage rely on, so those
 * two need the fragment to have been created first. createApi builds a fresh OkHttp-backed
 * Retrofit on each call and records it in the public retrofit field. loadNativeAds fetches ads
 * into nativeAds and, once the loader stops loading, insertNativeAds splices them into the
 * caller's list in place.
 */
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
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.selveno.R;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import api.ApiService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BaseFragment extends Fragment {

    /**
     * Set in onCreate; null before then.
     */
    private Context context;
    /**
     * Each showProgress call replaces this dialog; hideProgress dismisses only the dialog
     * currently held here.
     */
    public ProgressDialog progressDialog;
    private AdLoader adLoader;

    /**
     * Collects every ad loaded through loadNativeAds; nothing in this class removes entries.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /**
     * These are implemented in the native library loaded by the static block below; their returned
     * strings come from native code.
     */
    public native String baseURLReg();

    public native String baseURL();

    public native String teamURL();

    public native String imageURL();

    static {
        // Runs once when the class is first initialized, before any instance can call the native
        // methods; a missing library raises UnsatisfiedLinkError here.
        System.loadLibrary("native-lib");
    }

    public Retrofit retrofit;

    public void showToast(Context context, String message) {
        // The toast is skipped when the fragment is detached, though it is shown with the context
        // passed in.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void stopRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public ApiService createApi(String url) {
        return createRetrofit(url).create(ApiService.class);
    }

    /**
     * Mutates the list in place. For example, 10 items and 3 ads give offset 10/3+1 = 4, so ads
     * land at indices 0, 4 and 8 with three items between each. Because offset is one more than
     * items per ad, every insertion index stays within the grown list. An empty list gets no ads.
     */
    public void insertNativeAds(ArrayList<Object> successResponse) {
        if (nativeAds.size() <= 0) {
            return;
        }

        if (successResponse.size() > 0) {
            // spread the loaded ads evenly through the list
            int offset = (successResponse.size() / nativeAds.size()) + 1;

            int index = 0;
            for (UnifiedNativeAd ad : nativeAds) {
                successResponse.add(index, ad);
                index = index + offset;
            }
        }
    }

    public void loadNativeAds(final ArrayList<Object> successResponse, int count) {

        // getActivity must be non-null here; the ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.AD_MOB_APP_ID_Native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Called once per loaded ad; insertion waits until the loader reports it is no
                // longer loading, so it happens after the batch finishes.
                nativeAds.add(nativeAd);
                if (!adLoader.isLoading()) {
                    insertNativeAds(successResponse);


                }


            }
        });

        // adLoader is assigned before loadAds runs, so both callbacks can read it.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                if (!adLoader.isLoading()) {
                    insertNativeAds(successResponse);


                }

            }
        }).build();


        // count is the maximum number of ads requested in this batch.
        adLoader.loadAds(new AdRequest.Builder().build(), count);
    }

    /**
     * Logs full request and response bodies, allows 180-second connect and read timeouts and
     * retries on connection failure; the built instance also overwrites the public retrofit field.
     */
    public Retrofit createRetrofit(String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(180, TimeUnit.SECONDS);
        httpClient.readTimeout(180, TimeUnit.SECONDS);
        httpClient.addInterceptor(logging);
        httpClient.retryOnConnectionFailure(true);

        OkHttpClient httpsClient = httpClient.build();

        Retrofit.Builder builder =
                new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());


        builder.client(httpsClient);

        retrofit = builder.build();

        return retrofit;

    }

    /**
     * Null-safe, and changes the state only when it differs, mirroring stopRefreshing.
     */
    public void startRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();


    }

    public void openUrl(String strURL) {
        try {
            // Null or empty URLs are ignored; a missing browser app or a detached fragment throws,
            // and the catch below handles it.
            if (!TextUtils.isEmpty(strURL) && strURL.length() > 0) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
                getActivity().startActivity(browserIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress(String message) {
        // Uses the context captured in onCreate; each call creates a new dialog that touches
        // outside it cannot dismiss.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void showMessage(String message) {
        // Unlike showToast, this does not check that the fragment is attached.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isNetworkAvailable() {
        if (getActivity() == null) {
            return false;
        }
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // This returns false when getActivity() is null, when there is no active network, or when it is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
