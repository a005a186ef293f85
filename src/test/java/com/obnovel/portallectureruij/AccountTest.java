/*
 * Robolectric tests of the account flows: splash routing by stored session, login checks and
 * offline behaviour, what a login stores and registers, the profile tabs, biography upload through
 * FileChooser, and password change. Each test builds real activities and drives their views, then
 * checks both the screen and the rows or files that backEnd, inherited from PortalTest, ends up
 * holding. App work finishes off the test thread, so checks wait with waitFor on a condition
 * instead of asserting at once. Several tests call signIn first so that a session exists before
 * MainActivity is built.
 */
package com.obnovel.portallectureruij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.obnovel.portallectureruij.app.ActivityChangePassword;
import com.obnovel.portallectureruij.app.ActivityLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackEnd;
import mehdi.sakout.fancybuttons.FancyButton;

public class AccountTest extends PortalTest {

    /**
     * getNextStartedActivity hands each started intent out once, so the lambda stores the first
     * non-null one in the array cell for the caller; a one-element array is used because a lambda
     * may only capture effectively final locals.
     */
    private Intent waitForStart(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void splashRoutesByStoredSession() throws Exception {
        Session fresh = Robolectric.buildActivity(Session.class).setup().get();
        // Three real seconds plus draining the main looper must still leave the splash in place,
        // so routing to login happens only after a longer delay; the next wait then sees
        // ActivityLogin.
        Thread.sleep(3000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("login waits four seconds", shadowOf(fresh).getNextStartedActivity());
        assertEquals(ActivityLogin.class.getName(), waitForStart(fresh).getComponent().getClassName());

        // With a stored session, a fresh splash routes to MainActivity instead of the login
        // screen.
        signIn();
        Session remembered = Robolectric.buildActivity(Session.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForStart(remembered).getComponent().getClassName());
    }

    /**
     * The login button is disabled right after create, as the next test shows, so every login test
     * waits until it is enabled before typing and clicking.
     */
    private ActivityLogin loginScreen() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        FancyButton button = login.findViewById(R.id.btn_login);
        waitFor(button::isEnabled);
        return login;
    }

    @Test
    public void loginChecksFieldsAndPassword() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).create().get();
        assertFalse(((FancyButton) login.findViewById(R.id.btn_login)).isEnabled());
        login = loginScreen();
        EditText user = login.findViewById(R.id.email), pass = login.findViewById(R.id.password);
        // Clicking with both fields empty sets the error on the email field, not a toast.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Email Tidak Boleh Kosong !", user.getError().toString());

        user.setText("budi");
        pass.setText("salah");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password is answered with a toast, and the login screen stays open.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Username atau Password Salah !", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginWorksOnceTheNetworkIsBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so the same object can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityLogin login = loginScreen();
        ((EditText) login.findViewById(R.id.email)).setText("budi");
        ((EditText) login.findViewById(R.id.password)).setText("rahasia");
        login.findViewById(R.id.btn_login).performClick();
        // Offline, one click shows exactly two toasts and starts no screen; after the network info
        // is restored, the same click reaches MainActivity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void loginStoresSessionRegistersTokenAndRemembers() throws Exception {
        ActivityLogin login = loginScreen();
        ((EditText) login.findViewById(R.id.email)).setText("budi");
        ((EditText) login.findViewById(R.id.password)).setText("rahasia");
        ((AppCompatCheckBox) login.findViewById(R.id.masuk)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());

        Context c = RuntimeEnvironment.getApplication();
        // Login writes the lecturer id and the academic year id into the "Session" preferences
        // that the other screens read.
        assertEquals("D1", c.getSharedPreferences("Session", 0).getString("dosenID", ""));
        assertEquals("20242", c.getSharedPreferences("Session", 0).getString("idTahun", ""));
        // The token row is written asynchronously after the login has moved on, so the check waits
        // for exactly one row in the token table, which must carry the lecturer id D1.
        waitFor(() -> backEnd.table("token").size() == 1);
        assertEquals("D1", backEnd.table("token").get(0).getAsJsonObject().get("userID").getAsString());

        Session next = Robolectric.buildActivity(Session.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForStart(next).getComponent().getClassName());
    }

    @Test
    public void profilePagesShowTheLecturer() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText nama = main.findViewById(R.id.nama);
        // Profile fields fill in asynchronously; the name is used as the signal that the load
        // finished before the other fields are read.
        waitFor(() -> nama.getText().toString().equals("Budi Santoso"));
        assertEquals("0401017801", ((EditText) main.findViewById(R.id.nidn)).getText().toString());
        assertTrue(((RadioButton) main.findViewById(R.id.laki)).isChecked());

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // The fields of tab 2 exist only once that tab's page is built, so the test first waits
        // for the view itself, then for its text.
        waitFor(() -> main.findViewById(R.id.jenjang) != null);
        EditText jenjang = main.findViewById(R.id.jenjang);
        waitFor(() -> jenjang.getText().toString().equals("S3"));
        assertEquals("Teknik Informatika", ((EditText) main.findViewById(R.id.prodi)).getText().toString());
        assertEquals("M.Kom", ((EditText) main.findViewById(R.id.gelar2)).getText().toString());
    }

    @Test
    public void biografiUploadsAChosenFile() throws Exception {
        signIn();
        // The file is written to external storage so that FileChooser lists it among that folder's
        // entries.
        File doc = new File(Environment.getExternalStorageDirectory(), "cv.txt");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("riwayat hidup".getBytes());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.upload).performClick();
        // The upload button starts FileChooser for a result; the same intent is reused both to
        // build the chooser and to deliver its answer back to MainActivity.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FileChooser.class.getName(), pick.getComponent().getClassName());

        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, pick).setup().get();
        ListView list = chooser.findViewById(R.id.list_file);
        int row = -1;
        // Every row is scanned and the last one named cv.txt is kept, so the test does not depend
        // on where the listing sorts it.
        for (int i = 0; i < list.getCount(); i++) {
            if (((com.obnovel.portallectureruij.model.ModelFileChooser) list.getItemAtPosition(i)).getName().equals("cv.txt")) {
                row = i;
            }
        }
        shadowOf(list).performItemClick(row);
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chosen file comes back as the "GetFileName" extra of the result intent.
        assertEquals("cv.txt", result.getStringExtra("GetFileName"));

        // Delivering the result starts the upload; the checks then wait for the stored bytes, a
        // berkas row tied to lecturer D1, and the completion toast.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
        waitFor(() -> backEnd.files.containsKey("cv.txt"));
        assertEquals("riwayat hidup", new String(backEnd.files.get("cv.txt")));
        assertEquals("D1", backEnd.table("berkas").get(0).getAsJsonObject().get("dosenID").getAsString());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("File upload complete"));
    }

    @Test
    public void failedUploadClosesItsDialog() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.upload).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Path.URL is pointed at an address where the connection fails, so the upload reaches its
        // error path.
        Path.URL = "http://127.0.0.1:1/";
        // A hand-made result with "GetPath" and "GetFileName" stands for the chooser's answer, so
        // no file needs to exist.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("GetPath", "/sdcard").putExtra("GetFileName", "none.txt"));
        // The latest dialog right after the result is the upload progress dialog; once the error
        // toast shows, it must no longer be showing.
        android.app.Dialog uploading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> "Error uploading file".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(uploading.isShowing());
    }

    @Test
    public void changePasswordChecksOldAndConfirmationThenLogsOut() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.change_password);
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityChangePassword screen = Robolectric.buildActivity(ActivityChangePassword.class, open).setup().get();
        EditText old = screen.findViewById(R.id.pass_old), neu = screen.findViewById(R.id.pass_new),
                confirm = screen.findViewById(R.id.konfirmasi_pass);

        // The new-password field stays disabled until the old password typed matches the stored
        // one, as the switch from "keliru" to "rahasia" shows.
        old.setText("keliru");
        assertFalse(neu.isEnabled());
        old.setText("rahasia");
        assertTrue(neu.isEnabled());
        neu.setText("baru123");
        confirm.setText("lain");
        // Saving with a confirmation that differs from the new password puts the error on the
        // confirmation field and changes nothing.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        assertEquals("Password Tidak Sama !", confirm.getError().toString());

        confirm.setText("baru123");
        // A matching save opens a confirm dialog; its positive button stores the new password as
        // the md5 of "baru123", clears the session's lecturer id, and returns to the login screen.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ActivityLogin.class.getName(), waitForStart(screen).getComponent().getClassName());
        assertEquals(BackEnd.md5("baru123"), backEnd.find("dosen", "username", "budi").get("password").getAsString());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("Session", 0).getString("dosenID", ""));
    }
}
