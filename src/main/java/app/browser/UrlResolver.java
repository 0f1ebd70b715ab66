package app.browser;

import android.net.Uri;

public class UrlResolver {

    public String url;

    public String normalizeUrl(String url) {

        this.url = url.trim();
        if (this.url.startsWith("data:"))
            return this.url;
        if (this.url.contains(".") && !this.url.contains(" ")) {
            if (!this.url.startsWith("http://") && !this.url.startsWith("https://")) {
                this.url = "http://" + this.url;
                return this.url;
            }
        } else {
            // anything that doesn't look like an address becomes a search query
            this.url = "https://www.google.com/search?q=" + Uri.encode(this.url);
        }
        return this.url;
    }

}
