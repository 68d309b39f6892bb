/*
 * A one-method test of a value, written as a lambda.
 */
package com.meldaro.library.common.utils;

public interface IPredicate<T> {

	boolean apply(T input);

}
