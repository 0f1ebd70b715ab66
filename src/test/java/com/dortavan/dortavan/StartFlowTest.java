/*
 * Checks the start screen's choice, which hangs on the boolean "Status" in the "Terms"
 * preferences. With it unset, StartActivity opens TermAndPolicy. Accepting there stores true,
 * starts Home and finishes the terms screen. With it set, StartActivity opens Home directly.
 */
package com.dortavan.dortavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.dortavan.nj_browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Test
    public void firstStartOpensTermsAndAcceptingOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(StartActivity.class).setup();
        // waitForNextScreen allows StartActivity up to about two seconds to start its next screen.
        assertEquals(TermAndPolicy.class.getName(), Launch.waitForNextScreen(app).getComponent().getClassName());

        // The terms screen is built on its own, not from the Intent returned above.
        TermAndPolicy terms = Robolectric.buildActivity(TermAndPolicy.class).setup().get();
        terms.findViewById(R.id.accept).performClick();
        assertTrue(app.getSharedPreferences("Terms", Context.MODE_PRIVATE).getBoolean("Status", false));
        // This reads the next Intent without waiting, so the accept click must start Home during
        // the click itself.
        assertEquals(Home.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void laterStartOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes the flag before StartActivity reads it; Robolectric gives each test a
        // fresh application, so the first test sees it unset.
        app.getSharedPreferences("Terms", Context.MODE_PRIVATE).edit().putBoolean("Status", true).commit();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(Home.class.getName(), Launch.waitForNextScreen(app).getComponent().getClassName());
    }
}
