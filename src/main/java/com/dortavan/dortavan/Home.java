/*
 * Runs a tabbed browser of up to ten tabs, each a BrowserFragment added to the pager container
 * under a tag equal to its tab id. The static lists tabIds and tabTitles stay parallel by index,
 * back the tab RecyclerView, and TabAdapter.selectedIndex points into them. Adding a tab takes the
 * lowest free id, commits its fragment, then shows it after a delay, while swiping a row removes
 * the fragment and both entries and moves the selection. Full screen, desktop mode and downloader
 * settings are kept in the "usersetting" preferences and restored one second after creation.
 * Network monitoring is registered by API level and onDestroy undoes it on the same split.
 */
package com.dortavan.dortavan;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManagerImpl;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserFragment;
import app.browser.ConnectivityReceiver;
import app.browser.ExitDialog;
import app.browser.NetworkMonitor;
import app.browser.TabAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dortavan.nj_browser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Home extends AppCompatActivity {
    /**
     * Static so the swipe callback, the tab methods and other classes reach one shared manager for
     * every tab fragment.
     */
    public static FragmentManager fragmentManager;
    /**
     * The sheet holding the tab list; HIDDEN is its closed state, which onBackPressed tests and
     * collapseSheet sets.
     */
    public static BottomSheetBehavior topSheet;
    /**
     * Ids of open tabs in display order, each also the tag of its fragment, and index i here
     * matches index i of tabTitles.
     */
    public static List<Integer> tabIds;
    public static List<String> tabTitles;
    public static RecyclerView tabRecycler;
    public static TabAdapter tabAdapter;
    /**
     * Rebuilt on each addNewTab call, and read again by the delayed show callback that call posts.
     */
    public static List<Integer> freeTabIds;
    public static BottomNavigationView bottomNav;
    /**
     * The sheet for settings and saved data, hidden after a desktop mode change and after every
     * savedData tap.
     */
    public static BottomSheetBehavior bottomSheet;
    /**
     * Only one of the receiver and the callback is ever set, chosen by API level in the delayed
     * registration.
     */
    public BroadcastReceiver connectivityReceiver;
    public ConnectivityManager.NetworkCallback networkCallback;
    public ConnectivityManager connectivityManager;
    public ToggleButton fullScreenToggle;
    public ToggleButton desktopToggle;
    public SwitchCompat downloaderSwitch;

    @Override
    public void onBackPressed() {
       // Any state other than HIDDEN, including collapsed or dragging, counts as open, so back
       // closes the tab sheet before doing anything else.
       if (topSheet.getState()!=BottomSheetBehavior.STATE_HIDDEN){
           collapseSheet();
       }else {
            BrowserFragment browserFragment =new BrowserFragment();
            // With the start layout showing there is no page to go back from, so back offers the
            // exit dialog.
            if(browserFragment.startLayout.getVisibility()==View.VISIBLE){
               new ExitDialog(this);
            }else {
             // Back walks the page history first and only offers exit once no earlier page is
             // left.
             if( browserFragment.webView.canGoBack()){
                 browserFragment.webView.goBack();
             }else {
                 new ExitDialog(this);
             }
           }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bottomNav=findViewById(R.id.bottomnav);
        // Icons only, no text under the items.
        bottomNav.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);

        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()){
                    case R.id.tiles:
                        // The tiles item opens the tab list sheet.
                        topSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                    case R.id.richback:
                        if (BrowserFragment.webView.canGoBack()){
                            BrowserFragment.webView.goBack();
                        }

                        break;
                    case R.id.ricforward:
                        if (BrowserFragment.webView.canGoForward()){
                            BrowserFragment.webView.goForward();
                        }
                        break;
                }
                // Returning false leaves the tapped item unselected, so these items act as buttons
                // rather than tabs of the bar.
                return false;
            }
        });
        Fragment fragment = new BrowserFragment();
        //pass postion to fragment
        Bundle bundle = new Bundle();
        // The first tab uses id 0 as its position argument and "0" as its tag, matching the entry
        // seeded into tabIds below.
        bundle.putInt("Postion", 0);
        fragment.setArguments(bundle);

        fragmentManager=getSupportFragmentManager();
        // Commit only schedules the add, so the fragment is not findable by tag right after this
        // line.
        BackStackRecord fragmentTransaction = new BackStackRecord((FragmentManagerImpl) fragmentManager);

        fragmentTransaction.add(R.id.pager,fragment,"0");
        fragmentTransaction.commit();

        // Both sheets start hidden and are opened from the bottom bar or the layout.
        topSheet = BottomSheetBehavior.from(findViewById(R.id.linear));
        topSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.linear2));
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        //Tabs Create
        tabIds=new ArrayList<>();
        tabTitles=new ArrayList<>();
        // Seeds tab 0 to match the fragment added above; selectedIndex is set through the class as
        // a static field, so no adapter instance is needed yet.
        if (tabIds.size()==0) {
            tabIds.add(0);
            tabTitles.add("New Tab ");
            tabAdapter.selectedIndex = 0;
        }
            tabRecycler= findViewById(R.id.recyclertab);
            tabRecycler.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL, false));
            // The adapter gets the same list objects, so later adds and removes on tabIds and
            // tabTitles show up after notifyDataSetChanged.
            tabAdapter=new TabAdapter(this,tabIds,tabTitles);
            tabRecycler.setAdapter(tabAdapter);

//      Delete swipe (left or right)

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

                return false;
            }
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Kept as the position before removal, since the selection rules below compare
                // against it.
                int deletePostion =viewHolder.getAdapterPosition();

                Fragment fragment1 =fragmentManager.findFragmentByTag(String.valueOf(tabIds.get(deletePostion)));
                BackStackRecord fragmentTransaction1 = new BackStackRecord((FragmentManagerImpl) fragmentManager);
                // Throws NullPointerException if no fragment carries that tab's tag, before either
                // list is changed.
                Objects.requireNonNull(fragment1);
                fragmentTransaction1.remove(fragment1);
                fragmentTransaction1.commit();

                // Both entries are removed at the same index to keep the lists parallel; the
                // holder still reports its old position because the adapter is only notified at
                // the end.
                tabTitles.remove(viewHolder.getAdapterPosition());
                tabIds.remove(viewHolder.getAdapterPosition());

                int selectTabIndex=TabAdapter.selectedIndex;
                // Example with ids [0,3,5] and index 1 selected: swiping index 1 leaves [0,5],
                // moves the selection to index 0 and shows id 0; swiping index 0 instead shifts
                // the selection to index 0, the same tab; swiping index 2 changes nothing.
                if(deletePostion==selectTabIndex) {
                    // Closing the only tab leaves both lists empty, so a fresh tab is opened in
                    // its place.
                    if (deletePostion == 0 && tabIds.size() == 0) {
                        addNewTab();

                    } else {
                        // Closing the selected first tab while others remain keeps index 0, which
                        // now holds the next tab; any later index selects the tab before it.
                        if(deletePostion==0&&tabIds.size()>=1){

                        }else {
                            --deletePostion;
                        }
                        TabAdapter.selectedIndex=deletePostion;
                        showTab(tabIds.get(deletePostion));
                    }

                }else if(deletePostion<selectTabIndex){
                    TabAdapter.selectedIndex=selectTabIndex-1;
                }

                // A full refresh, because positions and the highlighted row may both have changed.
                tabAdapter.notifyDataSetChanged();
            }
        });
        itemTouchHelper.attachToRecyclerView(tabRecycler);
       //ToggleItems
        fullScreenToggle=findViewById(R.id.full_screen);
        desktopToggle=findViewById(R.id.desktop_mode);
        downloaderSwitch=findViewById(R.id.down_select);
        // Saved settings are applied one second after creation; until then the toggles show their
        // layout defaults.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPref1 =getSharedPreferences("usersetting", Context.MODE_PRIVATE);
                if (sharedPref1.getBoolean("screen",false)){
                    fullScreenToggle.setChecked(true);
                    // From API 30 the status bars are hidden through the insets controller, below
                    // that through the full screen window flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        final WindowInsetsController insetsController =getWindow().getInsetsController();
                        if (insetsController != null) {
                            insetsController.hide(WindowInsets.Type.statusBars());
                        }
                    }else {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }else {
                    fullScreenToggle.setChecked(false);
                }
                if (sharedPref1.getBoolean("desktop",false)){
                    desktopToggle.setChecked(true);
                }else {
                    desktopToggle.setChecked(false);
                }
                if (sharedPref1.getBoolean("downloader",false)){
                    downloaderSwitch.setChecked(true);
                    // Same icon pair extraMode sets when the downloader switch is turned on.
                    findViewById(R.id.down_android).setBackgroundResource(R.drawable.ic_baseline_android_24_off);
                    findViewById(R.id.down_NJ).setBackgroundResource(R.drawable.njon);
                }else {
                    downloaderSwitch.setChecked(false);
                }
            }
        },1000);

//      Notifications
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, only on API 26+

            String name = "Download";
            String description = "Notification For Downloads";
            // Low importance with no sound or vibration; creating a channel whose id already
            // exists does not reset settings the user has changed, so this runs on each launch.
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel("Downloads", name, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            channel.setSound(null,null);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registration waits 500 ms, and is skipped if the activity was destroyed before this
        // runs. onDestroy checks for null for that case.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                //Network Connectivity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The default network callback needs API 24, so older devices fall back to the
                    // connectivity broadcast.
                    networkCallback = new NetworkMonitor(Home.this);
                    connectivityManager.registerDefaultNetworkCallback(networkCallback);
                } else {
                    connectivityReceiver = new ConnectivityReceiver(Home.this);
                    registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            }
        },500);

    }

    public void addNewTab() {
        // Candidate ids are 0 to 9; removing those in use leaves the free ones in ascending order.
        // Example: tabIds [0,1,3] leaves [2,4,5,6,7,8,9], so the new tab gets id 2, tag "2", and
        // is appended at index 3, which becomes selected.
        freeTabIds =new ArrayList<>(Arrays.asList(0,1,2,3,4,5,6,7,8,9));
        freeTabIds.removeAll(tabIds);
        // All ten ids are in use, so nothing is added.
        if(freeTabIds.isEmpty()){
            Toast.makeText(this, "You have reached the Tabs Limit 10", Toast.LENGTH_LONG).show();
        }else {
            tabIds.add(freeTabIds.get(0));
            tabTitles.add("New Tab ");
            TabAdapter.selectedIndex=tabIds.size()-1;
            tabAdapter.notifyDataSetChanged();
            tabRecycler.smoothScrollToPosition(tabAdapter.getItemCount());

            Fragment fragment = new BrowserFragment();
            //pass postion to fragment
            Bundle bundle = new Bundle();
            bundle.putInt("Postion", freeTabIds.get(0));
            fragment.setArguments(bundle);

            BackStackRecord fragmentTransaction = new BackStackRecord((FragmentManagerImpl) fragmentManager);
            fragmentTransaction.add(R.id.pager, fragment, String.valueOf(freeTabIds.get(0)));
            fragmentTransaction.commit();

            // The show waits 500 ms so the committed add has had time to run and showTab can find
            // the fragment by its tag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTab(freeTabIds.get(0));
                }
            },500);
            // The tab sheet closes right away, before the new tab is shown.
            topSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

    }

    public void showTab(int nextId) {
        BackStackRecord showTransaction=new BackStackRecord((FragmentManagerImpl) fragmentManager);
        // Tags are the tab id as a string, the same form used when each fragment was added.
        Fragment fragment2 =fragmentManager.findFragmentByTag(nextId+"");
        List<Fragment> all=fragmentManager.getFragments();
        // detach every fragment (op 6), then attach the chosen one (op 7)
        for(Fragment f:all){
            // Same check a detach makes: a fragment held by a different manager is rejected before
            // any op is queued.
            FragmentManagerImpl attachedManager=f.mFragmentManager;
            if(attachedManager!=null&&attachedManager!=showTransaction.mManager){
                throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
                        +f.toString()+" is already attached to a FragmentManager.");
            }
            // The target is detached too, and its attach afterwards in the same transaction leaves
            // only it attached while the others stay in the manager.
            showTransaction.addOp(new FragmentTransaction.Op(FragmentTransaction.OP_DETACH, f));
        }
            // An unknown id throws here, before commit, so no fragment is detached.
            Objects.requireNonNull(fragment2);
            showTransaction.addOp(new FragmentTransaction.Op(FragmentTransaction.OP_ATTACH, fragment2));
            showTransaction.commit();
            // Showing a tab also closes the tab list sheet.
            collapseSheet();
        }

    public void removeAllFragments(){
        List<Fragment> all=fragmentManager.getFragments();
        for(Fragment f:all){
            // One transaction and commit per fragment rather than a single transaction for all.
            BackStackRecord removeFragment=new BackStackRecord((FragmentManagerImpl) fragmentManager);
            removeFragment.remove(f);
            removeFragment.commit();
        }
    }

    public void setTabTitle(int id,String title){
        // An id not in tabIds gives -1 here, and set then throws IndexOutOfBoundsException.
        int index=tabIds.indexOf(id);
        tabTitles.set(index,title);
        tabAdapter.notifyDataSetChanged();
    }

    public void NewTab(View view) {
        // Click target from the layout; the view is not used.
        addNewTab();
    }

    public void extraMode(View view) {
        int id=view.getId();
        String userAgent;
        SharedPreferences sharedPref =getSharedPreferences("usersetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Chosen by the tapped view's id; each branch writes to "usersetting", the keys the
        // delayed restore in onCreate reads.
        switch (id){
            case R.id.desktop_mode:
                if (desktopToggle.isChecked()){
                    Toast.makeText(this, "Desktop Mode", Toast.LENGTH_SHORT).show();
                    userAgent= "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.132 Safari/537.36";
                    editor.putBoolean("desktop",true);
                }else {
                    // The mobile agent is built from the device's Android release, model and build
                    // id.
                    userAgent="Mozilla/5.0 (Linux; Android "+ Build.VERSION.RELEASE+"; "+ Build.MODEL+" Build/"+ Build.ID+" ) AppleWebKit/537.36 (KHTML, like Gecko)  Mobile Safari/537.36";
                    Toast.makeText(this, "Mobile Mode", Toast.LENGTH_SHORT).show();
                    editor.putBoolean("desktop",false);
                }
                editor.putString("useragent", userAgent);
                // apply updates the in-memory values before returning, so the new agent can be
                // read right away while the disk write happens later.
                editor.apply();
                new BrowserFragment().reloadWithUserAgent();
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.down_select:
                // The switch's new state picks which icon of the pair shows as on and is saved as
                // "downloader".
                if (downloaderSwitch.isChecked()){
                    findViewById(R.id.down_android).setBackgroundResource(R.drawable.ic_baseline_android_24_off);
                    findViewById(R.id.down_NJ).setBackgroundResource(R.drawable.njon);
                    editor.putBoolean("downloader",true);
                }else {
                    findViewById(R.id.down_android).setBackgroundResource(R.drawable.ic_baseline_android_24_on);
                    findViewById(R.id.down_NJ).setBackgroundResource(R.drawable.njoff);
                    editor.putBoolean("downloader",false);
                }
                editor.apply();
                break;
            case R.id.full_screen:
                // Applies or removes full screen at once by the same API split as the restore,
                // then saves it as "screen".
                if(fullScreenToggle.isChecked()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        final WindowInsetsController insetsController = getWindow().getInsetsController();
                        if (insetsController != null) {
                            insetsController.hide(WindowInsets.Type.statusBars());
                        }
                    }else {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    editor.putBoolean("screen",true);
                    Toast.makeText(this, "Full screen is Activated", Toast.LENGTH_SHORT).show();
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        final WindowInsetsController insetsController = getWindow().getInsetsController();
                        if (insetsController != null) {
                            insetsController.show(WindowInsets.Type.statusBars());
                        }
                    }else {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    editor.putBoolean("screen",false);
                    Toast.makeText(this, "Full screen is Deactivated", Toast.LENGTH_SHORT).show();
                }
                editor.apply();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The posted registration returns early once the activity is destroyed, so a null field
        // here means nothing was registered.
        super.onDestroy();
        // N is the same split as registration, so each path unregisters only what it
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } else {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        }
    }

    public void savedData(View view) {
        int id =view.getId();
        // The sheet is hidden first, even when the id matches no case.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        switch (id){
            case R.id.download:
                startActivity(new Intent(this,Download.class));
            break;
            case R.id.bookmark:
                // Bookmarks and history open the same activity, told apart only by the "flag"
                // extra.
                Intent intent =new Intent(this,HistoryDownload.class);
                intent.putExtra("flag","Bookmark");
                startActivity(intent);
                break;
            case R.id.history:
                Intent intent2 =new Intent(this,HistoryDownload.class);
                intent2.putExtra("flag","History");
                startActivity(intent2);
                break;
        }
    }
    public void collapseSheet(){
        // Hides rather than collapses, since onBackPressed treats any state except HIDDEN as open.
        topSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

}
