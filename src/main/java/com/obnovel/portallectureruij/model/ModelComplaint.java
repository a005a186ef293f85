/*
 * Holds a tanggal, komentar and tanggapan as strings, set together by the constructor or one at a
 * time by the setters, and returned unchanged.
 */
package com.obnovel.portallectureruij.model;

public class ModelComplaint {
    private String tanggal;
    private String komentar;
    private String tanggapan;

    public ModelComplaint(String tanggal, String komentar, String tanggapan) {
        this.tanggal = tanggal;
        this.komentar = komentar;
        this.tanggapan = tanggapan;
    }

    /**
     * Leaves all three fields null until the setters run.
     */
    public ModelComplaint() {

    }

    public void setTanggal(String tgl) {
        this.tanggal = tgl;
    }

    public void setKomentar(String komentar) {
        this.komentar = komentar;
    }

    public void setTanggapan(String tanggapan) {
        this.tanggapan = tanggapan;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getKomentar() {
        return komentar;
    }

    public String getTanggapan() {
        return tanggapan;
    }
}
