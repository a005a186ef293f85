/*
 * Signs a lecturer in. On creation the login button stays disabled until the Firebase instance ID
 * token request finishes, and storage and camera permissions are requested if any is missing. Once
 * a network is found, a tap posts the typed credentials to the loginMobile endpoint through Ion.
 * loadJson parses the reply and stores profile and academic-year values in the "Session"
 * preferences and credentials plus a remember flag in "SessionLogin". It then sends the token
 * through sendRegistrationToServer and opens MainActivity. The token is kept in keyGCM, which the
 * Firebase callback writes and the login path later reads.
 */
package com.obnovel.portallectureruij.app;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.gcm.MyInstanceIDListenerService;
import com.mikepenz.iconics.view.IconicsImageView;

import mehdi.sakout.fancybuttons.FancyButton;

public class ActivityLogin extends Activity {

    private AppCompatCheckBox Kondisi;
    private EditText Username, Password;
    private FancyButton Login;
    /**
     * Set only while parsing the first entry of the login reply: true when the server status is
     * anything but "0". It gates the commits, the token registration and the switch to
     * MainActivity.
     */
    private boolean cekLogin = false;
    private String userID, idDosen, username2, password2, nama, jenkel, alamat, alamat2, kodePos, kodePos2, idMahasiswa,
            email, hp, hp2, programID, prodiID, kurikulumID, batasStudi,
            jenisSekolah, namaSekolah, noIjasah, tahunLulus, nilaiUN;
    private String tingkat, prodi, kurikulum, jumlahSaudara, anakKe, tahunID, tahunID2, negara, provinsi, kota, telepon, telepon2, urlFoto, agama,
            ID, statusSipil, tanggalMasuk,
            prosesBuka, namaIbu, namaAyah, jurusan, penghasilan, semester, programKuliah, namaTahun, programStudi;
    private String assetsPath, basePath, pathFolder, statusAkademik;
    private RelativeLayout ShowPass;
    private IconicsImageView ButtonShowPass;
    private SharedPreferences sharedPreferences, sharedPreferences2, sharedPreferences3, sharedPreferences4;
    private SharedPreferences.Editor editor, editor2, editor3, editor4;
    private String nim, bobotMaster, tempatLahir, tanggalLahir, nik;
    /**
     * status is the show-password toggle: 0 means masked, 1 means plain text. colorClick and
     * colorUnclick are the icon tints for those two states.
     */
    private int colorClick, colorUnclick, status = 0;
    private ProgressDialog progressDialog;
    /**
     * Filled in by the Firebase completion callback and read only after a successful login, when
     * it is sent along with the lecturer ID.
     */
    private String keyGCM = "";
    private String tglUTSMulai, tglUTSSelesai, tglUASMulai, tglUASSelesai, tglKRSMulai, tglKRSSelesai, tglNilaiMulai,
            tglNilaiSelesai, tglKuliahMulai, tglKuliahSelesai;
    private MyInstanceIDListenerService myInstanceIDListenerService;
    private String namaPembimbing, teleponPembimbing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        myInstanceIDListenerService = new MyInstanceIDListenerService();
        Login = (FancyButton) findViewById(R.id.btn_login);
        Username = (EditText) findViewById(R.id.email);
        Password = (EditText) findViewById(R.id.password);
        Kondisi = findViewById(R.id.masuk);
        ShowPass = (RelativeLayout) findViewById(R.id.showPass);
        ButtonShowPass = (IconicsImageView) findViewById(R.id.iconicsImageView);

        // The dialog cannot be cancelled by the user, so every path that shows it must dismiss it:
        // both validation failures, the status "0" branch, the catch block and the success path.
        progressDialog = new ProgressDialog(ActivityLogin.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        colorClick = ContextCompat.getColor(getApplicationContext(), R.color.teal);
        colorUnclick = ContextCompat.getColor(getApplicationContext(), R.color.gray);

        //get generate token
        Login.setEnabled(false);
        // The button is blocked with a waiting label so no login can be sent before the token
        // request answers. Both branches of the callback re-enable it and restore the "LOG IN"
        // text.
        Login.setText("Harap Tunggu ...");
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // On failure only a toast is shown, keyGCM keeps its previous value, and the
                // permission check below is skipped.
                if (!task.isSuccessful()) {
                    Toast.makeText(ActivityLogin.this, "Oops Something Wrong", Toast.LENGTH_LONG).show();
                    Login.setEnabled(true);
                    Login.setText("LOG IN");
                    return;
                }
                else {
                    Login.setEnabled(true);
                    Login.setText("LOG IN");
                    InstanceIdResult result = task.getResult();
                    keyGCM = result.getToken();
                    int permissionCheck = ContextCompat.checkSelfPermission(ActivityLogin.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permissionCheck2 = ContextCompat.checkSelfPermission(ActivityLogin.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int permissionCheck3 = ContextCompat.checkSelfPermission(ActivityLogin.this,
                            Manifest.permission.CAMERA);
                    // If even one of the three permissions is missing, all three are requested
                    // together under request code 1. If all are already granted, nothing is asked.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED
                            || permissionCheck3 != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ActivityLogin.this, new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA

                                }, 1
                        );
                    }
                    // Logs the received token at error level under the tag "GCM".
                    Log.e("GCM", keyGCM);
                }
            }
        });

        //Event ketika fokus pada Password
        Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The show-password toggle is visible only while the password field has focus and
                // is hidden again when focus leaves.
                if (hasFocus) {
                    ShowPass.setVisibility(View.VISIBLE);
                } else {
                    ShowPass.setVisibility(View.GONE);
                }
            }
        });
        ShowPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap: removing the transformation method shows the password as plain text,
                // the icon is tinted teal and status becomes 1. The next tap restores masking with
                // a new PasswordTransformationMethod, tints the icon gray and resets status to 0.
                if (status == 0) {
                    ButtonShowPass.setColorFilter(colorClick, PorterDuff.Mode.SRC_IN);
                    Password.setTransformationMethod(null);
                    status++;
                } else {
                    ButtonShowPass.setColorFilter(colorUnclick, PorterDuff.Mode.SRC_IN);
                    Password.setTransformationMethod(new PasswordTransformationMethod());
                    status = 0;
                }
            }
        });
        //Action Login
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Called from onCreate on the UI thread, so runOnUiThread runs this at once. The
                // connection is checked only here. The preference files and editors are opened
                // only when a network exists, and loadJson's success path relies on those editors
                // having been set.
                if (checkConnection()) {
                    sharedPreferences = getSharedPreferences("Session", MODE_PRIVATE);
                    sharedPreferences2 = getSharedPreferences("SessionLogin", MODE_PRIVATE);
                    sharedPreferences3 = getSharedPreferences("Tahun", MODE_PRIVATE);
                    sharedPreferences4 = getSharedPreferences("Pembimbing", MODE_PRIVATE);
                    // One editor per preference file is kept for the whole login. Values are put
                    // during parsing but written only by the commits after a successful login, so
                    // a failed attempt leaves the stored files unchanged.
                    editor = sharedPreferences.edit();
                    editor2 = sharedPreferences2.edit();
                    editor3 = sharedPreferences3.edit();
                    editor4 = sharedPreferences4.edit();

                    //Action Login
                    Login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressDialog.show();
                            // Validation is done before any request. Each failing branch dismisses
                            // the dialog first, so the screen does not stay blocked, and shows
                            // errors on the fields instead.
                            if (Username.getText().toString().isEmpty()) {
                                progressDialog.dismiss();
                                Username.setError("Email Tidak Boleh Kosong !");
                                Password.setError("Password Tidak Boleh Kosong !");
                            } else if (Password.getText().toString().isEmpty()) {
                                progressDialog.dismiss();
                                Password.setError("Email Tidak Boleh Kosong !");
                                Password.setError("Password Tidak Boleh Kosong !");
                            } else {
                                // The username field's text is sent as the login username; the
                                // trimmed or untrimmed text is passed exactly as typed.
                                String userDosen = Username.getText().toString();
                                String passDosen = Password.getText().toString();
                                loadJson(userDosen, passDosen);
                            }
                        }
                    });
                } else {
                    Toast.makeText(ActivityLogin.this, "Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !", Toast.LENGTH_SHORT).show();
                    //Check again on a tap, once the network is back
                    final Runnable setUp = this;
                    Login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setUp.run();
                            if (checkConnection()) {
                                Login.performClick();
                            }
                        }
                    });
                }
            }
        });
        //End Action Login
    }

    /**
     * Posts username, password and tipe "2" as form fields, with a 6000 ms timeout, and handles
     * the JSON reply in the callback.
     */
    private void loadJson(final String userDosen, String passDosen) {

        // Only the endpoint and username are logged; the password is not part of this line.
        Log.e("URL", Path.URL + "loginMobile?username=" + userDosen);

        Ion.with(ActivityLogin.this)
                .load(Path.URL + "loginMobile")
                .setTimeout(6000)
                .setBodyParameter("username", userDosen)
                .setBodyParameter("password", passDosen)
                .setBodyParameter("tipe", "2")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The exception argument e is not checked. On a network error or timeout,
                        // result is null, and the first call throws into the catch below. The same
                        // happens with a missing key or a wrong JSON type. Any of these dismisses
                        // the dialog and shows the generic failure toast.
                        try {
                            JsonObject jsonObject = result.getAsJsonObject("responseData");
                            JsonArray jsonArray = jsonObject.getAsJsonArray("results");

                            // Expected reply layout: results[0] is a status object, results[1] is
                            // an array of lecturer records and results[2] is an array of
                            // academic-year records. Any entries after index 2 are ignored.
                            for (int i = 0; i < jsonArray.size(); i++) {
                                if (i == 0) {
                                    String status = jsonArray.get(i).getAsJsonObject().get("status").getAsString();
                                    String message = jsonArray.get(i).getAsJsonObject().get("message").getAsString();
                                    // A status of "0" shows the server's message and breaks out of
                                    // the loop, so the lecturer and year entries are never read
                                    // and cekLogin stays false.
                                    if (status.equalsIgnoreCase("0")) {
                                        progressDialog.dismiss();
                                        cekLogin = false;
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                        break;

                                    } else {
                                        // The status is compared ignoring case, so any value other
                                        // than "0" counts as success. The two temp values are
                                        // staged in the Session editor.
                                        cekLogin = true;
                                        String tempChat = jsonArray.get(i).getAsJsonObject().get("tempChat").getAsString();
                                        String temp = jsonArray.get(i).getAsJsonObject().get("temp").getAsString();
                                        editor.putString("temp", temp);
                                        editor.putString("tempChat", tempChat);
                                    }
                                } else if (i == 1) {
                                    JsonArray array1 = jsonArray.get(i).getAsJsonArray();
                                    // Each record overwrites the same keys, so with several
                                    // records the last one wins. For example, with two records the
                                    // second userID becomes dosenID.
                                    for (int j = 0; j < array1.size(); j++) {
                                        idDosen = array1.get(j).getAsJsonObject().get("userID").getAsString();
                                        String nidn = array1.get(j).getAsJsonObject().get("nidn").getAsString();
                                        String namaDosen = array1.get(j).getAsJsonObject().get("nama").getAsString();
                                        username2 = array1.get(j).getAsJsonObject().get("username").getAsString();
                                        password2 = array1.get(j).getAsJsonObject().get("password").getAsString();
                                        // The loginID value is discarded, but if the key is
                                        // missing the call throws, which sends the whole login
                                        // into the catch.
                                        array1.get(j).getAsJsonObject().get("loginID").getAsString();
                                        jenkel = array1.get(j).getAsJsonObject().get("jenkel").getAsString();

                                        editor.putString("dosenID", idDosen);
                                        editor.putString("nip", nidn);
                                        editor.putString("namaDosen", namaDosen);
                                        editor.putString("jenkel", jenkel);
                                    }
                                } else if (i == 2) {
                                    JsonArray array1 = jsonArray.get(i).getAsJsonArray();
                                    for (int j = 0; j < array1.size(); j++) {
                                        tahunID = array1.get(j).getAsJsonObject().get("tahunID").getAsString();
                                        tahunID2 = array1.get(j).getAsJsonObject().get("kodeTahun").getAsString();
                                        namaTahun = array1.get(j).getAsJsonObject().get("nama").getAsString();

                                        // The stored names cross over: "idTahun" holds the reply's
                                        // tahunID, while "tahunID" holds its kodeTahun. Readers of
                                        // these preferences depend on this mapping.
                                        editor.putString("idTahun", tahunID);
                                        editor.putString("tahunID", tahunID2);
                                        editor.putString("namaTahun", namaTahun);
                                    }
                                }
                            }
                            // The stored username and password come from the server record, not
                            // from the typed fields. A checked box saves status "1". An unchecked
                            // box saves status "0" and also clears both input fields.
                            if (cekLogin) {
                                if (Kondisi.isChecked()) {
                                    editor2.putString("username", username2);
                                    editor2.putString("password", password2);
                                    editor2.putString("status", "1");
                                } else {
                                    editor2.putString("username", username2);
                                    editor2.putString("password", password2);
                                    editor2.putString("status", "0");
                                    Username.setText("");
                                    Password.setText("");
                                }
                                // commit writes synchronously, so the values are on disk before
                                // MainActivity starts and reads them.
                                editor.commit();
                                editor2.commit();
                                editor3.commit();
                                editor4.commit();
                                // The registration request runs asynchronously and is not awaited.
                                // This activity finishes right after starting MainActivity,
                                // whatever the registration outcome.
                                sendRegistrationToServer(idDosen, keyGCM);
                                startActivity(new Intent(ActivityLogin.this, MainActivity.class));
                                finish();
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            Log.e("Exception Login", "Exception : ", ex);
                            Toast.makeText(ActivityLogin.this, "Maaf Login Gagal Dilakukan !", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts the lecturer ID and the token with tipe "2" to registerKodeGCM. The reply's status and
     * message are only logged and never affect the login or navigation. The outer try catches
     * exceptions thrown while building the request; the inner one catches parsing errors,
     * including a null result.
     */
    private void sendRegistrationToServer(String userID, String keyGCM) {
        try {
            Ion.with(this)
                    .load(Path.URL + "registerKodeGCM")
                    .setBodyParameter("userID", userID)
                    .setBodyParameter("kodeGCM", keyGCM)
                    .setBodyParameter("tipe", "2")
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                JsonObject jsonObject = result.getAsJsonObject("responseData");
                                JsonArray jsonArray = jsonObject.getAsJsonArray("results");
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    String status = jsonArray.get(i).getAsJsonObject().get("status").getAsString();
                                    String message = jsonArray.get(i).getAsJsonObject().get("message").getAsString();
                                    Log.e("Regiter GCM", message);
                                    if (status.equalsIgnoreCase("1")) {

                                    }
                                }
                            } catch (Exception ex) {
                                Log.e("Exception Save Kode GCM", "exception", ex);
                            }
                        }
                    });
        } catch (Exception ex) {
            Log.e("Exception Save Kode GCM", "Exception", ex);
        }
    }

    /**
     * Returns true whenever the system reports any active network. getActiveNetworkInfo returns
     * null only when there is no default network, so this does not confirm that the server is
     * reachable.
     */
    private boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
