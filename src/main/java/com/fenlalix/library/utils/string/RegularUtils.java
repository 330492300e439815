/*
 * Strips a string down to a chosen set of characters. Each public method picks a type code, and
 * one private method turns that code into a negated character class and deletes every character it
 * matches.
 */
package com.fenlalix.library.utils.string;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtils {
	
	private static final int TYPE_NONE	= 0;
	private static final int TYPE_SPCIAL = 1;
	private static final int TYPE_ALPHA = 2;	
	private static final int TYPE_NUMBER = 3;
	private static final int TYPE_NUMBER_S2M = 4;
	private static final String regExp = "";
	/**
	 * Each of these patterns matches one character that is not in its allowed set, so deleting the
	 * matches keeps only the allowed characters.
	 */
	private static final String regExpSpcial = "[^\"'\\{\\}\\[\\]/?.,;:|\\)\\(*~`!^\\-_+<>@#$%^\\\\=]";
	private static final String regExpAlpha = "[^a-zA-Z]";
	private static final String regExpNumber = "[^0-9]";
	private static final String regExpS2M = "[^0-9_]";
	
	private static final Pattern NON_CHARACTER_PATTERN = Pattern.compile("([^\\d])");


	/**
	 * Keeps only ASCII digits. For example, "a1-b2" gives "12".
	 */
	public static String regExpNumber(String targetText) {

		return regExp(TYPE_NUMBER, targetText);
	}
	
	public static String regExpSpcial(String targetText) {

		return regExp(TYPE_SPCIAL, targetText);
	}
	
	public static String regExpAlpha(String targetText) {

		return regExp(TYPE_ALPHA, targetText);
	}
	
	/**
	 * Keeps digits and underscores only. For example, "20_ab-1" gives "20_1".
	 */
	public static String regExpNumber_S2M(String targetText) {

		return regExp(TYPE_NUMBER_S2M, targetText);
	}
	
	/**
	 * The pattern is compiled again on every call. Replacing each match with "" and then calling
	 * appendTail copies the rest of the text unchanged.
	 */
	private static String regExp(int type, String targetText) {

		String regExp = "";
		switch (type) {
		case TYPE_NONE:
			break;
		case TYPE_SPCIAL:
			regExp = regExpSpcial; // 特殊文字
			break;
		case TYPE_ALPHA:
			regExp = regExpAlpha;
			break;
		case TYPE_NUMBER:
			regExp = regExpNumber;
			break;
		case TYPE_NUMBER_S2M:
			regExp = regExpS2M;

		default:
			break;
		}
		// Create a Pattern object
		Pattern pt = Pattern.compile(regExp);

		// Now create matcher object.
		Matcher mt = pt.matcher(targetText);

		StringBuffer sb = new StringBuffer();
		while (mt.find()) {
			mt.appendReplacement(sb, "");
		}
		mt.appendTail(sb);
		
		return sb.toString();
	}

}
