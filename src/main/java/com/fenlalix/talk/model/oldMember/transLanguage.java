package com.fenlalix.talk.model.oldMember;

public class transLanguage {

	public static final String[] languageList = {"No Response", "English", "Korean", "Japanese", "Chinese"};

	/**
	 * 서버에서 가져온 Language Int 값을 String으로 변환
	 * @param number 서버로 부터 가져온 language 값
	 * @return String 변환 된 String 값
	 */
	public String IntegerToString(int number) {

		if (number >= 0 && number < languageList.length) {
			return languageList[number];
		}

		return "오류. 값초과";
	}

}
