/*
 * Finds fastener bundles that have no incoming BundleFastenerInstance relationship and reports
 * those whose change actions are all Complete, and removes the object named by a reported error on
 * fix. check runs in a read-only transaction: QueryOnBundle pages through the bundle query in
 * batches, fetches the change-action impacts of each batch in one call and adds qualifying bundle
 * physical ids to a shared set. ComputeCheckerReportForBundle then reads that set back and writes
 * one error per bundle. fix works on a single error in its own update transaction.
 */
package com.lanvebex.fst.check;

import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.fst.model.util.IteratorBOWrapper;
import com.matrixone.vplm.dataChecker.AdminObjectKind;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule2;
import com.matrixone.vplm.dataChecker.IDCWriter;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * A data-checker rule: init must run before check so that the error name, type name and batch
 * limit are set.
 */
public class CATFsxModelerOrphanBundle extends DCRuleIRPC implements IDCRule2 {
	private final XLogger _logger = XLoggerFactory.getXLogger("FastenerLogger");

	/**
	 * Passed to the query as its page size, so rows are fetched from the server in pages of this
	 * many.
	 */
	private static final short PAGE_SIZE_FOR_ITER = 6000;
	/**
	 * Upper bound on bundles handled per batch in QueryOnBundle, 5000 by default. Being static, a
	 * value set by any instance's init applies to every instance.
	 */
	private static int NBOBJECTSINMEMORY = 5000;
	/**
	 * These counters belong to the instance, so each new rule instance counts from zero. They are
	 * only logged.
	 */
	private int nbBundlesNotInstantiated = 0;
	private int nbBundlesNotInstantiatedWithoutCA = 0;
	private int nbBundlesNotInstantiatedWithCA = 0;

	/**
	 * Physical ids of bundles that pass every change-action test. QueryOnBundle adds to it, and
	 * ComputeCheckerReportForBundle reads it. It is never cleared, so a second check on the same
	 * instance reports earlier bundles again; being a set, a bundle is still reported once.
	 */
	private Set<String> _setBundlePIDToFix = new HashSet<>();

	/********************************************************************************************************************************************************
	 *
	 * method to be implemented: Initialize DC Rule
	 *
	 *
	 ********************************************************************************************************************************************************/
	@Override
	public void init(String errorName, String typeName, Hashtable<String, String> settings) throws VPMDataCheckerException {
		_logger.entry();

		super.setErrorName(errorName);
		super.setTypeName(typeName);
		super.init();
		// The setting must be present, because its value is read with no null test. An empty value
		// keeps the current limit, and a non-numeric one makes parseInt throw
		// NumberFormatException.
		String limitValue = settings.get("MaxStoredObjectsInMemory");
		if (!limitValue.equalsIgnoreCase("")) {
			NBOBJECTSINMEMORY = Integer.parseInt(limitValue);
		}
		_logger.exit();
	}

	/********************************************************************************************************************************************************
	 *
	 * method to be implemented: Check
	 *
	 *
	 ********************************************************************************************************************************************************/
	@Override
	public void check(Context context, IDCWriter writer) throws VPMDataCheckerException {
		_logger.info("******** CATFsxModelerOrphanBundle::check ***********");
		try {
			_logger.info("**** START Check ****");
			Instant start = Instant.now();

			// start the transaction
			if (context.isTransactionActive())
				{
				_logger.info("Aborting previous transaction");
				context.abort();
				}
			// Check only reads, so it starts a transaction with update set to false, and aborts it
			// at the end. Any transaction already open is aborted first rather than reused.
			context.start(false);

			// Requete sur les Bundle
			QueryOnBundle(context);

			// Covers only the query and the batch processing; report writing is not included.
			long timeElapsed = Duration.between(start, Instant.now()).toMillis();

			// Write a report entry for each bundle that can be fixed
			ComputeCheckerReportForBundle(context, writer);

			_logger.info("** number of bundles not instantiated : {}", nbBundlesNotInstantiated);
			_logger.info("** number of bundles not instantiated without CA : {}", nbBundlesNotInstantiatedWithoutCA);
			_logger.info("** number of bundles not instantiated with CA : {}", nbBundlesNotInstantiatedWithCA);
			_logger.info("** number of bundles not instantiated which can be fixed : {}", _setBundlePIDToFix.size());
			_logger.info("**** END Check : {} ms ****", timeElapsed);

		} catch (Exception e) {
				e.printStackTrace();
				// Any failure is rethrown as a VPMDataCheckerException that keeps only the
				// message, and the finally block still aborts the transaction.
				throw new VPMDataCheckerException(e.getMessage());
		} finally {
			// check only reads: its transaction ends with it.
			try {
				if (context.isTransactionActive())
					context.abort();
			} catch (MatrixException e) {
				e.printStackTrace();
			}
		}

	}

	/********************************************************************************************************************************************************
	 *
	 * method to be implemented: Fix
	 *
	 *
	 ********************************************************************************************************************************************************/
	@Override
	public void fix(Context context, DCError error) throws VPMDataCheckerException {
		_logger.info(
				"************* CATFsxModelerOrphanBundle::fix ******************");
		try {
			// start the transaction
			if (context.isTransactionActive()) {
				_logger.info("Aborting previous transaction");
				context.abort();
			}
			// Opens a transaction with update set to true, since remove changes the database.
			context.start(true);
			_logger.info("**** START Fix ****");
			Instant start = Instant.now();

			_logger.info("Bundle pid : {} ", error.objectId);
			BusinessObject boBundle = new BusinessObject(error.objectId);
			// Deletes the object whose id is carried by the error; nothing is re-checked before
			// the removal.
			boBundle.remove(context);

			long timeElapsed = Duration.between(start, Instant.now()).toMillis();

			_logger.info("**** END Fix : {} ms ****", timeElapsed);

		} catch (Exception e) {
			e.printStackTrace();
			throw new VPMDataCheckerException(e.getMessage());
		} finally {
			try {
				// Runs in finally, so the commit is attempted even after the catch has rethrown.
				// If the commit fails, the global return code is set to 18 only when it is still
				// 0, and the exception thrown here replaces any earlier one.
				context.commit();
			} catch (MatrixException e) {
				e.printStackTrace();
				if (0 == VPMDataChecker.getGlobalRc())
					VPMDataChecker.setGlobalRc(18);
				throw new VPMDataCheckerException(e.getMessage());
			}
		}

	}

	/**
	 * Selects, for each bundle, its own physical id and the physical ids at the far end of its
	 * FastenerInstance and V_Owner relationships. The two list selects can yield several values
	 * each.
	 */
	private StringList getBundleSelectables() {
		StringList bundleSelectables = new StringList();
		bundleSelectables.add("physicalid");
		bundleSelectables.add("from[FastenerInstance].physicalid");
		bundleSelectables.add("from[VPLMrel/PLMConnection/V_Owner].to.physicalid");
		return bundleSelectables;
	}

	/**
	 * Columns read back for each reported bundle to build the error line and its detail map.
	 */
	private StringList getReportSelectables() {
		StringList bundleSelectables = new StringList();
		bundleSelectables.add("id");
		bundleSelectables.add("physicalid");
		bundleSelectables.add("type");
		bundleSelectables.add("organization");
		bundleSelectables.add("project");
		bundleSelectables.add("owner");
		bundleSelectables.add("attribute[PLMEntity.V_Name]");
		bundleSelectables.add("attribute[PLMEntity.PLM_ExternalID]");
		return bundleSelectables;
	}

	/**
	 * Consumes the query in batches of at most NBOBJECTSINMEMORY bundles, so the per-batch maps
	 * stay bounded. For example, 12000 bundles with the default limit give batches of 5000, 5000
	 * and 2000. Each batch makes a single impacts call covering the bundles and all their related
	 * objects.
	 */
	private void QueryOnBundle(Context context) throws Exception {
		_logger.entry();

		Instant start = Instant.now();
		IteratorBOWrapper iterBundle = getQueryBundleIterator(context);
		long timeElapsed = Duration.between(start, Instant.now()).toMillis();
		_logger.debug("Recuperation bundle non instanciés : {} ms", timeElapsed);
		// The iterator is closed after all batches, also when one of them throws.
		try {
			while (iterBundle.hasNext()) {
				Instant batchStart = Instant.now();
				int nbObjByPass = 0;
				Map<String, List<String>> mapListFstInstPID = new HashMap<>();
				Map<String, List<String>> mapListCNXPID = new HashMap<>();
				List<String> listPID = new ArrayList<>();
				Set<String> setBundlePID = new HashSet<>();
				// Both conditions are tested on every pass, so a batch ends either at the limit or
				// when the iterator runs out.
				while (iterBundle.hasNext() && nbObjByPass < NBOBJECTSINMEMORY) {
					BusinessObjectWithSelect boBundle = iterBundle.next();
					_logger.debug("Bundle bus pid : {} ", boBundle.getSelectData("physicalid"));
					listPID.add(boBundle.getSelectData("physicalid"));
					setBundlePID.add(boBundle.getSelectData("physicalid"));

					// A bundle with no owned connections yields null or an empty list. It then
					// gets no map entry, and the lookups later return null.
					StringList listCNXPID = boBundle.getSelectDataList("from[VPLMrel/PLMConnection/V_Owner].to.physicalid");

					if (listCNXPID != null && !listCNXPID.isEmpty()) {
						mapListCNXPID.put(boBundle.getSelectData("physicalid"), listCNXPID);
						listPID.addAll(listCNXPID);
						_logger.debug("listCNXPID : {} ", listCNXPID.size());
					}

					StringList listFstInstPID = boBundle.getSelectDataList("from[FastenerInstance].physicalid");
					if (listFstInstPID != null && !listFstInstPID.isEmpty()) {
						mapListFstInstPID.put(boBundle.getSelectData("physicalid"), listFstInstPID);
					    listPID.addAll(listFstInstPID);
					    _logger.debug("listFstInstID : {} ", listFstInstPID.size());
					}

					nbBundlesNotInstantiated++;
					nbObjByPass++;
				}
				long batchTimeElapsed = Duration.between(batchStart, Instant.now()).toMillis();
				_logger.debug("Recuperation via {} Bundle with select  en {} ms", nbObjByPass, batchTimeElapsed);
				Instant impactsStart = Instant.now();
				// listPID mixes bundle, connection and FastenerInstance ids, so one call covers
				// all of them. The result is read as physical id mapped to a change-action id and
				// its status.
				Map<String, Map<String, String>> mapImpacts = ChangeActionFactory.CreateChangeActionFactory().getImpactsFromListObject(context, listPID);
				long impactsTimeElapsed = Duration.between(impactsStart, Instant.now()).toMillis();
				_logger.debug("getImpactsFromListObject en {} ms", impactsTimeElapsed);
				// On recherche les bundles où tous les PLMConnection et les FastenerInstances
				// sont à l'état complete
				for (String bundlePID : setBundlePID) {
					_logger.debug("Bundle bus pid : {} ", bundlePID);
					Map<String, String> mapCAImpacts = mapImpacts.get(bundlePID);
					boolean allCAComplete = true;
					// A bundle with no impacts counts as without CA and keeps allCAComplete true,
					// so it goes on to the child test.
					if (mapCAImpacts != null && !mapCAImpacts.isEmpty()) {
						nbBundlesNotInstantiatedWithCA++;
						for (Map.Entry<String, String> entry : mapCAImpacts.entrySet()) {
							String status = entry.getValue();
							_logger.debug("CA pid : {} ", entry.getKey());
							_logger.debug("CA status : {} ", status);
							// The comparison ignores case. The first status other than Complete
							// stops the scan, and the bundle is then skipped.
							if (!status.equalsIgnoreCase("Complete")) {
								allCAComplete = false;
								break;
							}
						}
					} else
						nbBundlesNotInstantiatedWithoutCA++;
					// Example: a bundle whose only CA is Complete, but which has a
					// FastenerInstance impacted by a CA in another state, reaches this point and
					// is not added, because the child test returns false.
					if (allCAComplete) {
						Map<String, Map<String, String>> mapObjectToCheck = new HashMap<>();
						List<String> listFstInstPIDWithBundlePID = mapListFstInstPID.get(bundlePID);
						// A child absent from mapImpacts is stored with a null value, which
						// checkPLMConnectionsAndFastenerConnectionsCAStatus treats as passing.
						if (listFstInstPIDWithBundlePID != null) {
							for (String fsInstPID : listFstInstPIDWithBundlePID) {
								// Récupération des CA et du Status pour la FastenerInstance
								mapObjectToCheck.put(fsInstPID, mapImpacts.get(fsInstPID));
							}
						}
						List<String> listCNXPIDWithBundlePID = mapListCNXPID.get(bundlePID);
						if (listCNXPIDWithBundlePID != null) {
							for (String cnxPID : listCNXPIDWithBundlePID) {
								// Récupération des CA et des Status pour les PLMConnection
								mapObjectToCheck.put(cnxPID, mapImpacts.get(cnxPID));
							}
						}
						// Check Status on CA for FastenerInstances and PLMConnection
						if (checkPLMConnectionsAndFastenerConnectionsCAStatus(mapObjectToCheck))
							_setBundlePIDToFix.add(bundlePID);
					}
				}
			}
		} finally {
			iterBundle.close();
		}
		_logger.exit();
	}

	/********************************************************************************************************************************************************
	 *
	 * Query to retrieve Bundle which are not instantiated
	 *
	 *
	 ********************************************************************************************************************************************************/
	private IteratorBOWrapper getQueryBundleIterator(Context context) throws MatrixException {
		StringList bundleSelectables = getBundleSelectables();

		QueryIterator iter = null;
		// Keeps only bundles that no BundleFastenerInstance relationship points to.
		String strWhereClause="(to[BundleFastenerInstance]==FALSE)";

		String odtTNRExpression= System.getenv("DC_ODT_TNR");
		// The environment value is appended directly after the closing parenthesis with no
		// separator, so it must begin with its own operator to form a valid expression.
		if (odtTNRExpression!=null && !odtTNRExpression.isEmpty()){
			strWhereClause+=odtTNRExpression;
		}
		// Queries every object matching the BundleFastenerAbstract type pattern, with substitution
		// turned off.
		QueryParams qParams = QueryParams
				.getParams()
				.setSelectStatements(bundleSelectables)
				.setSubstitute(false)
				.setWhereExpression(strWhereClause)
				.setTypePattern("BundleFastenerAbstract")
				.setPageSize(PAGE_SIZE_FOR_ITER);
		iter = qParams.exec(context);
		return new IteratorBOWrapper(iter);
	}

	/**
	 * Keys are the column labels written with each error; values come from the report selectables.
	 */
	private Map<String, String> BuildMapReportForBundle(BusinessObjectWithSelect boBundle) {
		Map<String, String> mapReport = new HashMap<>();
		mapReport.put("Owner",boBundle.getSelectData("owner"));
		mapReport.put("Organization",boBundle.getSelectData("organization"));
		mapReport.put("Project",boBundle.getSelectData("project"));
		mapReport.put("Bundle PLMExternalID", boBundle.getSelectData("attribute[PLMEntity.PLM_ExternalID]"));
		mapReport.put("Bundle V_NAME", boBundle.getSelectData("attribute[PLMEntity.V_Name]"));
		return mapReport;
	}

	private void ComputeCheckerReportForBundle(Context context, IDCWriter writer) throws MatrixException {
		_logger.entry();
		Instant start = Instant.now();
		// The ids come from a HashSet, so the report order is not fixed. An empty set still runs
		// the query, just with no ids.
		StringList listBundlePID = StringList.create(_setBundlePIDToFix);
		QueryParams qParams = QueryParams
				.getParams()
				.setIds(listBundlePID)
				.setSelectStatements(getReportSelectables())
				.setSubstitute(false);
		List<BusinessObjectWithSelect> listReportBundle = new ArrayList<>();
		// Collects every result into a list before any write, and try-with-resources closes the
		// iterator even on failure.
		try  (QueryIterator iter = qParams.exec(context))  {
			listReportBundle = iter.stream().collect(Collectors.toList());
		}
		catch (Exception e) {
			// Query errors are printed and thrown on, so that check fails rather than report no
			// bundle.
			e.printStackTrace();
			throw e;
		}

		long timeElapsed = Duration.between(start, Instant.now()).toMillis();
		_logger.debug("Report data checker : recuperation de (getSelectBusinessObjectData) de {} bundle with select : {} ms",
				_setBundlePIDToFix.size(), timeElapsed);
		try {
			for (BusinessObjectWithSelect boBundle : listReportBundle) {
				    Map<String, String> mapReport = BuildMapReportForBundle(boBundle);
					// The physical id is written as the object id and the type name as the
					// kind-TYPE object, with the detail map as extra columns.
					writer.writeError(getErrorName(), boBundle.getSelectData("physicalid"), boBundle.getSelectData("type"), AdminObjectKind.TYPE, mapReport);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		_logger.exit();
	}

	/**
	 * Check PLMConnection and Fastener Instance CA status
	 *
	 * @param mapCAImpacts CAs and their status for each object PID
	 * @return true if every CA found is Complete
	 * @throws MatrixException
	 */
	private boolean checkPLMConnectionsAndFastenerConnectionsCAStatus(Map<String, Map<String, String>>  mapCAImpacts)
			throws MatrixException {

		// On parcours les objets CNX et fstInstance
		for (Map.Entry<String, Map<String, String>> entry : mapCAImpacts.entrySet()) {
			// Keys are FastenerInstance or PLMConnection physical ids gathered for one bundle.
			String fstOrCnxOIDToLoopOn = entry.getKey();
			_logger.debug("Object PID : {} ", fstOrCnxOIDToLoopOn);
			Map<String, String> mapCAStatus = entry.getValue();
			// A null or empty CA map means no change action impacts the object, so the object
			// passes.
			if (mapCAStatus != null && !mapCAStatus.isEmpty()) {
				boolean boolAllCompleted = true;
				for (Map.Entry<String, String> entryCA : mapCAStatus.entrySet()) {
					String status = entryCA.getValue();
					_logger.debug("CA pid : {} ", entryCA.getKey());
					_logger.debug("CA status : {} ", status);
					if (!status.equalsIgnoreCase("Complete")) {
						boolAllCompleted = false;
						break;
					}
				}
				// Returns false at the first object holding a CA that is not Complete. An empty
				// input map, from a bundle with no children, falls through to true.
				if (!boolAllCompleted)
					return boolAllCompleted;
			}
		}
		return true;
	}
}
