/*
 * Holds one grade row: code, name, letter grade, credits, score, semester and row number as
 * strings, with jumlah as the only numeric field. Fields are set by the constructor or the setters
 * and returned unchanged.
 */
package com.obnovel.portallectureruij.model;

public class ModelKhs {

    private String no, semester, kode, nama, huruf, sks, nilai;
    private double jumlah;

    /**
     * Leaves no, semester and nilai null; set them afterwards if a row needs them.
     */
    public ModelKhs(String kode, String nama, String huruf, int sks, double jumlah)
    {
        this.kode = kode;
        this.nama = nama;
        this.huruf = huruf;
        this.jumlah = jumlah;
    }

    public ModelKhs(){}

    public void setNo(String no)
    {
        this.no = no;
    }

    public void setSemester(String semester)
    {
        this.semester = semester;
    }

    public void setNilai(String nilai)
    {
        this.nilai = nilai;
    }

    public void setKode(String kode)
    {
        this.kode = kode;
    }

    public void setNama(String nama)
    {
        this.nama = nama;
    }

    public void setHuruf(String huruf)
    {
        this.huruf = huruf;
    }

    /**
     * Credits are kept as text, so getSks returns exactly the string passed in, with no parsing.
     */
    public void setSks(String sks)
    {
        this.sks = sks;
    }

    /**
     * jumlah is a double and stays 0.0 when never set.
     */
    public void setJumlah(double jumlah)
    {
        this.jumlah = jumlah;
    }

    public String getKode()
    {
        return this.kode;
    }

    public String getNama()
    {
        return this.nama;
    }

    public String getHuruf()
    {
        return this.huruf;
    }

    public String getSks()
    {
        return this.sks;
    }

    public double getJumlah()
    {
        return this.jumlah;
    }

    public String getNilai()
    {
        return this.nilai;
    }

    public String getSemester()
    {
        return this.semester;
    }

    public String getNo()
    {
        return this.no;
    }
}
