/*
 * Holds one grade row: kode, nama, huruf, sks, nilai, semester and no as strings, plus jumlah as a
 * double.
 */
package com.obnovel.portallectureruij.model;

public class ModelDkn {
    private String no;
    private String semester;
    private String sks;
    private String kode;
    private String nama;
    private String huruf;
    private String nilai;
    /**
     * jumlah is the only numeric field and is 0.0 on any object whose constructor or setter has
     * not written it.
     */
    private double jumlah;

    /**
     * Fills kode, nama and huruf, and stores jml as jumlah; every other field stays null until its
     * setter runs.
     */
    public ModelDkn(String kode, String nama, String huruf, int sks, double jml) {
        this.kode = kode;
        this.nama = nama;
        this.huruf = huruf;
        this.jumlah = jml;
    }

    /**
     * All strings start null and jumlah starts at 0.0.
     */
    public ModelDkn() {

    }


    public void setNo(String no) {
        this.no = no;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public void setNilai(String nilai) {
        this.nilai = nilai;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setHuruf(String huruf) {
        this.huruf = huruf;
    }

    public void setSks(String sks) {
        this.sks = sks;
    }

    public void setJumlah(double jumlah) {
        this.jumlah = jumlah;
    }

    public String getKode() {
        return kode;
    }

    public String getNama() {
        return nama;
    }

    public String getHuruf() {
        return huruf;
    }

    public String getSks() {
        return sks;
    }

    public double getJumlah() {
        return jumlah;
    }

    public String getNilai() {
        return nilai;
    }

    public String getSemester() {
        return semester;
    }

    public String getNo() {
        return no;
    }
}
