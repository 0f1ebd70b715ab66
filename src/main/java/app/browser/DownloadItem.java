/*
 * Holds one finished download as final fields, set once in the constructor: id, title, URL, size
 * text and the page URL.
 */
package app.browser;

public class DownloadItem {
    public final int id;
    public final String title;
    public final String url;
    public final String size;
    public final String pageUrl;

    public DownloadItem(int id, String title, String url, String size, String pageUrl) {

        this.id = id;
        this.title = title;
        this.url = url;
        this.size = size;
        this.pageUrl = pageUrl;
    }
}
