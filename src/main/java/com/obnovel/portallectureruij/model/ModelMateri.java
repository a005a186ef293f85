/*
 * Holds one course's teaching material record: schedule fields, lecturer, meeting number, syllabus
 * and lesson-plan file names and paths, and per-member team-teaching data. The per-member data
 * lives in four String arrays, idTeam, namaTeam, ruang and waktu, which only the int constructor
 * creates; the indexed setters and getters read and write those arrays directly. The three jumlah
 * counts are plain ints kept beside the arrays and are not checked against their length.
 */
package com.obnovel.portallectureruij.model;

public class ModelMateri {

    private String pertemuan, jadwalID, kode, matkul, hari, kelas, dosen, pathSap, pathSilabus, teamteaching, fileSap, fileSilabus;
    /**
     * Default to 0; setting any of these counts neither creates nor resizes the arrays below.
     */
    private int jumlahDosenAnggota, jumlahRuang, jumlahWaktu;
    /**
     * Stay null unless the int constructor ran, so every indexed accessor needs that constructor
     * first.
     */
    private String[] ruang, waktu, namaTeam, idTeam;

    /**
     * Stores kode, matkul, hari, kelas, dosen, pertemuan and jadwalID only. The other fields,
     * including the arrays, stay null.
     */
    public ModelMateri(String kode, String matkul, String hari, String kelas, String dosen, String pertemuan, String jadwalID){
        this.kode = kode;
        this.matkul = matkul;
        this.hari = hari;
        this.kelas = kelas;
        this.dosen = dosen;
        this.pertemuan = pertemuan;
        this.jadwalID = jadwalID;
    }

    /**
     * Leaves all fields null or 0, so the indexed accessors throw NullPointerException on an
     * object made this way.
     */
    public ModelMateri(){}

    /**
     * Creates all four arrays with the same length, so one index is valid in each of them at once;
     * for example new ModelMateri(3) allows indexes 0 to 2, and setRuang(3, ...) throws
     * ArrayIndexOutOfBoundsException. A negative count throws NegativeArraySizeException. The
     * scalar fields stay null.
     */
    public ModelMateri(int jumlahAnggota){
        idTeam = new String[jumlahAnggota];
        namaTeam = new String[jumlahAnggota];
        ruang = new String[jumlahAnggota];
        waktu = new String[jumlahAnggota];
    }

    public void setPertemuan(String pertemuan){
        this.pertemuan = pertemuan;
    }

    public void setJadwalID(String id)
    {
        this.jadwalID = id;
    }

    public void setPathSap(String path)
    {
        this.pathSap = path;
    }

    public void setPathSilabus(String path)
    {
        this.pathSilabus = path;
    }

    public void setFileSilabus(String file){this.fileSilabus = file;}

    public void setFileSap(String file){this.fileSap = file;}

    public void setJumlahDosenAnggota(int jumlah){
        this.jumlahDosenAnggota = jumlah;
    }

    public void setJumlahRuang(int jumlah){
        this.jumlahRuang = jumlah;
    }

    public void setJumlahWaktu(int jumlah){
        this.jumlahWaktu = jumlah;
    }

    public void setTeamteaching(String teamteaching)
    {
        this.teamteaching = teamteaching;
    }

    /**
     * Writes one slot of idTeam; index must lie in 0 to length minus 1.
     */
    public void setIdTeam(int index, String id)
    {
        this.idTeam[index] = id;
    }

    public void setNamaTeam(int index, String nama)
    {
        this.namaTeam[index] = nama;
    }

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

    public void setDosen(String dosen)
    {
        this.dosen = dosen;
    }

    public void setRuang(int index, String ruang)
    {
        this.ruang[index] = ruang;
    }

    public void setWaktu(int index, String waktu)
    {
        this.waktu[index] = waktu;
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

    public String getDosen()
    {
        return this.dosen;
    }

    /**
     * Returns null for a slot that was never set.
     */
    public String getRuang(int index)
    {
        return this.ruang[index];
    }

    public String getWaktu(int index)
    {
        return this.waktu[index];
    }

    public String getIdTeam(int index)
    {
        return this.idTeam[index];
    }

    public String getNamaTeam(int index)
    {
        return this.namaTeam[index];
    }

    public String getTeamteaching()
    {
        return this.teamteaching;
    }


    public int getJumlahDosenAnggota()
    {
        return this.jumlahDosenAnggota;
    }

    public int getJumlahRuang()
    {
        return this.jumlahRuang;
    }

    public int getJumlahWaktu()
    {
        return this.jumlahWaktu;
    }

    public String getFileSap()
    {
        return this.fileSap;
    }

    public String getFileSilabus()
    {
        return this.fileSilabus;
    }

    public String getPathSap()
    {
        return this.pathSap;
    }

    public String getPathSilabus()
    {
        return this.pathSilabus;
    }

    public String getJadwalID()
    {
        return this.jadwalID;
    }

    public String getPertemuan(){
        return this.pertemuan;
    }
}
