/*
 * A Robolectric test signs in through the login screen with typed credentials and builds the
 * dashboard from the intent that login starts. It then walks all nine grid tiles. For each tile it
 * checks the title, collects the icon bitmap, clicks the tile and checks which screen is started.
 * It then builds that screen and selects Up, which must start MainActivity again.
 */
package com.obnovel.portallectureruij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovel.portallectureruij.app.ActivityBimbingan;
import com.obnovel.portallectureruij.app.ActivityChatting;
import com.obnovel.portallectureruij.app.ActivityChattingSplit;
import com.obnovel.portallectureruij.app.ActivityEvent;
import com.obnovel.portallectureruij.app.ActivityJadwal;
import com.obnovel.portallectureruij.app.ActivityJadwalAbsen;
import com.obnovel.portallectureruij.app.ActivityJadwalUjian;
import com.obnovel.portallectureruij.app.ActivityLogin;
import com.obnovel.portallectureruij.app.ActivityMateri;
import com.obnovel.portallectureruij.app.ActivityRiwayatNotif;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashSet;
import java.util.Set;

public class HomeTest extends PortalTest {

    @Test
    public void fromLoginTheDashboardTilesOpenEachScreenAndUpComesBack() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The test waits for the login button to become enabled before filling in the fields and
        // clicking.
        waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
        ((EditText) login.findViewById(R.id.email)).setText("budi");
        ((EditText) login.findViewById(R.id.password)).setText("rahasia");
        login.findViewById(R.id.btn_login).performClick();
        // The one-element array lets the polling lambda hand out the intent that login starts. The
        // dashboard is built from that intent, so it receives the same extras.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();

        GridView grid = main.findViewById(R.id.gridView1);
        // titles and screens are parallel arrays indexed by grid position. For example, position 8
        // is E-Learning, which opens ActivityMateri.
        String[] titles = {"Jadwal", "Bimbingan", "Notifikasi", "Konsultasi", "Event", "Presensi", "Chatting",
                "Jadwal Ujian", "E-Learning"};
        Class<?>[] screens = {ActivityJadwal.class, ActivityBimbingan.class, ActivityRiwayatNotif.class,
                ActivityChatting.class, ActivityEvent.class, ActivityJadwalAbsen.class, ActivityChattingSplit.class,
                ActivityJadwalUjian.class, ActivityMateri.class};
        assertEquals(9, grid.getCount());
        // Bitmap does not override equals, so the set counts distinct bitmap objects. The final
        // size of 9 means no two tiles share an icon object.
        Set<Bitmap> icons = new HashSet<>();
        for (int p = 0; p < 9; p++) {
            View cell = grid.getAdapter().getView(p, null, grid);
            assertEquals(titles[p], ((TextView) cell.findViewById(R.id.item_text)).getText());
            icons.add(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.item_image)).getDrawable()).getBitmap());
            shadowOf(grid).performItemClick(p);
            // The tile's intent is read right after the click, without waiting.
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[p].getName(), open.getComponent().getClassName());

            AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(
                    screens[p].asSubclass(Activity.class), open).setup().get();
            // Up is simulated by passing a menu item with id android.R.id.home to
            // onOptionsItemSelected.
            screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertTrue(titles[p] + ": Up goes to the dashboard",
                    up != null && MainActivity.class.getName().equals(up.getComponent().getClassName()));
        }
        assertEquals("an icon on each tile", 9, icons.size());
    }
}
