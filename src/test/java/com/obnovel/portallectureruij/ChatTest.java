/*
 * Robolectric tests drive the chat, schedule and student-pick screens against the Firebase
 * Realtime Database and check what they list, which room each tap opens and what a send writes
 * back. Each test signs in, seeds messages with say under a room path built as
 * kind/first-id_second-id, then builds an activity and waits with waitFor until its list adapter
 * reaches an expected count. It then inspects rows, the intents the screen starts, or database
 * snapshots read back with read. Database callbacks arrive asynchronously, so reads, started
 * intents and counts are awaited rather than checked at once.
 */
package com.obnovel.portallectureruij;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obnovel.portallectureruij.app.ActivityChatting;
import com.obnovel.portallectureruij.app.ActivityChattingSplit;
import com.obnovel.portallectureruij.app.ActivityJadwal;
import com.obnovel.portallectureruij.app.ActivityJadwalAbsen;
import com.obnovel.portallectureruij.app.ActivityMahasiswa;
import com.obnovel.portallectureruij.app.ActivityMessage;
import com.obnovel.portallectureruij.app.ActivityMessageForum;
import com.obnovel.portallectureruij.app.ActivityMessagePrivate;
import com.obnovel.portallectureruij.app.ChatRoomActivity;
import com.obnovel.portallectureruij.fragment.FragmentChatting;
import com.obnovel.portallectureruij.fragment.FragmentChattingForum;
import com.obnovel.portallectureruij.model.ModelChatting;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatTest extends PortalTest {
    /**
     * First half of the room keys this signed-in user should see; rooms keyed with a different
     * first id are asserted to stay out of the lists.
     */
    private static final String NIP = "197801012005011001";

    @Before
    public void signInFirst() {
        // Runs before every test, so each screen starts from a signed-in session.
        signIn();
    }

    private static DatabaseReference db(String path) {
        // child accepts a slash-separated path, so "private/X_Y" addresses the nested node
        // directly.
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** A message as the apps write it: its seven values in key order. */
    private static void say(String room, String date, String from, String text, String tipe, String toName, String to, String user) {
        // Insertion order in the map does not matter: the database returns children sorted by key,
        // which is the order values later reads them in.
        Map<String, Object> m = new HashMap<>();
        m.put("date", date);
        m.put("fromID", from);
        m.put("message", text);
        m.put("tipe", tipe);
        m.put("toName", toName);
        m.put("toUserID", to);
        m.put("userName", user);
        // push creates a time-ordered key, so a message written later sorts after earlier ones,
        // which lets tests index the newest message by position; the write is not awaited.
        db(room).push().setValue(m);
    }

    /**
     * Reads children in key order, so index 0 is date and indexes 1 to 6 are fromID, message,
     * tipe, toName, toUserID and userName; each value is cast to String.
     */
    private static List<String> values(DataSnapshot message) {
        List<String> out = new ArrayList<>();
        for (DataSnapshot c : message.getChildren()) {
            out.add((String) c.getValue());
        }
        return out;
    }

    private static DataSnapshot read(String path) throws Exception {
        // A one-element array because the anonymous listener can only capture effectively final
        // locals.
        DataSnapshot[] s = new DataSnapshot[1];
        db(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot d) {
                // Keeps only the first snapshot, so later changes on the path cannot replace the
                // one this call returns.
                s[0] = s[0] == null ? d : s[0];
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError e) {
            }
        });
        // Blocks until the first callback has filled the slot.
        waitFor(() -> s[0] != null);
        return s[0];
    }

    private static Intent next(Activity from) throws Exception {
        Intent[] i = new Intent[1];
        // getNextStartedActivity consumes the intent, so every call returns a different start;
        // waiting covers starts that happen only after asynchronous work.
        waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        return i[0];
    }

    /** Taps the row's clickable part (id template/templateMahasiswa) and returns what it starts. */
    private static Intent open(Activity a, ListView list, int row, int part) throws Exception {
        // Builds a fresh row with no convertView and clicks the given child, exercising the click
        // listener the adapter attaches in getView.
        list.getAdapter().getView(row, null, list).findViewById(part).performClick();
        return next(a);
    }

    private static void assertRoom(Intent room, String name, String id, String kategori, String extra, String value) {
        // Checks the target class first, then compares the four values as one array so a failure
        // shows all of them together.
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        // extra is "mkkode" for forum rooms and "mhswID" for the others, matching how room builds
        // its intent.
        assertArrayEquals(new String[]{name, id, kategori, value}, new String[]{room.getStringExtra("roomName"),
                room.getStringExtra("roomID"), room.getStringExtra("kategori"), room.getStringExtra(extra)});
    }

    private static ChatRoomActivity room(String name, String id, String kategori, String to) {
        // Mirrors the intent the lists start: the recipient extra is named "mkkode" only when
        // kategori is "forum".
        Intent i = new Intent().putExtra("roomName", name).putExtra("roomID", id).putExtra("kategori", kategori)
                .putExtra(kategori.equals("forum") ? "mkkode" : "mhswID", to);
        // setup runs create, start and resume, so the room is already following its messages when
        // returned.
        return Robolectric.buildActivity(ChatRoomActivity.class, i).setup().get();
    }

    private static void send(ChatRoomActivity room, String text) {
        ((EditText) room.findViewById(R.id.inputMsg)).setText(text);
        room.findViewById(R.id.btnSend).performClick();
    }

    private static ModelChatting row(ListView list, int i) {
        return (ModelChatting) list.getAdapter().getItem(i);
    }

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the default locale is, so the result matches
        // the first ten characters of a stored "yyyy-MM-dd HH:mm:ss" date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static List<DataSnapshot> messages(String room) throws Exception {
        List<DataSnapshot> out = new ArrayList<>();
        // The same time-ordered child order that say produces.
        for (DataSnapshot m : read(room).getChildren()) {
            out.add(m);
        }
        return out;
    }

    private static int side(ListView list, int i) {
        // Masks with LEFT|RIGHT (0x07) to drop vertical bits: a row with LEFT|CENTER_VERTICAL
        // (0x13) gives 0x13 & 0x07 = 0x03, which is LEFT.
        return ((LinearLayout) list.getAdapter().getView(i, null, list)).getGravity() & (Gravity.LEFT | Gravity.RIGHT);
    }

    private static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        // Returns "" when no dialog or no message view exists, so a waitFor on equals keeps
        // waiting instead of failing with a null pointer.
        return m == null ? "" : m.getText().toString();
    }

    @Test
    public void chatRoomShowsSidesAndSendsTypedMessage() throws Exception {
        // A private room keyed by the lecturer id and a student number.
        String id = "private/" + NIP + "_2201001";
        say(id, "2025-03-01 08:00:00", "M1", "Pak, tugas saya", "1", "Budi Santoso", "D1", "Andi Pratama");
        ChatRoomActivity room = room("Andi Pratama", id, "private", "M1");
        ListView list = room.findViewById(R.id.list_view_messages);
        assertEquals("Andi Pratama", room.getSupportActionBar().getTitle());
        // The seeded message comes from the other party, M1, so its row is expected on the left.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Gravity.LEFT, side(list, 0));

        send(room, "   ");
        // Whitespace-only input; idling the main looper runs any pending send before counting, so
        // a message sent by mistake would show up as a second child.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("an empty message is not sent", 1, messages(id).size());

        send(room, "Silakan kirim");
        // The list updates from the database listener, so the second row appears only after the
        // write comes back.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // A successful send clears the input field.
        assertEquals("", ((EditText) room.findViewById(R.id.inputMsg)).getText().toString());
        assertEquals("own message on the right", Gravity.RIGHT, side(list, 1));
        View own = list.getAdapter().getView(1, null, list);
        assertEquals("Silakan kirim", ((TextView) own.findViewById(R.id.txtMsg)).getText().toString());
        // A text message row keeps the download control hidden.
        assertEquals(View.GONE, own.findViewById(R.id.download).getVisibility());
        // Push keys sort by time, so index 1 is the message just sent.
        List<String> sent = values(messages(id).get(1));
        // The date is stamped at send time, so only today's date prefix can be checked.
        assertTrue(sent.get(0).startsWith(today()));
        // fromID and toUserID are swapped against the seeded message, toName carries the room
        // name, and tipe "1" marks plain text.
        assertEquals(java.util.Arrays.asList("D1", "Silakan kirim", "1", "Andi Pratama", "M1", "Budi Santoso"), sent.subList(1, 7));
    }

    @Test
    public void fileFromOtherPartyDownloadsIntoDownloadFolder() throws Exception {
        String id = "konsultasi/" + NIP + "_2201002";
        // tipe "2" makes the row a file message whose text is the file name.
        say(id, "2025-03-02 09:00:00", "M2", "rapor bunga.pdf", "2", "Budi Santoso", "D1", "Orang Tua Bunga");
        // The stored bytes sit under the toUserID folder with the space turned into an underscore,
        // while the local copy keeps the message text as its name.
        backEnd.files.put("/D1/rapor_bunga.pdf", "isi rapor".getBytes("UTF-8"));
        File target = new File("/sdcard/Download/rapor bunga.pdf");
        // Removes any earlier copy so the existence check below cannot pass on a leftover file.
        target.delete();
        ChatRoomActivity room = room("Orang Tua Bunga", id, "konsultasi", "M2");
        ListView list = room.findViewById(R.id.list_view_messages);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("sender shown outside private rooms", "Orang Tua Bunga", ((TextView) row.findViewById(R.id.lblMsgFrom)).getText().toString());
        row.findViewById(R.id.download).performClick();
        // 9 is the UTF-8 length of the nine ASCII characters written above, so the wait ends only
        // once the whole file is written.
        waitFor(() -> target.exists() && target.length() == 9);
        assertEquals("isi rapor", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        // After the download a support AlertDialog appears; its positive button opens the file.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = next(room);
        // The viewer intent must point at the downloaded file with ACTION_VIEW.
        assertArrayEquals(new Object[]{Intent.ACTION_VIEW, Uri.fromFile(target)}, new Object[]{view.getAction(), view.getData()});
    }

    @Test
    public void consultationListsRoomsAndStartsNewOneWithParent() throws Exception {
        say("konsultasi/" + NIP + "_2201001", "2025-03-03 10:00:00", "M1", "Anak saya sakit", "1", "Budi Santoso", "D1", "Orang Tua Andi");
        ActivityChatting chatting = Robolectric.buildActivity(ActivityChatting.class).setup().get();
        ListView rooms = chatting.findViewById(R.id.listview);
        waitFor(() -> rooms.getAdapter().getCount() == 1);
        // A received last message labels the row with its sender's userName.
        assertEquals("Orang Tua Andi", row(rooms, 0).getToMessage());
        // The row shows only the date part of the stored timestamp.
        assertEquals("2025-03-03", row(rooms, 0).getDateMessage());
        // Tapping the row opens the room with the sender's fromID as mhswID.
        assertRoom(open(chatting, rooms, 0, R.id.template), "Orang Tua Andi", "konsultasi/" + NIP + "_2201001", "konsultasi", "mhswID", "M1");

        chatting.findViewById(R.id.add).performClick();
        assertEquals(ActivityMessage.class.getName(), next(chatting).getComponent().getClassName());
        // Starting the new-message screen also finishes the room list.
        assertTrue(chatting.isFinishing());
        ActivityMessage message = Robolectric.buildActivity(ActivityMessage.class).setup().get();
        ListView students = message.findViewById(R.id.listview);
        // Four students come from the back end's data for this lecturer.
        waitFor(() -> students.getAdapter().getCount() == 4);
        // The second student's room id is built from the lecturer id and that student's number.
        assertRoom(open(message, students, 1, R.id.template), "Orang Tua Bunga Lestari", "konsultasi/" + NIP + "_2201002", "konsultasi", "mhswID", "M2");
    }

    @Test
    public void chattingSplitHostsPrivateAndForumTabs() throws Exception {
        say("private/" + NIP + "_2301003", "2025-03-04 11:00:00", "D1", "Jangan lupa", "1", "Citra Dewi", "M3", "Budi Santoso");
        ActivityChattingSplit split = Robolectric.buildActivity(ActivityChattingSplit.class).setup().get();
        // Both tabs' fragments are attached after setup; their order is not assumed, hence the
        // instanceof choice below.
        List<Fragment> tabs = split.getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        Fragment privat = tabs.get(0) instanceof FragmentChatting ? tabs.get(0) : tabs.get(1);
        Fragment forum = tabs.get(0) == privat ? tabs.get(1) : tabs.get(0);
        ListView rooms = privat.getView().findViewById(R.id.listview);
        waitFor(() -> rooms.getAdapter().getCount() == 1);
        // When the last message was sent by this user, the row names its recipient through toName
        // instead of userName.
        assertEquals("own last message names the recipient", "Citra Dewi", row(rooms, 0).getToMessage());
        say("private/198203152008012002_2202005", "2025-03-04 12:00:00", "D2", "Untuk Eka", "1", "Eka Saputra", "M5", "Sari Wulandari");
        // Idling delivers the new write; a row for the other lecturer's room would show up as a
        // second entry.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("another lecturer's room is not listed", 1, rooms.getAdapter().getCount());
        assertRoom(open(split, rooms, 0, R.id.template), "Citra Dewi", "private/" + NIP + "_2301003", "private", "mhswID", "M3");

        Toolbar toolbar = split.findViewById(R.id.toolbar);
        // Options menus follow the selected page: only the visible tab's fragment contributes menu
        // items.
        assertTrue(privat.isMenuVisible() && !forum.isMenuVisible());
        ((ViewPager) split.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!privat.isMenuVisible() && forum.isMenuVisible());
        int refresh = 0;
        // Counts refresh items on the toolbar; two would mean both tabs had added their menus.
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            refresh += toolbar.getMenu().getItem(i).getItemId() == R.id.refresh ? 1 : 0;
        }
        assertEquals("one tab's menu", 1, refresh);

        // The home button leads back to MainActivity.
        split.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), next(split).getComponent().getClassName());

        privat.getView().findViewById(R.id.add).performClick();
        assertEquals(ActivityMessagePrivate.class.getName(), next(split).getComponent().getClassName());
        ActivityMessagePrivate pick = Robolectric.buildActivity(ActivityMessagePrivate.class).setup().get();
        ListView students = pick.findViewById(R.id.listview);
        waitFor(() -> students.getAdapter().getCount() == 4);
        assertRoom(open(pick, students, 0, R.id.template), "Andi Pratama", "private/" + NIP + "_2201001", "private", "mhswID", "M1");
        // Back from the pick screen starts the split screen again instead of only closing.
        pick.onBackPressed();
        assertEquals(ActivityChattingSplit.class.getName(), next(pick).getComponent().getClassName());
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listview);
    }

    /** The screen's own row (a list may wrap its adapter for header and footer views). */
    private static View scheduleRow(Activity a, int position) {
        android.widget.Adapter adapter = list(a).getAdapter();
        // A list with header or footer views wraps its adapter and shifts positions by the header
        // count; unwrapping makes position 0 the first data row.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(position, null, list(a));
    }

    @Test
    public void scheduleButtonsOpenClassParticipantsAndForum() throws Exception {
        // Both schedule screens share the row layout and buttons, so the same checks run on each.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(ActivityJadwal.class, ActivityJadwalAbsen.class)) {
            Activity jadwal = Robolectric.buildActivity(screen).setup().get();
            // The adapter can be null until the schedule loads, so the null check must come before
            // the count.
            waitFor(() -> list(jadwal).getAdapter() != null && list(jadwal).getAdapter().getCount() >= 3);
            scheduleRow(jadwal, 0).findViewById(R.id.forum).performClick();
            // The forum room id joins course code, schedule id and a suffix; the mkkode extra
            // carries the code, a newline and the class.
            assertRoom(next(jadwal), "Basis Data", "forum/IF202_J1_20242", "forum", "mkkode", "IF202 \nKelas A");
            scheduleRow(jadwal, 0).findViewById(R.id.privat).performClick();
            Intent peserta = next(jadwal);
            // The participants button passes the schedule id, class and course code to the student
            // list.
            assertArrayEquals(new String[]{ActivityMahasiswa.class.getName(), "J1", "A", "IF202"}, new String[]{
                    peserta.getComponent().getClassName(), peserta.getStringExtra("jadwalID"), peserta.getStringExtra("kelas"), peserta.getStringExtra("mkkode")});

            ActivityMahasiswa students = Robolectric.buildActivity(ActivityMahasiswa.class, peserta).setup().get();
            // This schedule has two participants in the back end's data.
            waitFor(() -> list(students).getAdapter().getCount() == 2);
            Intent room = open(students, list(students), 0, R.id.templateMahasiswa);
            assertRoom(room, "Andi Pratama", "private/" + NIP + "_2201001", "private", "mhswID", "M1");
            // A room opened from the participant list also carries the student number as npm.
            assertEquals("2201001", room.getStringExtra("npm"));
        }
    }

    @Test
    public void forumTabListsForumsOfTheLecturersCourses() throws Exception {
        say("forum/IF202_J1_20242", "2025-03-06 07:00:00", "D1", "Kuis minggu depan", "1", "Basis Data", "IF202 \nKelas A", "Budi Santoso");
        // A forum node with a different suffix, which the tab is expected to leave out, so the
        // count stays 1.
        say("forum/IF101_J4_20241", "2025-01-06 07:00:00", "D1", "Semester lalu", "1", "Algoritma dan Pemrograman", "IF101 \nKelas A", "Budi Santoso");
        ActivityChattingSplit split = Robolectric.buildActivity(ActivityChattingSplit.class).setup().get();
        Fragment forum = null;
        for (Fragment f : split.getSupportFragmentManager().getFragments()) {
            forum = f instanceof FragmentChattingForum ? f : forum;
        }
        ListView rooms = forum.getView().findViewById(R.id.listview);
        // Only the forum with the expected suffix is listed.
        waitFor(() -> rooms.getAdapter().getCount() == 1);
        assertEquals("Kuis minggu depan", row(rooms, 0).getMessage());
        say("forum/IF303_J2_20242", "2025-03-06 08:00:00", "D1", "Praktikum", "1", "Jaringan", "IF303 \nKelas B", "Budi Santoso");
        // A forum written while the tab is open is added live.
        waitFor(() -> rooms.getAdapter().getCount() == 2);
        // The row id is the node key without the "forum/" prefix.
        assertEquals("IF303_J2_20242", row(rooms, 1).getToMessageID());
        assertRoom(open(split, rooms, 0, R.id.template), "Basis Data", "forum/IF202_J1_20242", "forum", "mkkode", "IF202 \nKelas A");

        forum.getView().findViewById(R.id.add).performClick();
        assertEquals(ActivityMessageForum.class.getName(), next(split).getComponent().getClassName());
        ActivityController<ActivityMessageForum> turned;
        Dialog loading;
        synchronized (backEnd) { // the back end answers only after the device has turned
            // Built and recreated inside the block, so the first instance's request is still
            // pending when rotation destroys it.
            turned = Robolectric.buildActivity(ActivityMessageForum.class).setup();
            // The dialog shown by the first instance, before recreation replaces the screen.
            loading = ShadowDialog.getLatestDialog();
            turned.recreate();
        }
        // Recreating must dismiss the old instance's loading dialog.
        assertFalse("the turned screen's loading dialog is not left open", loading.isShowing());
        ActivityMessageForum classes = turned.get();
        // After the lock is released the new instance loads all three classes.
        waitFor(() -> list(classes).getAdapter().getCount() == 3);
        assertRoom(open(classes, list(classes), 0, R.id.template), "Basis Data", "forum/IF202_J1_20242", "forum", "mkkode", "IF202 \nKelas A");
        classes.onBackPressed();
        assertEquals(ActivityChattingSplit.class.getName(), next(classes).getComponent().getClassName());
    }

    @Test
    public void sentMessageBecomesItsRoomsLastMessageInTheList() throws Exception {
        ActivityChatting chatting = Robolectric.buildActivity(ActivityChatting.class).setup().get();
        ListView rooms = chatting.findViewById(R.id.listview);
        // With no rooms yet, the empty-state panel is shown.
        waitFor(() -> chatting.findViewById(R.id.contentNotFound).getVisibility() == View.VISIBLE);

        say("konsultasi/" + NIP + "_2201002", "2025-03-05 08:00:00", "M2", "Salam", "1", "Budi Santoso", "D1", "Orang Tua Bunga");
        // Same key shape but another lecturer id, so it must be filtered out.
        say("konsultasi/198203152008012002_2202005", "2025-03-05 08:00:00", "M5", "Untuk Bu Sari", "1", "Sari Wulandari", "D2", "Orang Tua Eka");
        waitFor(() -> rooms.getAdapter().getCount() == 1);
        // Only the own room is listed, identified by the student number from its key.
        assertEquals("another lecturer's room is not listed", "2201002", row(rooms, 0).getToMessageID());

        // This room has no messages yet, so sending creates it and it must join the list.
        ChatRoomActivity room = room("Orang Tua Andi Pratama", "konsultasi/" + NIP + "_2201001", "konsultasi", "M1");
        send(room, "Selamat siang");
        waitFor(() -> rooms.getAdapter().getCount() == 2);
        // Idling delivers any further callbacks; a duplicate row for the same room would raise the
        // count above 2.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("each room once", 2, rooms.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            ModelChatting r = row(rooms, i);
            // Row order is not fixed, so each row is checked according to its student number.
            if (r.getToMessageID().equals("2201001")) {
                assertArrayEquals(new String[]{"Orang Tua Andi Pratama", "Selamat siang", today(), "M1"},
                        new String[]{r.getToMessage(), r.getMessage(), r.getDateMessage(), r.getDosenID()});
            } else {
                assertArrayEquals(new String[]{"2201002", "Orang Tua Bunga", "Salam", "M2"},
                        new String[]{r.getToMessageID(), r.getToMessage(), r.getMessage(), r.getDosenID()});
            }
        }
    }

    @Test
    public void studentListsFilterByKeywordAndReportNone() throws Exception {
        ActivityMessagePrivate pick = Robolectric.buildActivity(ActivityMessagePrivate.class).setup().get();
        ListView students = pick.findViewById(R.id.listview);
        waitFor(() -> students.getAdapter().getCount() == 4);
        Toolbar toolbar = pick.findViewById(R.id.toolbar);
        EditText search = toolbar.getMenu().findItem(R.id.action_search).getActionView().findViewById(R.id.search_src_text);
        search.setText("bunga");
        // The filter runs on the search action, not while typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> students.getAdapter().getCount() == 1);
        search.setText("zzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no match shows this dialog and leaves the list empty.
        waitFor(() -> dialogText().equals("Data Mahasiswa Tidak Ditemukan."));
        assertEquals(0, students.getAdapter().getCount());

        // A schedule id with no participants, which should produce the empty-participants dialog.
        Intent i = new Intent().putExtra("jadwalID", "J9");
        ActivityMahasiswa none = Robolectric.buildActivity(ActivityMahasiswa.class, i).setup().get();
        waitFor(() -> dialogText().equals("Data Peserta Tidak Ditemukan."));
    }

    @Test
    public void closedChatScreensStopFollowingTheDatabase() throws Exception {
        say("konsultasi/" + NIP + "_2201001", "2025-03-07 08:00:00", "M1", "Konsultasi", "1", "Budi Santoso", "D1", "Orang Tua Andi");
        say("private/" + NIP + "_2301003", "2025-03-07 08:00:00", "M3", "Privat", "1", "Budi Santoso", "D1", "Citra Dewi");
        say("forum/IF202_J1_20242", "2025-03-07 08:00:00", "D1", "Forum", "1", "Basis Data", "IF202 \nKelas A", "Budi Santoso");
        // Controllers are kept so the lifecycle can be driven down to destroy.
        ActivityController<ActivityChatting> chatting = Robolectric.buildActivity(ActivityChatting.class).setup();
        ActivityController<ActivityChattingSplit> split = Robolectric.buildActivity(ActivityChattingSplit.class).setup();
        List<ListView> lists = new ArrayList<>();
        // Three lists in all: the consultation list and both split-screen tabs.
        lists.add(chatting.get().findViewById(R.id.listview));
        for (Fragment f : split.get().getSupportFragmentManager().getFragments()) {
            lists.add(f.getView().findViewById(R.id.listview));
        }
        // Each list shows its single seeded room before the screens are closed.
        waitFor(() -> lists.stream().allMatch(l -> l.getAdapter().getCount() == 1));
        chatting.pause().stop().destroy();
        split.pause().stop().destroy();
        // a new last message in each listed room, then a new room in each node
        for (String room : new String[]{"konsultasi/" + NIP + "_2201001", "private/" + NIP + "_2301003", "forum/IF202_J1_20242",
                "konsultasi/" + NIP + "_2201002", "private/" + NIP + "_2201002", "forum/IF202_J9_20242"}) {
            // Sent from D1, so the message would be an own last message in each listed room.
            say(room, "2025-03-08 08:00:00", "D1", "Sesudah ditutup", "1", "Andi Pratama", "M1", "Budi Santoso");
        }
        // Runs any callbacks still queued for the destroyed screens.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (ListView l : lists) {
            // A list that still followed the database would gain a row or show the new text.
            assertEquals(1, l.getAdapter().getCount());
            assertNotEquals("Sesudah ditutup", row(l, 0).getMessage());
        }
    }

    @Test
    public void offlinePrivateTabShowsTheNetworkPanelWithoutTheLoadingDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityChattingSplit split = Robolectric.buildActivity(ActivityChattingSplit.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : split.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentChatting) {
                // The private tab shows the offline text in its not-found panel.
                assertEquals("Silahkan Hidupkan Internet Terlebih Dahulu !",
                        ((TextView) f.getView().findViewById(R.id.deskripsiNotFound)).getText().toString());
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // No ProgressDialog may remain visible while offline.
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }
}
