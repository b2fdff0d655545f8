package com.lanvebex.fst.model.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class UtilCollection {

	private UtilCollection() {
		throw new IllegalStateException("UtilCollection is a Utility class");
	}

	/**
	 * Collector for a stable List resulted from the sorting of the elements.
	 * 
	 * We need an intermediary {@link ArrayList#sort(Comparator)} as it requires a
	 * dynamic size and also a stable sort setup.
	 * 
	 * @param comparator Used to compare mapping identifiers.
	 * @return A List respecting the order imposed by the comparator.
	 */
	public static <T> Collector<T, ?, List<T>> toSortedList(Comparator<? super T> comparator) {
		return Collectors.collectingAndThen(Collectors.toCollection(ArrayList::new), list -> {
			// List.sort is stable, so elements comparing equal keep their encounter order.
			list.sort(comparator);
			return list;
		});
	}

	/**
	 * Check if two list are similar relative to the provided comparator.
	 * 
	 * @param list1      to compare.
	 * @param list2      to compare.
	 * @param comparator to use.
	 * @return true, if the lists are identical came regarding the provided
	 *         comparator.
	 */
	public static <T> boolean isEqualList(List<? extends T> list1, List<? extends T> list2,
			Comparator<? super T> comparator) {
		if (null == comparator) {
			throw new IllegalArgumentException("Comparator must not be null.");
		}

		// A null list throws NullPointerException here.
		if (list1.size() != list2.size()) {
			return false;
		}

		return IntStream.range(0, list1.size())
				.allMatch(i -> comparator.compare(list1.get(i), list2.get(i)) == 0);
	}

	/**
	 * Make zip in parallel of two iterables.
	 * 
	 * @param iterableOne  to use.
	 * @param iterableTwo  to use.
	 * @param elementsLink How to load the two elements together.
	 */
	public static <T1, T2> void zipIterator(Iterable<T1> iterableOne, Iterable<T2> iterableTwo,
			BiConsumer<T1, T2> elementsLink) {
		if (null == elementsLink) {
			throw new IllegalArgumentException("Consumer must not be null.");
		}

		// A null iterable is treated as empty: nothing is linked.
		if ((null == iterableOne) || (null == iterableTwo)) {
			return;
		}

		final var iterOne = iterableOne.iterator();
		final var iterTwo = iterableTwo.iterator();
		// Stops at the shorter iterable; with 3 and 5 elements the consumer runs 3 times and the
		// rest is ignored.
		while (iterOne.hasNext() && iterTwo.hasNext()) {
			elementsLink.accept(iterOne.next(), iterTwo.next());
		}
	}

}
