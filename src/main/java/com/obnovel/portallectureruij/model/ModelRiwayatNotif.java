/*
 * Holds one notification history entry: user id, kind, message text and date, all kept as strings
 * with no parsing, set through the constructor or the setters.
 */
package com.obnovel.portallectureruij.model;

public class ModelRiwayatNotif {

    private String userID, jenis, notif, date;

    public ModelRiwayatNotif(String userID, String jenis, String notif, String date){
        this.userID = userID;
        this.jenis = jenis;
        this.notif = notif;
        this.date = date;
    }

    /**
     * Leaves all four fields null until their setters run.
     */
    public ModelRiwayatNotif(){}

    public void setUserID(String id){
        this.userID = id;
    }

    public void setJenis(String jenis)
    {
        this.jenis = jenis;
    }

    public void setNotif(String notif)
    {
        this.notif = notif;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getUserID(){
        return this.userID;
    }

    public String getJenis(){
        return this.jenis;
    }

    public String getNotif(){
        return this.notif;
    }

    public String getDate(){
        return this.date;
    }
}
