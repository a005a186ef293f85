/*
 * Holds one meeting's attendance detail as plain strings. The constructor takes five of them, and
 * pertemuan and presensi are added later through setters; the getters return everything unchanged.
 */
package com.obnovel.portallectureruij.model;

public class ModelDetailAbsen {
    private String tanggal;
    private String sesi;
    private String ruang;
    private String waktu;
    private String peserta;
    private String pertemuan;
    private String presensi;

    /**
     * pertemuan and presensi stay null after this constructor until setPertemuan and setPresensi
     * are called.
     */
    public ModelDetailAbsen(String tanggal, String sesi, String ruang, String waktu, String peserta) {
        this.tanggal = tanggal;
        this.sesi = sesi;
        this.ruang = ruang;
        this.waktu = waktu;
        this.peserta = peserta;
    }

    /**
     * Every field starts null here, so a caller reading a field it never set gets null.
     */
    public ModelDetailAbsen() {

    }

    public void setPresensi(String presensi) {
        this.presensi = presensi;
    }

    public void setPertemuan(String pertemuan) {
        this.pertemuan = pertemuan;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public void setSesi(String sesi) {
        this.sesi = sesi;
    }

    public void setRuang(String ruang) {
        this.ruang = ruang;
    }

    public void setWaktu(String waktu) {
        this.waktu = waktu;
    }

    public void setPeserta(String peserta) {
        this.peserta = peserta;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getSesi() {return sesi;}

    public String getRuang() {
        return ruang;
    }

    public String getWaktu() {
        return waktu;
    }

    public String getPeserta() {
        return peserta;
    }

    public String getPertemuan() {
        return pertemuan;
    }

    public String getPresensi() {
        return presensi;
    }
}
