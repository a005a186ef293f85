/*
 * Shows a fixed list of two consultation choices, each a title with an icon decoded from a
 * drawable, under a toolbar with an Up button. setContent builds the rows once in onCreate from
 * the parallel icons and titles arrays, and the shared options menu is shown with search and
 * refresh hidden. Up returns to MainActivity.
 */
package com.obnovel.portallectureruij.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.AdapterKonsultasi;
import com.obnovel.portallectureruij.model.Item;

import java.util.ArrayList;

public class ActivityKonsultasi extends AppCompatActivity
{

        private SharedPreferences sharedPreferences;
        private Toolbar toolbar;
        private ListView listView;
        private AdapterKonsultasi adapterKonsultasi;
        private Item item;
        /**
         * Parallel to titles: index b pairs an icon with its title, and the loop runs over
         * titles.length, so icons must have at least as many entries.
         */
        private int[] icons = new int[]
                {R.drawable.ic_perm_identity_black_24dp, R.drawable.ic_person_black_24dp};
        private String[] titles = new String[]
                {"Dosen Wali","Dosen Mata Kuliah"};
        private ArrayList<Item> konsultasiList = new ArrayList<Item>();
        /**
         * Decoded icons stored at the same index as their title; its 10 slots cap how many titles
         * the loop can take.
         */
        private Bitmap[] bitmaps = new Bitmap[10];

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_konsultasi);

            sharedPreferences = getSharedPreferences("Session", MODE_PRIVATE);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            listView = (ListView) findViewById(R.id.listview);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            setContent();

        }

        private void setContent(){
            // One Item with 10 slots; each pass writes a title and image at index b and adds that
            // same instance, so the list ends with two references to one Item holding both
            // entries.
            item = new Item(10);
            konsultasiList.clear();
            // The adapter is bound before the loop to the same list, so each notifyDataSetChanged
            // inside the loop refreshes what the view shows.
            adapterKonsultasi = new AdapterKonsultasi(this, konsultasiList);
            listView.setAdapter(adapterKonsultasi);

            for (int b=0;b< titles.length;b++) {
                bitmaps[b] = BitmapFactory.decodeResource(getResources(), icons[b]);
                item.setTitles(b, titles[b]);
                item.setImages(b, bitmaps[b]);
                konsultasiList.add(item);
                adapterKonsultasi.notifyDataSetChanged();
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.main, menu);
            return true;
        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            int id = item.getItemId();
            switch (id){
                case android.R.id.home:
                    // CLEAR_TOP returns to an existing MainActivity and finishes the activities
                    // above it.
                    Intent intent = new Intent(this,  MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        @Override
        public boolean onPrepareOptionsMenu(Menu menu) {
            menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            // Both items come from the shared main menu, so they are hidden here instead of being
            // left out of the resource.
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.refresh).setVisible(false);
            return super.onPrepareOptionsMenu(menu);
        }

    /**
     * Builds a non-cancelable warning dialog whose single neutral "Tutup" button closes it.
     */
    private void notification(String result) {
        DialogInterface.OnClickListener positif = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Both the negative and the neutral button dismiss the dialog; only a neutral
                // button is set below.
                switch (id) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Pemberitahuan ! ");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setIcon(R.drawable.ic_warning_black_24dp);
        alertDialogBuilder.setMessage(result)
                .setNeutralButton("Tutup", positif).show();
    }

}
