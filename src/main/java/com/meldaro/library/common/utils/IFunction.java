/*
 * Single-method callback that turns one input into one output.
 */
package com.meldaro.library.common.utils;

public interface IFunction<T, G> {
	
	G apply(T input);
	
}
