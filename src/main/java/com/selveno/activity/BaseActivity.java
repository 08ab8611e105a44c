/*
 * Shared helpers for the app's screens: a Retrofit builder with full logging and long timeouts, a
 * network check, a single progress-dialog slot, a toast and guarded start and stop calls for a
 * swipe-refresh spinner. Subclasses call these from their own flows. The dialog field is empty
 * until showProgressDialog runs, and each show replaces it, so dismissProgressDialog acts on the
 * most recent dialog only.
 */
package com.selveno.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    static {
        // The native library loads once, when the class is first initialized and before any
        // subclass instance exists. If the library is missing, class initialization fails with an
        // error at that point.
        System.loadLibrary("native-lib");
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit. str is the base URL, and Retrofit rejects
     * one whose path does not end in '/'.
     */
    public Retrofit buildRetrofit(String str) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The BODY level logs full request and response headers and bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Reads and connects each wait up to 180 seconds before the call fails.
        clientBuilder.readTimeout(180, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(180, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(interceptor);
        OkHttpClient client = clientBuilder.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(str);
        builder.client(client);
        // Gson converts JSON bodies to and from the service's model types.
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }

    public void dismissProgressDialog() {
        // The null check covers a call made before any dialog was shown, and isShowing skips a
        // dialog that is already closed.
        ProgressDialog progressDialog2 = this.progressDialog;
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Returns true on API 23+ only for a cellular, Wi-Fi or Ethernet active network. Below 23 it
     * returns true only when the active network is connected. A missing ConnectivityManager gives
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A null capabilities object, as when no network is active, skips the transport
                // tests and reaches the final false.
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    }
                    // A network whose only transport is some other kind, such as Bluetooth, passes
                    // none of these tests and returns false.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    }
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception from the older API is logged at info level, and the method
                    // then returns false.
                    Log.i("update_statut", "" + e.getMessage());
                }
            }
        }
        return false;
    }

    public void showProgressDialog(Activity activity, String str) {
        // Each call replaces the field with a new dialog, so dismissProgressDialog can only reach
        // the latest one.
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMessage(str);
        // Touches outside the dialog do not close it. The back key can still cancel it, because
        // dialogs stay cancelable unless told otherwise.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void startRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        // A null layout is ignored, and the isRefreshing check avoids setting a spinner that is
        // already running.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void stopRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        // The same guard applies when stopping: a null layout or an idle spinner is left alone.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
