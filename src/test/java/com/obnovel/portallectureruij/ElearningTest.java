/*
 * Robolectric tests drive the lecturer e-learning screens against the back end held in the
 * inherited backEnd field. They cover the course list with search, refresh and downloads, the
 * class records list and its status dots, the record viewer with its link, files and deletion, the
 * students' answer list, the not-found panels, and the add/edit form with file attachments. Each
 * test signs in, builds a screen from an intent made by extras, and then polls with waitFor until
 * a list adapter or view reaches the expected state. Started intents are read back with
 * waitForStart, and alerts are matched by message text with waitForAlert before a button is
 * clicked. Several tests then read the back end's tables and stored files to check what an action
 * changed.
 */
package com.obnovel.portallectureruij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnovel.portallectureruij.app.ActivityDetailMateri;
import com.obnovel.portallectureruij.app.ActivityMateri;
import com.obnovel.portallectureruij.app.ActivityOlahMateri;
import com.obnovel.portallectureruij.app.ActivityTugasMahasiswa;
import com.obnovel.portallectureruij.app.ActivityViewMateri;
import com.obnovel.portallectureruij.model.ModelDetailMateri;
import com.obnovel.portallectureruij.model.ModelFileChooser;
import com.obnovel.portallectureruij.model.ModelMateri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackEnd;

/**
 * Every test in the class runs with RealTabHost and its RealTabSpec registered as Robolectric
 * shadows.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ElearningTest extends PortalTest {

    // Polls the shadow activity's queue of started intents until one appears, and returns it. The
    // one-element array lets the lambda hand the intent out, because a lambda can only capture
    // effectively final locals. Reading an intent takes it off the queue, so the next call sees
    // the next start.
    private static Intent waitForStart(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for an alert whose message contains the text. */
    private static AlertDialog waitForAlert(String text) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The latest dialog must be an AlertDialog that is still showing. Any other dialog
            // type, or a dismissed alert, keeps the wait going.
            return d instanceof AlertDialog && d.isShowing()
                    && ((TextView) d.findViewById(android.R.id.message)).getText().toString().contains(text);
        });
        // Returns the dialog that met the check, so callers can click its buttons.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // Builds an explicit intent for screen and adds string extras from keyValues taken in pairs.
    // For example, ("jadwalID", "J1", "pertemuan", "4") gives jadwalID=J1 and pertemuan=4. The
    // arguments must come in pairs, or the last key indexes past the end of the array.
    private static Intent extras(Class<?> screen, String... keyValues) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        for (int k = 0; k < keyValues.length; k += 2) {
            i.putExtra(keyValues[k], keyValues[k + 1]);
        }
        return i;
    }

    // Asks the adapter for a fresh row view at position with no view to recycle. Clicks therefore
    // go to a view built for the test, not to one of the list's own children.
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void courseListSearchesRefreshesDownloadsAndOpens() throws Exception {
        signIn();
        ActivityMateri screen = Robolectric.buildActivity(ActivityMateri.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // Loading finishes after setup returns, so the test waits until the adapter holds the
        // three courses.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        ModelMateri first = (ModelMateri) list.getAdapter().getItem(0);
        assertEquals("Basis Data", first.getMatkul());
        assertEquals("Senin, 08:00 - 10:30", first.getWaktu(0));

        // The search field sits inside the toolbar menu's search action view. The query is
        // submitted through the editor action, not through a key event.
        EditText search = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search)
                .getActionView().findViewById(R.id.search_src_text);
        search.setText("mobile");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for "mobile" leaves one course, IF303.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("IF303", ((ModelMateri) list.getAdapter().getItem(0)).getKode());
        // Refresh brings back all three courses, which clears the search result.
        shadowOf(screen).clickMenuItem(R.id.refresh);
        waitFor(() -> list.getAdapter().getCount() == 3);

        View j1 = row(list, 0);
        // The file is deleted first so the download has to write it again, and the content check
        // below reads what was just downloaded.
        new File("/sdcard/Download/SAP_IF202.pdf").delete();
        j1.findViewById(R.id.fileSap).performClick();
        // Confirming the download alert opens the saved file with an ACTION_VIEW intent of type
        // application/pdf.
        waitForAlert("Data Berhasil Didownload").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = waitForStart(screen);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("file:///sdcard/Download/SAP_IF202.pdf", open.getData().toString());
        assertEquals("SAP Basis Data IF202\n", new String(Files.readAllBytes(new File("/sdcard/Download/SAP_IF202.pdf").toPath())));

        // an archive opens the downloaded file too
        j1.findViewById(R.id.fileSilabus).performClick();
        // The alert is matched by the archive's file name instead of the success text.
        waitForAlert("Silabus_IF202.zip").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("file:///sdcard/Download/Silabus_IF202.zip", waitForStart(screen).getData().toString());

        // The second course has no SAP file, so an alert reports that instead of downloading.
        row(list, 1).findViewById(R.id.fileSap).performClick();
        waitForAlert("Tidak Terdapat File SAP");
        // Clicking the first course's card opens its class records, passing jadwalID J1 and
        // pertemuan 4.
        j1.findViewById(R.id.card_view).performClick();
        Intent detail = waitForStart(screen);
        assertEquals(ActivityDetailMateri.class.getName(), detail.getComponent().getClassName());
        assertEquals("J1", detail.getStringExtra("jadwalID"));
        assertEquals("4", detail.getStringExtra("pertemuan"));
    }

    @Test
    public void classRecordsShowStatusDotAndAddOpensTheForm() throws Exception {
        signIn();
        ActivityDetailMateri screen = Robolectric.buildActivity(ActivityDetailMateri.class,
                extras(ActivityDetailMateri.class, "jadwalID", "J1", "pertemuan", "4")).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View dot = row(list, 0).findViewById(R.id.status);
        // The first record's status dot uses the yellow circle drawable as its background.
        assertEquals(R.drawable.bg_circle_yellow, shadowOf(dot.getBackground()).getCreatedFromResId());

        // Clicking a record's content area opens the viewer for that record's idData, MT1.
        row(list, 0).findViewById(R.id.contentData).performClick();
        Intent view = waitForStart(screen);
        assertEquals(ActivityViewMateri.class.getName(), view.getComponent().getClassName());
        assertEquals("MT1", view.getStringExtra("idData"));

        // Add opens the form in tipe 1 with an empty idData and the same pertemuan. It also
        // finishes the records screen.
        screen.findViewById(R.id.add).performClick();
        Intent form = waitForStart(screen);
        assertEquals(ActivityOlahMateri.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("tipe"));
        assertEquals("", form.getStringExtra("idData"));
        assertEquals("4", form.getStringExtra("pertemuan"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachRecordOpensItsOwnFilesAfterASearch() throws Exception {
        signIn();
        ActivityDetailMateri screen = Robolectric.buildActivity(ActivityDetailMateri.class,
                extras(ActivityDetailMateri.class, "jadwalID", "J1", "pertemuan", "4")).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The current adapter is kept so the wait below can tell when the search has installed a
        // new one, because the count stays at three.
        Object first = list.getAdapter();
        EditText search = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search)
                .getActionView().findViewById(R.id.search_src_text);
        // a soft-keyboard action other than search or done, with no key event
        search.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // An empty search rebuilds the list with all three records.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter() != first && list.getAdapter().getCount() == 3);

        // After the rebuild each row has to pass its own files. MT1 gets two material files, with
        // URLs built as Path.URL + files/materi_<id>_<name>.
        row(list, 0).findViewById(R.id.contentData).performClick();
        Intent mt1 = waitForStart(screen);
        assertEquals(Arrays.asList("pengantar.pdf", "dbms.pptx"), mt1.getStringArrayListExtra("fileMateri"));
        assertEquals(Arrays.asList(Path.URL + "files/materi_MT1_pengantar.pdf", Path.URL + "files/materi_MT1_dbms.pptx"),
                mt1.getStringArrayListExtra("urlFileMateri"));
        // MT2 gets its own single material file, its task file and one answer file URL, not MT1's
        // lists.
        row(list, 1).findViewById(R.id.contentData).performClick();
        Intent mt2 = waitForStart(screen);
        assertEquals(Arrays.asList("erd.pdf"), mt2.getStringArrayListExtra("fileMateri"));
        assertEquals(Arrays.asList("soal_erd.pdf"), mt2.getStringArrayListExtra("fileTugas"));
        assertEquals(1, mt2.getStringArrayListExtra("urlFileJawabTugas").size());
    }

    @Test
    public void retryAfterARowThatFailsToParseLoadsAgain() throws Exception {
        signIn();
        // Builds a row with every string field set to "1" and empty file arrays, which both
        // screens load as one entry.
        JsonObject good = new JsonObject();
        for (String field : new String[]{"id", "sesi", "pertemuan", "judulMateri", "deskripsiMateri", "judulTugas",
                "deskripsiTugas", "duedateTugas", "linkMateri", "linkVideo", "status", "npm", "nama"}) {
            good.addProperty(field, "1");
        }
        for (String files : new String[]{"fileMateri", "fileTugas", "fileJawabTugas", "file"}) {
            good.add(files, new JsonArray());
        }
        JsonArray rows = new JsonArray();
        rows.add(good);
        // The empty second object is the row that fails to parse. Both screens are then expected
        // to show the retry message.
        rows.add(new JsonObject());
        // The records request and the answers request return the same two rows.
        backEnd.on("getDataDetailMateri", r -> BackEnd.results(BackEnd.status(1, "Data Ditemukan"), rows));
        backEnd.on("getMahasiswaTugas", r -> BackEnd.results(BackEnd.status(1, "Data Ditemukan"), rows));
        Activity records = Robolectric.buildActivity(ActivityDetailMateri.class,
                extras(ActivityDetailMateri.class, "jadwalID", "J1", "pertemuan", "4")).setup().get();
        Activity answers = Robolectric.buildActivity(ActivityTugasMahasiswa.class,
                extras(ActivityTugasMahasiswa.class, "dataID", "MT1", "jadwalID", "J1")).setup().get();
        for (Activity screen : new Activity[]{records, answers}) {
            TextView deskripsi = screen.findViewById(R.id.deskripsiNotFound);
            // Each screen shows its not-found description, which starts with "Silahkan coba lagi".
            waitFor(() -> deskripsi.getText().toString().startsWith("Silahkan coba lagi"));
        }

        // The handlers capture this same rows array, so removing the bad row changes the next
        // response. The retry button then reloads each screen with one row.
        rows.remove(1);
        for (Activity screen : new Activity[]{records, answers}) {
            screen.findViewById(R.id.btnNotfound).performClick();
            ListView list = screen.findViewById(R.id.listview);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        }
    }

    private static String status(ListView list, int position) {
        // Reads the status string of the record model at position in the list's adapter.
        return ((ModelDetailMateri) list.getAdapter().getItem(position)).getStatus();
    }

    @Test
    public void recordStatusFollowsTheAnswersAndTheirReading() throws Exception {
        signIn();
        ActivityTugasMahasiswa answers = Robolectric.buildActivity(ActivityTugasMahasiswa.class,
                extras(ActivityTugasMahasiswa.class, "dataID", "MT1", "jadwalID", "J1")).setup().get();
        ListView list = answers.findViewById(R.id.listview);
        // Two students have handed in answers for MT1. The second row, Bunga Lestari, has two
        // answer files.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View bunga = row(list, 1);
        assertEquals("Bunga Lestari", ((TextView) bunga.findViewById(R.id.nama)).getText().toString());
        LinearLayout files = bunga.findViewById(R.id.contentFile);
        assertEquals(2, files.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Each answer file asks for confirmation before opening, then opens a URL under
            // files/jawaban_JT.
            files.getChildAt(i).findViewById(R.id.aksi).performClick();
            waitForAlert("melihat file jawaban").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent open = waitForStart(answers);
            assertTrue(open.getData().toString().startsWith(Path.URL + "files/jawaban_JT"));
        }
        // Opening both answers sets dibaca to "1" for JT3 and JT2 in the back end.
        waitFor(() -> backEnd.find("jawabanTugas", "id", "JT3").get("dibaca").getAsString().equals("1"));
        waitFor(() -> backEnd.find("jawabanTugas", "id", "JT2").get("dibaca").getAsString().equals("1"));

        ActivityDetailMateri detail = Robolectric.buildActivity(ActivityDetailMateri.class,
                extras(ActivityDetailMateri.class, "jadwalID", "J1", "pertemuan", "4")).setup().get();
        ListView records = detail.findViewById(R.id.listview);
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 3);
        // all read, none handed in
        assertEquals("3", status(records, 0));
        assertEquals("3", status(records, 1));
        // The first two records read status 3 and the third reads status 1.
        assertEquals("1", status(records, 2));
    }

    @Test
    public void recordShowsBothTabsAndOpensLinkFilesAndAnswers() throws Exception {
        signIn();
        ActivityViewMateri screen = Robolectric.buildActivity(ActivityViewMateri.class,
                extras(ActivityViewMateri.class, "idData", "MT1", "jadwalID", "J1")).setup().get();
        TextView judul = screen.findViewById(R.id.judulMateri);
        // The viewer fills its fields after loading, so the test waits on the material title.
        waitFor(() -> judul.getText().toString().equals("Pengantar Basis Data"));
        assertEquals("Rangkuman DBMS", ((TextView) screen.findViewById(R.id.judulTugas)).getText().toString());
        // The status label reports that some of MT1's answer files are unread.
        assertEquals("Ada Beberapa File Jawaban Tugas Mahasiswa Yang Belum Dibaca.",
                ((TextView) screen.findViewById(R.id.labelStatus)).getText().toString());
        // MT1 lists two material files and one task file.
        LinearLayout materi = screen.findViewById(R.id.contentFile);
        assertEquals(2, materi.getChildCount());
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.contentFileTugas)).getChildCount());

        screen.findViewById(R.id.linkMateri).performClick();
        // A link that includes its scheme is opened exactly as stored.
        assertEquals("https://uij.ac.id/elearning/basisdata/1", waitForStart(screen).getData().toString());
        // rows are listed last first
        materi.getChildAt(0).findViewById(R.id.aksi).performClick();
        // The first child is therefore the second material file, dbms.pptx.
        assertEquals(Path.URL + "files/materi_MT1_dbms.pptx", waitForStart(screen).getData().toString());

        View lihat = screen.findViewById(R.id.btnLihatMahasiswa);
        // The button for viewing students' answers is visible while a task file exists.
        assertEquals(View.VISIBLE, lihat.getVisibility());
        lihat.performClick();
        Intent students = waitForStart(screen);
        assertEquals(ActivityTugasMahasiswa.class.getName(), students.getComponent().getClassName());
        assertEquals("MT1", students.getStringExtra("dataID"));

        // Submit opens the form in tipe 2 for MT1 with pertemuan 1, even though no pertemuan extra
        // was passed to this screen.
        screen.findViewById(R.id.btnSubmit).performClick();
        Intent edit = waitForStart(screen);
        assertEquals(ActivityOlahMateri.class.getName(), edit.getComponent().getClassName());
        assertEquals("2", edit.getStringExtra("tipe"));
        assertEquals("MT1", edit.getStringExtra("idData"));
        assertEquals("1", edit.getStringExtra("pertemuan"));
    }

    @Test
    public void deletingAFileAsksDeletesAndReloads() throws Exception {
        signIn();
        ActivityViewMateri screen = Robolectric.buildActivity(ActivityViewMateri.class,
                extras(ActivityViewMateri.class, "idData", "MT2", "jadwalID", "J1")).setup().get();
        LinearLayout tugas = screen.findViewById(R.id.contentFileTugas);
        // Waits until MT2's single task file is listed.
        waitFor(() -> tugas.getChildCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnLihatMahasiswa).getVisibility());
        // a link without its scheme is not opened
        screen.findViewById(R.id.linkMateri).performClick();
        // The viewer shows a format toast and starts no activity.
        assertEquals("Maaf, Link Url Tidak Sesuai Format !.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // aksi2 on a file row asks before deleting. Choosing the negative button leaves the stored
        // file in place.
        tugas.getChildAt(0).findViewById(R.id.aksi2).performClick();
        waitForAlert("yakin akan menghapus").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(backEnd.files.containsKey("materi_MT2_soal_erd.pdf"));

        tugas.getChildAt(0).findViewById(R.id.aksi2).performClick();
        waitForAlert("yakin akan menghapus").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, a success alert appears and the list reloads without the task file.
        waitForAlert("File Berhasil Dihapus.");
        waitFor(() -> tugas.getChildCount() == 0);
        // The FM5 row and its stored file are both gone from the back end.
        assertNull(backEnd.find("fileMateri", "id", "FM5"));
        assertFalse(backEnd.files.containsKey("materi_MT2_soal_erd.pdf"));
        // no assignment file left: nothing to look at
        assertEquals(View.GONE, screen.findViewById(R.id.btnLihatMahasiswa).getVisibility());
        // The single material file is still listed.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.contentFile)).getChildCount());
    }

    @Test
    public void emptyYearsClassesAndAnswersShowTheNotFoundPanel() throws Exception {
        signIn();
        // Sets idTahun to 20231 in the Session preferences before the course screen is built. For
        // that year the course list shows its not-found message.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("Session", 0).edit()
                .putString("idTahun", "20231").commit();
        ActivityMateri courses = Robolectric.buildActivity(ActivityMateri.class).setup().get();
        waitFor(() -> courses.findViewById(R.id.contentNotFound).getVisibility() == View.VISIBLE);
        assertEquals("Tidak Ada Matakuliah Yang Diampu Pada Tahun Ini.",
                ((TextView) courses.findViewById(R.id.deskripsiNotFound)).getText().toString());

        // Schedule J2 at pertemuan 1 has no records.
        ActivityDetailMateri records = Robolectric.buildActivity(ActivityDetailMateri.class,
                extras(ActivityDetailMateri.class, "jadwalID", "J2", "pertemuan", "1")).setup().get();
        waitFor(() -> records.findViewById(R.id.contentNotFound).getVisibility() == View.VISIBLE);
        assertEquals("Belum Ada Materi Pada Matakuliah Ini.",
                ((TextView) records.findViewById(R.id.deskripsiNotFound)).getText().toString());

        // Record MT3 has no handed-in answers.
        ActivityTugasMahasiswa answers = Robolectric.buildActivity(ActivityTugasMahasiswa.class,
                extras(ActivityTugasMahasiswa.class, "dataID", "MT3", "jadwalID", "J1")).setup().get();
        waitFor(() -> answers.findViewById(R.id.contentNotFound).getVisibility() == View.VISIBLE);
        assertEquals("Belum Ada Mahasiswa Yang Mengumpulkan Tugas.",
                ((TextView) answers.findViewById(R.id.deskripsiNotFound)).getText().toString());
    }

    /** Picks the file in FileChooser for the form's request and hands the result back. */
    private static void attach(ActivityOlahMateri form, int button, String name) {
        form.findViewById(button).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The button has to start FileChooser with a request for a result.
        assertEquals(FileChooser.class.getName(), pick.intent.getComponent().getClassName());
        // the same start is also listed among the plain starts
        while (shadowOf(form).getNextStartedActivity() != null) {
        }
        // The chooser is built from the same intent the form started, so it opens for the form's
        // request.
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, pick.intent).setup().get();
        ListView list = chooser.findViewById(R.id.list_file);
        // Clicks every entry whose name matches. With unique names that is a single click.
        for (int i = 0; i < list.getCount(); i++) {
            if (((ModelFileChooser) list.getItemAtPosition(i)).getName().equals(name)) {
                shadowOf(list).performItemClick(i);
            }
        }
        // The chooser's result intent is fed back to the form as RESULT_OK for the original
        // request.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    private static void write(String name, String text) throws Exception {
        // Writes text, encoded with the platform default charset, to a file at the top of external
        // storage.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
            out.write(text.getBytes());
        }
    }

    @Test
    public void formAddsARecordWithFilesThenEditsIt() throws Exception {
        signIn();
        write("modul4.pdf", "Modul SQL");
        write("soal4.pdf", "Soal SQL");
        ActivityOlahMateri add = Robolectric.buildActivity(ActivityOlahMateri.class, extras(ActivityOlahMateri.class,
                "jadwalID", "J1", "pertemuan", "4", "idData", "", "tipe", "1")).setup().get();
        EditText judul = add.findViewById(R.id.judulMateri);
        // Saving with an empty title sets an error on the title field and does not save.
        add.findViewById(R.id.btnSimpan).performClick();
        assertEquals("Judul Materi Tidak Boleh Kosong !", judul.getError().toString());

        judul.setText("SQL Dasar");
        ((EditText) add.findViewById(R.id.judulTugas)).setText("Latihan SQL");
        // Each attachment adds one row to its own file list.
        attach(add, R.id.btnFileMateri, "modul4.pdf");
        waitFor(() -> ((LinearLayout) add.findViewById(R.id.contentFile)).getChildCount() == 1);
        attach(add, R.id.btnFileTugas, "soal4.pdf");
        waitFor(() -> ((LinearLayout) add.findViewById(R.id.contentFileTugas)).getChildCount() == 1);
        // Saving a new record returns to the records list for J1 and shows the saved toast.
        add.findViewById(R.id.btnSimpan).performClick();
        Intent back = waitForStart(add);
        assertEquals(ActivityDetailMateri.class.getName(), back.getComponent().getClassName());
        assertEquals("J1", back.getStringExtra("jadwalID"));
        assertEquals("Data Materi Berhasil Disimpan.", ShadowToast.getTextOfLatestToast());

        // The stored record gets an id, and each upload is kept as materi_<id>_<name>. For
        // example, materi_<id>_modul4.pdf holds "Modul SQL".
        JsonObject stored = backEnd.find("materi", "judulMateri", "SQL Dasar");
        String id = stored.get("id").getAsString();
        assertEquals("4", stored.get("pertemuan").getAsString());
        assertEquals("Latihan SQL", stored.get("judulTugas").getAsString());
        assertEquals("Modul SQL", new String(backEnd.files.get("materi_" + id + "_modul4.pdf")));
        assertEquals("Soal SQL", new String(backEnd.files.get("materi_" + id + "_soal4.pdf")));

        // Opening the form in tipe 2 with that id loads the saved title, the task title and the
        // task file.
        ActivityOlahMateri edit = Robolectric.buildActivity(ActivityOlahMateri.class, extras(ActivityOlahMateri.class,
                "jadwalID", "J1", "pertemuan", "4", "idData", id, "tipe", "2")).setup().get();
        EditText judulEdit = edit.findViewById(R.id.judulMateri);
        waitFor(() -> judulEdit.getText().toString().equals("SQL Dasar"));
        assertEquals("Latihan SQL", ((EditText) edit.findViewById(R.id.judulTugas)).getText().toString());
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.contentFileTugas)).getChildCount());
        judulEdit.setText("SQL Lanjut");
        // Saving an edit opens the viewer for the same id.
        edit.findViewById(R.id.btnSimpan).performClick();
        Intent view = waitForStart(edit);
        assertEquals(ActivityViewMateri.class.getName(), view.getComponent().getClassName());
        assertEquals(id, view.getStringExtra("idData"));
        assertEquals("SQL Lanjut", backEnd.find("materi", "id", id).get("judulMateri").getAsString());
        // After the edit the materi table holds 4 rows, and the record still has its 2 file rows.
        assertEquals(4, backEnd.table("materi").size());
        assertEquals(2, backEnd.rows("fileMateri", "dataID", id).size());
    }
}
