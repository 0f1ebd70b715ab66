/*
 * Broadcast receiver that, for any broadcast it gets, checks the active network through the stored
 * Home activity and, when that network is connected, calls DownloadRetrier.retryNetworkErrors with
 * that Home.
 */
package app.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortavan.dortavan.Home;

public class ConnectivityReceiver extends BroadcastReceiver {
    public final Home home;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null network info means there is no active network; both that case and a network that
        // is not connected skip the retry.
        if (networkInfo != null && networkInfo.isConnected()) {
            DownloadRetrier d = new DownloadRetrier();
            d.retryNetworkErrors(home);
        }
    }

    public ConnectivityReceiver(Home home) {
        this.home = home;
    }
}
