/*
 * Drives the lecturer's schedule, attendance, exam-schedule and notification-history screens
 * against the stub back end, and checks what each list shows after loading, searching, filtering,
 * refreshing and failing. Each test signs in, builds a screen with Robolectric, then waits with
 * waitForRows or waitForPanel while the main looper is idled, because every load finishes
 * asynchronously. Rows are built straight from the screen's own adapter, so positions count data
 * rows only; in the table screens position 0 is a title row. Some tests change back-end answers
 * with backEnd.on, or restart the back end and repoint Path.URL before retrying.
 */
package com.obnovel.portallectureruij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnovel.portallectureruij.app.ActivityDetailAbsen;
import com.obnovel.portallectureruij.app.ActivityDetailJadwal;
import com.obnovel.portallectureruij.app.ActivityJadwal;
import com.obnovel.portallectureruij.app.ActivityJadwalAbsen;
import com.obnovel.portallectureruij.app.ActivityJadwalUjian;
import com.obnovel.portallectureruij.app.ActivityNotifikasi;
import com.obnovel.portallectureruij.app.ActivityRiwayatNotif;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackEnd;

public class ScheduleTest extends PortalTest {

    /**
     * The session is written before building because the screens read the "Session" preferences
     * while being set up; setup() runs create, start and resume, so the first load is already
     * under way when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        signIn();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listview);
    }

    /** The screen's own adapter (without the list's header and footer views). */
    private static Adapter rows(Activity a) {
        Adapter adapter = list(a).getAdapter();
        // Once header or footer views are added, the list hands out a HeaderViewListAdapter;
        // unwrapping it keeps counts and positions to the screen's data, so waitForRows(a, 3)
        // means three data rows whatever headers exist.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static void waitForRows(Activity a, int count) throws Exception {
        try {
            // The list must also be visible, because failed or empty loads hide it and show the
            // not-found panel; a hidden list with the right count does not pass.
            waitFor(() -> rows(a) != null && rows(a).getCount() == count && list(a).getVisibility() == View.VISIBLE);
        } catch (AssertionError e) {
            // Replaces the generic timeout with the count and visibility last seen, so a failing
            // test says how far the screen got.
            throw new AssertionError("rows " + (rows(a) == null ? null : rows(a).getCount()) + ", list " + list(a).getVisibility());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int position) {
        // A null convertView makes the adapter inflate a fresh row on every call; tests that check
        // recycling call getView themselves with an old row instead.
        return rows(a).getView(position, null, list(a));
    }

    /** Types the word into the toolbar's search field and presses the keyboard's search key. */
    private static void search(Activity a, String word) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar's search item holds a support SearchView as its action view; search_src_text
        // is that widget's own text box.
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        EditText field = searchView.findViewById(R.id.search_src_text);
        field.setText(word);
        // Sending the search action submits the query as the keyboard key would; an empty word is
        // used to lift the filter again.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Picks the spinner entry and lets the spinner report it once, at its layout, as on a device. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position, false); // Robolectric's setSelection(int) reports a second time
        // The 100 ms idle lets the spinner's posted selection callback run once on the main
        // looper, which is when the screen reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitForPanel(Activity a, String description) throws Exception {
        // The description is checked too, since one panel serves the not-found, offline and retry
        // cases with different messages.
        waitFor(() -> a.findViewById(R.id.contentNotFound).getVisibility() == View.VISIBLE
                && text(a.getWindow().getDecorView(), R.id.deskripsiNotFound).equals(description));
        // The list must be hidden as well, so stale rows left behind the panel would fail the
        // check.
        assertEquals(View.GONE, list(a).getVisibility());
    }

    @Test
    public void jadwalListsTheYearsClassesAndOpensAClassMeetings() throws Exception {
        ActivityJadwal jadwal = open(ActivityJadwal.class, null);
        waitForRows(jadwal, 3);
        View basisData = row(jadwal, 0);
        assertEquals("IF202", text(basisData, R.id.kode_matkul));
        assertEquals("2 Orang", text(basisData, R.id.peserta));
        // Only a class with an announcement shows the badge; the second class has none.
        assertEquals(View.VISIBLE, basisData.findViewById(R.id.badge).getVisibility());
        assertEquals(View.GONE, row(jadwal, 1).findViewById(R.id.badge).getVisibility());
        basisData.findViewById(R.id.pengumuman).performClick();
        // The dialog shows the stored announcement text unchanged, "&" separator included, unlike
        // the notification text checked further down.
        assertEquals("Kuliah 24 Februari diganti Rabu&Ruang R.205",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Matching ignores case: "mobile" finds the class whose name holds "Mobile".
        search(jadwal, "mobile");
        waitForRows(jadwal, 1);
        assertEquals("Pemrograman Mobile", text(row(jadwal, 0), R.id.nama_matkul));
        search(jadwal, "");
        waitForRows(jadwal, 3);
        search(jadwal, "kamis");
        waitForRows(jadwal, 1);
        // Refresh reloads the full list and drops the search word, so all three classes come back.
        jadwal.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        waitForRows(jadwal, 3);

        row(jadwal, 0).findViewById(R.id.layoutJadwal).performClick();
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built by hand from that intent.
        Intent next = shadowOf(jadwal).getNextStartedActivity();
        assertEquals(ActivityDetailJadwal.class.getName(), next.getComponent().getClassName());
        ActivityDetailJadwal detail = Robolectric.buildActivity(ActivityDetailJadwal.class, next).setup().get();
        View header = detail.getWindow().getDecorView();
        assertEquals("IF202 - Basis Data", text(header, R.id.matkul));
        assertEquals("Budi Santoso", text(header, R.id.dosen));
        assertEquals("Kelas A", text(header, R.id.kelas));
        assertEquals("3 SKS", text(header, R.id.totalSKS));
        // Four rows are the title row and three meetings, so row 3 is the last meeting.
        waitForRows(detail, 4);
        assertEquals("2025-02-17", text(row(detail, 3), R.id.tanggal));
        assertEquals("08:00 - 10:30", text(row(detail, 3), R.id.waktu));
    }

    @Test
    public void detailTablesNumberMeetingsUnderOneTitleRow() throws Exception {
        // Both detail screens pick their class from the "jadwalID" extra, so one intent serves
        // both.
        Intent intent = new Intent().putExtra("jadwalID", "J1");
        ActivityDetailJadwal detail = open(ActivityDetailJadwal.class, intent);
        waitForRows(detail, 4);
        View title = row(detail, 0);
        assertEquals("No", text(title, R.id.no));
        assertEquals("Pertemuan", text(title, R.id.pertemuan));
        // The title row draws "No" in white; data rows draw it in grey.
        assertEquals(Color.WHITE, ((TextView) title.findViewById(R.id.no)).getCurrentTextColor());
        // Passing the title view as convertView checks that a recycled title row is renumbered and
        // turned grey again.
        View first = rows(detail).getView(1, title, list(detail));
        assertEquals("1", text(first, R.id.no));
        assertEquals(Color.GRAY, ((TextView) first.findViewById(R.id.no)).getCurrentTextColor());
        assertEquals("3", text(row(detail, 3), R.id.pertemuan));

        ActivityDetailAbsen absen = Robolectric.buildActivity(ActivityDetailAbsen.class, intent).setup().get();
        waitForRows(absen, 4);
        assertEquals("Presensi", text(row(absen, 0), R.id.absen));
        assertEquals("2", text(row(absen, 2), R.id.no));
        assertEquals("Izin", text(row(absen, 3), R.id.absen));

        // a class with no meetings answers status 0: the table stays empty
        ActivityDetailJadwal none = Robolectric.buildActivity(ActivityDetailJadwal.class,
                new Intent().putExtra("jadwalID", "J3")).setup().get();
        // A status-0 answer leaves the list visible with zero rows here, rather than showing the
        // not-found panel.
        waitForRows(none, 0);
    }

    @Test
    public void presensiShowsAttendancePercentageTimeAndRoom() throws Exception {
        ActivityJadwalAbsen screen = open(ActivityJadwalAbsen.class, null);
        waitForRows(screen, 3);
        View basisData = row(screen, 0);
        assertEquals("Persentase Kehadiran (67 %)", text(basisData, R.id.persen));
        // The progress bar carries the same percentage as the text above it.
        assertEquals(67, ((ProgressBar) basisData.findViewById(R.id.progressBar)).getProgress());
        assertEquals("Senin, 08:00 - 10:30", text(basisData, R.id.waktu));
        assertEquals("R.201", text(basisData, R.id.ruang));
        assertEquals("Persentase Kehadiran (50 %)", text(row(screen, 1), R.id.persen));
        assertEquals("Persentase Kehadiran (0 %)", text(row(screen, 2), R.id.persen));

        row(screen, 1).findViewById(R.id.layoutJadwal).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDetailAbsen.class.getName(), next.getComponent().getClassName());
        ActivityDetailAbsen detail = Robolectric.buildActivity(ActivityDetailAbsen.class, next).setup().get();
        assertEquals("IF303 - Pemrograman Mobile", text(detail.getWindow().getDecorView(), R.id.matkul));
        waitForRows(detail, 3);
        assertEquals("Hadir", text(row(detail, 1), R.id.absen));
        // A meeting with no attendance record shows "-".
        assertEquals("-", text(row(detail, 2), R.id.absen));
    }

    @Test
    public void jadwalUjianFollowsTheSpinnersAndSearch() throws Exception {
        ActivityJadwalUjian ujian = open(ActivityJadwalUjian.class, null);
        waitForRows(ujian, 4);
        Spinner jenis = ujian.findViewById(R.id.jenis_ujian), program = ujian.findViewById(R.id.program),
                prodi = ujian.findViewById(R.id.prodi);
        // The program and study-programme spinners are filled from the back end, three entries
        // each, so the test waits for both before using them.
        waitFor(() -> program.getCount() == 3 && prodi.getCount() == 3);
        // Letting these first reports pass means every later select call is the only thing that
        // triggers a reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // their first reports, which load nothing
        assertEquals("Karyawan", program.getItemAtPosition(2));
        View first = row(ujian, 1);
        // Code and course name share one cell, split by a newline; the two invigilators are joined
        // the same way with a "- " prefix on the second.
        assertEquals("IF202\nBasis Data", text(first, R.id.matkul));
        assertEquals("Rudi Hartono\n- Sinta Maharani", text(first, R.id.pengawas));
        assertEquals("-", text(row(ujian, 2), R.id.ruang));
        // a recycled title row turns its "No" grey again
        View recycled = rows(ujian).getView(1, row(ujian, 0), list(ujian));
        assertEquals("1", text(recycled, R.id.no));
        assertEquals(Color.GRAY, ((TextView) recycled.findViewById(R.id.no)).getCurrentTextColor());

        // Counts below include the title row, so 2 means one exam and 4 means three.
        select(jenis, 1);
        waitForRows(ujian, 2);
        assertEquals("Aula", text(row(ujian, 1), R.id.ruang));
        select(jenis, 0);
        waitForRows(ujian, 4);
        select(prodi, 2);
        waitForRows(ujian, 2);
        assertEquals("SI201\nAnalisis Sistem", text(row(ujian, 1), R.id.matkul));
        select(prodi, 1);
        waitForRows(ujian, 3);
        search(ujian, "mobile");
        waitForRows(ujian, 2);
        select(program, 1);
        waitForRows(ujian, 2);
        assertEquals("IF202\nBasis Data", text(row(ujian, 1), R.id.matkul));
        select(jenis, 1);
        waitForRows(ujian, 2);
        select(program, 2);
        // This combination of filters matches no exam, so the panel replaces the list.
        waitForPanel(ujian, "Jadwal Ujian Tidak Ditemukan");
    }

    @Test
    public void riwayatNotifListsSearchesAndShowsDetail() throws Exception {
        ActivityRiwayatNotif riwayat = open(ActivityRiwayatNotif.class, null);
        // Two notifications belong to this lecturer, newest first.
        waitForRows(riwayat, 2);
        View newest = row(riwayat, 0);
        assertEquals("Ujian", text(newest, R.id.jenis));
        assertEquals("Jadwal UTS telah terbit\n > Cek menu Jadwal Ujian", text(newest, R.id.notif));
        assertEquals("2025-03-20 09:15", text(newest, R.id.tanggal));
        newest.findViewById(R.id.linearLayout).performClick();
        // The row opens a support-library AlertDialog, not a framework one, so the cast and lookup
        // use that class.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Jadwal UTS telah terbit\n > Cek menu Jadwal Ujian",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        search(riwayat, "februari");
        waitForRows(riwayat, 1);
        assertEquals("Jadwal", text(row(riwayat, 0), R.id.jenis));
        // The word matches only another lecturer's notification, so the screen answers as not
        // found.
        search(riwayat, "libur"); // another lecturer's notification
        waitForPanel(riwayat, "Riwayat Notifikasi Tidak Ditemukan");
    }

    @Test
    public void riwayatNotifOfflineShowsTheRetryPanelWithoutTheLoadingDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored for the retry.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityRiwayatNotif riwayat = open(ActivityRiwayatNotif.class, null);
        // With no active network the screen shows the offline panel without contacting the back
        // end.
        waitForPanel(riwayat, "Silahkan Hidupkan Internet Terlebih Dahulu !");
        // No dialog was ever created, so the loading dialog is skipped when offline.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(cm).setActiveNetworkInfo(network);
        riwayat.findViewById(R.id.btnNotfound).performClick();
        waitForRows(riwayat, 2);
        // After a successful retry the loading dialog is left dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void detailTablesRetryAfterARowMissingAField() throws Exception {
        // A status object followed by a single row that lacks every field but "pertemuan"; the
        // screens read up to the title row and then fail on the missing fields.
        String broken = "[{\"status\":\"1\"},[{\"pertemuan\":\"1\"}]]"; // read up to the title row
        backEnd.on("getDataDetailJadwal", r -> new JsonParser().parse(broken));
        backEnd.on("getDataPresensiDosen", r -> new JsonParser().parse(broken));
        Intent intent = new Intent().putExtra("jadwalID", "J1");
        ActivityDetailJadwal detail = open(ActivityDetailJadwal.class, intent);
        ActivityDetailAbsen absen = Robolectric.buildActivity(ActivityDetailAbsen.class, intent).setup().get();
        waitForPanel(detail, "Silahkan coba lagi dengan menekan tombol dibawah ini.");
        waitForPanel(absen, "Silahkan coba lagi dengan menekan tombol dibawah ini.");

        // The fresh back end has none of the handlers set above and listens on a new port picked
        // from 0, so Path.URL must follow.
        backEnd.stop(); // a back end that answers in full
        backEnd = BackEnd.start(0);
        Path.URL = backEnd.url();
        // The two screens retry by different routes: the panel's button and the refresh menu item.
        detail.findViewById(R.id.btnNotfound).performClick();
        absen.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        waitForRows(detail, 4);
        waitForRows(absen, 4);
    }

    @Test
    public void jadwalReadsAStatusWithoutAMessage() throws Exception {
        // The status object has no "message" key; the screen must still read the rows that follow.
        backEnd.on("getDataJadwalDosen", r -> new JsonParser().parse("[{\"status\":\"1\"},[{\"mkkode\":\"IF202\","
                + "\"namaMatkul\":\"Basis Data\",\"dosen\":\"Budi Santoso\",\"kelas\":\"A\",\"tahunID\":\"20242\","
                + "\"nidn\":\"0401017801\",\"totalPeserta\":\"2\",\"jadwalID\":\"J1\",\"pengumuman\":\"\",\"sks\":\"3\"}]]"));
        ActivityJadwal jadwal = open(ActivityJadwal.class, null);
        waitForRows(jadwal, 1);
        assertEquals("Basis Data", text(row(jadwal, 0), R.id.nama_matkul));
    }

    @Test
    public void statusZeroShowsTheNotFoundPanel() throws Exception {
        ActivityJadwal jadwal = open(ActivityJadwal.class, null);
        waitForRows(jadwal, 3);
        search(jadwal, "fisika");
        waitForPanel(jadwal, "Jadwal Tidak Ditemukan");

        // Changing the year directly, not through open, keeps signIn from writing the original
        // year back; the new year has no classes.
        RuntimeEnvironment.getApplication().getSharedPreferences("Session", 0).edit().putString("idTahun", "20251").commit();
        ActivityJadwalAbsen absen = Robolectric.buildActivity(ActivityJadwalAbsen.class).setup().get();
        waitForPanel(absen, "Jadwal Tidak Ditemukan");
    }

    @Test
    public void classAnnouncementIsNotifiedRecordedAndOpensActivityNotifikasi() throws Exception {
        ActivityJadwal jadwal = open(ActivityJadwal.class, null);
        waitForRows(jadwal, 3);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first load posts one notification for the one class with an announcement.
        assertEquals(1, shadowOf(nm).size());
        Notification posted = shadowOf(nm).getNotification(0);
        // In the notification text the stored "@" becomes a space and "&" becomes ". ".
        assertEquals("Hai, Budi Santoso Pengumuman Basis Data Kelas A Kuliah 24 Februari diganti Rabu. Ruang R.205",
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The announcement is also saved to the notification history, giving three rows for this
        // lecturer.
        waitFor(() -> backEnd.rows("riwayatNotif", "userID", "D1").size() == 3);
        JsonObject saved = backEnd.find("riwayatNotif", "id", "N4");
        assertEquals("Jadwal", saved.get("jenis").getAsString());
        assertEquals("Pengumuman Basis Data Kelas A@Kuliah 24 Februari diganti Rabu&Ruang R.205", saved.get("notif").getAsString());
        // The loading dialog is dismissed once loading and saving are done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Tapping the notification fires its pending intent; the shadow exposes the intent it
        // wraps.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(ActivityNotifikasi.class.getName(), tap.getComponent().getClassName());
        ActivityNotifikasi shown = Robolectric.buildActivity(ActivityNotifikasi.class, tap).setup().get();
        // The notification screen shows the same text with "@" as "\n > " and "&" as a newline.
        assertEquals("Hai, Budi Santoso Pengumuman Basis Data Kelas A\n > Kuliah 24 Februari diganti Rabu\nRuang R.205",
                text(shown.getWindow().getDecorView(), R.id.textDetail));

        // only the first load notifies
        jadwal.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        waitForRows(jadwal, 3);
        // The sleep and the extra idle give any late notification or save a chance to land before
        // the count is checked again.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(3, backEnd.rows("riwayatNotif", "userID", "D1").size());
    }
}
