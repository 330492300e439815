package com.fenlalix.library.common.data;

import com.fenlalix.common.mongoDB.MongoUtils;

/**
 * 사용법
 *  - 1. 새로운 collection 만들기
 *  - 2. 함수 만들기
 *  - 3. url 만들기
 *
 * URL 만들기
 *  - mongoURL : "https://api.mongolab.com/api/1/databases/"
 *  - mongoURL + DB_NAME
 */

public class FenlalixCommonMongoDB {

    private final static String COLLECTION_VERSION = "version";
    private final static String COLLECTION_MAJOR_REGION = "major_region";


    private static final String MongoURL = "https://api.mongolab.com/api/1/databases/app_common/collections/";

    public static final String getCollectionMajorRegion() {
        return MongoURL + COLLECTION_MAJOR_REGION + "?" + MongoUtils.getMongoKey2();
    }


}
