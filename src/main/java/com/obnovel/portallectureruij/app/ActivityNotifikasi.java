/*
 * Shows a received notification text that greets the lecturer by the "namaDosen" session name,
 * after turning the message's markers into line breaks.
 */
package com.obnovel.portallectureruij.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.obnovel.portallectureruij.R;

public class ActivityNotifikasi extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView textView;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifikasi);
        sharedPreferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        textView = (TextView) findViewById(R.id.textDetail);

        String data = getIntent().getStringExtra("message");
        // The "message" extra must be present. '@' starts a new "> " item and '&' a plain new
        // line, so "Jadwal@A&B" becomes "Jadwal\n > A\nB".
        data = data.replace("@","\n > ").replace("&","\n");
        textView.setText("Hai, " + sharedPreferences.getString("namaDosen", "") + " " +data );
    }
}
