/*
 * Walks the app's start-up chain one screen at a time. It builds each Activity from the Intent
 * that started it and runs the main looper for 1.5 s of simulated time. It then draws the screen
 * and collects the next started Intent. The walk ends after four screens, or earlier when nothing
 * new starts within about two seconds. StartFlowTest reuses waitForNextScreen and shot's setup
 * order.
 */
package com.dortavan.dortavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.dortavan.nj_browser.R;
import com.google.android.gms.ads.NativeAdStandIn;
import com.google.android.gms.internal.ads.UnifiedNativeAdImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as the launcher would (mvn -B test -Dtest=Launch): follows the
 * screens it opens, accepting the terms on a first start, and writes a PNG of each screen to
 * target/screens/. A sample ad is served to the ads stand-in first, as an ad service would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A solid blue 280x60 bitmap becomes the ad's media image, with the njon drawable as its
        // icon and 4.5 as its star rating.
        Bitmap media = Bitmap.createBitmap(280, 60, Bitmap.Config.ARGB_8888);
        media.eraseColor(Color.rgb(0x15, 0x65, 0xC0));
        // The ad is served before any screen starts, so the first page that asks for an ad gets
        // this one.
        NativeAdStandIn.serve(new UnifiedNativeAdImpl("Sample ad headline", "Sample advertiser", "The served ad's body text.", 4.5,
                app.getDrawable(R.drawable.njon), new BitmapDrawable(app.getResources(), media)));
        // The launcher Intent is null when the package has no launcher activity, and then the loop
        // never runs.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cap of four stops the walk if screens keep starting one another.
        for (int screen = 1; next != null && screen <= 4; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() creates, starts, resumes and shows the activity, which gives its decor view
            // a size to draw at.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Work posted with a delay of up to 1.5 s runs before the shot, such as Home's delayed
            // start-up work.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            shot(activity, screen + "-" + type.getSimpleName());
            if (activity instanceof TermAndPolicy) {
                // On the terms screen, accepting starts Home, which the next loop turn picks up.
                activity.findViewById(R.id.accept).performClick();
            }
            next = waitForNextScreen(app);
        }
    }

    /**
     * Polls up to 40 times, 50 ms apart, which is about two seconds of real time. The real sleep
     * gives background threads time to post to the main looper. getNextStartedActivity removes the
     * Intent it returns, so each started screen is returned once.
     */
    static Intent waitForNextScreen(Application app) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the activity must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists, and that is ignored.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so Android ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
