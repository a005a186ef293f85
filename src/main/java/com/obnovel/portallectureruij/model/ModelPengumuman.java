/*
 * Holds one announcement: title, time, body text, attachment and status as strings, plus an
 * optional Android Bitmap image. Text fields come from the constructor or the setters; status and
 * image are set only through their setters.
 */
package com.obnovel.portallectureruij.model;

import android.graphics.Bitmap;

public class ModelPengumuman {

    private String waktu, judul, isi, attachment, status;
    private Bitmap image;

    /**
     * Note the argument order: judul comes before waktu. status and image stay null here.
     */
    public ModelPengumuman(String judul, String waktu, String isi, String attachment)
    {
        this.judul = judul;
        this.waktu = waktu;
        this.isi = isi;
        this.attachment = attachment;
    }

    public ModelPengumuman(){}

    public void setStatus(String status){
        this.status = status;
    }

    public void setJudul(String judul)
    {
        this.judul = judul;
    }

    public void setWaktu(String waktu)
    {
        this.waktu = waktu;
    }

    public void setIsi(String isi)
    {
        this.isi = isi;
    }

    public void setAttachment(String attachment)
    {
        this.attachment = attachment;
    }

    /**
     * Keeps the Bitmap reference itself, so the caller and this object share the same bitmap;
     * getImage returns null until this runs.
     */
    public void setImage(Bitmap image)
    {
        this.image = image;
    }

    public String getWaktu()
    {
        return this.waktu;
    }

    public String getJudul()
    {
        return this.judul;
    }

    public String getIsi()
    {
        return this.isi;
    }

    public String getAttachment()
    {
        return this.attachment;
    }

    public Bitmap getImage()
    {
        return this.image;
    }

    public String getStatus(){
        return this.status;
    }
}
