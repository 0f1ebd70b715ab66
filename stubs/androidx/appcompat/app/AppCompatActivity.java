// Stand-in for the support library's AppCompatActivity: an Activity that holds its fragment
// manager.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManagerImpl;

/**
 * Extends Activity directly, unlike the library's, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
    private final FragmentManagerImpl fragmentManager = new FragmentManagerImpl(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}
