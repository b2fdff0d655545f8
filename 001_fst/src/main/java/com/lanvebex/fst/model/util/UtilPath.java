/*
 * Builds the select keys for path queries: the path's type, the owner's ids, type and major order,
 * four path attributes, details of each element, and the physical id on the from side of the
 * owner's V_Owner connection. The owner.type key is the one read by CATFstPredicate.isOwnerType.
 */
package com.lanvebex.fst.model.util;

import matrix.util.StringList;

/**
 * Handle {@link PathWithSelect} utilities.
 * 
 *
 */
public final class UtilPath {

	private UtilPath() {
		throw new IllegalStateException("UtilPath is a Utility class");
	}

	/**
	 * Defines the standard Path Selectables.
	 * 
	 * @return the selectables
	 */
	public static StringList getPathSelectables() {
		// A new list is built on each call, so a caller can add keys without affecting other
		// callers.
		StringList pathSelectsList = new StringList();

		pathSelectsList.add("type");

		// Owner selectables
		pathSelectsList.add("owner.physicalid");
		pathSelectsList.add("owner.type");
		pathSelectsList.add("owner.versionid");
		pathSelectsList.add("owner.majororder");

		pathSelectsList.add("attribute[IDRel]");
		pathSelectsList.add("attribute[AppIndex]");
		pathSelectsList.add("attribute[PrivateData]");
		pathSelectsList.add("attribute[Role]");

		// element selectables
		pathSelectsList.add("element.proxystamp");
		pathSelectsList.add("element.physicalid");
		pathSelectsList.add("element.logicalid");
		pathSelectsList.add("element.majorid");
		pathSelectsList.add("element.type");
		pathSelectsList.add("element.order");
		pathSelectsList.add("element.relevant");

		// to Connection
		pathSelectsList.add("owner.to[VPLMrel/PLMConnection/V_Owner].from.physicalid");

		return pathSelectsList;
	}
}
