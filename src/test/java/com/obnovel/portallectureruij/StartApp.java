/*
 * Starts the local back end, points the app at it and drives the app under Robolectric from
 * Session, printing the visible text of each screen it reaches. Each next screen is built from the
 * Intent the previous one started, so the run follows the app's own navigation. At the login
 * screen it fills in the user and password (overridable with -Dportal.user and -Dportal.password),
 * clicks login and prints the screen that follows. The server is stopped when the run ends, even
 * after a failure.
 */
package com.obnovel.portallectureruij;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovel.portallectureruij.app.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackEnd;

/**
 * The start command (README): the back end on this machine, then the app from Session, printing
 * what each screen it reaches shows; at the login screen it logs in with the seed lecturer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackEnd backEnd = BackEnd.start(Integer.getInteger("portal.port", 8080));
        // Set before any activity is built, so requests formed from Path.URL reach this server.
        Path.URL = backEnd.url();
        new File("/sdcard/Download").mkdirs();
        // Robolectric then reports these permissions as granted to the app's permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        System.out.println("back end at " + backEnd.url());
        try {
            Activity screen = Robolectric.buildActivity(Session.class).setup().get();
            show(screen);
            screen = follow(screen);
            show(screen);
            // Only the login screen gets credentials; any other screen reached after Session is
            // printed and the run ends.
            if (screen instanceof ActivityLogin) {
                final View login = screen.findViewById(R.id.btn_login);
                PortalTest.waitFor(login::isEnabled);
                ((EditText) screen.findViewById(R.id.email)).setText(System.getProperty("portal.user", "budi"));
                ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("portal.password", "rahasia"));
                System.out.println("-- logging in as " + System.getProperty("portal.user", "budi"));
                login.performClick();
                screen = follow(screen);
                Thread.sleep(1500);
                PortalTest.waitFor(() -> true);
                show(screen);
            }
        } finally {
            backEnd.stop();
        }
    }

    private static Activity follow(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        // A one-element array is used because the lambda may only capture effectively final
        // locals. getNextStartedActivity removes the Intent it returns, so each call to follow
        // consumes one started screen.
        PortalTest.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Builds the named class with the same Intent so its extras arrive, and setup runs it
        // through create, start and resume; an Intent without an explicit component would fail
        // here with a NullPointerException.
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // A hidden or gone view skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            // An empty field prints its hint in parentheses, e.g. an empty EditText with hint
            // "Email" prints "EditText: (Email)".
            if (text.isEmpty() && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
            if (!text.isEmpty()) {
                System.out.println(indent + v.getClass().getSimpleName() + ": " + text.replace("\n", " / "));
            }
        }
        // Children are printed one space deeper than their parent.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + " ");
            }
        }
    }
}
