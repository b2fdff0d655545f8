/*
 * Adapts lambdas that throw checked exceptions to the standard Consumer, BiConsumer, Function and
 * Supplier types so they can be used in streams. Each wrapper calls the given lambda and passes
 * any caught exception to throwAsUnchecked, which rethrows that same object without wrapping it.
 * Callers therefore see the original checked exception, and the throws E on three of the wrappers
 * lets them declare or catch it.
 */
package com.lanvebex.fst.model.util;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Wraps lambdas throwing checked exceptions into standard functional
 * interfaces, rethrowing the exceptions unchecked.
 * 
 *
 */
public final class UtilException {

	@FunctionalInterface
	public interface ConsumerWithExceptions<T, E extends Exception> {
		void accept(T t) throws E;
	}

	@FunctionalInterface
	public interface BiConsumerWithExceptions<T, U, E extends Exception> {
		void accept(T t, U u) throws E;
	}

	@FunctionalInterface
	public interface FunctionWithExceptions<T, R, E extends Exception> {
		R apply(T t) throws E;
	}

	@FunctionalInterface
	public interface SupplierWithExceptions<T, E extends Exception> {
		T get() throws E;
	}

	public static <T, E extends Exception> Consumer<T> rethrowConsumer(ConsumerWithExceptions<T, E> consumerWithExceptions) throws E {
		return t -> {
			try {
				consumerWithExceptions.accept(t);
			} catch (Exception exception) {
				throwAsUnchecked(exception);
			}
		};
	}

	public static <T, U, E extends Exception> BiConsumer<T, U> rethrowBiConsumer(BiConsumerWithExceptions<T, U, E> biConsumerWithExceptions) throws E {
		return (t, u) -> {
			try {
				biConsumerWithExceptions.accept(t, u);
			} catch (Exception exception) {
				throwAsUnchecked(exception);
			}
		};
	}

	public static <T, R, E extends Exception> Function<T, R> rethrowFunction(FunctionWithExceptions<T, R, E> function) throws E {
		return t -> {
			try {
				return function.apply(t);
			} catch (Exception exception) {
				throwAsUnchecked(exception);
				// Never reached, since throwAsUnchecked always throws, but the language treats it
				// as a call that may return, so a value is required.
				return null;
			}
		};
	}

	public static <T, E extends Exception> Supplier<T> rethrowSupplier(SupplierWithExceptions<T, E> function) {
		return () -> {
			try {
				return function.get();
			} catch (Exception exception) {
				throwAsUnchecked(exception);
				return null;
			}
		};
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> void throwAsUnchecked(Exception exception) throws E {
		// The cast to the type parameter is erased, so nothing is checked at run time and the
		// exception is thrown exactly as caught.
		throw (E) exception;
	}

}
