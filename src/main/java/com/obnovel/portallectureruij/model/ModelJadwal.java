/*
 * Holds one teaching schedule entry: course, day, class, lecturer and code strings, plus four
 * arrays for rooms, times, team-member IDs and team-member names, each read and written by
 * position. The arrays exist only when the int constructor sized them. The counts jumlahRuang,
 * jumlahWaktu and jumlahDosenAnggota are separate fields that callers set, and nothing ties a
 * count to an array length.
 */
package com.obnovel.portallectureruij.model;

public class ModelJadwal {
    private String kode;
    private String matkul;
    private String hari;
    private String[] ruang;
    private String[] waktu;
    private String kelas;
    private String dosen;
    private String[] idTeam;
    private String[] namaTeam;
    /**
     * A loop reading getIdTeam(i) or getNamaTeam(i) for i below this count needs the count to be
     * no larger than the panjang passed to ModelJadwal(int), or it throws
     * ArrayIndexOutOfBoundsException.
     */
    private int jumlahDosenAnggota;
    private String teamteaching;
    /**
     * Kept apart from the ruang array length. For example, with panjang 2 and jumlahRuang 3,
     * reading getRuang(2) throws.
     */
    private int jumlahRuang;
    private int jumlahWaktu;
    private String username;
    private String tahunID;
    private String kodeTahun;
    private String kodeHari;
    private String kodeJam;
    private String nipDosen;
    private String peserta;
    private String pengumuman;
    private String totalSKS;



    private String jadwalID;

    /**
     * Fills kode, matkul, hari, kelas and dosen; every other field stays null or 0. Because the
     * arrays stay null, the indexed setters and getters throw NullPointerException on an object
     * built here.
     */
    public ModelJadwal(String kode, String matkul, String hari, String kelas, String dosen, String totalSKS, String username) {
        this.kode = kode;
        this.matkul = matkul;
        this.hari = hari;
        this.kelas = kelas;
        this.dosen = dosen;

    }

    /**
     * Leaves the arrays null, so only the non-indexed accessors can be used.
     */
    public ModelJadwal() {

    }

    /**
     * Sizes all four arrays to the same panjang, so one length covers rooms, times and team
     * entries alike. For example, panjang 3 allows positions 0 to 2 in each array, and storing a
     * fourth team member needs a larger panjang even if there are only two rooms.
     */
    public ModelJadwal(int panjang) {
        idTeam = new String[panjang];
        namaTeam = new String[panjang];
        ruang = new String[panjang];
        waktu = new String[panjang];
    }

    public String getTotalSKS() {
        return totalSKS;
    }


    public void setTotalSKS(String totalSKS) {
        this.totalSKS = totalSKS;
    }

    public void setKodeTahun(String kodeTahun) {
        this.kodeTahun = kodeTahun;
    }

    public void setPengumuman(String pengumuman) {
        this.pengumuman = pengumuman;
    }

    public void setJadwalID(String jadwalID) {
        this.jadwalID = jadwalID;
    }

    public void setPeserta(String peserta) {
        this.peserta = peserta;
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
     * Callers that want getIdTeam(i) and getNamaTeam(i) to describe the same member must write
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
     * Throws ArrayIndexOutOfBoundsException when posisi is outside 0 to panjang-1, and
     * NullPointerException when the int constructor was not used.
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
     * Reads a slot with the same bounds as setRuang; a slot that was never written returns null.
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

    public String getPeserta() {
        return peserta;
    }

    public String getPengumuman() {
        return pengumuman;
    }

    public String getJadwalID() {
        return jadwalID;
    }

    public String getKodeTahun() {
        return kodeTahun;
    }
}
