/* Part of the back-end stand-in: endpoints of advising: advisees, KHS, DKN and KRS comments. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

import static backend.BackEnd.matches;
import static backend.BackEnd.results;
import static backend.BackEnd.status;
import static backend.BackEnd.str;

class Bimbingan {
    static void register(BackEnd b) {
        b.on("getDataAngkatan", r -> {
            TreeSet<String> years = new TreeSet<>();
            for (JsonElement e : b.table("mahasiswa")) {
                JsonObject m = e.getAsJsonObject();
                if (r.get("prodiID").isEmpty() || str(m, "prodiID").equals(r.get("prodiID"))) {
                    years.add(str(m, "tahunMasuk"));
                }
            }
            JsonArray out = new JsonArray();
            for (String y : years) {
                JsonObject o = new JsonObject();
                o.addProperty("tahunMasuk", y);
                out.add(o);
            }
            return out;
        });
        b.on("getProdiBimbingan", r -> {
            TreeSet<String> ids = new TreeSet<>();
            for (JsonObject m : b.rows("mahasiswa", "dosenWali", r.get("dosenID"))) {
                ids.add(str(m, "prodiID"));
            }
            JsonArray out = new JsonArray();
            for (String id : ids) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("nama", str(b.find("prodi", "id", id), "nama"));
                out.add(o);
            }
            return out;
        });
        b.on("getListMahasiswaBimbingan", r -> {
            String aktif = str(b.find("tahun", "aktif", "1"), "id");
            // one group of rows per intake year
            TreeMap<String, JsonArray> groups = new TreeMap<>();
            for (JsonObject m : b.rows("mahasiswa", "dosenWali", r.get("dosenID"))) {
                if ((r.get("prodiID").isEmpty() || str(m, "prodiID").equals(r.get("prodiID")))
                        && (r.get("tahunMasuk").isEmpty() || str(m, "tahunMasuk").equals(r.get("tahunMasuk")))
                        && matches(r.get("keyword"), str(m, "npm"), str(m, "nama"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(m, "id"));
                    o.addProperty("npm", str(m, "npm"));
                    o.addProperty("nama", str(m, "nama"));
                    o.addProperty("namaProdi", str(b.find("prodi", "id", str(m, "prodiID")), "nama"));
                    o.addProperty("tahunMasuk", str(m, "tahunMasuk"));
                    o.addProperty("kelas", str(m, "kelas"));
                    o.addProperty("rencanastudiID", str(rencanaStudi(b, str(m, "id"), aktif), "id"));
                    groups.computeIfAbsent(str(m, "tahunMasuk"), k -> new JsonArray()).add(o);
                }
            }
            if (groups.isEmpty()) {
                return results(status(0, "Mahasiswa bimbingan tidak ditemukan"));
            }
            JsonArray out = results(status(1, "Data ditemukan"));
            groups.values().forEach(out::add);
            return out;
        });
        b.on("getTahunKHS", r -> {
            TreeSet<String> ids = new TreeSet<>();
            for (JsonObject k : b.rows("krs", "mhswID", r.get("mhswID"))) {
                ids.add(str(b.find("jadwal", "id", str(k, "jadwalID")), "tahunID"));
            }
            JsonArray out = new JsonArray();
            for (String id : ids.descendingSet()) {
                JsonObject o = new JsonObject();
                o.addProperty("tahunID", id);
                o.addProperty("namaTahun", str(b.find("tahun", "id", id), "nama"));
                out.add(o);
            }
            return out;
        });
        b.on("getDataKHS", r -> {
            List<JsonObject> grades = grades(b, r.get("mhswID"), r.get("tahunID"));
            JsonObject head = totals(grades, r.get("keyword"), "Data KHS tidak ditemukan");
            head.addProperty("ips", head.remove("ipk").getAsString());
            head.remove("jumBobot");
            JsonArray out = results(head);
            if (head.get("status").getAsString().equals("1")) {
                JsonArray rows = new JsonArray();
                for (JsonObject g : grades) {
                    if (matches(r.get("keyword"), str(g, "mkkode"), str(g, "namaMatakuliah"))) {
                        rows.add(g);
                    }
                }
                out.add(rows);
            }
            return out;
        });
        b.on("getDataDKN", r -> {
            List<JsonObject> grades = grades(b, r.get("mhswID"), null);
            JsonObject head = totals(grades, r.get("keyword"), "Data DKN tidak ditemukan");
            JsonArray out = results(head);
            // one group of rows per semester
            TreeMap<Integer, JsonArray> groups = new TreeMap<>();
            for (JsonObject g : grades) {
                if (matches(r.get("keyword"), str(g, "mkkode"), str(g, "namaMatakuliah"))) {
                    groups.computeIfAbsent(g.get("semester").getAsInt(), k -> new JsonArray()).add(g);
                }
            }
            groups.values().forEach(out::add);
            return out;
        });
        b.on("getDataKomentarKRS", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject k : b.rows("komentar", "rencanastudiID", r.get("rencanastudiID"))) {
                if (r.get("tipe").isEmpty() || str(k, "tipe").equals(r.get("tipe"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("Tanggal", str(k, "tanggal"));
                    o.addProperty("Type", str(k, "pengirimID").equals(r.get("userID")));
                    o.addProperty("Komentar", str(k, "komentar"));
                    o.addProperty("PengirimID", str(k, "pengirimID"));
                    o.addProperty("PenerimaID", str(k, "penerimaID"));
                    out.add(o);
                }
            }
            return out;
        });
        b.on("addKomentar", r -> {
            if (b.find("rencanastudi", "id", r.get("rencanastudiID")) == null) {
                return results(status(0, "Rencana studi tidak ditemukan"));
            }
            JsonObject k = new JsonObject();
            k.addProperty("id", b.newId("komentar", "K"));
            k.addProperty("rencanastudiID", r.get("rencanastudiID"));
            k.addProperty("pengirimID", r.get("pengirimID"));
            k.addProperty("penerimaID", r.get("penerimaID"));
            k.addProperty("komentar", r.get("komentar"));
            k.addProperty("tipe", r.get("tipe"));
            k.addProperty("tanggal", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            b.table("komentar").add(k);
            return results(status(1, "Komentar tersimpan"));
        });
    }

    private static JsonObject rencanaStudi(BackEnd b, String mhswID, String tahunID) {
        for (JsonObject p : b.rows("rencanastudi", "mhswID", mhswID)) {
            if (str(p, "tahunID").equals(tahunID)) {
                return p;
            }
        }
        return new JsonObject();
    }

    /** The student's graded courses (of one year, or all when tahunID is null), as the KHS and DKN rows. */
    private static List<JsonObject> grades(BackEnd b, String mhswID, String tahunID) {
        JsonObject m = b.find("mahasiswa", "id", mhswID);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : b.rows("krs", "mhswID", mhswID)) {
            JsonObject j = b.find("jadwal", "id", str(k, "jadwalID"));
            if (j == null || tahunID != null && !str(j, "tahunID").equals(tahunID)) {
                continue;
            }
            JsonObject mk = b.find("matakuliah", "kode", str(j, "mkKode"));
            String tahun = str(j, "tahunID");
            JsonObject g = new JsonObject();
            g.addProperty("mkkode", str(mk, "kode"));
            g.addProperty("namaMatakuliah", str(mk, "nama"));
            g.addProperty("totalSKS", str(mk, "sks"));
            g.addProperty("nilaiHuruf", str(k, "nilai"));
            g.addProperty("nilaiBobot", str(k, "bobot"));
            // semester of study: two per year since the intake year
            g.addProperty("semester", String.valueOf((Integer.parseInt(tahun.substring(0, 4))
                    - Integer.parseInt(str(m, "tahunMasuk"))) * 2 + Integer.parseInt(tahun.substring(4))));
            out.add(g);
        }
        return out;
    }

    /** {status, jumSKS, jumBobot (sum of sks x bobot), ipk}; status 0 when no row matches the keyword. */
    private static JsonObject totals(List<JsonObject> grades, String keyword, String notFound) {
        int sks = 0, bobot = 0;
        boolean found = false;
        for (JsonObject g : grades) {
            sks += g.get("totalSKS").getAsInt();
            bobot += g.get("totalSKS").getAsInt() * g.get("nilaiBobot").getAsInt();
            found |= matches(keyword, str(g, "mkkode"), str(g, "namaMatakuliah"));
        }
        JsonObject o = found ? status(1, "Data ditemukan") : status(0, notFound);
        o.addProperty("jumSKS", String.valueOf(sks));
        o.addProperty("jumBobot", String.valueOf(bobot));
        o.addProperty("ipk", String.format(Locale.US, "%.2f", sks == 0 ? 0.0 : (double) bobot / sks));
        return o;
    }
}
