/* Part of the back-end stand-in: endpoints of e-learning: courses, materials, assignments and answers. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackEnd.matches;
import static backend.BackEnd.results;
import static backend.BackEnd.status;
import static backend.BackEnd.str;

/*
 * Tables (seed/materi.json): materiKelas {jadwalID, fileSap, fileSilabus} (a class's SAP and
 * syllabus, kept under files/<name>); materi {id, jadwalID, sesi, pertemuan, judulMateri,
 * deskripsiMateri, linkMateri, linkVideo, judulTugas, deskripsiTugas, duedateTugas} (one record
 * per meeting session); fileMateri {id, dataID, tipe Materi|Soal, file}; jawabanTugas {id,
 * dataID, mhswID, file, dibaca 0|1}. A record's files are kept as materi_<dataID>_<file>, an
 * answer's as jawaban_<id>_<file>.
 */
class Materi {
    static void register(BackEnd b) {
        b.on("getDataMateriDosen", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject j : b.rows("jadwal", "dosenID", r.get("dosenID"))) {
                String id = str(j, "id");
                JsonObject mk = b.find("matakuliah", "kode", str(j, "mkKode"));
                String nama = mk == null ? "" : str(mk, "nama");
                if (!str(j, "tahunID").equals(r.get("tahunID"))
                        || !matches(r.get("keyword"), str(j, "mkKode"), nama, str(j, "kelas"), str(j, "ruang"), str(j, "hari"))) {
                    continue;
                }
                JsonObject kelas = b.find("materiKelas", "jadwalID", id);
                String sap = kelas == null ? "" : str(kelas, "fileSap");
                String silabus = kelas == null ? "" : str(kelas, "fileSilabus");
                JsonObject dosen = b.find("dosen", "id", str(j, "dosenID"));
                int pertemuan = 0;
                for (JsonObject m : b.rows("materi", "jadwalID", id)) {
                    pertemuan = Math.max(pertemuan, Integer.parseInt(str(m, "pertemuan")));
                }
                JsonObject o = new JsonObject();
                o.addProperty("jadwalID", id);
                o.addProperty("mkkode", str(j, "mkKode"));
                o.addProperty("namaMatkul", nama);
                o.addProperty("dosen", dosen == null ? "" : str(dosen, "nama"));
                o.addProperty("ruang", str(j, "ruang"));
                o.addProperty("waktu", str(j, "hari") + ", " + str(j, "jamMulai") + " - " + str(j, "jamSelesai"));
                o.addProperty("kelas", str(j, "kelas"));
                o.addProperty("fileSap", sap);
                o.addProperty("fileSilabus", silabus);
                o.addProperty("sapPath", sap.isEmpty() ? "" : b.fileUrl(sap));
                o.addProperty("silabusPath", silabus.isEmpty() ? "" : b.fileUrl(silabus));
                // the next meeting to fill
                o.addProperty("pertemuan", String.valueOf(pertemuan + 1));
                rows.add(o);
            }
            if (rows.size() == 0) {
                return results(status(0, "Tidak Ada Matakuliah Yang Diampu Pada Tahun Ini."));
            }
            return results(status(1, "Data Ditemukan"), rows);
        });

        b.on("getDataDetailMateri", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject m : b.rows("materi", "jadwalID", r.get("jadwalID"))) {
                if (r.get("idData").isEmpty() || str(m, "id").equals(r.get("idData"))) {
                    rows.add(record(b, m));
                }
            }
            if (rows.size() == 0) {
                return results(status(0, "Belum Ada Materi Pada Matakuliah Ini."));
            }
            return results(status(1, "Data Ditemukan"), rows);
        });

        b.on("hapusDataFileMateri", r -> {
            for (JsonObject f : b.rows("fileMateri", "dataID", r.get("dataID"))) {
                if (str(f, "tipe").equals(r.get("tipe")) && str(f, "file").equals(r.get("namaFile"))) {
                    b.table("fileMateri").remove(f);
                    b.files.remove(stored(f));
                    return results(status(1, "File Berhasil Dihapus."));
                }
            }
            return results(status(0, "File Tidak Ditemukan."));
        });

        b.on("getMahasiswaTugas", r -> {
            Map<String, JsonObject> byStudent = new LinkedHashMap<>();
            for (JsonObject a : b.rows("jawabanTugas", "dataID", r.get("dataID"))) {
                JsonObject s = byStudent.get(str(a, "mhswID"));
                if (s == null) {
                    JsonObject mhs = b.find("mahasiswa", "id", str(a, "mhswID"));
                    s = new JsonObject();
                    s.addProperty("npm", str(mhs, "npm"));
                    s.addProperty("nama", str(mhs, "nama"));
                    s.add("file", new JsonArray());
                    byStudent.put(str(a, "mhswID"), s);
                }
                JsonObject f = new JsonObject();
                f.addProperty("id", str(a, "id"));
                f.addProperty("nama", str(a, "file"));
                f.addProperty("url", b.fileUrl(answer(a)));
                s.getAsJsonArray("file").add(f);
            }
            if (byStudent.isEmpty()) {
                return results(status(0, "Belum Ada Mahasiswa Yang Mengumpulkan Tugas."));
            }
            JsonArray rows = new JsonArray();
            for (JsonObject s : byStudent.values()) {
                rows.add(s);
            }
            return results(status(1, "Data Ditemukan"), rows);
        });

        b.on("updateStatusFile", r -> {
            JsonObject a = b.find("jawabanTugas", "id", r.get("idData"));
            if (a == null) {
                return results(status(0, "File Tidak Ditemukan."));
            }
            a.addProperty("dibaca", "1");
            return results(status(1, "File Sudah Dibaca."));
        });

        // tipe "1" adds a record to class jadwalID, "2" updates record idData; fileMateri and
        // fileTugas name files sent before to uploadFile ("|" between names), attached here.
        b.on("simpanDataMateri", r -> {
            if (r.get("judulMateri").isEmpty() || !r.get("pertemuan").matches("[0-9]+")) {
                return results(status(0, "Judul Materi dan Pertemuan Harus Diisi."));
            }
            JsonObject m;
            if (r.get("tipe").equals("2")) {
                m = b.find("materi", "id", r.get("idData"));
                if (m == null || !str(m, "jadwalID").equals(r.get("jadwalID"))) {
                    return results(status(0, "Materi Tidak Ditemukan."));
                }
            } else {
                if (b.find("jadwal", "id", r.get("jadwalID")) == null) {
                    return results(status(0, "Jadwal Tidak Ditemukan."));
                }
                int sesi = 1;
                for (JsonObject o : b.rows("materi", "jadwalID", r.get("jadwalID"))) {
                    if (str(o, "pertemuan").equals(r.get("pertemuan"))) {
                        sesi++;
                    }
                }
                m = new JsonObject();
                m.addProperty("id", b.newId("materi", "MT"));
                m.addProperty("jadwalID", r.get("jadwalID"));
                m.addProperty("sesi", String.valueOf(sesi));
            }
            List<String[]> attach = new ArrayList<>();
            for (String jenis : new String[]{"Materi", "Soal"}) {
                String names = r.get(jenis.equals("Materi") ? "fileMateri" : "fileTugas");
                for (String name : names.isEmpty() ? new String[0] : names.split("\\|")) {
                    if (!b.files.containsKey(name)) {
                        return results(status(0, "File " + name + " Belum Diupload."));
                    }
                    attach.add(new String[]{jenis, name});
                }
            }
            for (String field : new String[]{"pertemuan", "judulMateri", "deskripsiMateri", "linkMateri", "linkVideo",
                    "judulTugas", "deskripsiTugas", "duedateTugas"}) {
                m.addProperty(field, r.get(field));
            }
            if (r.get("tipe").equals("1")) {
                b.table("materi").add(m);
            }
            for (String[] a : attach) {
                JsonObject f = new JsonObject();
                f.addProperty("id", b.newId("fileMateri", "FM"));
                f.addProperty("dataID", str(m, "id"));
                f.addProperty("tipe", a[0]);
                f.addProperty("file", a[1]);
                b.files.put(stored(f), b.files.get(a[1]));
                b.table("fileMateri").add(f);
            }
            return results(status(1, "Data Materi Berhasil Disimpan."));
        });
    }

    /** A record as getDataDetailMateri gives it, with its files and the answers' status. */
    private static JsonObject record(BackEnd b, JsonObject m) {
        JsonObject o = new JsonObject();
        for (String field : new String[]{"id", "sesi", "pertemuan", "judulMateri", "deskripsiMateri", "judulTugas",
                "deskripsiTugas", "duedateTugas", "linkMateri", "linkVideo"}) {
            o.addProperty(field, str(m, field));
        }
        JsonArray materi = new JsonArray(), tugas = new JsonArray(), jawab = new JsonArray();
        for (JsonObject f : b.rows("fileMateri", "dataID", str(m, "id"))) {
            boolean isMateri = str(f, "tipe").equals("Materi");
            JsonObject e = new JsonObject();
            e.addProperty("file", str(f, "file"));
            e.addProperty(isMateri ? "urlMateri" : "urlTugas", b.fileUrl(stored(f)));
            (isMateri ? materi : tugas).add(e);
        }
        int unread = 0;
        List<JsonObject> answers = b.rows("jawabanTugas", "dataID", str(m, "id"));
        for (JsonObject a : answers) {
            JsonObject e = new JsonObject();
            e.addProperty("file", str(a, "file"));
            e.addProperty("urlTugas", b.fileUrl(answer(a)));
            jawab.add(e);
            if (!str(a, "dibaca").equals("1")) {
                unread++;
            }
        }
        // 1: no answer handed in, 2: some answers unread, 3: every answer read
        o.addProperty("status", answers.isEmpty() ? "1" : unread > 0 ? "2" : "3");
        o.add("fileMateri", materi);
        o.add("fileTugas", tugas);
        o.add("fileJawabTugas", jawab);
        return o;
    }

    private static String stored(JsonObject fileMateri) {
        return "materi_" + str(fileMateri, "dataID") + "_" + str(fileMateri, "file");
    }

    private static String answer(JsonObject jawaban) {
        return "jawaban_" + str(jawaban, "id") + "_" + str(jawaban, "file");
    }
}
