package com.lanvebex.fst.model.util;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A VersionObject is a line version for a {@link BusinessObjectWithSelect}.
 * 
 *
 */
public class VersionObject {
	private List<String> _versionPids;

	/**
	 * Constructor. The given list is reversed in place.
	 * 
	 * @param versionPids the pids of the version line.
	 */
	public VersionObject(final List<String> versionPids) {

		Objects.requireNonNull(versionPids);
		// The caller's list is kept, not copied, and reversed in place, so the caller sees the
		// reversal.
		this._versionPids = versionPids;

		Collections.reverse(this._versionPids);
	}

	/**
	 * Returns the version pid in order from major and minor number (from Catalog
	 * view).
	 * 
	 * @return the version pid in order from major and minor number.
	 */
	public List<String> getVersionPids() {
		// Returns the stored list itself; changes through it alter this object.
		return _versionPids;
	}
}
