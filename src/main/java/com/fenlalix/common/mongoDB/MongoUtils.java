/*
 * Holds one key constant and returns it either bare or as an "apiKey=" query parameter.
 */
package com.fenlalix.common.mongoDB;

public class MongoUtils {
	private static final String keyDB = "YOUR_MONGO_API_KEY";
	
	public static String getMongoKey() {
		return keyDB;
	}
	public static String getMongoKey2() {
		return "apiKey=" + keyDB;
	}
}
