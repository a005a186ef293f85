/*
 * Holds one exam schedule row as plain fields: string values for course code and name, day, date,
 * class, room, time, row number, id and supervisor, plus an int supervisor count. Values come in
 * through the seven-argument constructor or the setters and are read back unchanged through the
 * getters, with no checks or conversion.
 */
package com.obnovel.portallectureruij.model;

public class ModelJadwalUjian {

    private String id, no, kode, matkul, hari, tanggal, kelas, ruang, waktu, pengawas;
    private int jumlahPengawas;

    /**
     * Sets seven of the string fields; id, no and pengawas stay null and jumlahPengawas stays 0
     * until their setters are called. Note the argument order: kelas comes before tanggal.
     */
    public ModelJadwalUjian(String kode, String matkul, String hari, String kelas, String tanggal, String ruang, String waktu)
    {
        this.kode = kode;
        this.matkul = matkul;
        this.hari = hari;
        this.kelas = kelas;
        this.tanggal = tanggal;
        this.ruang = ruang;
        this.waktu = waktu;
    }

    /**
     * Leaves every string null and jumlahPengawas 0, so callers fill the object through the
     * setters.
     */
    public ModelJadwalUjian(){}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stored as given; nothing ties this count to the pengawas string.
     */
    public void setJumlahPengawas(int jumlah){this.jumlahPengawas = jumlah;}

    public void setKode(String kode)
    {
        this.kode = kode;
    }

    public void setMatkul(String matkul)
    {
        this.matkul = matkul;
    }

    public void setHari(String hari)
    {
        this.hari = hari;
    }

    public void setKelas(String kelas)
    {
        this.kelas = kelas;
    }

    public void setRuang(String ruang)
    {
        this.ruang = ruang;
    }

    public void setWaktu(String waktu)
    {
        this.waktu = waktu;
    }

    public String getKode()
    {
        return this.kode;
    }

    public String getMatkul()
    {
        return this.matkul;
    }

    public String getHari()
    {
        return this.hari;
    }

    public String getKelas()
    {
        return this.kelas;
    }

    public String getRuang()
    {
        return this.ruang;
    }

    public String getWaktu()
    {
        return this.waktu;
    }

    public int getJumlahPengawas(){
        return this.jumlahPengawas;
    }

    public String getPengawas() {
        return pengawas;
    }

    public void setPengawas(String pengawas) {
        this.pengawas = pengawas;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }
}
