package com.obnovel.portallectureruij.model;

/**
 * One participant of a class: id (mhswID), npm, nama and kelas from getDataPesertaJadwal, and the
 * lecturer's nip (nidn), the first part of the private room's key.
 */
public class ModelMahasiswa {
    private String id;
    private String npm;
    private String nama;
    private String kelas;
    private String nidn;

    public void setId(String id) {
        this.id = id;
    }

    public void setNpm(String npm) {
        this.npm = npm;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setKelas(String kelas) {
        this.kelas = kelas;
    }

    public void setNidn(String nidn) {
        this.nidn = nidn;
    }

    public String getId() {
        return id;
    }

    public String getNpm() {
        return npm;
    }

    public String getNama() {
        return nama;
    }

    public String getKelas() {
        return kelas;
    }

    public String getNidn() {
        return nidn;
    }
}
