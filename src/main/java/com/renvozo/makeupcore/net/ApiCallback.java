/*
 * Callback base with empty hooks; subclasses override only the failure or completion case they
 * need.
 */
package com.renvozo.makeupcore.net;

public abstract class ApiCallback<T> {

	public void onException(int statusCode, String message, String exceptionType) {
	}

	public void onComplete(int statusCode, T resultData) {
	}
}
