package com.obnovel.portallectureruij;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import backend.BackEnd;

/** Starts the stub back end for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
    protected BackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = BackEnd.start(0);
        Path.URL = backEnd.url();
        new File("/sdcard/Download").mkdirs();
        // as on a device where the user has granted what the login screen asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** Stores the session a login of the seed lecturer "budi" stores. */
    public static void signIn() {
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor s = c.getSharedPreferences("Session", Context.MODE_PRIVATE).edit();
        s.putString("dosenID", "D1").putString("nip", "197801012005011001").putString("namaDosen", "Budi Santoso")
                .putString("jenkel", "L").putString("idTahun", "20242").putString("tahunID", "20242")
                .putString("namaTahun", "Genap 2024/2025").putString("temp", Path.URL)
                .putString("tempChat", Path.URL + "files/").commit();
        c.getSharedPreferences("SessionLogin", Context.MODE_PRIVATE).edit().putString("username", "budi")
                .putString("password", BackEnd.md5("rahasia")).putString("status", "1").commit();
    }
}
