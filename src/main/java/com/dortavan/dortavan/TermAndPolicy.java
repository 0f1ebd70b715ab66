/*
 * Shows the terms screen; its accept handler stores "Status" true in the "Terms" preferences, the
 * flag StartActivity checks, then opens Home and closes itself so back from Home does not return
 * here.
 */
package com.dortavan.dortavan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;


import com.dortavan.nj_browser.R;

public class TermAndPolicy extends AppCompatActivity {
    public AlertDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_and_policy);
    }

    public void update(View view) {
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        // not cancelable, content view taken from the progress layout
        builder.P.mCancelable=false;
        builder.P.mView=null;
        builder.P.mViewLayoutResId=R.layout.progresslayout;
        // The dialog shows while the flag is saved and Home is started; it is not cancelable, so
        // taps cannot dismiss it.
        progressDialog =builder.create();
        progressDialog.show();
        SharedPreferences sharedPref =getSharedPreferences("Terms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply makes the flag visible in memory at once, so a restart during the disk write still
        // skips the terms screen in this process.
        editor.putBoolean("Status",true);
        editor.apply();
        startActivity(new Intent(TermAndPolicy.this,Home.class));
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed with the activity so its window does not outlive the finished
        // screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
