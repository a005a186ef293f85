/*
 * Lets a logged-in user change their password and then forces a fresh login. Each keystroke in the
 * old-password field is hashed with getMD5 and compared with the "password" value stored in the
 * "SessionLogin" preferences, and the new and confirm fields stay enabled only while the two
 * match. The toolbar save action checks that all three fields are filled and that the new password
 * matches the confirmation. It then asks for confirmation in validasi, and simpan posts the change
 * to the server. When the server answers status "1", logout wipes the session preference files and
 * opens the login screen.
 */
package com.obnovel.portallectureruij.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.mikepenz.iconics.view.IconicsImageView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ActivityChangePassword extends AppCompatActivity {
    private EditText PassBaru, PassLama, KonfirmasiPass;
    private SharedPreferences sharedPreferences;
    private String username, password;
    private ProgressDialog pDialog;
    private Toolbar toolbar;
    private RelativeLayout showPass, showPass2, showPass3;
    private IconicsImageView buttonShowPass, buttonShowPass2, buttonShowPass3;
    /**
     * Toggle states for the three show-password buttons: 0 means the field is masked, any other
     * value means it is shown, and each click flips between 0 and 1.
     */
    private int status = 0, status2 = 0, status3 = 0;
    /**
     * Tints for the eye icons: teal while the text is visible, gray while it is masked.
     */
    private int colorClick, colorUnclick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // The same "SessionLogin" file supplies "password" for the live check and "username" for
        // the request, and logout clears it.
        sharedPreferences = getSharedPreferences("SessionLogin", Context.MODE_PRIVATE);
        PassLama = findViewById(R.id.pass_old);
        PassBaru = findViewById(R.id.pass_new);
        KonfirmasiPass = findViewById(R.id.konfirmasi_pass);
        toolbar = findViewById(R.id.toolbar);

        showPass = findViewById(R.id.showPass);
        showPass2 = findViewById(R.id.showPass2);
        showPass3 = findViewById(R.id.showPass3);
        buttonShowPass = findViewById(R.id.iconicsImageView);
        buttonShowPass2 = findViewById(R.id.iconicsImageView2);
        buttonShowPass3 = findViewById(R.id.iconicsImageView3);
        colorClick = ContextCompat.getColor(this.getApplicationContext(), R.color.teal);
        colorUnclick = ContextCompat.getColor(this.getApplicationContext(), R.color.gray);

        showPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null transformation method shows the raw characters; setting a new
                // PasswordTransformationMethod masks them again.
                if(status == 0){
                    buttonShowPass.setColorFilter(colorClick, PorterDuff.Mode.SRC_IN);
                    PassLama.setTransformationMethod(null);
                    status ++;
                }else{
                    buttonShowPass.setColorFilter(colorUnclick, PorterDuff.Mode.SRC_IN);
                    PassLama.setTransformationMethod(new PasswordTransformationMethod());
                    status = 0;
                }
            }
        });

        showPass2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status2 == 0){
                    buttonShowPass2.setColorFilter(colorClick, PorterDuff.Mode.SRC_IN);
                    PassBaru.setTransformationMethod(null);
                    status2 ++;
                }else{
                    buttonShowPass2.setColorFilter(colorUnclick, PorterDuff.Mode.SRC_IN);
                    PassBaru.setTransformationMethod(new PasswordTransformationMethod());
                    status2 = 0;
                }
            }
        });

        showPass3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status3 == 0){
                    buttonShowPass3.setColorFilter(colorClick, PorterDuff.Mode.SRC_IN);
                    KonfirmasiPass.setTransformationMethod(null);
                    status3 ++;
                }else{
                    buttonShowPass3.setColorFilter(colorUnclick, PorterDuff.Mode.SRC_IN);
                    KonfirmasiPass.setTransformationMethod(new PasswordTransformationMethod());
                    status3 = 0;
                }
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // One shared, non-cancelable dialog, so the user cannot dismiss it while a request runs;
        // simpan dismisses it on every path it takes.
        pDialog = new ProgressDialog(ActivityChangePassword.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        PassLama.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // The whole field is re-hashed on every change, so the other fields are
                    // enabled only while the typed text matches exactly; one extra character
                    // disables them again. If no password is stored, the default "" can never
                    // equal the 32-character digest, so they stay disabled.
                    if (getMD5(PassLama.getText().toString()).equals(sharedPreferences.getString("password", ""))) {
                        PassBaru.setEnabled(true);
                        KonfirmasiPass.setEnabled(true);
                    } else {
                        PassBaru.setEnabled(false);
                        KonfirmasiPass.setEnabled(false);
                        // The error is raised only for non-empty text, so clearing the field does
                        // not flag it.
                        if(!PassLama.getText().toString().isEmpty()){
                            PassLama.setError("Password Lama Anda Tidak Ditemukan !");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Places a yes/no confirmation in front of the request. Only the positive button calls simpan,
     * and because the dialog is not cancelable it closes only through its buttons.
     */
    private void validasi(final String User, final String Pass, final String PassBaru){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        simpan(User, Pass ,PassBaru);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Peringatan ! ");
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setCancelable(false);
        builder.setMessage("Apakah Anda Yakin Ingin Mengubah Password ? \nAnda Akan Keluar Otomatis Dari Portal.");

        builder.setPositiveButton("Iya", dialogClickListener);
        builder.setNegativeButton("Tidak", dialogClickListener);

        builder.show();
    }

    /**
     * Posts the username together with the plain current and new passwords and tipe "2", with a
     * 6000 ms timeout. The reply must hold a responseData.results array of {message, status}
     * entries. A failed request or a missing key throws inside the callback's try, so the catch
     * dismisses the dialog and shows the generic failure text.
     */
    private void simpan(String user, String pass, String passbaru) {
        String url = Path.URL + "changePasswordMobile";

        try{
            pDialog.show();
            Ion.with(this)
                    .load(url)
                    .setTimeout(6000)
                    .setBodyParameter("username", user)
                    .setBodyParameter("currentPassword", pass)
                    .setBodyParameter("newPassword", passbaru)
                    .setBodyParameter("tipe", "2")
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, final JsonObject result) {
                            try {
                                JsonObject responseData = result.getAsJsonObject("responseData");
                                JsonArray jsonResults = responseData.getAsJsonArray("results");
                                for (int i = 0; i < jsonResults.size(); i++) {
                                    String notif = jsonResults.get(i).getAsJsonObject().get("message").getAsString();
                                    String status = jsonResults.get(i).getAsJsonObject().get("status").getAsString();

                                    // Every result entry is shown to the user, whether it reports
                                    // success or failure.
                                    notification(notif);
                                    pDialog.dismiss();
                                    // The status is compared as a string. Any value other than "1"
                                    // leaves the user on this screen with only the server's
                                    // message.
                                    if(status.equalsIgnoreCase("1")){
                                        PassLama.setText(null);
                                        PassBaru.setText(null);
                                        KonfirmasiPass.setText(null);

                                        // logout finishes this activity, so the user must sign in
                                        // again with the new password.
                                        logout();
                                    }
                                }

                            } catch (Exception err) {
                                pDialog.dismiss();
                                notification("Maaf Password Gagal Diubah!.");
                                Log.e("Error Change Password ", "Exception : ", err);
                            }
                        }
                    });
        }catch (Exception e){
            pDialog.dismiss();
            Log.e("Exception Add Keluhan", "Exception : ", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.operations, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.add:
                // Whichever field is empty, the error message is placed on the old-password field.
                if (!PassBaru.getText().toString().isEmpty() && !PassLama.getText().toString().isEmpty() && !KonfirmasiPass.getText().toString().isEmpty()) {
                    if (PassBaru.getText().toString().equals(KonfirmasiPass.getText().toString())) {
                        // The confirmation text is sent as the new password. It equals PassBaru
                        // here because of the check just above.
                        validasi(sharedPreferences.getString("username", ""), PassLama.getText().toString(), KonfirmasiPass.getText().toString());
                    } else {
                        KonfirmasiPass.setError("Password Tidak Sama !");
                    }
                } else {
                    pDialog.dismiss();
                    PassLama.setError("Maaf, Isi Password Lama Terlebih Dahulu !");
                }
                return true;
            case android.R.id.home:
                // CLEAR_TOP reuses an existing MainActivity in the task and removes the activities
                // above it.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu resource is shared with other screens, so only the add item is kept here,
        // pinned as the always-visible save button.
        menu.findItem(R.id.add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.edit).setVisible(false);
        menu.findItem(R.id.remove).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns the lowercase hex MD5 of input.getBytes() using the platform default charset. Signum
     * 1 makes BigInteger read the digest as unsigned, but toString(16) drops leading zeros. For
     * example, a digest whose first byte is 0x0f yields 31 characters, and the loop pads it back
     * to 32.
     */
    public static String getMD5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            BigInteger number = new BigInteger(1, messageDigest);

            String md5 = number.toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard platform algorithm, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }


    /**
     * Shows a message in a modal dialog whose only exit is the "Tutup" button.
     */
    public void notification(String notification){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(notification);

        builder.setNeutralButton("Tutup", dialogClickListener);

        builder.show();
    }

    /**
     * Clears four preference files and writes them with commit, which finishes before the login
     * screen starts, so the login screen reads an empty session. finish() then removes this screen
     * from the back stack.
     */
    public void logout(){
        SharedPreferences pref7 = this.getSharedPreferences("Session", Context.MODE_PRIVATE);
        SharedPreferences pref5 = this.getSharedPreferences("SessionLogin", Context.MODE_PRIVATE);
        SharedPreferences pref6 = this.getSharedPreferences("Tahun", Context.MODE_PRIVATE);
        SharedPreferences prefPemb = this.getSharedPreferences("Pembimbing", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor3 = pref7.edit();
        SharedPreferences.Editor editor4 = pref5.edit();
        SharedPreferences.Editor editor5 = pref6.edit();
        SharedPreferences.Editor editorPemb = prefPemb.edit();

        editor3.clear();
        editor4.clear();
        editor5.clear();
        editorPemb.clear();
        editor3.commit();
        editor4.commit();
        editor5.commit();
        editorPemb.commit();

        startActivity(new Intent(ActivityChangePassword.this, ActivityLogin.class));
        finish();
    }
}
