/*
 * Plain holder for one student record, with every field kept as a string and no parsing or checks.
 * Values go in through the five-argument constructor or the setters and come back unchanged
 * through the getters.
 */
package com.obnovel.portallectureruij.model;

public class ModelBimbingan {
    private String no;
    private String mhswID;
    private String npm;
    private String nama;
    private String program;
    private String prodi;
    private String kelas;
    private String tahunMasuk;
    private String rencanastudiID;

    /**
     * Fills only npm, nama, program, prodi and kelas; no, mhswID, tahunMasuk and rencanastudiID
     * stay null until their setters are called.
     */
    public ModelBimbingan(String npm, String nama, String program, String prodi, String kelas) {
        this.npm = npm;
        this.nama = nama;
        this.program = program;
        this.prodi = prodi;
        this.kelas = kelas;
    }

    /**
     * Every field starts null here, so callers must set each value they later read or be ready for
     * null from the getter.
     */
    public ModelBimbingan() {

    }

    public void setMhswID(String mhswID) {
        this.mhswID = mhswID;
    }

    public void setNpm(String npm) {
        this.npm = npm;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public void setProdi(String prodi) {
        this.prodi = prodi;
    }

    public void setKelas(String kelas) {
        this.kelas = kelas;
    }

    public void setTahunMasuk(String tahunMasuk) {
        this.tahunMasuk = tahunMasuk;
    }

    public String getNpm() {
        return npm;
    }

    public String getNama() {
        return nama;
    }

    public String getProgram() {
        return program;
    }

    public String getProdi() {
        return prodi;
    }

    public String getKelas() {
        return kelas;
    }
    public String getTahunMasuk() {
        return tahunMasuk;
    }

    public String getMhswID() {
        return mhswID;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getRencanastudiID() {
        return rencanastudiID;
    }

    public void setRencanastudiID(String rencanastudiID) {
        this.rencanastudiID = rencanastudiID;
    }
}
