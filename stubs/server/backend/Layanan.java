/* Part of the back-end stand-in: endpoints of announcements, complaints and the profile photo. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static backend.BackEnd.results;
import static backend.BackEnd.status;
import static backend.BackEnd.str;

class Layanan {
    static void register(BackEnd b) {
        // Announcements of the year for the lecturer: those addressed to him and those to all ("").
        b.on("getDataPengumuman", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject p : b.rows("pengumuman", "tahunID", r.get("tahunID"))) {
                if (str(p, "dosenID").isEmpty() || str(p, "dosenID").equals(r.get("dosenID"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("judul", str(p, "judul"));
                    row.addProperty("tanggal", str(p, "tanggal"));
                    row.addProperty("isi", str(p, "isi"));
                    row.addProperty("gambar", str(p, "gambar").isEmpty() ? "" : b.fileUrl(str(p, "gambar")));
                    rows.add(row);
                }
            }
            if (rows.size() == 0) {
                return results(status(0, "Belum Ada Pengumuman"));
            }
            return results(status(1, "Data Ditemukan"), rows);
        });
        // The complainant's complaints with their answers; a plain array of rows.
        b.on("getDataKeluhan", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject k : b.rows("keluhan", "mhswID", r.get("mhswID"))) {
                JsonObject row = new JsonObject();
                row.addProperty("Tanggal", str(k, "tanggal"));
                row.addProperty("Text", str(k, "text"));
                row.addProperty("Jawaban", str(k, "jawaban"));
                rows.add(row);
            }
            return rows;
        });
        b.on("addKeluhan", r -> {
            if (r.get("mhswID").isEmpty() || r.get("text").trim().isEmpty()) {
                return results(status(0, "Keluhan Gagal Dikirim !"));
            }
            JsonObject k = new JsonObject();
            k.addProperty("id", b.newId("keluhan", "K"));
            k.addProperty("mhswID", r.get("mhswID"));
            k.addProperty("tanggal", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            k.addProperty("text", r.get("text"));
            k.addProperty("jawaban", "");
            b.table("keluhan").add(k);
            return results(status(1, "Keluhan Berhasil Dikirim"));
        });
    }
}
