/*
 * Plain entity for a talk room's stored settings, built either positionally from column values or
 * from a DataTalk model. Private and public talk details are kept as JSON text strings alongside
 * their flag strings.
 */
package com.fenlalix.talk.dao;

import com.fenlalix.talk.model.DataTalk;

public class TalkRoomInfo {

    private String talkOid;
    /**
     * The open date is a boxed Long and stays null when an object is built with the no-arg
     * constructor and no setter is called.
     */
    private Long opendate;
    private String private_talk;
    private String public_talk;
    private String private_talk_info;
    private String public_talk_info;

    public TalkRoomInfo() {
    }

    public TalkRoomInfo(String talkOid, Long opendate, String private_talk, String public_talk, String private_talk_info, String public_talk_info) {
        this.talkOid = talkOid;
        this.opendate = opendate;
        this.private_talk = private_talk;
        this.public_talk = public_talk;
        this.private_talk_info = private_talk_info;
        this.public_talk_info = public_talk_info;
    }
    
    /**
     * Both getPrivateTalkData and getPublicTalkData must return non-null objects, since each is
     * serialized immediately through toJSONObject().toString(); a null one throws a
     * NullPointerException.
     */
    public TalkRoomInfo(DataTalk talk) {
    	talkOid = talk.getOID();
    	opendate = talk.getOpenDate();
    	private_talk = talk.getPrivateTalkFlag();
    	public_talk = talk.getPublicTalkFlag();
    	// Only the JSON text is stored, not the structured objects, so later changes to those
    	// objects are not reflected here.
    	private_talk_info = talk.getPrivateTalkData().toJSONObject().toString();
    	public_talk_info = talk.getPublicTalkData().toJSONObject().toString();
    }

    public String getTalkOid() {
        return talkOid;
    }

    public void setTalkOid(String talkOid) {
        this.talkOid = talkOid;
    }

    public Long getOpendate() {
        return opendate;
    }

    public void setOpendate(Long opendate) {
        this.opendate = opendate;
    }

    public String getPrivate_talk() {
        return private_talk;
    }

    public void setPrivate_talk(String private_talk) {
        this.private_talk = private_talk;
    }

    public String getPublic_talk() {
        return public_talk;
    }

    public void setPublic_talk(String public_talk) {
        this.public_talk = public_talk;
    }

    public String getPrivate_talk_info() {
        return private_talk_info;
    }

    public void setPrivate_talk_info(String private_talk_info) {
        this.private_talk_info = private_talk_info;
    }

    public String getPublic_talk_info() {
        return public_talk_info;
    }

    public void setPublic_talk_info(String public_talk_info) {
        this.public_talk_info = public_talk_info;
    }

}
