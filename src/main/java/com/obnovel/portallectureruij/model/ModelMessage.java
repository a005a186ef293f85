/*
 * Holds five string fields for a user: name, identity number, photo, target and lecturer id, set
 * through the setters or, for the first two, the two-argument constructor, and returned unchanged.
 */
package com.obnovel.portallectureruij.model;

public class ModelMessage {

    private String namaUser, nomorInduk, foto, tujuan, dosenID;

    public ModelMessage(){}

    /**
     * Sets only namaUser and nomorInduk; foto, tujuan and dosenID stay null until set.
     */
    public ModelMessage(String namaUser, String nomorInduk){
        this.namaUser = namaUser;
        this.nomorInduk = nomorInduk;
    }

    public String getNamaUser() {
        return namaUser;
    }

    public void setNamaUser(String namaUser) {
        this.namaUser = namaUser;
    }

    public String getNomorInduk() {
        return nomorInduk;
    }

    public void setNomorInduk(String nomorInduk) {
        this.nomorInduk = nomorInduk;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getTujuan() {
        return tujuan;
    }

    public void setTujuan(String tujuan) {
        this.tujuan = tujuan;
    }

    public String getDosenID() {
        return dosenID;
    }

    public void setDosenID(String dosenID) {
        this.dosenID = dosenID;
    }
}
