package com.fenlalix.talk.model.oldMember;

public class transHttp {

	/**
	 * HTTP Protocal String 앞부분에 추가
	 * 
	 * @param value	주소목록
	 * @return		구성된 주소 목록
	 */
	public static String addHTTPProtocal(String value) {
		
		String result = "";

		if (value != null) {
			
			if (!value.equals("") && !value.equals("null")) {
				
				result = value;

				try {
					
					if (value.indexOf("http://") == -1 && value.indexOf("https://") == -1) {

							result = "http://" + result;
							
					}
					
				} catch (Exception e) {}
				
			}
			
		}

		return result;
	}
	
	/**
	 * HTTP Protocal String 제거
	 * 
	 * @param value	주소 목록
	 * @return		구성된 주소 목록
	 */
	public static String removeHTTPProtocal(String value) {
		
		return value.replaceAll("http://", "");

	}
	
}
