/*
 * Holds one chat message as plain strings plus a boolean isSelf, filled either by the
 * five-argument constructor or by setters and read back unchanged. Nothing here checks, parses or
 * formats the values.
 */
package com.obnovel.portallectureruij.model;

public class ModelChatRoom {
    private String fromName;
    private String message;
    private String date;
    private String toName;
    /**
     * Accessed as isSelf() and setSelf(...), which is the JavaBean naming for a boolean property,
     * not getIsSelf or setIsSelf.
     */
    private boolean isSelf;
    private String jenis;
    private String tipe;

    private String tempChat;
    private String fromID;
    private String toID;

    /**
     * Fills the two names, the message, the date and isSelf; jenis, tipe, tempChat, fromID and
     * toID stay null until their setters run.
     */
    public ModelChatRoom(String fromName, String message, String date, String toName, boolean isSelf) {
        this.fromName = fromName;
        this.message = message;
        this.date = date;
        this.toName = toName;
        this.isSelf = isSelf;
    }

    /**
     * All string fields start null and isSelf starts false, so a message built here counts as not
     * from self until setSelf(true) is called.
     */
    public ModelChatRoom() {

    }

    public void setJenis(String jenis) {
        this.jenis = jenis;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    public void setTempChat(String tempChat) {
        this.tempChat = tempChat;
    }

    public void setTipe(String tipe) {
        this.tipe = tipe;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public String getFromName() {
        return fromName;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getToName() {
        return toName;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public String getTipe() {
        return tipe;
    }

    public String getTempChat() {
        return tempChat;
    }

    public String getFromID() {
        return fromID;
    }

    public String getToID() {
        return toID;
    }

    public String getJenis() {
        return jenis;
    }
}
