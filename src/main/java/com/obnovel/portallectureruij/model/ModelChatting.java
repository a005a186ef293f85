/*
 * Carries one chat message as strings. The three-argument constructor fills sender, text and time,
 * while the two message IDs, toMessage and dosenID come only from setters.
 */
package com.obnovel.portallectureruij.model;

public class ModelChatting {
    private String fromMessageID;
    private String toMessageID;
    private String fromMessage;
    private String message;
    private String dateMessage;
    private String toMessage;
    /**
     * dosenID is not set by either constructor and is reachable only through setDosenID and
     * getDosenID.
     */
    private String dosenID;


    /**
     * The jam argument is stored as dateMessage, so getDateMessage returns whatever time string
     * the caller passed, in its original form.
     */
    public ModelChatting(String fromMessage, String message, String jam) {
        this.fromMessage = fromMessage;
        this.message=message;
        this.dateMessage = jam;
    }

    /**
     * All seven fields start null here, so each one must be set before it is read.
     */
    public ModelChatting() {

    }

    public void setDosenID(String dosenID) {
        this.dosenID = dosenID;
    }

    public void setToMessage(String toMessage) {
        this.toMessage = toMessage;
    }

    public void setToMessageID(String toMessageID) {
        this.toMessageID = toMessageID;
    }

    public void setFromMessageID(String fromMessageID) {
        this.fromMessageID = fromMessageID;
    }

    public void setFromMessage(String fromMessage) {
        this.fromMessage = fromMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDateMessage(String dateMessage) {
        this.dateMessage=dateMessage;
    }

    public String getFromMessage(){
        return fromMessage;
    }

    public String getMessage(){
        return message;
    }

    public String getDateMessage(){
        return dateMessage;
    }

    public String getToMessageID() {
        return toMessageID;
    }

    public String getFromMessageID() {
        return fromMessageID;
    }

    public String getToMessage() {
        return toMessage;
    }

    public String getDosenID() {
        return dosenID;
    }
}
