/*
 * Robolectric tests of the advising screens: the lecturer's advisees grouped under title rows with
 * prodi, year and keyword filters and a per-row menu, the KHS and DKN grade lists with their
 * totals, and the KRS comment thread. Helpers reduce a list to one comma-joined string, so each
 * check waits for one exact rendering rather than reading rows one by one while loading is still
 * running. The per-row menu is the way into the other screens: its options lead to KHS, DKN or the
 * comment thread for the tapped student, and each test starts after signIn so a lecturer session
 * exists.
 */
package com.obnovel.portallectureruij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnovel.portallectureruij.app.ActivityBimbingan;
import com.obnovel.portallectureruij.app.ActivityChat;
import com.obnovel.portallectureruij.app.ActivityDkn;
import com.obnovel.portallectureruij.app.ActivityKhs;
import com.obnovel.portallectureruij.model.ModelBimbingan;
import com.obnovel.portallectureruij.model.ModelChatRoom;
import com.obnovel.portallectureruij.model.ModelDkn;
import com.obnovel.portallectureruij.model.ModelKhs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.BackEnd;


public class AdvisingTest extends PortalTest {

    @Before
    public void session() {
        signIn();
    }

    /** What the list rows show, one string a row: title rows "No", students "id npm", courses "kode nilai". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof ModelBimbingan) {
                ModelBimbingan m = (ModelBimbingan) o;
                // A ModelBimbingan with no mhswID is a title row and contributes its getNo text,
                // which is "No" in the expected strings.
                out.add(m.getMhswID() == null ? m.getNo() : m.getMhswID() + " " + m.getNpm());
            } else if (o instanceof ModelKhs) {
                out.add("No".equals(((ModelKhs) o).getNo()) ? "No" : ((ModelKhs) o).getKode() + " " + ((ModelKhs) o).getHuruf());
            } else if (o instanceof ModelDkn) {
                out.add("No".equals(((ModelDkn) o).getNo()) ? "No" : ((ModelDkn) o).getKode() + " " + ((ModelDkn) o).getHuruf());
            }
        }
        return out;
    }

    private static void waitForRows(ListView list, String expected) throws Exception {
        // The comparison is exact, so order, grouping and every title row must match; for example
        // the first grouping of two title rows and four students reads "No, M1 2201001, M2
        // 2201002, No, M3 2301003, M4 2302004".
        waitFor(() -> String.join(", ", rows(list)).equals(expected));
    }

    private static void search(AppCompatActivity a, String keyword) throws Exception {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar menu is filled in after setup, so the search item is waited for before its
        // SearchView is used.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView sv = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        EditText text = sv.findViewById(R.id.search_src_text);
        text.setText(keyword);
        // Firing the IME search action on the query text submits the keyword, the same as pressing
        // search on the keyboard.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * The list is handed back through the array because the method already returns the activity;
     * it returns only once the full two-group listing is shown.
     */
    private ActivityBimbingan advisees(ListView[] list) throws Exception {
        ActivityBimbingan a = Robolectric.buildActivity(ActivityBimbingan.class).setup().get();
        list[0] = a.findViewById(R.id.listview);
        waitForRows(list[0], "No, M1 2201001, M2 2201002, No, M3 2301003, M4 2302004");
        return a;
    }

    /** Taps the list row and picks the operation; returns the screen started, or null when no dialog opened. */
    private Intent operation(ActivityBimbingan a, ListView list, int position, int option) {
        // The dialog seen before the tap is kept so a tap that opens nothing is told apart from
        // one that opens a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // The position is passed as both position and id.
        list.performItemClick(null, position, position);
        Dialog d = ShadowDialog.getLatestDialog();
        // Null means the row opened no showing AlertDialog; otherwise the option index picks the
        // menu entry, which in these tests is 0 for KHS, 1 for DKN and 2 for the comment thread.
        if (d == before || !(d instanceof AlertDialog) || !d.isShowing()) {
            return null;
        }
        ListView items = ((AlertDialog) d).getListView();
        items.performItemClick(null, option, option);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void adviseesByYearOpenKhsDknAndRefresh() throws Exception {
        ListView[] list = new ListView[1];
        ActivityBimbingan a = advisees(list);
        assertEquals("Genap 2024/2025", ((TextView) a.findViewById(R.id.tahun)).getText().toString());

        // Position 2 is M1, because position 0 is the list header and 1 the first title row.
        Intent khs = operation(a, list[0], 2, 0);
        assertEquals(ActivityKhs.class.getName(), khs.getComponent().getClassName());
        assertEquals("M1", khs.getStringExtra("mhswID"));
        Intent dkn = operation(a, list[0], 3, 1);
        assertEquals(ActivityDkn.class.getName(), dkn.getComponent().getClassName());
        assertEquals("M2", dkn.getStringExtra("mhswID"));

        // The copy keeps M5's other fields and gets a new id and npm and lecturer D1 as adviser;
        // after refresh it shows in the first group after M2.
        JsonObject baru = backEnd.find("mahasiswa", "id", "M5").deepCopy();
        baru.addProperty("id", "M6");
        baru.addProperty("npm", "2302006");
        baru.addProperty("dosenWali", "D1");
        backEnd.table("mahasiswa").add(baru);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        waitForRows(list[0], "No, M1 2201001, M2 2201002, M6 2302006, No, M3 2301003, M4 2302004");
    }

    @Test
    public void everyRowOpensItsOwnStudentAndOtherRowsNothing() throws Exception {
        ListView[] list = new ListView[1];
        ActivityBimbingan a = advisees(list);
        // 0 list header, 1 title, 2 M1, 3 M2, 4 title, 5 M3, 6 M4, 7 footer
        String[] expected = {null, null, "M1", "M2", null, "M3", "M4", null};
        for (int p = 0; p < expected.length; p++) {
            // The option alternates 0 and 1 by position, so student rows are checked with both KHS
            // and DKN intents; header, title and footer rows must open no dialog.
            Intent i = operation(a, list[0], p, p % 2);
            assertEquals("row " + p, expected[p], i == null ? null : i.getStringExtra("mhswID"));
        }
    }

    @Test
    public void adviseesFilterByProdiYearAndKeyword() throws Exception {
        ListView[] list = new ListView[1];
        ActivityBimbingan a = advisees(list);
        Spinner prodi = a.findViewById(R.id.spinner_prodi), angkatan = a.findViewById(R.id.spinner_angkatan);
        assertEquals(3, prodi.getCount());
        assertEquals("Sistem Informasi", prodi.getItemAtPosition(2));
        assertEquals("2022", angkatan.getItemAtPosition(1));

        // Passing false to setSelection only skips the animation; the selection still triggers the
        // filter.
        prodi.setSelection(2, false);
        waitForRows(list[0], "No, M4 2302004");
        prodi.setSelection(0, false);
        waitForRows(list[0], "No, M1 2201001, M2 2201002, No, M3 2301003, M4 2302004");
        // The filters combine: with all prodi and the year at index 1, only the first group
        // remains.
        angkatan.setSelection(1, false);
        waitForRows(list[0], "No, M1 2201001, M2 2201002");
        search(a, "bunga");
        waitForRows(list[0], "No, M2 2201002");
        // the filters stay on: Sistem Informasi of 2022 has no advisee of this lecturer
        prodi.setSelection(2, false);
        View notFound = a.findViewById(R.id.contentNotFound);
        waitFor(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list[0].getVisibility());
        assertEquals("Maaf, Data Tidak Ditemukan !.", ((TextView) a.findViewById(R.id.judulNotFound)).getText().toString());
        // The not-found button brings back the full, unfiltered listing.
        a.findViewById(R.id.btnNotfound).performClick();
        waitForRows(list[0], "No, M1 2201001, M2 2201002, No, M3 2301003, M4 2302004");
    }

    @Test
    public void khsBySemesterWithSksIpsAndSearch() throws Exception {
        Intent i = new Intent().putExtra("mhswID", "M1");
        ActivityKhs a = Robolectric.buildActivity(ActivityKhs.class, i).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TextView sks = a.findViewById(R.id.sks), ips = a.findViewById(R.id.ips);
        Spinner tahun = a.findViewById(R.id.spinner_akademik);
        // The default semester of M1 holds two courses; 5 SKS at an IPS of 3.40 means a grade
        // weight of 17, which the DKN test below also relies on.
        waitForRows(list, "No, IF202 B, IF303 A");
        assertEquals("5 SKS", sks.getText().toString());
        assertEquals("3.40", ips.getText().toString());
        assertEquals("Ganjil 2024/2025", tahun.getItemAtPosition(1));

        // Index 1 of the semester spinner is the earlier semester with one course, giving 3 SKS
        // and 4.00.
        tahun.setSelection(1, false);
        waitForRows(list, "No, IF101 A");
        assertEquals("3 SKS", sks.getText().toString());
        assertEquals("4.00", ips.getText().toString());

        tahun.setSelection(0, false);
        waitForRows(list, "No, IF202 B, IF303 A");
        search(a, "mobile");
        waitForRows(list, "No, IF303 A");
        // Searching narrows the rows but the SKS and IPS in the header stay those of the whole
        // semester.
        assertEquals("the header keeps the semester's totals", "5 SKS", sks.getText().toString());
        assertEquals("3.40", ips.getText().toString());
        assertRecycledTitleRowTurnsGray(list, R.id.no);

        // a semester whose grades are gone answers status 0: the header drops the last totals
        backEnd.table("krs").remove(backEnd.find("krs", "id", "RS1"));
        // The reload is asynchronous, so the test waits on the SKS text; the IPS then reads a
        // plain "0", not "0.00".
        tahun.setSelection(1, false);
        waitFor(() -> sks.getText().toString().equals("0 SKS"));
        assertEquals("0", ips.getText().toString());
    }

    @Test
    public void dknAllCoursesBySemesterWithTotalsAndSearch() throws Exception {
        Intent i = new Intent().putExtra("mhswID", "M1");
        ActivityDkn a = Robolectric.buildActivity(ActivityDkn.class, i).setup().get();
        ListView list = a.findViewById(R.id.listview);
        // DKN lists all of M1's courses grouped by semester, each group under its own title row.
        waitForRows(list, "No, IF101 A, No, IF202 B, IF303 A");
        assertEquals("8 SKS", ((TextView) a.findViewById(R.id.sks)).getText().toString());
        assertEquals("29", ((TextView) a.findViewById(R.id.bobot)).getText().toString());
        // The totals agree with the KHS test: 3 SKS at 4.00 gives 12 and 5 SKS at 3.40 gives 17,
        // so bobot is 29 over 8 SKS, and 29 / 8 = 3.625 shows as "3.63".
        assertEquals("3.63", ((TextView) a.findViewById(R.id.ipk)).getText().toString());
        assertEquals("Genap 2024/2025", ((TextView) a.findViewById(R.id.tahun)).getText().toString());

        search(a, "basis");
        // Like KHS, search narrows the rows while the header keeps the totals of all courses.
        waitForRows(list, "No, IF202 B");
        assertEquals("8 SKS", ((TextView) a.findViewById(R.id.sks)).getText().toString());
        assertEquals("3.63", ((TextView) a.findViewById(R.id.ipk)).getText().toString());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        waitForRows(list, "No, IF101 A, No, IF202 B, IF303 A");
        assertRecycledTitleRowTurnsGray(list, R.id.no);
    }

    @Test
    public void dknStartedOfflineThenAMalformedRowStillRefreshes() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityDkn a = Robolectric.buildActivity(ActivityDkn.class, new Intent().putExtra("mhswID", "M1")).setup().get();
        // The first shown dialog is the loading dialog opened on create; starting without a
        // network must still close it.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertFalse("the loading dialog is closed", loading.isShowing());

        shadowOf(cm).setActiveNetworkInfo(network);
        // getDataDKN is made to answer with a summary row and a course row that has only mkkode,
        // so parsing stops part way through the data.
        backEnd.on("getDataDKN", r -> new JsonParser().parse(
                "[{\"status\":\"1\",\"jumSKS\":\"3\",\"jumBobot\":\"12\",\"ipk\":\"4.00\"},[{\"mkkode\":\"IF101\"}]]"));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        waitFor(() -> !loading.isShowing()); // the load stopped at the course row
        backEnd.stop(); // a back end that answers in full
        // A newly started back end replaces the stopped one and Path.URL is pointed at it, so the
        // next refresh gets complete data; the full listing shows the screen still refreshes after
        // the malformed answer.
        backEnd = BackEnd.start(0);
        Path.URL = backEnd.url();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        waitForRows(a.findViewById(R.id.listview), "No, IF101 A, No, IF202 B, IF303 A");
    }

    /** A title row's view handed back for a course row must not keep its white "No". */
    private static void assertRecycledTitleRowTurnsGray(ListView list, int no) {
        ListAdapter adapter = list.getAdapter();
        // The first adapter position after the header views is the first title row.
        int title = list.getHeaderViewsCount();
        View row = adapter.getView(title, null, list);
        assertEquals(Color.WHITE, ((TextView) row.findViewById(no)).getCurrentTextColor());
        // Passing the title row's view as convertView for the next position must return that same
        // view, now with the course row's gray "No".
        assertSame(row, adapter.getView(title + 1, row, list));
        assertEquals(Color.GRAY, ((TextView) row.findViewById(no)).getCurrentTextColor());
    }

    @Test
    public void krsCommentsFromAnAdviseeShowAndSend() throws Exception {
        ListView[] list = new ListView[1];
        ActivityBimbingan b = advisees(list);
        // Option 2 on M1's row opens the comment thread; the "rencanastudi" extra carries the
        // study plan id and the "dosen" extra carries M1.
        Intent open = operation(b, list[0], 2, 2);
        assertEquals(ActivityChat.class.getName(), open.getComponent().getClassName());
        assertEquals("RP2", open.getStringExtra("rencanastudi"));
        assertEquals("M1", open.getStringExtra("dosen"));

        ActivityChat chat = Robolectric.buildActivity(ActivityChat.class, open).setup().get();
        assertEquals("2201001 Andi Pratama", chat.getSupportActionBar().getTitle().toString());
        ListView thread = chat.findViewById(R.id.list_view_messages);
        waitFor(() -> thread.getCount() == 2);
        assertEquals("Pak, mohon diperiksa KRS saya semester ini.", ((ModelChatRoom) thread.getItemAtPosition(0)).getMessage());
        // Messages from the student are placed left and the lecturer's own on the right.
        assertEquals(Gravity.LEFT, gravity(thread, 0));
        assertEquals("own comment on the right", Gravity.RIGHT, gravity(thread, 1));

        EditText input = chat.findViewById(R.id.inputMsg);
        input.setText("");
        // Sending empty text adds nothing; the stored count of 3 below confirms that only the
        // second send reached the back end.
        chat.findViewById(R.id.btnSend).performClick();
        input.setText("Baik, silakan ajukan.");
        chat.findViewById(R.id.btnSend).performClick();
        waitFor(() -> thread.getCount() == 3);
        assertEquals("", input.getText().toString());
        assertEquals(Gravity.RIGHT, gravity(thread, 2));
        assertEquals("Baik, silakan ajukan.", ((ModelChatRoom) thread.getItemAtPosition(2)).getMessage());
        // The stored comment records the lecturer as sender and the student as recipient.
        List<JsonObject> stored = backEnd.rows("komentar", "rencanastudiID", "RP2");
        assertEquals("the empty comment was not sent", 3, stored.size());
        JsonObject k = stored.get(2);
        assertEquals("D1 M1 Baik, silakan ajukan.", k.get("pengirimID").getAsString() + " "
                + k.get("penerimaID").getAsString() + " " + k.get("komentar").getAsString());

        ActivityChat again;
        synchronized (ReflectionHelpers.<Bundle>getField(open, "mExtras")) {
            // the loading thread reads the extras only once the screen is shown
            again = Robolectric.buildActivity(ActivityChat.class, open).setup().get();
        }
        ListView reloaded = again.findViewById(R.id.list_view_messages);
        // A fresh screen loads the three comments from the back end, the newest one still on the
        // right as the lecturer's own.
        waitFor(() -> reloaded.getCount() == 3);
        assertEquals(Gravity.RIGHT, gravity(reloaded, 2));

        backEnd.table("rencanastudi").remove(backEnd.find("rencanastudi", "id", "RP2"));
        EditText retry = again.findViewById(R.id.inputMsg);
        // The first attempt reaches a back end that no longer has RP2 and shows its refusal; after
        // backEnd.stop the second attempt fails on the network and shows the generic message; both
        // times the text stays in the box and the thread keeps three messages.
        for (String refused : new String[]{"Rencana studi tidak ditemukan", "Maaf, Komentar Gagal Dikirim !"}) {
            retry.setText("Terima kasih");
            again.findViewById(R.id.btnSend).performClick();
            waitFor(() -> retry.getText().toString().equals("Terima kasih"));
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            assertEquals("not shown as sent", 3, reloaded.getCount());
            backEnd.stop(); // then the network call fails
        }
    }

    private static int gravity(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Row roots are LinearLayouts; masking keeps only the horizontal part, so vertical gravity
        // bits do not affect the comparison with LEFT or RIGHT.
        return ((LinearLayout) row).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
