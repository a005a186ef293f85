/*
 * Shows a lecturer's academic profile in a fragment. onCreateView binds eleven EditText fields and
 * prepares a progress dialog, then checks for a network. With no network it shows a warning
 * dialog. With a network, and only while kondisi is still 0, loadJson posts the stored lecturer ID
 * to getDataProfilDosen with Ion and fills five of the fields from the first entry of
 * responseData.results.
 */
package com.obnovel.portallectureruij.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnovel.portallectureruij.MainActivity;
import com.obnovel.portallectureruij.Path;
import com.obnovel.portallectureruij.R;

public class AkademikFragment extends Fragment {
    /**
     * Values cached from the response; of these, only gelar1, gelar2, tglAktif, prodi and jenjang
     * are ever assigned in this class.
     */
    private String gelar1,gelar2,inisial,golongan,statusPegawai,tglAktif,serdos,jabatan,prodi,keahlian,jenjang;
    private EditText Gelar1,Gelar2,Inisial,Golongan,StatusPegawai,TglAktif,Serdos,Jabatan,Prodi,Keahlian,Jenjang;
    private SharedPreferences sharedPreferences;
    private ProgressDialog pDialog;
    /**
     * Stays 0 until a response has been parsed and shown, then becomes 1; onCreateView checks it
     * so the same fragment instance does not request the profile twice.
     */
    private int kondisi = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public AkademikFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.fragment_akademik,container,false); //inflate fragment xml ke view
        sharedPreferences = getActivity().getSharedPreferences("Session", Context.MODE_PRIVATE); //menggunakan session untuk menyimpan data
        Gelar1 = (EditText) v.findViewById(R.id.gelar1);
        Gelar2 = (EditText) v.findViewById(R.id.gelar2);
        StatusPegawai = (EditText) v.findViewById(R.id.status);
        Golongan = (EditText) v.findViewById(R.id.golongan);
        Jabatan = (EditText) v.findViewById(R.id.jabatan);
        TglAktif = (EditText) v.findViewById(R.id.tgl_aktif);
        Serdos = (EditText) v.findViewById(R.id.serdos);
        Inisial = (EditText) v.findViewById(R.id.inisial);
        Prodi = (EditText) v.findViewById(R.id.prodi);
        Keahlian = (EditText) v.findViewById(R.id.keahlian);
        Jenjang = (EditText) v.findViewById(R.id.jenjang);
        pDialog = new ProgressDialog(getActivity()); //progress dailog
        pDialog.setMessage("Loading Data...");
        // The user can dismiss the dialog with back while the request is still running.
        pDialog.setCancelable(true);
        // onCreateView runs on the main thread, and runOnUiThread then runs the Runnable at once,
        // so the check and the request start before the view is returned.
        getActivity().runOnUiThread(new Runnable() { //running thread
            @Override
            public void run() {
                if (!checkConnection()) { //pengececkan internet
                    notification("Maaf, Ada Kesalahan Pada Jaringan.\nSilahkan Hidupkan Internet Terlebih Dahulu !");
                } else { //pemanggilan method loadJson berdasarkan nomor induk dosen
                    if(kondisi == 0){
                        // The stored "dosenID" value is sent as the lecturer ID; if it is
                        // missing, an empty string is sent.
                        loadJson(sharedPreferences.getString("dosenID",""));
                    }

                }

            }
        });


        return v;
    }

    /**
     * Sends dosenId as a form body parameter with a 6000 ms timeout; the result is handled in the
     * callback, not returned.
     */
    private void loadJson(String dosenId) { //Parsing JSON
        try {
            pDialog.show();
            //memanggil API getDataProfilDosen
            Ion.with(this)
                    .load(Path.URL+"getDataProfilDosen")
                    .setTimeout(6000)
                    .setBodyParameter("dosenID",dosenId)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                // The error argument e is never read; on a failed request result
                                // is null, this line throws, and the catch below dismisses the
                                // dialog and logs instead.
                                JsonObject jsonObjectResponseData = result.getAsJsonObject("responseData");
                                JsonArray jsonArrayResult = jsonObjectResponseData.getAsJsonArray("results");
                                // Only index 0 is read. With an empty results array the five
                                // strings keep their old values (null on the first load), and
                                // kondisi is still set to 1.
                                for(int i=0;i<jsonArrayResult.size();i++){
                                    if(i ==0){
                                        //mapping json key
                                        gelar1 = jsonArrayResult.get(i).getAsJsonObject().get("title").getAsString();
                                        gelar2 = jsonArrayResult.get(i).getAsJsonObject().get("gelar").getAsString();
                                        tglAktif = jsonArrayResult.get(i).getAsJsonObject().get("mulaiAktif").getAsString();
                                        prodi = jsonArrayResult.get(i).getAsJsonObject().get("prodi").getAsString();
                                        jenjang = jsonArrayResult.get(i).getAsJsonObject().get("jenjang").getAsString();
                                    }
                                }
                                Gelar1.setText(gelar1);
                                Gelar2.setText(gelar2);
                                TglAktif.setText(tglAktif);
                                Prodi.setText(prodi);
                                Jenjang.setText(jenjang);
                                pDialog.dismiss();
                                // Set only after every setText succeeded, so a parse failure
                                // leaves kondisi at 0.
                                kondisi = 1;
                            }catch (Exception ex){
                                pDialog.dismiss();
                                Log.e("Exception Load Data","exception",ex);
                            }
                        }
                    });

        } catch (Exception ex) {
            pDialog.dismiss();
            Log.e("Exception Load Data","exception",ex);
        }
    }
    /**
     * A non-null active network only means some connection exists; it does not show that the
     * server can be reached.
     */
    private boolean checkConnection() { //pengecekan koneksi wifi/data
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);//Comprobacion Conexion
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Shows a warning that cannot be cancelled, with a single neutral button that closes it.
     */
    public void notification(String pesan){ //message notification
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getActivity(),MainActivity.class);
                // BUTTON_NEUTRAL is the only button this dialog has, so it is the only case
                // handled.
                switch (which){
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Pemberitahuan ! ");
        // Back presses and outside taps do not close the dialog; only the neutral button does.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(pesan).setNeutralButton("Tutup",dialogClickListener).show();
    }
}
