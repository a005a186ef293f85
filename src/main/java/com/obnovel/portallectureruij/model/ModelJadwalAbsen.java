/*
 * Holds one schedule entry for attendance. It has the same shape as ModelJadwal without kodeTahun,
 * peserta and pengumuman, and adds an int persentase. Rooms, times, team IDs and team names live
 * in four position-indexed arrays that exist only when the int constructor sized them. The jumlah
 * counts are set separately, and nothing ties them to the array lengths.
 */
package com.obnovel.portallectureruij.model;

public class ModelJadwalAbsen {
    private String kode;
    private String matkul;
    /**
     * Has no range check, so any int passed to setPersentase is returned unchanged; it is 0 until
     * that setter runs.
     */
    private int persentase;
    private String hari;
    private String[] ruang;
    private String[] waktu;
    private String kelas;
    private String dosen;
    private String[] idTeam;
    private String[] namaTeam;
    /**
     * A loop over team positions up to this count needs it to be no larger than the panjang given
     * to ModelJadwalAbsen(int), or the indexed getters throw ArrayIndexOutOfBoundsException.
     */
    private int jumlahDosenAnggota;
    private String teamteaching;
    /**
     * Independent of the ruang array length, so a caller that sets jumlahRuang must also keep it
     * within the array size.
     */
    private int jumlahRuang;
    private int jumlahWaktu;
    private String username;
    private String tahunID;
    private String kodeHari;
    private String kodeJam;
    private String nipDosen;
    private String totalSKS;
    private String jadwalID;

    /**
     * Fills kode, matkul, hari, kelas and dosen; every other field stays null or 0. Because the
     * arrays stay null, any indexed accessor throws NullPointerException on this object.
     */
    public ModelJadwalAbsen(String kode, String matkul, String hari, String kelas, String dosen, String totalSKS, String username) {
        this.kode = kode;
        this.matkul = matkul;
        this.hari = hari;
        this.kelas = kelas;
        this.dosen = dosen;

    }

    /**
     * Leaves all arrays null and all counts 0, so only the non-indexed accessors can be used.
     */
    public ModelJadwalAbsen() {

    }

    /**
     * Gives all four arrays the same length panjang. For example, panjang 2 allows positions 0 and
     * 1 for rooms, times and team entries, and setRuang(2, ...) throws
     * ArrayIndexOutOfBoundsException.
     */
    public ModelJadwalAbsen(int panjang) {
        idTeam = new String[panjang];
        namaTeam = new String[panjang];
        ruang = new String[panjang];
        waktu = new String[panjang];
    }

    public void setTotalSKS(String totalSKS) {
        this.totalSKS = totalSKS;
    }

    public void setJadwalID(String jadwalID) {
        this.jadwalID = jadwalID;
    }

    public void setPersentase(int persentase) {
        this.persentase = persentase;
    }

    public void setTahunID(String tahunID) {
        this.tahunID = tahunID;
    }

    public void setKodeHari(String kodeHari) {
        this.kodeHari = kodeHari;
    }

    public void setKodeJam(String kodeJam) {
        this.kodeJam = kodeJam;
    }

    public void setNipDosen(String nipDosen) {
        this.nipDosen = nipDosen;
    }

    public void setJumlahDosenAnggota(int jumlahDosenAnggota) {
        this.jumlahDosenAnggota = jumlahDosenAnggota;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setJumlahRuang(int jumlahRuang) {
        this.jumlahRuang = jumlahRuang;
    }

    public void setJumlahWaktu(int jumlahWaktu) {
        this.jumlahWaktu = jumlahWaktu;
    }

    public void setTeamteaching(String teamteaching) {
        this.teamteaching = teamteaching;
    }

    /**
     * Callers that want getIdTeam(i) and getNamaTeam(i) to refer to the same member must write
     * both at the same posisi.
     */
    public void setIdTeam(int posisi, String idTeam) {
        this.idTeam[posisi]=idTeam;
    }

    public void setNamaTeam(int posisi, String namaTeam) {
        this.namaTeam[posisi]=namaTeam;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public void setMatkul(String matkul) {
        this.matkul = matkul;
    }

    public void setHari(String hari) {
        this.hari = hari;
    }

    public void setKelas(String kelas) {
        this.kelas = kelas;
    }

    public void setDosen(String dosen) {
        this.dosen = dosen;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException outside 0 to panjang-1, and NullPointerException when
     * the object was not built with the int constructor.
     */
    public void setRuang(int posisi, String ruang) {
        this.ruang[posisi] = ruang;
    }

    public void setWaktu(int posisi, String waktu) {
        this.waktu[posisi] = waktu;
    }

    public String getKode() {
        return kode;
    }

    public String getMatkul() {
        return matkul;
    }

    public String getHari() {
        return hari;
    }

    public String getKelas() {
        return kelas;
    }

    public String getDosen() {
        return dosen;
    }

    /**
     * Uses the same bounds as setRuang; a slot that was never written returns null.
     */
    public String getRuang(int posisi) {return ruang[posisi];}

    public String getWaktu(int posisi) {return waktu[posisi];}

    public String getIdTeam(int posisi) {
        return idTeam[posisi];
    }

    public String getNamaTeam(int posisi) {
        return namaTeam[posisi];
    }

    public String getTeamteaching() {
        return teamteaching;
    }

    public int getJumlahDosenAnggota() {
        return jumlahDosenAnggota;
    }

    public int getJumlahRuang() {
        return jumlahRuang;
    }

    public int getJumlahWaktu() {
        return jumlahWaktu;
    }

    public String getUsername() {
        return username;
    }

    public String getTahunID() {
        return tahunID;
    }

    public String getKodeHari() {
        return kodeHari;
    }

    public String getKodeJam() {
        return kodeJam;
    }

    public String getNipDosen() {
        return nipDosen;
    }

    public int getPersentase() {
        return persentase;
    }

    public String getJadwalID() {
        return jadwalID;
    }

    public String getTotalSKS() {
        return totalSKS;
    }
}
