package com.lanvebex.fst.model.util;

import matrix.db.ExpansionIterator;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;

/**
 * Wrapper dedicated for RelationshipQueryIterator and ExpansionIterator for
 * managing RelationshipWithSelect.
 * 
 *
 */
public class IteratorRelWrapper implements AutoCloseable {
	private final RelationshipQueryIterator _qItr;
	private final ExpansionIterator _expItr;

	/**
	 * Constructor for RelationshipQueryIterator.
	 * 
	 * @param qItr the RelationshipQueryIterator to wrap.
	 */
	public IteratorRelWrapper(RelationshipQueryIterator qItr) {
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
	public IteratorRelWrapper(ExpansionIterator expItr) {
		this._qItr = null;
		this._expItr = expItr;
	}

	/**
	 * Declared to throw Exception, so try-with-resources callers must catch or declare Exception.
	 */
	@Override
	public void close() throws Exception {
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

	public RelationshipWithSelect next() throws MatrixException {
		if (_qItr != null) {
			return _qItr.next();
		} else {
			// Expansion reads may throw MatrixException straight to the caller.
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
