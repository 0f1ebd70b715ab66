/*
 * Shows a splash screen whose title is painted with a vertical color gradient, waits half a second
 * on a background thread, then opens the terms screen until "Status" in the "Terms" preferences is
 * true, and Home after that. It finishes itself on pause, so it drops off the back stack once the
 * next activity covers it.
 */
package com.dortavan.dortavan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortavan.nj_browser.R;

public class StartActivity extends AppCompatActivity {
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        titleView=findViewById(R.id.textView);
        // The gradient runs from the top to one line height with six evenly spaced colors, since
        // positions are null; MIRROR repeats it in reverse below that height.
        LinearGradient linearGradient=new LinearGradient(0,0,0,titleView.getLineHeight(),new int[]{Color.parseColor("#FF9933"),Color.parseColor("#FF9933"), Color.WHITE,Color.WHITE,Color.parseColor("#138808"),Color.parseColor("#138808")},null, Shader.TileMode.MIRROR);
        titleView.getPaint().setShader(linearGradient);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The wait runs on a worker thread so the UI thread can draw the splash.
                    Thread.sleep(500);

                    //Start Activity
                    if(!getSharedPreferences("Terms", MODE_PRIVATE).getBoolean("Status",false)){
                        startActivity(new Intent(StartActivity.this, TermAndPolicy.class));
                    }else {
                        startActivity(new Intent(StartActivity.this, Home.class));
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait opens neither activity.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }
}
