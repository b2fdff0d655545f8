package com.lanvebex.fst.model.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Util Service to manage the tree order incrementation.
 * 
 *
 */
public final class CATFstTreeServices {
	// Keep track of the last tree order value on the related connection.
	private static double LAST_TREE_ORDER_VALUE = 0.0;
	// forced step to assure increment.
	private static final double STEP = 0.001;

	private CATFstTreeServices() {
		throw new IllegalStateException("CATFstTreeServices is a Utility class");
	}

	/**
	 * Create a default tree order value from the current server time minus a
	 * constant date parameter Will assure not to go lower than the last set value
	 * and add a step value if needed
	 * 
	 * @return default tree order value
	 */
	public static String createDefaultTreeOrderValue() {
		var timeNow = new GregorianCalendar();
		var t0UctTime = new GregorianCalendar(2005, Calendar.NOVEMBER, 1, 0, 0, 0);
		// Seconds elapsed since the fixed reference instant, with millisecond fractions; one day
		// and 1.5 s after it gives 86401.5.
		var treeOrderValue = timeNow.getTimeInMillis() / 1000. - t0UctTime.getTimeInMillis() / 1000.;
		// assure incrementation.
		if (treeOrderValue <= LAST_TREE_ORDER_VALUE) {
			// Calls in the same millisecond or a clock set back would repeat or lower the value;
			// e.g. 100.0 then 100.001.
			treeOrderValue = LAST_TREE_ORDER_VALUE + STEP;
		}
		// Kept for comparison with the next call.
		LAST_TREE_ORDER_VALUE = treeOrderValue;
		return String.valueOf(treeOrderValue);
	}
}
