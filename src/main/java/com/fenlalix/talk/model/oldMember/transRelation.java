package com.fenlalix.talk.model.oldMember;

import android.util.Log;

public class transRelation {
	
	private String nom0 = "무응답";
	
	public static final String[] relationList = {"No Response", "Single", "In a Relationship", "Married", "Divorced"};
	
	/**
	 * 서버에서 가져온 Relation Int 값을 String으로 변환
	 * @param number 서버로 부터 가져온 relation 값
	 * @return String 변환 된 String 값
	 */
	public String IntegerToString(int number) {
		
		Log.v("transRelation", "transRelation - " + number);
		
		try {
			
			if (number < relationList.length ) {
				
				return relationList[number];
				
			}
			
		} catch (Exception e) {}
				
		return "오류. 값초과";
	}
	
	
	/**
	 * 결혼상태 문자열을 번호로변환.
	 * 
	 * @param value 결혼상태 문자열
	 * @return int 번호
	 */
	public int StringToInteger(String value) {
		
		try {
			
			if (!value.equals(nom0)) {
				
				for (int i = 0; i < relationList.length; i++) {
					
					if (relationList[i].equals(value)) {
						
						return i;
						
					}
					
				}
				
			}
			
		} catch (Exception e) {}
		
		return 0;
	}
	
}
