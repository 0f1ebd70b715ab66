/*
 * Each time a network becomes available, runs a new DownloadRetrier pass with Home as its context,
 * restarting the download rows left in "Network Error".
 */
package app.browser;

import android.net.ConnectivityManager;
import android.net.Network;

import com.dortavan.dortavan.Home;

/**
 * Default network callback (API 24+): when a network becomes available, downloads left as
 * "Network Error" are restarted, as ConnectivityReceiver does on older versions.
 */
public class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    public final Home home;

    public NetworkMonitor(Home home) {
        this.home = home;
    }

    @Override
    public void onAvailable(Network network) {
        new DownloadRetrier().retryNetworkErrors(home);
    }
}
