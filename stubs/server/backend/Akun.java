/* Part of the back-end stand-in: login, push-token registration, the lecturer's profile, password and uploads. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.BackEnd.results;
import static backend.BackEnd.status;
import static backend.BackEnd.str;

class Akun {
    static void register(BackEnd b) {
        b.on("loginMobile", r -> {
            JsonObject d = b.find("dosen", "username", r.get("username"));
            if (d == null || !str(d, "password").equals(BackEnd.md5(r.get("password")))) {
                return results(status(0, "Username atau Password Salah !"));
            }
            JsonObject ok = status(1, "Login Berhasil");
            ok.addProperty("tempChat", b.fileUrl(""));
            ok.addProperty("temp", b.url());
            JsonObject user = new JsonObject();
            user.addProperty("userID", str(d, "id"));
            user.addProperty("nidn", str(d, "nip"));
            user.addProperty("nama", str(d, "nama"));
            user.addProperty("username", str(d, "username"));
            user.addProperty("password", str(d, "password"));
            user.addProperty("loginID", str(d, "username"));
            user.addProperty("jenkel", str(d, "jenkel"));
            JsonObject tahun = b.find("tahun", "aktif", "1");
            JsonObject t = new JsonObject();
            t.addProperty("tahunID", str(tahun, "id"));
            t.addProperty("kodeTahun", str(tahun, "id"));
            t.addProperty("nama", str(tahun, "nama"));
            return results(ok, results(user), results(t));
        });
        b.on("registerKodeGCM", r -> {
            JsonObject token = new JsonObject();
            token.addProperty("userID", r.get("userID"));
            token.addProperty("kodeGCM", r.get("kodeGCM"));
            b.table("token").add(token);
            return results(status(1, "Kode GCM Tersimpan"));
        });
        b.on("getDataProfilDosen", r -> {
            JsonObject d = b.find("dosen", "id", r.get("dosenID"));
            if (d == null) {
                return new JsonArray();
            }
            JsonObject p = d.deepCopy();
            p.remove("password");
            p.addProperty("kelamin", str(d, "jenkel"));
            p.addProperty("prodi", str(b.find("prodi", "id", str(d, "prodiID")), "nama"));
            p.addProperty("fotoUrl", str(d, "foto").isEmpty() ? "" : b.fileUrl(str(d, "foto")));
            return results(p);
        });
        b.on("changePasswordMobile", r -> {
            JsonObject d = b.find("dosen", "username", r.get("username"));
            if (d == null || !str(d, "password").equals(BackEnd.md5(r.get("currentPassword")))) {
                return results(status(0, "Password Lama Salah !"));
            }
            d.addProperty("password", BackEnd.md5(r.get("newPassword")));
            return results(status(1, "Password Berhasil Diubah"));
        });
        b.on("uploadFile", r -> {
            for (BackEnd.Upload u : r.files.values()) {
                String name = r.get("tipe").equals("1") ? "foto_" + r.get("mhswID") + "_" + u.fileName : u.fileName;
                b.files.put(name, u.data);
                JsonObject d = b.find("dosen", "id", r.get("mhswID"));
                if (r.get("tipe").equals("1") && d != null) {
                    d.addProperty("foto", name);
                }
                JsonObject berkas = new JsonObject();
                berkas.addProperty("dosenID", r.get("mhswID"));
                berkas.addProperty("tipe", r.get("tipe"));
                berkas.addProperty("nama", name);
                b.table("berkas").add(berkas);
            }
            return results(status(r.files.isEmpty() ? 0 : 1, r.files.isEmpty() ? "Tidak Ada File" : "File Tersimpan"));
        });
    }
}
