/*
 * Plain entity for one chat message row in TALK_MESSAGE, filled either positionally by
 * TalkMessageDao or from a DataTalkMessage model. Getters and setters expose the eight fields
 * without any validation.
 */
package com.fenlalix.talk.dao;

import com.fenlalix.talk.model.DataTalkMessage;

/** 
 * Entity mapped to table "TALK_MESSAGE".
 */
public class TalkMessage {

    /**
     * This is the only field the DAO requires; a null value makes the insert fail at binding.
     */
    private String talkOid;
    private String messageid;
    private String userid;
    private String message;
    private String imageurl;
    /**
     * Boxed types let readcount and date be null, which the DAO stores as SQL NULL.
     */
    private Integer readcount;
    private Long date;
    private String system_message;

    public TalkMessage() {
    }

    /**
     * The argument order matches the table's column order, because TalkMessageDao.readEntity calls
     * this constructor positionally.
     */
    public TalkMessage(String talkOid, String messageid, String userid, String message, String imageurl, Integer readcount, Long date, String system_message) {
        this.talkOid = talkOid;
        this.messageid = messageid;
        this.userid = userid;
        this.message = message;
        this.imageurl = imageurl;
        this.readcount = readcount;
        this.date = date;
        this.system_message = system_message;
    }
    
    /**
     * Copies from the model using its original message text; system_message is not set here and
     * stays null.
     */
    public TalkMessage(String _talkOid, DataTalkMessage msg) {
    	talkOid = _talkOid;
    	message = msg.getOriginalMessage(); 
    	messageid = msg.mMessageID;
    	userid = msg.mUserID;
    	date = msg.mDate;
    	imageurl = msg.mImageUrl;
    	readcount = msg.mReadCount;
    }

    public String getTalkOid() {
        return talkOid;
    }

    public void setTalkOid(String talkOid) {
        this.talkOid = talkOid;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public Integer getReadcount() {
        return readcount;
    }

    public void setReadcount(Integer readcount) {
        this.readcount = readcount;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getSystem_message() {
        return system_message;
    }

    public void setSystem_message(String system_message) {
        this.system_message = system_message;
    }

}
