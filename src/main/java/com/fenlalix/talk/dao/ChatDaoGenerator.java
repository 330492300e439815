/*
 * Standalone generator run from main. It builds a greenDAO schema with one entity and writes the
 * generated Java sources into a directory relative to the working directory.
 */
package com.fenlalix.talk.dao;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class ChatDaoGenerator {
    private static final int SCHEMA_VERSION = 1000;
    private static final String OUT_JAVA_PATH="../TalkDaoGenerator/src";
    private static final String PACKAGE_PATH = "com.fenlalix.talk";

	public static void main(String[] args) throws Exception{
		// 1.数据库实体
        Schema schema = new Schema(SCHEMA_VERSION, PACKAGE_PATH);
        addNote(schema);
        // 2.生成java
        DaoGenerator generator = new DaoGenerator();
        generator.generateAll(schema, OUT_JAVA_PATH);
    }
	
	private static void addNote(Schema schema) {
		// 1.表名,可以实体的名称
        Entity note = schema.addEntity("LastTalkMessage"); 
        
        // The id is an auto-incrementing key; talkOid is the only property declared not-null, and
        // the rest, including date, are nullable strings.
        note.addIdProperty().autoincrement();
        note.addStringProperty("talkOid").notNull();
        note.addStringProperty("message");
        note.addStringProperty("messageId");
        note.addStringProperty("userId");
        note.addStringProperty("date");
        note.addStringProperty("imageUrl");
        note.addStringProperty("mainImageUrl");
	}
}
