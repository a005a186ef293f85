package com.obnovel.portallectureruij;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.app.ActivityChangePassword;
import com.obnovel.portallectureruij.app.ActivityComplaint;
import com.obnovel.portallectureruij.app.ActivityKonsultasi;
import com.obnovel.portallectureruij.app.ActivityPictureView;
import com.obnovel.portallectureruij.fragment.AkademikFragment;
import com.obnovel.portallectureruij.fragment.BiografiFragment;
import com.obnovel.portallectureruij.fragment.HomeFragment;

import java.io.ByteArrayOutputStream;

/**
 * The dashboard: one tab per page, and a menu for the screens that no page starts.
 */
public class MainActivity extends AppCompatActivity {
    private final String[] titles = {"Home", "Biografi", "Akademik"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new HomeFragment();
                    case 1:
                        return new BiografiFragment();
                    default:
                        return new AkademikFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_password:
                startActivity(new Intent(this, ActivityChangePassword.class));
                return true;
            case R.id.complaint:
                startActivity(new Intent(this, ActivityComplaint.class));
                return true;
            case R.id.konsultasi:
                startActivity(new Intent(this, ActivityKonsultasi.class));
                return true;
            case R.id.foto_profil:
                openPhoto();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens ActivityPictureView on the photo the back end keeps for the lecturer ("fotoUrl" of the
     * profile), or on the default picture when there is none.
     */
    private void openPhoto() {
        Ion.with(this)
                .load(Path.URL + "getDataProfilDosen")
                .setBodyParameter("dosenID", getSharedPreferences("Session", MODE_PRIVATE).getString("dosenID", ""))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        String url = "";
                        try {
                            url = result.getAsJsonObject("responseData").getAsJsonArray("results")
                                    .get(0).getAsJsonObject().get("fotoUrl").getAsString();
                        } catch (Exception ex) {
                            // no profile or no answer: the default picture is shown
                        }
                        if (url.isEmpty()) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            BitmapFactory.decodeResource(getResources(), R.mipmap.defaul_user)
                                    .compress(Bitmap.CompressFormat.PNG, 100, out);
                            showPhoto(out.toByteArray());
                        } else {
                            Ion.with(MainActivity.this).load(url).asByteArray().setCallback(new FutureCallback<byte[]>() {
                                @Override
                                public void onCompleted(Exception e, byte[] photo) {
                                    showPhoto(photo);
                                }
                            });
                        }
                    }
                });
    }

    private void showPhoto(byte[] photo) {
        Intent intent = new Intent(this, ActivityPictureView.class);
        intent.putExtra("image", photo);
        intent.putExtra("urlPath", "");
        startActivity(intent);
    }
}
