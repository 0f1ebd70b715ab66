/*
 * Builds the browsing page of one tab once and hands the same page back each time the tab is
 * attached again. Each attach also repoints the static webView and startLayout at that page. Page
 * loads run through the WebViewClient: it keeps currentUrl and the address bar in step, writes
 * every finished page to History and retitles the tab in Home. Downloads go through a file-name
 * dialog to DownloadClickListener. loadUrl and reloadWithUserAgent act on whichever tab was
 * attached last.
 */
package app.browser;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dortavan.dortavan.Home;
import com.dortavan.nj_browser.R;
import com.google.android.gms.ads.NativeAdStandIn;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The page of one tab; Home adds one per tab with the tab id as argument "Postion". The statics
 * point at the shown tab's WebView and start layout: each time the fragment manager attaches a
 * tab it asks for its view again, and the tab hands back its own page, which it keeps.
 */
public class BrowserFragment extends Fragment {
    public static WebView webView;
    public static View startLayout;
    /** The "usersetting" preferences that Home writes. */
    public static SharedPreferences userSettings;

    public String downloadFileName;
    public String currentUrl;
    public UnifiedNativeAd nativeAd;
    public ViewGroup adContainer;
    public View page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built only on the first call for this fragment instance; rebuilding it would
        // give a reattached tab a fresh WebView with no history and no listeners.
        if (page == null) {
            page = inflater.inflate(R.layout.browser_page, container, false);
            createPage();
        }
        // Runs on every call, not only the first, so the statics always follow the tab the
        // fragment manager has just attached.
        webView = page.findViewById(R.id.web_view);
        startLayout = page.findViewById(R.id.start_layout);
        return page;
    }

    private void createPage() {
        final Context context = getContext();
        // The tab id is read once and captured by the listeners, so onPageFinished names the tab
        // this page was made for even while another tab is shown.
        final int tabId = getArguments().getInt("Postion");
        // Every page creation reassigns the static preferences, always from the same "usersetting"
        // file.
        userSettings = context.getSharedPreferences("usersetting", Context.MODE_PRIVATE);
        final WebView web = page.findViewById(R.id.web_view);
        final EditText addressBar = page.findViewById(R.id.address_bar);
        adContainer = page.findViewById(R.id.ad_container);
        final DownloadDatabase database = new DownloadDatabase(context);

        web.getSettings().setJavaScriptEnabled(true);
        // Null when no user agent has been saved; the WebView then keeps its own default.
        String userAgent = userSettings.getString("useragent", null);
        if (userAgent != null) {
            web.getSettings().setUserAgentString(userAgent);
        }
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
                addressBar.setText(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                String title = titleOf(view, url);
                record(database, "History", title, url);
                // A tab closed while its page was still loading is no longer in Home.tabIds, so
                // setTabTitle is never called for it. The cast requires the fragment's context to
                // be Home.
                if (Home.tabIds.contains(tabId)) {
                    ((Home) context).setTabTitle(tabId, title);
                }
            }
        });
        web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                askFileName(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
        addressBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action loads the text, whatever its actionId; returning true consumes
                // the action.
                loadUrl(v.getText().toString());
                return true;
            }
        });
        page.findViewById(R.id.bookmark_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentUrl stays null until the first page starts, so pressing bookmark on the
                // start layout stores nothing and shows no toast.
                if (currentUrl != null) {
                    record(database, "Bookmark", titleOf(web, currentUrl), currentUrl);
                    Toast.makeText(context, "Bookmark added", Toast.LENGTH_SHORT).show();
                }
            }
        });
        page.findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        NativeAdStandIn.load(new NativeAdBinder(this), new AdLoadListener(this));
    }

    /** A page's title, or its url when it has none: the title of its History and Bookmark rows. */
    private static String titleOf(WebView page, String url) {
        return page.getTitle() == null || page.getTitle().isEmpty() ? url : page.getTitle();
    }

    /** Stores a page as a History or Bookmark row. */
    private static void record(DownloadDatabase database, String table, String title, String url) {
        ContentValues values = new ContentValues();
        values.put("Title", title);
        values.put("Url", url);
        // Every call adds a new row, so visiting the same url twice gives two History rows.
        database.getWritableDatabase().insert(table, null, values);
    }

    /** Asks for the file's name; OK hands it to DownloadClickListener. */
    private void askFileName(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        EditText input = new EditText(getContext());
        // The proposed name comes from the url, the Content-Disposition header and the MIME type;
        // the user can edit it before pressing OK.
        input.setText(URLUtil.guessFileName(url, contentDisposition, mimeType));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.P.mTitle = "Download file as";
        builder.P.mPositiveButtonText = "OK";
        // The listener receives the EditText itself rather than its text, so it reads the name as
        // it stands when OK is pressed.
        builder.P.mPositiveButtonListener = new DownloadClickListener(this, input, url, contentLength, mimeType, userAgent);
        builder.P.mNegativeButtonText = "Cancel";
        builder.P.mNegativeButtonListener = new CancelClickListener(this);
        builder.setView(input);
        builder.show();
    }

    /** Loads typed text (an address or words) in the shown tab. */
    public void loadUrl(String text) {
        startLayout.setVisibility(View.GONE);
        webView.loadUrl(new UrlResolver().normalizeUrl(text));
    }

    /** Applies the saved "useragent" to the shown tab and reloads it. */
    public void reloadWithUserAgent() {
        // A null preference passes null, which makes the WebView use its default user agent;
        // reload then fetches the page again with it.
        webView.getSettings().setUserAgentString(userSettings.getString("useragent", null));
        webView.reload();
    }
}
