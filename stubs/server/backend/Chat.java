/*
 * Part of the back-end stand-in: endpoints of the chat's students and class participants. Chat
 * files (messages of tipe "2", sent by the other party) are kept in b.files under
 * "/<recipient id>/<name with _ for spaces>", so that they are served at
 * tempChat + "/" + recipient id + "/" + name, the address ChatRoomAdapter builds (tempChat is
 * b.url() + "files/").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import static backend.BackEnd.matches;
import static backend.BackEnd.results;
import static backend.BackEnd.status;
import static backend.BackEnd.str;

class Chat {
    static void register(BackEnd b) {
        // The lecturer's students in a year: everyone enrolled (krs) in one of the lecturer's
        // classes of that year, once each, as {npm, nama, mhswID}; keyword on npm or nama.
        b.on("getDaftarMahasiswa", r -> {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject jadwal : b.rows("jadwal", "dosenID", r.get("dosenID"))) {
                if (str(jadwal, "tahunID").equals(r.get("tahunID"))) {
                    for (JsonObject krs : b.rows("krs", "jadwalID", str(jadwal, "id"))) {
                        ids.add(str(krs, "mhswID"));
                    }
                }
            }
            JsonArray rows = new JsonArray();
            for (String id : ids) {
                JsonObject m = b.find("mahasiswa", "id", id);
                if (m != null && matches(r.get("keyword"), str(m, "npm"), str(m, "nama"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("npm", str(m, "npm"));
                    row.addProperty("nama", str(m, "nama"));
                    row.addProperty("mhswID", id);
                    rows.add(row);
                }
            }
            return rows.size() == 0 ? results(status(0, "Data Mahasiswa Tidak Ditemukan."))
                    : results(status(1, "Data Mahasiswa Ditemukan."), rows);
        });

        // A class's participants as {id, npm, nama, kelas}; keyword on npm or nama. The class
        // (jadwalID) belongs to one year, so tahunID picks nothing more.
        b.on("getDataPesertaJadwal", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject krs : b.rows("krs", "jadwalID", r.get("jadwalID"))) {
                JsonObject m = b.find("mahasiswa", "id", str(krs, "mhswID"));
                if (m != null && matches(r.get("keyword"), str(m, "npm"), str(m, "nama"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(m, "id"));
                    row.addProperty("npm", str(m, "npm"));
                    row.addProperty("nama", str(m, "nama"));
                    row.addProperty("kelas", str(m, "kelas"));
                    rows.add(row);
                }
            }
            return rows.size() == 0 ? results(status(0, "Data Peserta Tidak Ditemukan."))
                    : results(status(1, "Data Peserta Ditemukan."), rows);
        });
    }
}
