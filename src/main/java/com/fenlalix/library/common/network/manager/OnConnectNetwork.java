package com.fenlalix.library.common.network.manager;

/**
 *  - 네트워킹 후 결과를 받기 위한 리스너
 */
public interface OnConnectNetwork {

    void onComplete(Object obj);
    void onError(String errorMsg);

}
