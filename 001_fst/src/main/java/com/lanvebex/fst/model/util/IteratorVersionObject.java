package com.lanvebex.fst.model.util;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

/**
 * Iterator for {@link VersionObject} , basically wrap a generated list history
 * by expand.
 * 
 *
 */
public class IteratorVersionObject implements ICloseableIterator<VersionObject> {
	private Map<String, List<String>> _mapVersionPids;
	private Iterator<Map.Entry<String, List<String>>> _itr = null;

	/**
	 * A line without a comma throws ArrayIndexOutOfBoundsException; fields after the second are
	 * ignored. "a,p1", "a,p2", "b,p3" give groups [p1,p2] and [p3].
	 */
	public IteratorVersionObject(final List<String> lineVersion) {
		// each line is "key,pid": pids are grouped by key
		this._mapVersionPids = lineVersion.stream().map(e -> e.split(",")).collect(
				Collectors.groupingBy(tabSplit -> tabSplit[0], Collectors.mapping(tabSplit -> tabSplit[1], Collectors.toList())));
		this._itr = _mapVersionPids.entrySet().iterator();
	}

	@Override
	public boolean hasNext() {
		return this._itr.hasNext();
	}

	@Override
	public VersionObject next() {
		if (!this._itr.hasNext()) {
			throw new NoSuchElementException();
		}
		// Group order is not guaranteed; each group keeps input line order until VersionObject
		// reverses it.
		return new VersionObject(this._itr.next().getValue());
	}

	@Override
	public void close() throws IOException {
		// nothing to close
	}

}
