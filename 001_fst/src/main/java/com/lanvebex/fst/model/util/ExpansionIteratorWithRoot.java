package com.lanvebex.fst.model.util;

import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.ExpansionIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;

/**
 * Iterates over the targets of an expansion, optionally returning a root object
 * first. Each target is returned only once, based on its physical id.
 * 
 *
 */
public class ExpansionIteratorWithRoot implements ICloseableIterator<BusinessObjectWithSelect> {
	private final ExpansionIterator _expansionIter;
	private final BusinessObjectWithSelect _rootBws;
	private boolean _hasRootReturned = false;
	private boolean _nextObjectSet = false;
	private BusinessObjectWithSelect _nextObject;

	/**
	 * Physical ids already returned; the root's id is never added, so a target sharing it is still
	 * returned.
	 */
	private Set<String> _uniqueTargets = new HashSet<>();

	/**
	 * Constructor returning the root object before the expanded targets.
	 * 
	 * @param expansionIter the expansion to iterate.
	 * @param rootBws       the object returned first.
	 */
	public ExpansionIteratorWithRoot(ExpansionIterator expansionIter, BusinessObjectWithSelect rootBws) {
		Objects.requireNonNull(expansionIter, "expansionIter must not be null");
		this._expansionIter = expansionIter;
		this._rootBws = rootBws;
	}

	/**
	 * Marking the root as already returned makes iteration start directly with the expansion
	 * targets.
	 */
	public ExpansionIteratorWithRoot(ExpansionIterator expansionIter) {
		Objects.requireNonNull(expansionIter, "expansionIter must not be null");
		this._expansionIter = expansionIter;
		this._rootBws = null;
		this._hasRootReturned = true;

	}

	@Override
	public void close() {
		_expansionIter.close();
	}

	@Override
	public boolean hasNext() {
		// A prefetched object waits for the next call to next(); hasNext() alone never consumes
		// it.
		return this._nextObjectSet || setNextObject();
	}

	private boolean setNextObject() {
		if (!this._hasRootReturned) {
			_hasRootReturned = true;
			_nextObjectSet = true;
			// With the two-argument constructor the root comes first, even when it is null.
			_nextObject = _rootBws;
			return true;
		} else {
			while (_expansionIter.hasNext()) {
				RelationshipWithSelect rws;
				try {
					rws = _expansionIter.next();
				} catch (MatrixException e) {
					// A failing read is thrown on, so that a partial expansion is not taken for a
					// whole one.
					throw new IllegalStateException("Error while reading the expansion", e);
				}
				BusinessObjectWithSelect bws = rws.getTarget();
				// skip targets already returned
				if (_uniqueTargets.add(bws.getSelectData("physicalid"))) {
					_nextObject = bws;
					_nextObjectSet = true;
					return true;
				}
			}
			return false;
		}

	}

	@Override
	public BusinessObjectWithSelect next() {
		if (!this._nextObjectSet && !setNextObject()) {
			throw new NoSuchElementException();
		} else {
			this._nextObjectSet = false;
			return this._nextObject;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable {
		close();
	}
}
