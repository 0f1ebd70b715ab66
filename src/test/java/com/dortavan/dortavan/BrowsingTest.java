/*
 * Drives the Home screen under Robolectric. It covers typing in the address bar, page callbacks,
 * the back key and exit dialog, the tab sheet, the settings sheet, and the History and Bookmark
 * screens of HistoryDownload. Each test starts a fresh Home with Ui.home and reads results back
 * through BrowserFragment's and Home's statics and the database rows. The shadow WebView never
 * runs its client by itself, so onPageStarted and onPageFinished are called directly to play a
 * load.
 */
package com.dortavan.dortavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserFragment;
import app.browser.DownloadDatabase;
import app.browser.TabAdapter;
import app.browser.UrlResolver;

import com.dortavan.nj_browser.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    static void type(Home home, String text) {
        // The address bar is found through the grandparent of the static WebView, so typing always
        // reaches the tab attached last.
        EditText bar = ((View) BrowserFragment.webView.getParent().getParent()).findViewById(R.id.address_bar);
        bar.setText(text);
        // IME_ACTION_GO runs the bar's editor listener, which loads whatever text the bar holds.
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    @Test
    public void typingLoadsTheResolvedAddressAndHidesTheStartLayout() {
        Home home = Ui.home();
        WebView web = BrowserFragment.webView;
        assertEquals(View.VISIBLE, BrowserFragment.startLayout.getVisibility());
        type(home, "example.com");
        assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, BrowserFragment.startLayout.getVisibility());
        // The trailing slash shows that currentUrl comes from the callback, not from the typed
        // text.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/", null);
        assertEquals("http://example.com/", Ui.tab(0).currentUrl);
    }

    @Test
    public void finishedPageIsRecordedAndNamesItsTabAndCanBeBookmarked() {
        Home home = Ui.home();
        WebView web = BrowserFragment.webView;
        type(home, "example.com");
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.com/");
        // One finished page gives exactly one History row. The bookmark click adds one Bookmark
        // row only because onPageStarted has set currentUrl.
        assertEquals(1, Ui.rows(home, "History"));
        assertEquals(web.getTitle(), Home.tabTitles.get(0));
        home.findViewById(R.id.bookmark_button).performClick();
        assertEquals(1, Ui.rows(home, "Bookmark"));
        // Robolectric titles a page by its history url, so an empty one is a page with no title
        web.loadDataWithBaseURL(null, "<p>untitled</p>", "text/html", null, "");
        // The page now has an empty title, so this bookmark stores currentUrl as its title.
        home.findViewById(R.id.bookmark_button).performClick();
        try (DownloadDatabase db = new DownloadDatabase(home)) {
            // Ordering by _id desc picks the bookmark just added.
            assertEquals("http://example.com/", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select Title from Bookmark order by _id desc", null));
        }
    }

    @Test
    public void backAndForwardMoveInPageHistoryAndBackKeyOffersExit() {
        Home home = Ui.home();
        WebView web = BrowserFragment.webView;
        // With no page history yet, the back key goes straight to the exit dialog.
        home.onBackPressed();
        assertEquals("Do you want to exit?", shadowOf(Ui.dialog()).getTitle().toString());
        Ui.dialog().dismiss();
        type(home, "a.com");
        // Two entries with the index on b.com: richback moves to a.com and ricforward back to
        // b.com.
        shadowOf(web).pushEntryToHistory("http://a.com");
        shadowOf(web).pushEntryToHistory("http://b.com");
        home.findViewById(R.id.richback).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        home.findViewById(R.id.ricforward).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        // The back key goes back in page history while there is one, so goBack now counts 2 and
        // the index is on a.com.
        home.onBackPressed();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        // At a.com nothing is left behind, so this press shows the exit dialog instead.
        home.onBackPressed();
        assertTrue(Ui.dialog().isShowing());
    }

    @Test
    public void exitDialogClearsOrKeepsHistoryOrCancels() {
        Home home = Ui.home();
        Ui.insert(home, "History", "a", "http://a.com/");
        CookieManager.getInstance().setCookie("http://a.com/", "k=v");
        home.onBackPressed();
        // The positive button clears History, removes every tab fragment, clears cookies and
        // finishes Home.
        Ui.click(Ui.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, Ui.rows(home, "History"));
        assertTrue(Home.fragmentManager.getFragments().isEmpty());
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(home.isFinishing());

        home = Ui.home();
        Ui.insert(home, "History", "a", "http://a.com/");
        home.onBackPressed();
        // The negative button finishes Home but keeps the History row.
        Ui.click(Ui.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, Ui.rows(home, "History"));
        assertTrue(home.isFinishing());

        home = Ui.home();
        home.onBackPressed();
        // The neutral button only dismisses the dialog; Home keeps running.
        Ui.click(Ui.dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(Ui.dialog().isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void tabSheetAddsShowsAndClosesTabs() {
        Home home = Ui.home();
        WebView first = BrowserFragment.webView;
        // The tiles button shows the tab sheet's container; the back key then hides it without
        // opening the exit dialog.
        home.findViewById(R.id.tiles).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear).getVisibility());
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.linear).getVisibility());
        assertEquals(null, Ui.dialog());
        home.findViewById(R.id.tiles).performClick();
        home.findViewById(R.id.new_tab).performClick();
        // The new tab's id, selection and WebView are checked only after this idle.
        Ui.idle(600);
        // The new tab gets id 1, is selected at index 1 and its WebView becomes the static one.
        assertEquals(Arrays.asList(0, 1), Home.tabIds);
        assertEquals(1, TabAdapter.selectedIndex);
        assertSame(Ui.tab(1).page.findViewById(R.id.web_view), BrowserFragment.webView);
        assertEquals(View.GONE, home.findViewById(R.id.linear).getVisibility());

        home.findViewById(R.id.tiles).performClick();
        Ui.idle(0);
        // The window is laid out before a row is taken from tabRecycler.
        Ui.layout(home.getWindow().getDecorView());
        Ui.row(Home.tabRecycler, 0).performClick();
        Ui.idle(0);
        assertSame(first, BrowserFragment.webView);
        assertEquals(0, TabAdapter.selectedIndex);
        // Picking a tab shows its kept WebView again and hides the top sheet.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, Home.topSheet.getState());

        // Swiping row 1 closes tab 1 and removes its fragment, leaving one.
        Ui.swipe(Home.tabRecycler, 1);
        Ui.idle(0);
        assertEquals(Arrays.asList(0), Home.tabIds);
        assertEquals(1, Home.fragmentManager.getFragments().size());
    }

    @Test
    public void swipeKeepsTheSelectionOnALiveTab() {
        Home home = Ui.home();
        // Three tabs with ids 0, 1 and 2; the last one added is selected.
        home.addNewTab();
        home.addNewTab();
        Ui.idle(600);
        home.findViewById(R.id.tiles).performClick();
        Ui.layout(home.getWindow().getDecorView());
        // selected 2, close 1: selection follows its tab to index 1
        Ui.swipe(Home.tabRecycler, 1);
        assertEquals(Arrays.asList(0, 2), Home.tabIds);
        assertEquals(1, TabAdapter.selectedIndex);
        // close the selected last tab: the one before it is selected and shown
        Ui.swipe(Home.tabRecycler, 1);
        assertEquals(0, TabAdapter.selectedIndex);
        assertSame(Ui.tab(0).page.findViewById(R.id.web_view), BrowserFragment.webView);
        // close the only tab: a new one opens
        home.findViewById(R.id.tiles).performClick();
        Ui.swipe(Home.tabRecycler, 0);
        Ui.idle(600);
        // Closing the only tab opens a replacement that again gets id 0.
        assertEquals(Arrays.asList(0), Home.tabIds);
        assertNotSame(null, Ui.tab(0));
        assertSame(Ui.tab(0).page.findViewById(R.id.web_view), BrowserFragment.webView);
    }

    @Test
    public void tenTabsAreTheLimit() {
        Home home = Ui.home();
        // Ui.home already opens one tab, so nine of these calls succeed and the tenth finds ten
        // tabs and only shows the limit toast.
        for (int i = 0; i < 10; i++) {
            home.addNewTab();
        }
        assertEquals(10, Home.tabIds.size());
        assertEquals("You have reached the Tabs Limit 10", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSheetTogglesAreStoredAndRestored() {
        Home home = Ui.home();
        home.findViewById(R.id.menu_button).performClick();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, Home.bottomSheet.getState());
        home.findViewById(R.id.full_screen).performClick();
        home.findViewById(R.id.desktop_mode).performClick();
        home.findViewById(R.id.down_select).performClick();
        SharedPreferences settings = home.getSharedPreferences("usersetting", Context.MODE_PRIVATE);
        assertTrue(settings.getBoolean("screen", false));
        assertTrue(settings.getBoolean("desktop", false));
        // Desktop mode stores a user agent containing X11, applies it to the shown WebView and
        // reloads it once.
        assertTrue(settings.getString("useragent", "").contains("X11"));
        assertEquals(settings.getString("useragent", ""), BrowserFragment.webView.getSettings().getUserAgentString());
        assertEquals(1, shadowOf(BrowserFragment.webView).getReloadInvocations());
        assertTrue(settings.getBoolean("downloader", false));
        // Turning the downloader on switches the down_NJ icon to njon.
        assertEquals(R.drawable.njon, shadowOf(home.findViewById(R.id.down_NJ).getBackground()).getCreatedFromResId());

        // A second Home reads the same preferences, so the toggles come back checked and
        // down_android shows its off icon.
        Home later = Ui.home();
        assertTrue(later.fullScreenToggle.isChecked());
        assertTrue(later.desktopToggle.isChecked());
        assertTrue(later.downloaderSwitch.isChecked());
        assertEquals(R.drawable.ic_baseline_android_24_off, shadowOf(later.findViewById(R.id.down_android).getBackground()).getCreatedFromResId());
    }

    @Test
    public void historyScreenListsNewestFirstAndRemovesRows() {
        Home home = Ui.home();
        // Inserted oldest first; the screen must list them newest first.
        Ui.insert(home, "History", "older", "http://a.com/");
        Ui.insert(home, "History", "newer", "http://b.com/");
        home.findViewById(R.id.history).performClick();
        // The history button starts HistoryDownload; its intent is used to build that screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        HistoryDownload screen = Robolectric.buildActivity(HistoryDownload.class, intent).setup().get();
        Ui.layout(screen.getWindow().getDecorView());
        assertEquals("newer", ((TextView) Ui.row(screen.recyclerView, 0).findViewById(R.id.textView)).getText().toString());
        // Swiping row 0 removes "newer" from both the table and screen.items.
        Ui.swipe(screen.recyclerView, 0);
        assertEquals(1, Ui.rows(home, "History"));
        assertEquals(1, screen.items.size());

        Ui.row(screen.recyclerView, 0).performLongClick();
        // Item 1 of the long-press menu is Details and item 0 is Remove.
        shadowOf(Ui.dialog()).clickOnItem(1);
        View details = shadowOf(Ui.dialog()).getView();
        assertEquals("older", ((TextView) details.findViewById(R.id.Down_etitle)).getText().toString());
        assertEquals("http://a.com/", ((TextView) details.findViewById(R.id.Down_epage_url)).getText().toString());
        Ui.row(screen.recyclerView, 0).performLongClick();
        shadowOf(Ui.dialog()).clickOnItem(0);
        // Remove takes effect only once the confirm dialog's positive button is pressed.
        Ui.click(Ui.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, Ui.rows(home, "History"));
        assertEquals(0, screen.recyclerView.getChildCount() == 0 ? 0 : ((android.view.ViewGroup) screen.recyclerView.getChildAt(0)).getChildCount());
    }

    @Test
    public void bookmarksOpenInTheBrowserAndDeleteAllEmptiesThem() {
        Home home = Ui.home();
        Ui.insert(home, "Bookmark", "site", "http://a.com/");
        home.findViewById(R.id.bookmark).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        HistoryDownload screen = Robolectric.buildActivity(HistoryDownload.class, intent).setup().get();
        // Clicking a bookmark loads its url in the shown tab and finishes the screen.
        Ui.row(screen.recyclerView, 0).performClick();
        assertEquals("http://a.com/", shadowOf(BrowserFragment.webView).getLastLoadedUrl());
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(HistoryDownload.class, intent).setup().get();
        // Delete all empties the table, finishes the screen and restarts it with flag "Bookmark";
        // the empty screen then shows a toast.
        screen.findViewById(R.id.delete_all).performClick();
        assertEquals(0, Ui.rows(home, "Bookmark"));
        assertTrue(screen.isFinishing());
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        assertEquals("Bookmark", reopened.getStringExtra("flag"));
        Robolectric.buildActivity(HistoryDownload.class, reopened).setup();
        assertEquals("Bookmark: No data to show", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlResolverKeepsDataAddsSchemeAndSearchesWords() {
        UrlResolver resolver = new UrlResolver();
        // Surrounding spaces are trimmed and a data: url is kept as it is.
        assertEquals("data:text/html,hi", resolver.normalizeUrl(" data:text/html,hi "));
        assertEquals("http://example.com", resolver.normalizeUrl("example.com"));
        assertEquals("https://example.com", resolver.normalizeUrl("https://example.com"));
        // Text with a space becomes a search query, with the space encoded as %20.
        assertEquals("https://www.google.com/search?q=two%20words", resolver.normalizeUrl("two words"));
    }
}
