/*
 * Holds one unfinished row of the Download table for the active list. Status, service and
 * downloadedSize stay mutable, so a shown row can be updated in place as progress broadcasts and
 * pause or resume arrive; the other fields are fixed once read.
 */
package app.browser;

/**
 * One unfinished download row of the "Download" table. Sizes are byte counts kept as text, as the
 * table stores them.
 */
public class ActiveDownloadItem {
    public final int id;
    public final String title;
    public final String url;
    public final String pageUrl;
    public String status;
    public String service;
    public final String totalSize;
    public String downloadedSize;

    public ActiveDownloadItem(int id, String title, String url, String pageUrl, String status, String service, String totalSize, String downloadedSize) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.pageUrl = pageUrl;
        this.status = status;
        this.service = service;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
    }
}
