/*
 * Splash screen that shows a progress indicator, reads the saved login status from the
 * "SessionLogin" preferences and then opens either MainActivity or ActivityLogin. onCreate stores
 * the status in a field, picks a delay from it and schedules a one-shot TimerTask. When the task
 * fires, getData reads the same field and calls moveDashboard or back, and each of those starts
 * the next screen and finishes this one. setupDatabase is a separate server request that only logs
 * the messages it gets back.
 */
package com.obnovel.portallectureruij;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.app.ActivityLogin;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class Session extends Activity{

    /**
     * Saved login status, set in onCreate before the task is scheduled and read again by getData
     * when the timer fires.
     */
    private String status, infocek;
    private DilatingDotsProgressBar progressDialog;
    private int SPLASH_TIME_OUT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        SharedPreferences sharedPreferences = this.getSharedPreferences("SessionLogin", MODE_PRIVATE);
        // A missing key yields the empty string, which is handled the same way as "0".
        status = sharedPreferences.getString("status", "");

        progressDialog = (DilatingDotsProgressBar)findViewById(R.id.progress);
        progressDialog.show();

        // A status of "0" or "" keeps the splash up for 4000 ms before routing; any other value
        // routes after a 0 ms delay.
        if(status.equals("0") || status.isEmpty() ) {
            SPLASH_TIME_OUT = 4000;
        } else {
            SPLASH_TIME_OUT = 0;
        }


        Timer time = new Timer();
        // Runs once on the Timer's own thread after SPLASH_TIME_OUT ms; the finish call here
        // closes the splash whichever screen getData started.
        time.schedule(new TimerTask() {
            @Override
            public void run() {
                getData();
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
    
    private void getData()  {
        try {
            // This is the onCreate test inverted: for example, status "1" goes to MainActivity,
            // while "0" or "" goes to ActivityLogin.
            if(!status.equals("0") && !status.isEmpty()) {
                moveDashboard();
            } else {
                back();
            }

        }  catch (Exception e) {
            Log.e("Error Load Session", e.getLocalizedMessage());
        }
    }

    private void moveDashboard()   {
        Intent gotoDashboard = new Intent(this, MainActivity.class);
        gotoDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(gotoDashboard);
        finish();
    }

    private void back()   {
        Intent gotoLogin = new Intent(this, ActivityLogin.class);
        gotoLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(gotoLogin);
        finish();
    }

    private void setupDatabase() {
        try {
            // Posts namaDatabase to Path.URL plus "setupDatabase" and parses the reply as JSON
            // asynchronously; the callback logs responseData.results[i].message for each element,
            // and a missing result or member throws inside the inner try and is logged there.
            Ion.with(this).load(Path.URL+"setupDatabase")
                    .setBodyParameter("namaDatabase", "stiekbp")
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                JsonObject user = result.getAsJsonObject("responseData");

                                JsonArray jArray = user.getAsJsonArray("results");
                                JsonObject oObject;

                                for (int i = 0; i < jArray.size(); i++) {
                                    oObject = jArray.get(i).getAsJsonObject();
                                    Log.d("Load Database", oObject.get("message").getAsString());
                                }

                            } catch (Exception ex) {
                                Log.e("Exception Load DB", "Exception : ", ex);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("Exception Load DB", "Exception", e);
        }
    }
}
