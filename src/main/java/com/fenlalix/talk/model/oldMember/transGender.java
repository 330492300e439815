package com.fenlalix.talk.model.oldMember;

public class transGender {

	private final String TAG = this.getClass().getSimpleName();

	private String nom0 = "무응답";

	public static final String[] genderList = {"No Response", "Male", "Female"};

	/**
	 * StringToValue
	 *
	 * Gender 항목의 String값을 서버로 넘길경우 변환해야하는
	 * 값 코드로 변환.
	 *
	 * @param string	String - genderList String[] 값 중 하나
	 * @return String	남자(Male)인 경우 "true"
	 * 					여자(Female)인 경우 "false"
	 * 					그 이외의 경우(No Response) 공백
	 */
	public String StringToValue(String string) {

		if (string.equals("Male")) {

			string = "true";

		} else if (string.equals("Female")) {

			// Female
			string = "false";

		} else {

			// 그 외 (No Response 등)
			string = "";

		}

		return string;
	}

	/**
	 * valueToString
	 *
	 * Gender 항목의 true / false 값을
	 * 스피너 등에 문자열로 변환해주기.
	 *
	 * @param value	서버의 gender 값 ("true" / "false")
	 * @return	String	값에 대한 genderList의 문자열, 그 외에는 null
	 */
	public String valueToString(String value) {

		String result = null;

		if (value != null) {

			String tempValue = value.toLowerCase();

			if (tempValue.equals("true")) {

				result = genderList[1];

			} else if (tempValue.equals("false")) {

				result = genderList[2];

			}

		}

		return result;

	}

	public int StringToIndex(String string)  {

		int resultIndex = 0;

		for (int i = 0; i < genderList.length; i++) {

			if (genderList[i].equals(string)) {

				resultIndex = i;
				break;

			}

		}

		return resultIndex;
	}

}
