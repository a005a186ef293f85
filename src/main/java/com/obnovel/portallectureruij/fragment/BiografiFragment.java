/*
 * Shows a personal profile form, fills it from a web service, and lets the user pick a birth date
 * and upload a file. When the view is built, it binds the form views and wires the date and upload
 * buttons. If a network is active, it posts the session's dosenID to the profile endpoint and
 * copies the first result into the fields. The upload button opens a file-chooser activity, and
 * the chosen path is sent as a multipart POST; the date button opens a picker that writes the
 * chosen date into the birth date field. Other methods post to the filterBy and editProfil
 * endpoints, either filling name lists with parallel ID arrays or sending an edited profile, and
 * report outcomes through a modal alert.
 */
package com.obnovel.portallectureruij.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.obnovel.portallectureruij.FileChooser;
import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Form views, values read from the server and loader state live in fields, so the asynchronous Ion
 * callbacks can write back into them after the method that started the request has returned.
 */
public class BiografiFragment extends Fragment {
    private Calendar calendar;
    private String nip, nidn, nama, kelamin, tempatLahir, tanggalLahir, alamat, ktp, telpon, hp, email;
    private EditText NIP, NIDN, Nama, Alamat, TempatLahir, KTP, TanggalLahir, Telepon, HP, Email;
    private RadioButton Laki, Perempuan;
    private int year, month, day;
    private FancyButton ButtonUpload;
    private Thread taskMain, taskSave, taskSave2, taskSave3;
    /**
     * Request code that tags the file-chooser launch; onActivityResult ignores results carrying
     * any other code.
     */
    private static final int REQUEST_PATH = 1;
    private String status;
    /**
     * Built once per view in onCreateView and shared by loadJson and simpan1, each of which
     * dismisses it on every exit path it reaches.
     */
    private ProgressDialog pDialog;
    private DatePicker datePicker;
    /**
     * The "Session" preferences supply dosenID, used both as the profile key and as the id sent
     * with an upload.
     */
    private SharedPreferences sharedPreferences;
    private  ImageButton Date;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private int kondisi = 0;
    private int kondisi2 = 0;
    private int kondisi3 = 0;
    /**
     * success, success2, success3 and success5 are done flags for loadAgama, loadProvinsi,
     * loadKota and loadJson. A value of 0 lets the loader send its request, the callback sets 1
     * after the data is applied, and any exception puts it back to 0 so a later call retries.
     */
    private int success = 0;
    private int success2 = 0;
    private int success3 = 0;
    private int success4 = 0;
    private int success5 = 0;

    private List<String> listAgama = new ArrayList<String>();
    private ArrayAdapter<String> adapterAgama;
    /**
     * agama2 holds the server ID of each name in listAgama at the same index, so a position chosen
     * in the list maps straight to its ID.
     */
    private String[] agama2;
    private String agama;

    private List<String> listProvinsi = new ArrayList<String>();
    private ArrayAdapter<String> adapterProvinsi, adapterKecamatan;
    private String[] provinsi2, kecamatan2;
    private String propinsi;

    private List<String> listKota = new ArrayList<String>();
    private ArrayAdapter<String> adapterkota;
    private String[] kota2;
    private String kota;

    private List<String> listKecamatan = new ArrayList<String>();

    private String kodePos;

    private List<String> listJenisIdentitas = new ArrayList<String>();
    private ArrayAdapter<String> adapterJenisIdentitas;
    private String jenkel;

    private String negara;
    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_biografi,
                container, false);

        // The lists are fields that outlive the view and the loaders only append to them, so
        // clearing here keeps names from piling up across rebuilt views.
        listAgama.clear();
        listProvinsi.clear();
        listKota.clear();

        sharedPreferences = getActivity().getSharedPreferences("Session",
                Context.MODE_PRIVATE);

        NIP = (EditText) view.findViewById(R.id.nip);
        NIDN = (EditText) view.findViewById(R.id.nidn);
        Nama = (EditText) view.findViewById(R.id.nama);
        KTP = (EditText) view.findViewById(R.id.ktp);
        TempatLahir = (EditText) view.findViewById(R.id.tpt_lahir);
        TanggalLahir = (EditText) view.findViewById(R.id.tgl_lahir);
        Alamat = (EditText) view.findViewById(R.id.alamat);
        Telepon = (EditText) view.findViewById(R.id.telepon);
        HP = (EditText) view.findViewById(R.id.hp);
        Email = (EditText) view.findViewById(R.id.email);
        Laki = (RadioButton) view.findViewById(R.id.laki);
        Perempuan = (RadioButton) view.findViewById(R.id.perempuan);

        Date = (ImageButton) view.findViewById(R.id.date);
        ButtonUpload = (FancyButton) view.findViewById(R.id.upload);
        Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        ButtonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFile();
            }
        });

        // setCancelable(true) lets the user close the loading dialog with back while a request is
        // still running.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Data...");
        pDialog.setCancelable(true);

        // onCreateView already runs on the main thread, and runOnUiThread runs a runnable at once
        // when called there, so the check and the request start before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()) {
                    // If the session has no dosenID, an empty string is posted as the key.
                    loadJson(sharedPreferences.getString("dosenID", ""));
                } else {
                    notification("Maaf, Ada Kesalahan Pada Jaringan.\n" +
                            "Silahkan Hidupkan Internet Terlebih Dahulu !");
                }
            }
        });


        return view;
    }

    private void loadJson(String dosenID) {
        try {
            // Once a profile has been applied, success5 is 1 and later calls send nothing.
            if (this.success5 == 0) {
                pDialog.show();
                // Posts dosenID as a form field with a 6000 ms timeout; Ion delivers the callback
                // on the main thread, which is what lets it set view text directly.
                Ion.with(this).load(Path.URL + "getDataProfilDosen").setTimeout(6000).setBodyParameter("dosenID", dosenID).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            // A response without responseData.results, or with a result missing
                            // any of the read keys, throws here or below and ends in the catch.
                            JsonArray resultsList = result.getAsJsonObject("responseData").getAsJsonArray("results");
                            // Only the entry at index 0 is read; any further entries are ignored.
                            // If results is empty, the fields keep their earlier values; on a
                            // first load kelamin is still null, so the gender check throws into
                            // the catch.
                            for (int i = 0; i < resultsList.size(); i++) {
                                if (i == 0) {
                                    nip = resultsList.get(i).getAsJsonObject().get("nip").getAsString();
                                    nidn = resultsList.get(i).getAsJsonObject().get("nidn").getAsString();
                                    nama = resultsList.get(i).getAsJsonObject().get("nama").getAsString();
                                    ktp = resultsList.get(i).getAsJsonObject().get("noIdentitas").getAsString();
                                    tanggalLahir = resultsList.get(i).getAsJsonObject().get("tanggalLahir").getAsString();
                                    tempatLahir = resultsList.get(i).getAsJsonObject().get("tempatLahir").getAsString();
                                    kelamin = resultsList.get(i).getAsJsonObject().get("kelamin").getAsString();
                                    alamat = resultsList.get(i).getAsJsonObject().get("alamat").getAsString();
                                    telpon = resultsList.get(i).getAsJsonObject().get("telepon").getAsString();
                                    hp = resultsList.get(i).getAsJsonObject().get("hp").getAsString();
                                    email = resultsList.get(i).getAsJsonObject().get("email").getAsString();
                                }
                            }

                            NIP.setText(nip);
                            NIDN.setText(nidn);
                            Nama.setText(nama);
                            TempatLahir.setText(tempatLahir);
                            TanggalLahir.setText(tanggalLahir);
                            // The match ignores case, so "L" or "l" checks Laki; every other
                            // value, such as "P" or an empty string, checks Perempuan.
                            if (kelamin.equalsIgnoreCase("L")) {
                                Laki.setChecked(true);
                            } else {
                                Perempuan.setChecked(true);
                            }
                            Alamat.setText(alamat);
                            KTP.setText(ktp);
                            Telepon.setText(telpon);
                            HP.setText(hp);
                            Email.setText(email);

                            pDialog.dismiss();
                            // Set only after every field has been filled, so a partial failure
                            // leaves the flag at 0.
                            success5 = 1;
                        } catch (Exception ex)
                        {
                            // Dismissing here as well keeps the loading dialog from staying up
                            // after a bad response.
                            pDialog.dismiss();
                            success5 = 0;
                            Log.e("Exception Load Data", "exception", ex);

                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Catches errors thrown while building or sending the request, before any callback
            // exists.
            success5 = 0;
            pDialog.dismiss();
            Log.e("Error Load Data", "Exception", ex);
        }
    }

    private void loadAgama() {
        try {
            if (this.success == 0) {
                Ion.with(this).load(Path.URL + "filterBy").setTimeout(6000).setBodyParameter("table", "agama").asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            JsonArray resultsList = result.getAsJsonObject("responseData").getAsJsonArray("results");
                            // The array gets one slot more than there are results. With 3 results
                            // it has length 4: indices 0 to 2 hold IDs in the same order as the
                            // names in listAgama, and index 3 stays null.
                            agama2 = new String[resultsList.size() + 1];
                            for (int i = 0; i < resultsList.size(); i++) {
                                agama2[i] = resultsList.get(i).getAsJsonObject().get("ID").getAsString();
                                String nama = resultsList.get(i).getAsJsonObject().get("Nama").getAsString();
                                listAgama.add("" + nama);
                            }

                            // The adapter wraps listAgama itself, so the names appended above are
                            // what a spinner using it would show.
                            adapterAgama = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listAgama);
                            adapterAgama.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            success = 1;

                        } catch (Exception ex)
                        {
                            success = 0;
                            Log.e("Exception Load Agama", "exception", ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            success = 0;
            Log.e("Error Load Agama", "Exception", ex);
        }
    }

    private void loadProvinsi() {
        try {
            if (this.success2 == 0) {
                // Same flow as loadAgama with table "propinsi": provinsi2 pairs each ID with the
                // name at the same index in listProvinsi, and success2 marks completion.
                Ion.with(this).load(Path.URL + "filterBy").setTimeout(6000).setBodyParameter("table", "propinsi").asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            JsonArray resultsList = result.getAsJsonObject("responseData").getAsJsonArray("results");
                            provinsi2 = new String[resultsList.size() + 1];
                            for (int i = 0; i < resultsList.size(); i++) {
                                provinsi2[i] = resultsList.get(i).getAsJsonObject().get("ID").getAsString();
                                String nama = resultsList.get(i).getAsJsonObject().get("Nama").getAsString();
                                listProvinsi.add("" + nama);
                            }

                            adapterProvinsi = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listProvinsi);
                            adapterProvinsi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            success2 = 1;

                        } catch (Exception ex)
                        {
                            success2 = 0;
                            Log.e("Exception Load Provinsi", "exception", ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            success2 = 0;
            Log.e("Error Load Provinsi", "Exception", ex);
        }
    }

    private void loadKota() {
        try {
            if (this.success3 == 0) {
                // Same flow as loadAgama with table "kota": kota2 pairs each ID with the name at
                // the same index in listKota, and success3 marks completion.
                Ion.with(this).load(Path.URL + "filterBy").setTimeout(6000).setBodyParameter("table", "kota").asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            JsonArray resultsList = result.getAsJsonObject("responseData").getAsJsonArray("results");
                            kota2 = new String[resultsList.size() + 1];
                            for (int i = 0; i < resultsList.size(); i++) {
                                kota2[i] = resultsList.get(i).getAsJsonObject().get("ID").getAsString();
                                String nama = resultsList.get(i).getAsJsonObject().get("Nama").getAsString();
                                listKota.add("" + nama);
                            }

                            adapterkota = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listKota);
                            adapterkota.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            success3 = 1;

                        } catch (Exception ex)
                        {
                            success3 = 0;
                            Log.e("Exception Load Kota", "exception", ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            success3 = 0;
            Log.e("Error Load Kota", "Exception", ex);
        }
    }

    private void uploadFile(String path, String id) {
        // An indeterminate dialog is shown before the request is built, so every path below has to
        // dismiss it.
        final ProgressDialog progressBar = ProgressDialog.show(getActivity(), "", "Uploading. Please wait... ", true);
        try {
            // Sends a multipart POST with fields tipe = "2", mhswID = id and the file part named
            // "file", with a 6000 ms timeout; progressBar is also handed to Ion for progress
            // display.
            Ion.with(getActivity())
                    .load("POST", Path.URL + "uploadFile")
                    .setTimeout(6000)
                    .progressDialog(progressBar)
                    .uploadProgressHandler(new ProgressCallback() {

                        @Override
                        public void onProgress(long uploaded, long total) {
                            // Prints byte counts as they advance, for example "uploaded 2048
                            // Total: 10240".
                            System.out.println("uploaded " + (int) uploaded + " Total: " + total);
                        }

                    })
                    .setMultipartParameter("tipe", "2")
                    .setMultipartParameter("mhswID", id)
                    .setMultipartFile("file", new File(path))
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {


                    // A non-null e means the upload failed; the user gets a toast and the error is
                    // logged, and the success toast is skipped by the early return.
                    if (e != null) {
                        progressBar.dismiss();
                        Toast.makeText(getActivity(), "Error uploading file", Toast.LENGTH_LONG).show();
                        Log.e("Exception Upload File", "Exception", e);
                        return;
                    }
                    progressBar.dismiss();
                    // The server's reply text is appended to the toast as received.
                    Toast.makeText(getActivity(), "File upload complete " + result, Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception ex)
        {
            // Catches errors raised while building the request, so the dialog shown above does not
            // stay open.
            progressBar.dismiss();
            Log.e("Exception Upload File", "Exception", ex);
        }
    }

    /**
     * Receives the date chosen in the picker dialog and writes it into the birth date field.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            SimpleDateFormat simple = new SimpleDateFormat("yyyy-mm-dd");
            Date date = null;
            try {
                // DatePicker months are zero-based, so 1 is added. Picking 5 March 2020 arrives as
                // monthOfYear 2 and builds the string "2020-3-5".
                date = simple.parse(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
                TanggalLahir.setText(simple.format(date));
            } catch (ParseException e) {
                // If parsing fails, the field is left unchanged and only a stack trace is printed.
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the date picker preset to today and routes the chosen date to ondate.
     */
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        // Calendar.MONTH is zero-based, so in March the value stored under "month" is 2.
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        date.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Launches FileChooser with REQUEST_PATH; because startActivityForResult is called on the
     * fragment, the result comes back to this fragment's onActivityResult.
     */
    public void getFile() {
        Intent path = new Intent(getActivity(), FileChooser.class);
        startActivityForResult(path, REQUEST_PATH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PATH) {
            // Any result code other than a cancel counts as a pick.
            if (resultCode != Activity.RESULT_CANCELED) {
                try {
                    // If data is null, this call throws and the catch below logs it without
                    // uploading anything.
                    String filename = data.getStringExtra("GetFileName");
                    String filepath = data.getStringExtra("GetPath");
                    // Joins directory and name with a slash, so "/sdcard/Download" and "cv.pdf"
                    // give "/sdcard/Download/cv.pdf".
                    String file = filepath + "/" + filename;
                    // The id comes from the "dosenID" session key. If that key is absent, an
                    // empty string is sent.
                    uploadFile(file, sharedPreferences.getString("dosenID", ""));
                } catch (Exception e) {
                    Log.e("Error Getting File", e.toString());
                }
            }
        }
    }

    /**
     * Shows a modal alert with the message. Since setCancelable(false) blocks back and outside
     * taps, the "Tutup" button is the way to close it.
     */
    public void notification(String message) {
        DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent main = new Intent(getActivity(), MainActivity.class);
                // Only the neutral button is attached to this listener, and it dismisses the
                // dialog.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    dialog.dismiss();
                }
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Pemberitahuan ! ");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(message).setNeutralButton("Tutup", dialog).show();
    }

    /**
     * profil must hold at least 28 entries, with index 0 to 27 mapped in order to npm through
     * noIdentitas. A shorter array throws, and the outer catch reports the failure.
     */
    private void simpan1(String id, final String[] profil) {
        try {
            // The loading dialog is dismissed before the request is sent, so nothing is shown
            // while the save is in flight.
            pDialog.dismiss();
            // Posts mhswID, tipe = "1" and the 28 profile values as form fields to editProfil with
            // a 6000 ms timeout.
            Ion.with(this)
                    .load(Path.URL + "editProfil").setTimeout(6000).setBodyParameter("mhswID", id)
                    .setBodyParameter("tipe", "1").setBodyParameter("npm", profil[0]).setBodyParameter("nama", profil[1])
                    .setBodyParameter("tanggalLahir", profil[2]).setBodyParameter("tempatLahir", profil[3])
                    .setBodyParameter("jenisKelamin", profil[4]).setBodyParameter("agama", profil[5])
                    .setBodyParameter("anakKe", profil[6]).setBodyParameter("jumSaudara", profil[7])
                    .setBodyParameter("statusSipil", profil[8]).setBodyParameter("berat", profil[9])
                    .setBodyParameter("tinggi", profil[10]).setBodyParameter("propinsiID", profil[11])
                    .setBodyParameter("kotaID", profil[12]).setBodyParameter("kecamatanID", profil[13])
                    .setBodyParameter("kelurahan", profil[14]).setBodyParameter("dusun", profil[15])
                    .setBodyParameter("rt", profil[16]).setBodyParameter("rw", profil[17]).setBodyParameter("kodePos", profil[18])
                    .setBodyParameter("alamat", profil[19]).setBodyParameter("telepon", profil[20])
                    .setBodyParameter("hp", profil[21]).setBodyParameter("email", profil[22])
                    .setBodyParameter("facebook", profil[23]).setBodyParameter("twitter", profil[24])
                    .setBodyParameter("bbm", profil[25]).setBodyParameter("jenisIdentitas", profil[26])
                    .setBodyParameter("noIdentitas", profil[27]).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    try {
                        // Each returned message opens its own alert, so two results stack two
                        // dialogs.
                        JsonArray usersList = result.getAsJsonObject("responseData").getAsJsonArray("results");
                        for (int i = 0; i < usersList.size(); i++) {
                            String msg = usersList.get(i).getAsJsonObject().get("message").getAsString();
                            notification(msg);
                        }

                        pDialog.dismiss();
                    } catch (Exception ex)
                    {
                        pDialog.dismiss();
                        Log.e("Exception Load Camat", "exception", ex);
                        // Any response that lacks responseData.results, or whose entries lack a
                        // message, is reported to the user as a failed save.
                        notification("Maaf, Data Gagal Disimpan !.");
                    }
                }
            });
        } catch (Exception ex)
        {
            // Reached when building the request throws, including when profil has fewer than 28
            // entries.
            pDialog.dismiss();
            Log.e("Exception Save Data", "Exception", ex);
            notification("Maaf, Data Gagal Disimpan !.");
        }
    }

    /**
     * Returns true whenever the system reports an active network; that network's connected state
     * is not consulted.
     */
    private boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

}
