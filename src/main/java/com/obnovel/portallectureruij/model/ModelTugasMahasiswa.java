/*
 * Holds one student's submitted files: npm and nama as strings, and file names, file URLs and ids
 * as lists of strings.
 */
package com.obnovel.portallectureruij.model;

import java.util.ArrayList;

public class ModelTugasMahasiswa {

    private ArrayList<String> id, namaFile, urlFile;
    private String npm, nama;

    /**
     * Stores the two lists by reference, so later changes the caller makes to them show through
     * getNamaFile and getUrlFile; id stays null here.
     */
    public ModelTugasMahasiswa(String npm, String nama, ArrayList<String> namaFile, ArrayList<String> urlFile){
        this.npm = npm;
        this.nama = nama;
        this.namaFile = namaFile;
        this.urlFile = urlFile;
    }

    public ModelTugasMahasiswa(){}

    public void setId(ArrayList<String> id){
        this.id = id;
    }

    public void setNpm(String npm)
    {
        this.npm = npm;
    }

    public void setNama(String nama)
    {
        this.nama = nama;
    }

    public void setNamaFile(ArrayList<String> namaFile)
    {
        this.namaFile = namaFile;
    }

    public void setUrlFile(ArrayList<String> urlFile)
    {
        this.urlFile = urlFile;
    }

    public String getNpm(){
        return this.npm;
    }

    public String getNama(){
        return this.nama;
    }

    public ArrayList<String> getNamaFile(){
        return this.namaFile;
    }

    public ArrayList<String> getUrlFile(){
        return this.urlFile;
    }

    /**
     * Returns the stored list itself, or null if setId was never called.
     */
    public ArrayList<String> getId() {
        return id;
    }
}
