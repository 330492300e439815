package com.fenlalix.library.common.network.manager;

public interface cFenlalixNetworkErrorCode {

    // 세션
    public static final String ERROR_1001 = "-1001";                // 세션키가 만료됨 - 자동 리프레쉬 되도록 하기
    public static final String ERROR_1002 = "-1002";                // 세션이 존재하지 않음 - 처리하지 말고... 그냥 랩핑만 해두자
    public static final String ERROR_1003 = "-1003";
    public static final String ERROR_1004 = "-1004";                // 다른폰에서 접속 - 이 세션을 쓰지 말라고 알려주는 메시지가 나온다.


    // /user/update_userinfo (개인 정보 수정) --> UserProfileUpdate
    public static final String ERROR_2001 = "2001";                 // 클래스는 2가 되는 반드시 그 클래스에서 처리하도록 한다.


    // /user/register 또는 /user/register_sns (회원가입) --> UserSignUp
    public static final String ERROR_3001 = "3001";                 // 클래스는 3이 되는 반드시 그 클래스에서 처리하도록 한다.
    public static final String ERROR_3002 = "3002";
    public static final String ERROR_3003 = "3003";
    public static final String ERROR_3004 = "3004";
    public static final String ERROR_3005 = "3005";
    public static final String ERROR_3006 = "3006";
    public static final String ERROR_3007 = "3007";
    public static final String ERROR_3008 = "3008";
    public static final String ERROR_3009 = "3009";
    public static final String ERROR_3010 = "3010";

}
