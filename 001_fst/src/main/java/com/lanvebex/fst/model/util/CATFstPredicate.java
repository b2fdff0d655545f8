/*
 * Builds predicates that filter matrix.db query and expansion results by comparing one selected
 * type value with the given name using equals, so matching is exact and a subtype never matches.
 */
package com.lanvebex.fst.model.util;

import java.util.function.Predicate;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.PathWithSelect;
import matrix.db.RelationshipWithSelect;

public final class CATFstPredicate {

	private CATFstPredicate() {
		throw new IllegalStateException("CATFstPredicate is a Utility class");
	}

	public static Predicate<RelationshipWithSelect> isTargetType(final String type) {
		return i -> i.getTargetSelectData("type").equals(type);
	}

	public static Predicate<BusinessObjectWithSelect> isType(final String type) {
		return i -> i.getSelectData("type").equals(type);
	}

	public static Predicate<PathWithSelect> isOwnerType(final String type) {
		return i -> i.getSelectData("owner.type").equals(type);
	}

	public static Predicate<BusinessObjectWithSelect> isCnxType(final String type) {
		// Only the first entry of the types reached over the V_Owner connection is compared; any
		// further entries are ignored.
		return i -> i.getSelectDataList("from[VPLMrel/PLMConnection/V_Owner].to.type").get(0).equals(type);
	}
}
