/*
 * Holds the report's list of entities that were not migrated.
 */
package com.lanvebex.fst.migration.report;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErrorType", propOrder = { "notMigrated" })
public class ErrorType {

	@XmlElement(name = "NotMigrated")
	protected List<EntityType> notMigrated;

	public ErrorType() {
		// A synchronized list, so add and addAll calls from several threads each run under the
		// list's lock; iterating the returned list still needs synchronizing on it.
		this.notMigrated = Collections.synchronizedList(new ArrayList<EntityType>());
	}

	/**
	 * @return error
	 */
	public List<EntityType> getNotMigrated() {
		// Returns the live list, not a copy.
		return this.notMigrated;
	}

	/**
	 * Add error
	 * @param error
	 */
	public void addError(EntityType error) {
		this.notMigrated.add(error);
	}

	/**
	 * Add errors
	 * @param errors
	 */
	public void addAllError(List<EntityType> errors) {
		this.notMigrated.addAll(errors);
	}
}
