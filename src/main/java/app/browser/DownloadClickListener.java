/*
 * Dialog confirm handler that starts a download under the name typed into the dialog's text field.
 * It saves that name on the host fragment. It then uses the app's own DownloadStarter when the
 * "downloader" setting is on, or else the system DownloadManager.
 */
package app.browser;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

public class DownloadClickListener implements DialogInterface.OnClickListener {

    public final BrowserFragment host;
    public final EditText input;
    public final String url;
    public final long size;
    public final String mimeType;
    public final String userAgent;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is stored on the host before branching, so both paths below read the same name
        // from host.downloadFileName.
        host.downloadFileName = input.getText().toString();
        if (BrowserFragment.userSettings.getBoolean("downloader", false)) {
            DownloadStarter d = new DownloadStarter();
            // The size goes in as a decimal string, e.g. 2048 becomes "2048". The host's current
            // URL is passed as the page URL, and the returned service name is dropped.
            d.startDownload(host.getContext(), url, host.downloadFileName, ""+size, host.currentUrl);
        } else {
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            request.setMimeType(mimeType);
            request.addRequestHeader("User-Agent",userAgent);
            request.setDescription("Downloading File.....");
            request.setTitle(host.downloadFileName);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The typed name becomes both the file name in the public Downloads directory and the
            // notification title.
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS, host.downloadFileName);
            DownloadManager dm = (DownloadManager) host.getContext().getSystemService(
                    Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
        }
    }

    public DownloadClickListener(BrowserFragment host, EditText input, String url, long size, String mimeType, String userAgent) {
        this.host = host;
        this.input = input;
        this.url = url;
        this.size = size;
        this.mimeType = mimeType;
        this.userAgent = userAgent;
    }
}
