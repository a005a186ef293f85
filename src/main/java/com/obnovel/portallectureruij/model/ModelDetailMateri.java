/*
 * Holds one course material entry. It has strings for the material, its task and its schedule,
 * plus six lists of file names and file URLs for the material, the task and the task answers. The
 * lists start empty, so their getters never return null unless a setter was handed null. The
 * setters keep the list object they are given instead of copying it, and the getters return the
 * live list.
 */
package com.obnovel.portallectureruij.model;

import java.util.ArrayList;

public class ModelDetailMateri {
    private String id;
    private String judul;
    private String deskripsi;
    private String sesi;
    private String pertemuan;
    private String linkMateri;
    private String linkVideo;
    private String status;

    private String judulTugas;
    private String deskripsiTugas;
    private String duedateTugas;
    private String jadwalID;

    /**
     * Each list starts as an empty ArrayList, so a caller can call size() or iterate even when no
     * files were set.
     */
    private ArrayList<String>  listFileMateri = new ArrayList<>();
    private ArrayList<String>  listFileTugas = new ArrayList<>();
    private ArrayList<String>  listFileJawabTugas = new ArrayList<>();

    /**
     * If callers pair entries of a name list and its url list by index, they must check both
     * sizes, because nothing here keeps the two lists the same length.
     */
    private ArrayList<String> urlFileMateri = new ArrayList<>();
    private ArrayList<String> urlFileTugas = new ArrayList<>();
    private ArrayList<String> urlFileJawabTugas = new ArrayList<>();

    /**
     * Fills judul, deskripsi and status; id, sesi, pertemuan, both links, the three task fields
     * and jadwalID stay null.
     */
    public ModelDetailMateri(String judul, String deskripsi, String status) {
        this.judul = judul;
        this.deskripsi = deskripsi;
        this.status = status;
    }

    public ModelDetailMateri() {

    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJadwalID(String jadwalID) {
        this.jadwalID = jadwalID;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    /**
     * setDekskripsi and getDekskripsi are the accessors for the deskripsi field.
     */
    public void setDekskripsi(String deskripsi) {
        this.deskripsi = deskripsi;
    }

    public void setSesi(String sesi) {
        this.sesi = sesi;
    }

    public void setPertemuan(String pertemuan) {
        this.pertemuan = pertemuan;
    }

    public void setJudulTugas(String judulTugas) {
        this.judulTugas = judulTugas;
    }

    public void setDeskripsiTugas(String deskripsiTugas) {
        this.deskripsiTugas = deskripsiTugas;
    }

    public void setDuedateTugas(String duedateTugas) {
        this.duedateTugas = duedateTugas;
    }

    public void setLinkMateri(String linkMateri) {
        this.linkMateri = linkMateri;
    }

    public void setLinkVideo(String linkVideo) {
        this.linkVideo = linkVideo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here.
     * Passing null makes getListFileMateri return null.
     */
    public void setListFileMateri(ArrayList<String> listFileMateri) {
        this.listFileMateri = listFileMateri;
    }

    public void setListFileTugas(ArrayList<String> listFileTugas) {
        this.listFileTugas = listFileTugas;
    }

    public void setUrlFileMateri(ArrayList<String> urlFileMateri) {
        this.urlFileMateri = urlFileMateri;
    }

    public void setUrlFileTugas(ArrayList<String> urlFileTugas) {
        this.urlFileTugas = urlFileTugas;
    }

    public void setUrlFileJawabTugas(ArrayList<String> urlFileJawabTugas) {
        this.urlFileJawabTugas = urlFileJawabTugas;
    }

    public void setListFileJawabTugas(ArrayList<String> listFileJawabTugas) {
        this.listFileJawabTugas = listFileJawabTugas;
    }

    public String getJudul() {
        return judul;
    }

    public String getDekskripsi() {
        return deskripsi;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getSesi() {
        return sesi;
    }

    public String getPertemuan() {
        return pertemuan;
    }


    public String getJudulTugas() {
        return judulTugas;
    }

    public String getDeskripsiTugas() {
        return deskripsiTugas;
    }

    public String getDuedateTugas() {
        return duedateTugas;
    }

    public String getLinkMateri() {
        return linkMateri;
    }

    public String getLinkVideo() {
        return linkVideo;
    }

    /**
     * Returns the stored list, not a copy, so adding or removing elements through it changes this
     * object.
     */
    public ArrayList<String> getListFileMateri() {
        return listFileMateri;
    }

    public ArrayList<String> getListFileTugas() {
        return listFileTugas;
    }

    public ArrayList<String> getUrlFileMateri() {
        return urlFileMateri;
    }

    public ArrayList<String> getUrlFileTugas() {
        return urlFileTugas;
    }

    public ArrayList<String> getListFileJawabTugas() {
        return listFileJawabTugas;
    }

    public ArrayList<String> getUrlFileJawabTugas() {
        return urlFileJawabTugas;
    }

    public String getJadwalID() {
        return jadwalID;
    }
}
