/* Part of the back-end stand-in: endpoints of the schedule, attendance, exams and notifications. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.BackEnd.matches;
import static backend.BackEnd.results;
import static backend.BackEnd.status;
import static backend.BackEnd.str;

class Jadwal {
    static void register(BackEnd b) {
        // the lecturer's classes of a year: results[0] status, results[1] the rows
        b.on("getDataJadwalDosen", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject j : b.rows("jadwal", "dosenID", r.get("dosenID"))) {
                JsonObject mk = b.find("matakuliah", "kode", str(j, "mkKode"));
                if (!str(j, "tahunID").equals(r.get("tahunID"))
                        || !matches(r.get("keyword"), str(j, "mkKode"), str(mk, "nama"), str(j, "kelas"), str(j, "hari"), str(j, "ruang"))) {
                    continue;
                }
                JsonObject d = b.find("dosen", "id", str(j, "dosenID"));
                JsonObject pengumuman = b.find("pengumumanJadwal", "jadwalID", str(j, "id"));
                List<JsonObject> meetings = b.rows("jadwalPertemuan", "jadwalID", str(j, "id"));
                int hadir = 0;
                for (JsonObject m : meetings) {
                    hadir += "Hadir".equals(absen(b, m, str(j, "dosenID"))) ? 1 : 0;
                }
                JsonObject row = new JsonObject();
                row.addProperty("jadwalID", str(j, "id"));
                row.addProperty("mkkode", str(j, "mkKode"));
                row.addProperty("namaMatkul", str(mk, "nama"));
                row.addProperty("sks", str(mk, "sks"));
                row.addProperty("dosen", str(d, "nama"));
                row.addProperty("nidn", str(d, "nidn"));
                row.addProperty("kelas", str(j, "kelas"));
                row.addProperty("tahunID", str(j, "tahunID"));
                row.addProperty("waktu", waktu(j));
                row.addProperty("ruang", str(j, "ruang"));
                row.addProperty("totalPeserta", String.valueOf(b.rows("krs", "jadwalID", str(j, "id")).size()));
                row.addProperty("pengumuman", pengumuman == null ? "" : str(pengumuman, "isi"));
                row.addProperty("persentase", meetings.isEmpty() ? 0 : Math.round(100f * hadir / meetings.size()));
                rows.add(row);
            }
            return rows.size() == 0 ? results(status(0, "Jadwal Tidak Ditemukan")) : results(status(1, "Jadwal Ditemukan"), rows);
        });
        b.on("getDataDetailJadwal", r -> meetings(b, r.get("jadwalID"), null));
        b.on("getDataPresensiDosen", r -> meetings(b, r.get("jadwalID"), r.get("dosenID")));
        // exams of the lecturer's classes; empty programID/prodiID/keyword mean no filter
        b.on("getDataJadwalUjianDosen", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : b.table("ujian")) {
                JsonObject u = e.getAsJsonObject();
                JsonObject j = b.find("jadwal", "id", str(u, "jadwalID"));
                if (j == null || !str(j, "dosenID").equals(r.get("dosenID")) || !str(j, "tahunID").equals(r.get("tahunID"))
                        || !str(u, "jenis").equals(r.get("jenisUjian"))
                        || !r.get("programID").isEmpty() && !str(j, "programID").equals(r.get("programID"))
                        || !r.get("prodiID").isEmpty() && !str(j, "prodiID").equals(r.get("prodiID"))
                        || !matches(r.get("keyword"), str(j, "mkKode"), nama(b, j), str(u, "ruang"), str(u, "pengawas"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("mkkode", str(j, "mkKode"));
                row.addProperty("nama", nama(b, j));
                row.addProperty("tanggal", str(u, "tanggal"));
                row.addProperty("ruang", str(u, "ruang"));
                row.addProperty("waktu", str(u, "jamMulai") + " - " + str(u, "jamSelesai"));
                row.addProperty("pengawas", str(u, "pengawas"));
                rows.add(row);
            }
            return rows.size() == 0 ? results(status(0, "Jadwal Ujian Tidak Ditemukan")) : results(status(1, "Jadwal Ujian Ditemukan"), rows);
        });
        // a plain array of {ID, Nama} of the program or prodi table
        b.on("getByTable", r -> {
            JsonArray rows = new JsonArray();
            String table = r.get("table").equals("programstudi") ? "prodi" : r.get("table").equals("program") ? "program" : null;
            if (table != null) {
                for (JsonElement e : b.table(table)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ID", str(e.getAsJsonObject(), "id"));
                    row.addProperty("Nama", str(e.getAsJsonObject(), "nama"));
                    rows.add(row);
                }
            }
            return rows;
        });
        // the user's notification history, newest first
        b.on("getDataRiwayatNotif", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : b.rows("riwayatNotif", "userID", r.get("userID"))) {
                if (str(n, "type").equals(r.get("type")) && str(n, "group").equals(r.get("group"))
                        && matches(r.get("keyword"), str(n, "jenis"), str(n, "notif"), str(n, "date"))) {
                    found.add(n);
                }
            }
            found.sort((x, y) -> str(y, "date").compareTo(str(x, "date")));
            JsonArray rows = new JsonArray();
            for (JsonObject n : found) {
                JsonObject row = new JsonObject();
                row.addProperty("user", str(n, "userID"));
                row.addProperty("jenis", str(n, "jenis"));
                row.addProperty("notif", str(n, "notif"));
                row.addProperty("date", str(n, "date"));
                rows.add(row);
            }
            return rows.size() == 0 ? results(status(0, "Riwayat Notifikasi Tidak Ditemukan")) : results(status(1, "Riwayat Notifikasi Ditemukan"), rows);
        });
        b.on("addDataRiwayatNotif", r -> {
            if (r.get("userID").isEmpty() || r.get("notif").isEmpty()) {
                return results(status(0, "Notifikasi Tidak Lengkap"));
            }
            JsonObject n = new JsonObject();
            n.addProperty("id", b.newId("riwayatNotif", "N"));
            for (String f : new String[]{"userID", "type", "jenis", "group", "notif"}) {
                n.addProperty(f, r.get(f));
            }
            n.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            b.table("riwayatNotif").add(n);
            return results(status(1, "Notifikasi Tersimpan"));
        });
    }

    private static String nama(BackEnd b, JsonObject jadwal) {
        return str(b.find("matakuliah", "kode", str(jadwal, "mkKode")), "nama");
    }

    private static String waktu(JsonObject jadwal) {
        return str(jadwal, "hari") + ", " + str(jadwal, "jamMulai") + " - " + str(jadwal, "jamSelesai");
    }

    /** The lecturer's attendance at a meeting, or "-" when none was recorded. */
    private static String absen(BackEnd b, JsonObject meeting, String dosenID) {
        for (JsonObject p : b.rows("presensiDosen", "pertemuanID", str(meeting, "id"))) {
            if (str(p, "dosenID").equals(dosenID)) {
                return str(p, "absen");
            }
        }
        return "-";
    }

    /** The class's meetings in order; with a dosenID (the class's own lecturer) each carries his attendance. */
    private static JsonArray meetings(BackEnd b, String jadwalID, String dosenID) {
        JsonObject j = b.find("jadwal", "id", jadwalID);
        List<JsonObject> list = b.rows("jadwalPertemuan", "jadwalID", jadwalID);
        if (j == null || list.isEmpty() || dosenID != null && !str(j, "dosenID").equals(dosenID)) {
            return results(status(0, "Pertemuan Tidak Ditemukan"));
        }
        list.sort((x, y) -> Integer.parseInt(str(x, "pertemuan")) - Integer.parseInt(str(y, "pertemuan")));
        JsonArray rows = new JsonArray();
        for (JsonObject m : list) {
            JsonObject row = new JsonObject();
            row.addProperty("pertemuan", str(m, "pertemuan"));
            row.addProperty("tanggal", str(m, "tanggal"));
            row.addProperty("sesi", str(m, "sesi"));
            row.addProperty("ruang", str(j, "ruang"));
            row.addProperty("waktu", str(j, "jamMulai") + " - " + str(j, "jamSelesai"));
            if (dosenID != null) {
                row.addProperty("absen", absen(b, m, dosenID));
            }
            rows.add(row);
        }
        return results(status(1, "Pertemuan Ditemukan"), rows);
    }
}
