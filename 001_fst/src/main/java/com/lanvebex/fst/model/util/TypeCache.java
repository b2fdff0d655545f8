package com.lanvebex.fst.model.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.db.RelationshipTypeList;
import matrix.util.MatrixException;

/**
 * Singleton providing a cache to check if a type is a supertype.
 * 
 *
 */
public final class TypeCache {

	/**
	 * Created lazily under the class lock in getInstance().
	 */
	private static TypeCache _cacheInstance;
	private Map<String, Set<String>> _relationCache;
	private Map<String, Set<String>> _busCache;

	private TypeCache() {
		// Synchronized maps make each get and put atomic; two threads may still compute the same
		// base type, yielding identical sets.
		_relationCache = Collections.synchronizedMap(new HashMap<>());
		_busCache = Collections.synchronizedMap(new HashMap<>());
	}

	/**
	 * Returns the singleton instance.
	 * 
	 * @return The singleton instance.
	 */
	public synchronized static TypeCache getInstance() {
		if (null == _cacheInstance) {
			_cacheInstance = new TypeCache();
		}
		return _cacheInstance;
	}

	/**
	 * Checks the type is a subtype of the baseType.
	 * 
	 * @param context  The context to use.
	 * @param type     The type to check.
	 * @param baseType The super type.
	 * @return True if the type is a subtype of baseType.
	 */
	public boolean isRelKindOf(Context context, String type, String baseType) {

		// A type counts as kind of itself without any database lookup, since the collected
		// descendants never include the base type.
		if (type.equals(baseType)) {
			return true;
		} else {
			Set<String> relationshipTypes = _relationCache.get(baseType);
			try {

				// Descendants are computed once per base type and kept for the life of the
				// singleton.
				if (relationshipTypes == null) {

					Set<String> children = new HashSet<>();
					addRelationChildren(context, new RelationshipType(baseType), children);
					_relationCache.put(baseType, children);
					relationshipTypes = children;
				}
			} catch (MatrixException e) {
				// On failure nothing is cached, so this call returns false and the next call
				// retries the lookup.
				e.printStackTrace();
			}

			return (relationshipTypes != null) && (relationshipTypes.contains(type));
		}
	}

	/**
	 * Checks the type is a subtype of the baseType.
	 * 
	 * @param context  The context to use.
	 * @param type     The type to check.
	 * @param baseType The super type.
	 * @return True if the type is a subtype of baseType.
	 */
	public boolean isBusKindOf(Context context, String type, String baseType) {

		if (type.equals(baseType)) {
			return true;
		} else {
			Set<String> busTypes = _busCache.get(baseType);
			try {
				if (busTypes == null) {
					Set<String> children = new HashSet<>();
					// Business types are resolved in the context's vault.
					addBusinessChildren(context, new BusinessType(baseType, context.getVault()), children);
					_busCache.put(baseType, children);
					busTypes = children;
				}
			} catch (MatrixException e) {
				e.printStackTrace();
			}

			return busTypes != null && busTypes.contains(type);
		}
	}

	/**
	 * Find all children of a given type and put them in a Set.
	 * 
	 * @param context The context to use.
	 * @param type    The parent Type to search.
	 * @param results The set to which to add all subtypes of the given type.
	 * @throws MatrixException
	 */
	private void addRelationChildren(Context context, RelationshipType type, Set<String> results)
			throws MatrixException {
		// Recursion collects all descendants, not only direct children.
		RelationshipTypeList types = type.getChildren(context);

		for (Iterator<RelationshipType> i = types.iterator(); i.hasNext();) {
			RelationshipType child = i.next();
			results.add(child.getName());

			addRelationChildren(context, child, results);
		}
	}

	/**
	 * Find all children of a given type and put them in a Set.
	 * 
	 * @param context The context to use.
	 * @param type    The parent Type to search.
	 * @param results The set to which to add all subtypes of the given type.
	 * @throws MatrixException
	 */

	private void addBusinessChildren(Context context, BusinessType type, Set<String> results) throws MatrixException {
		BusinessTypeList types = type.getChildren(context);

		for (Iterator<BusinessType> i = types.iterator(); i.hasNext();) {
			BusinessType child = i.next();
			results.add(child.getName());

			addBusinessChildren(context, child, results);
		}
	}
}
