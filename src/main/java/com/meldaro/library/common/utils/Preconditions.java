/*
 * Argument guards: checkNotNull returns its value or throws NullPointerException, and check throws
 * IllegalArgumentException when the condition is false.
 */
package com.meldaro.library.common.utils;

public class Preconditions {

	public static <T> T checkNotNull(T object, String str) {
		if (object == null) {
			throw new NullPointerException(str);
		}
		return object;
	}

	public static void check(boolean condition, String message) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}

}
