/*
 * Plain entity for one row of the last-read table: a talk's oid together with the id, date and
 * text of a message; the DAO fills it through the full constructor or setters and reads it through
 * the getters.
 */
package com.fenlalix.talk.dao;

/**
 * Entity mapped to table "TALK_LAST_READ_MESSAGE".
 */
public class TalkLastReadMessage {

    /**
     * The one field the table declares not null; inserting with it unset fails.
     */
    private String talkOid; // not null
    private String lastMessageId;
    /**
     * Boxed Long, so an unknown date stays null instead of 0.
     */
    private Long lastMessageDate;
    private String lastMessageText;

    /**
     * Leaves every field null until the setters fill it.
     */
    public TalkLastReadMessage() {
    }

    public TalkLastReadMessage(String talkOid, String lastMessageId, Long lastMessageDate, String lastMessageText) {
        this.talkOid = talkOid;
        this.lastMessageId = lastMessageId;
        this.lastMessageDate = lastMessageDate;
        this.lastMessageText = lastMessageText;
    }

    public String getTalkOid() {
        return talkOid;
    }

    public void setTalkOid(String talkOid) {
        this.talkOid = talkOid;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public Long getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(Long lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public String getLastMessageText() {
        return lastMessageText;
    }

    public void setLastMessageText(String lastMessageText) {
        this.lastMessageText = lastMessageText;
    }

}
