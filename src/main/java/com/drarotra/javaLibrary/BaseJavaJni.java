/*
 * Declares one callback that takes a function name and a string payload.
 */
package com.drarotra.javaLibrary;

public interface BaseJavaJni
{
	void JavaSendUnityMessage(String fun, String str);
}
