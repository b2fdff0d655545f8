package com.lanvebex.fst.model.util;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;

/**
 * Wrapper dedicated for QueryIterator and ExpansionIterator for managing
 * BusinessObjectWithSelect.
 * 
 *
 */
public class IteratorBOWrapper implements AutoCloseable {
	private final QueryIterator _qItr;
	private final ExpansionIteratorWithRoot _expItr;

	/**
	 * Constructor for QueryIterator.
	 * 
	 * @param qItr the QueryIterator to wrap.
	 */
	public IteratorBOWrapper(QueryIterator qItr) {
		// Exactly one delegate is non-null; every method uses _qItr when set and otherwise
		// _expItr.
		this._expItr = null;
		this._qItr = qItr;
	}

	/**
	 * Constructor for ExpansionIterator.
	 * 
	 * @param expItr the ExpansionIterator to wrap.
	 */
	public IteratorBOWrapper(ExpansionIteratorWithRoot expItr) {
		this._qItr = null;
		this._expItr = expItr;
	}

	@Override
	public void close() {
		if (_qItr != null) {
			_qItr.close();
		} else {
			_expItr.close();
		}
	}

	public boolean hasNext() {
		if (_qItr != null) {
			return _qItr.hasNext();
		} else {
			return _expItr.hasNext();
		}
	}

	public BusinessObjectWithSelect next() throws MatrixException {
		if (_qItr != null) {
			return _qItr.next();
		} else {
			// Read errors of the expansion variant are thrown from inside it as
			// IllegalStateException, not as MatrixException.
			return _expItr.next();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable {
		if (_qItr != null) {
			_qItr.close();
		} else {
			_expItr.close();
		}
	}
}
