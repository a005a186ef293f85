/*
 * Exercises the announcement, complaint, consultation and profile-photo screens against the stub
 * back end, checking what the screens show and what the back end stores. Screens are built from
 * the intents Robolectric records when another screen starts them, so each step follows the app's
 * own navigation. Loads and uploads run asynchronously and are awaited with waitFor, waitForStart
 * and waitForDialog, which idle the main looper until the expected state appears. Pictures are
 * told apart by their intrinsic width, as the seed images differ in width.
 */
package com.obnovel.portallectureruij;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnovel.portallectureruij.app.ActivityComplaint;
import com.obnovel.portallectureruij.app.ActivityEditPhoto;
import com.obnovel.portallectureruij.app.ActivityEvent;
import com.obnovel.portallectureruij.app.ActivityFormComplaint;
import com.obnovel.portallectureruij.app.ActivityKonsultasi;
import com.obnovel.portallectureruij.app.ActivityPictureView;
import com.obnovel.portallectureruij.model.ModelComplaint;
import com.obnovel.portallectureruij.model.ModelFileChooser;
import com.obnovel.portallectureruij.model.ModelPengumuman;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ServicesTest extends PortalTest {

    private Intent waitForStart(Activity from) throws Exception {
        // The array lets the lambda keep the intent it found; getNextStartedActivity removes each
        // intent it returns, so a second call would not see it again.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the latest dialog once it reads as given. */
    private static void waitForDialog(String message) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // No dialog, or one without a message view, may be the latest while a load is still
            // running, hence the null checks.
            TextView m = d == null ? null : (TextView) d.findViewById(android.R.id.message);
            // A dismissed dialog with the same text does not count; it must still be showing.
            return m != null && d.isShowing() && message.equals(m.getText().toString());
        });
    }

    /** The width of the picture the view shows (the pictures here differ in width). */
    private static int shown(ImageView view) {
        // A view with no drawable yields 0, which matches none of the widths checked.
        return view.getDrawable() == null ? 0 : view.getDrawable().getIntrinsicWidth();
    }

    @Test
    public void eventListsTheLecturersAnnouncementsOfTheYear() throws Exception {
        signIn();
        ActivityEvent event = Robolectric.buildActivity(ActivityEvent.class).setup().get();
        ListView list = event.findViewById(R.id.listview);
        // The two announcements arrive asynchronously, so the count is awaited rather than read
        // once.
        waitFor(() -> list.getAdapter().getCount() == 2);
        ModelPengumuman all = (ModelPengumuman) list.getAdapter().getItem(0);
        assertEquals("Awal Perkuliahan Semester Genap", all.getJudul());
        assertEquals("Rapat Dosen Wali", ((ModelPengumuman) list.getAdapter().getItem(1)).getJudul());
        // the general announcement's own picture replaces the default one
        waitFor(() -> all.getImage().getWidth() == 48);

        View card = list.getAdapter().getView(1, null, list);
        // The stored date is shown as a two-digit day, English month name and year.
        assertEquals("03 March 2025", ((TextView) card.findViewById(R.id.tgl_pengumuman)).getText().toString());
        card.findViewById(R.id.card_view).performClick();
        waitForDialog("Rapat dosen wali Teknik Informatika, Senin 10 Maret 2025 pukul 09.00 di ruang rapat.");

        event.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The home button leads back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventWithoutAnnouncementsShowsThePanelAndRetries() throws Exception {
        signIn();
        // A year with no announcements makes the screen show its panel instead of the list.
        RuntimeEnvironment.getApplication().getSharedPreferences("Session", 0).edit().putString("idTahun", "20231").commit();
        ActivityEvent event = Robolectric.buildActivity(ActivityEvent.class).setup().get();
        TextView why = event.findViewById(R.id.deskripsiNotFound);
        waitFor(() -> why.getText().toString().equals("Belum Ada Pengumuman"));
        assertEquals(View.VISIBLE, event.findViewById(R.id.contentNotFound).getVisibility());
        assertEquals(View.GONE, event.findViewById(R.id.listview).getVisibility());

        // The retry reads the session again, so this year, with one announcement, is what it
        // loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("Session", 0).edit().putString("idTahun", "20241").commit();
        event.findViewById(R.id.btnNotfound).performClick();
        ListView list = event.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals("Pengisian KRS Ganjil", ((ModelPengumuman) list.getAdapter().getItem(0)).getJudul());
        assertEquals(View.GONE, event.findViewById(R.id.contentNotFound).getVisibility());
    }

    @Test
    public void complaintsListAnswersAndTakeANewOne() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The complaint screen is opened from the main menu, then built from the intent that click
        // recorded.
        shadowOf(main).clickMenuItem(R.id.complaint);
        ActivityComplaint complaints = Robolectric.buildActivity(ActivityComplaint.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = complaints.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        ModelComplaint old = (ModelComplaint) list.getAdapter().getItem(0);
        assertEquals("20 February 2025", old.getTanggal());
        assertEquals("Proyektor sudah diganti.", old.getTanggapan());

        complaints.findViewById(R.id.tambah).performClick();
        Intent open = shadowOf(complaints).getNextStartedActivity();
        ActivityFormComplaint form = Robolectric.buildActivity(ActivityFormComplaint.class, open).setup().get();
        EditText text = form.findViewById(R.id.komentar);
        form.findViewById(R.id.simpan).performClick();
        // An empty complaint only sets an error on the field.
        assertEquals("Maaf Isi Keluhan Terlebih Dahulu !", text.getError().toString());
        // The table still holds its two seed rows, so nothing was sent.
        assertEquals(2, backEnd.table("keluhan").size());

        text.setText("AC ruang 204 bocor.");
        form.findViewById(R.id.simpan).performClick();
        waitForDialog("Keluhan Berhasil Dikirim");
        // A sent complaint clears the field.
        assertEquals("", text.getText().toString());
        // The new complaint is stored under the lecturer's id in the "mhswID" column.
        assertEquals("D1", backEnd.find("keluhan", "text", "AC ruang 204 bocor.").get("mhswID").getAsString());

        // Going back starts the complaint list anew, and the fresh list includes the new
        // complaint, second, with "-" for no answer yet.
        form.onBackPressed();
        ActivityComplaint back = Robolectric.buildActivity(ActivityComplaint.class, waitForStart(form)).setup().get();
        ListView again = back.findViewById(R.id.listview);
        waitFor(() -> again.getAdapter().getCount() == 2);
        ModelComplaint added = (ModelComplaint) again.getAdapter().getItem(1);
        assertEquals("AC ruang 204 bocor.", added.getKomentar());
        assertEquals("-", added.getTanggapan());
    }

    @Test
    public void complaintsLoadWhenTheLoadingThreadRunsAfterTheScreenShows() throws Exception {
        signIn();
        ActivityComplaint complaints;
        // a read of the session off the UI thread waits until the screen is shown, as a late loading thread would
        synchronized (ReflectionHelpers.getField(RuntimeEnvironment.getApplication().getSharedPreferences("Session", 0), "mLock")) {
            complaints = Robolectric.buildActivity(ActivityComplaint.class).setup().get();
        }
        ListView list = complaints.findViewById(R.id.listview);
        // The adapter may be null until the late thread has run, so it is checked before counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void konsultasiShowsBothEntriesWithIcons() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.konsultasi);
        ActivityKonsultasi konsultasi = Robolectric.buildActivity(ActivityKonsultasi.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = konsultasi.findViewById(R.id.listview);
        // The two entries are fixed, so no wait is needed.
        assertEquals(2, list.getAdapter().getCount());
        String[] titles = {"Dosen Wali", "Dosen Mata Kuliah"};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(48, shown((ImageView) row.findViewById(R.id.icon)));
        }
    }

    @Test
    public void profilePhotoIsShownRemovedAndReplaced() throws Exception {
        signIn();
        byte[] old = Files.readAllBytes(Paths.get("stubs/server/seed/files/pengumuman_kuliah.png"));
        // The seed picture is given to the back end as this lecturer's current photo by storing
        // the file and naming it in the lecturer's record.
        backEnd.files.put("foto_D1_lama.png", old);
        backEnd.find("dosen", "id", "D1").addProperty("foto", "foto_D1_lama.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.foto_profil);
        Intent open = waitForStart(main);
        // The photo travels as bytes in the "image" extra, with an empty "urlPath".
        assertEquals("", open.getStringExtra("urlPath"));
        assertArrayEquals(old, open.getByteArrayExtra("image"));
        ActivityPictureView view = Robolectric.buildActivity(ActivityPictureView.class, open).setup().get();
        ImageView image = view.findViewById(R.id.image);
        assertEquals(48, shown(image));

        // remove: the default picture goes up as the photo and is shown
        view.onOptionsItemSelected(new RoboMenuItem(R.id.remove));
        waitForDialog("File upload complete");
        assertEquals("foto_D1_default_mahasiswa.jpeg", backEnd.find("dosen", "id", "D1").get("foto").getAsString());
        assertEquals(96, shown(image));

        // replace now starts from the default picture, not the removed photo
        view.onOptionsItemSelected(new RoboMenuItem(R.id.replace));
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertEquals(ActivityEditPhoto.class.getName(), edit.getComponent().getClassName());
        assertFalse(java.util.Arrays.equals(old, edit.getByteArrayExtra("image")));
        ActivityEditPhoto editor = Robolectric.buildActivity(ActivityEditPhoto.class, edit).setup().get();
        assertEquals(96, shown((ImageView) editor.findViewById(R.id.foto)));

        File baru = new File(Environment.getExternalStorageDirectory(), "baru.png");
        // The chooser lists files in external storage, so the new picture is written there first.
        Files.write(baru.toPath(), old);
        editor.findViewById(R.id.pilih).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, pick).setup().get();
        ListView files = chooser.findViewById(R.id.list_file);
        for (int i = 0; i < files.getCount(); i++) {
            if (((ModelFileChooser) files.getItemAtPosition(i)).getName().equals("baru.png")) {
                shadowOf(files).performItemClick(i);
            }
        }
        // Robolectric does not route results between separately built activities, so the chooser's
        // result is delivered to the editor by hand.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals(48, shown((ImageView) editor.findViewById(R.id.foto)));

        // Without this, waitForStart would return the queued chooser intent instead of the picture
        // view's.
        shadowOf(editor).clearNextStartedActivities(); // the chooser's start
        editor.findViewById(R.id.simpan).performClick();
        Intent shownAgain = waitForStart(editor);
        assertEquals(ActivityPictureView.class.getName(), shownAgain.getComponent().getClassName());
        // The saved photo is stored under a name built from the lecturer's id and the chosen
        // file's name, holding its exact bytes.
        assertEquals("foto_D1_baru.png", backEnd.find("dosen", "id", "D1").get("foto").getAsString());
        assertArrayEquals(old, backEnd.files.get("foto_D1_baru.png"));
        ActivityPictureView after = Robolectric.buildActivity(ActivityPictureView.class, shownAgain).setup().get();
        assertEquals(48, shown((ImageView) after.findViewById(R.id.image)));
    }

    @Test
    public void photoUploadFailureIsReported() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.foto_profil);
        Intent open = waitForStart(main);
        ActivityPictureView view = Robolectric.buildActivity(ActivityPictureView.class, open).setup().get();
        assertEquals(96, shown((ImageView) view.findViewById(R.id.image)));
        // With the back end stopped, the upload started by Remove cannot reach it.
        backEnd.stop();
        view.onOptionsItemSelected(new RoboMenuItem(R.id.remove));
        waitForDialog("Error uploading file");
        // The stopped back end's tables stay readable, and no file record was added.
        assertTrue(backEnd.table("berkas").size() == 0);
    }
}
