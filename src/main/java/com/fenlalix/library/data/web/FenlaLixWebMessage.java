/*
 * Holds the message-manager endpoint address for classes that implement this interface.
 */
package com.fenlalix.library.data.web;

public interface FenlaLixWebMessage {

	public static final String URL_MESSAGE = "http://mobile.portal.example/app/MSGManager.aspx";

}
