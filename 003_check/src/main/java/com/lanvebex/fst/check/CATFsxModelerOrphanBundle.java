/*
 * Finds fastener bundle objects that no BundleFastenerInstance relation points to, sorts them by
 * the status of the change actions that impact them, reports the deletable ones through the
 * data-checker writer, and deletes one bundle per fix call. check opens a read transaction and
 * runs QueryOnBundle, which pages through the query in batches and fills the instance counters and
 * pid sets. ComputeCheckerReportForBundle then reads report attributes for the fix set and writes
 * one error per bundle. fix removes the object named by an error in its own update transaction.
 * Nothing here clears the sets or counters, so a second check on the same instance adds to the
 * earlier results.
 */
package com.lanvebex.fst.check;

import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.fst.migration.param.ExcludeType;
import com.lanvebex.fst.migration.param.FstBatchParamReaderWriter;
import com.lanvebex.fst.migration.param.FstBatchParams;
import com.lanvebex.fst.model.util.IteratorBOWrapper;
import com.matrixone.vplm.dataChecker.AdminObjectKind;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule2;
import com.matrixone.vplm.dataChecker.IDCWriter;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CATFsxModelerOrphanBundle extends DCRuleIRPC implements IDCRule2 {

	/**
	 * Logger.
	 */
	private final XLogger _logger = XLoggerFactory.getXLogger("FastenerLogger");

	/** 
	 * Page  de résultats max.
	 */
	private static final short PAGE_SIZE_FOR_ITER = 6000;

	/** 
	 * Maximum nombre de BO manipulé à chaque cycle/stocké en mémoire
	 */ 	
	private static int NBOBJECTSINMEMORY = 5000;


	/**
	 * These counters belong to the instance, so each new rule instance counts from zero.
	 */
	private int nbBundlesNotInstantiated = 0;
	private int nbBundlesNotInstantiatedWithoutCA = 0;
	private int nbBundlesNotInstantiatedWithCA = 0;

	/**
	 * Bundles with no change action, or whose change actions all have the status Complete; only
	 * these are reported and so offered to fix.
	 */
	private Set<String> _setBundlePIDToFix = new HashSet<>();

	/**
	 * Bundles with at least one change action whose status is neither Complete nor Cancelled. One
	 * bundle can be in several of these sets at once.
	 */
	private Set<String> _setBundlePIDWithCAActive = new HashSet<>();
	
	/**
	 * Bundles with at least one Complete change action, even if other actions on the same bundle
	 * are still open.
	 */
	private Set<String> _setBundlePIDWithCAComplete = new HashSet<>();
	
	private Set<String> _setBundlePIDWithCACancelled = new HashSet<>();


	public void init(String errorName, String typeName, Hashtable<String, String> settings)
			throws VPMDataCheckerException {

		_logger.entry();

		super.setErrorName(errorName);
		super.setTypeName(typeName);
		super.init();

		// An empty value keeps the current batch size; any other value must parse as an int. The
		// field is static, so the value applies to every instance of the rule, not just this one.
		String maxStoredObjectsInMemory = settings.get("MaxStoredObjectsInMemory");
		if(!maxStoredObjectsInMemory.equalsIgnoreCase("")) {
			NBOBJECTSINMEMORY = Integer.parseInt(maxStoredObjectsInMemory);
		}

		_logger.exit();

	}

	@Override
	public void check(Context context, IDCWriter idcWriter) throws VPMDataCheckerException {
		
		_logger.info("******** CATFsxModelerOrphanBundle::check ***********");
		try {

			_logger.info("**** START Check ****");
			Instant start = Instant.now();


			// A transaction left open by the caller is dropped so that start(false) begins a fresh
			// read-only one.
			if (context.isTransactionActive()) {
				_logger.info("Aborting previous transaction");
				context.abort();

			}
			context.start(false);

			QueryOnBundle(context);

			Instant end = Instant.now();
			// This time covers only the query and classification, not the report written next.
			long timeElapsed = Duration.between(start, end).toMillis();


			ComputeCheckerReportForBundle(context, idcWriter);

			_logger.info("** number of bundles not instantiated : {}", nbBundlesNotInstantiated);
			_logger.info("** number of bundles not instantiated without CA : {}", nbBundlesNotInstantiatedWithoutCA);
			_logger.info("** number of bundles not instantiated with CA : {}", nbBundlesNotInstantiatedWithCA);

			_logger.info("** number of bundles not instantiated which can be fixed : {}", _setBundlePIDToFix.size());		
					
			
			
			// At debug level only, the three status sets are written as exclude lists of batch
			// parameters into XML files in the working directory.
			if(_logger.isDebugEnabled()) {
				
				ExcludeType eType = new ExcludeType();
				eType.getMCX().addAll(this._setBundlePIDWithCAComplete);
				FstBatchParams paramReport = new FstBatchParams();
				paramReport.setExclude(eType);
	
				// Each file is closed once written.
				try (OutputStream outputStreamBundle = Files.newOutputStream(Paths.get("BundlePIDWithCAComplete.xml"))) {
					new FstBatchParamReaderWriter().write(outputStreamBundle, paramReport);
				}
				
				
				eType = new ExcludeType();
				eType.getMCX().addAll(this._setBundlePIDWithCACancelled);
				paramReport = new FstBatchParams();
				paramReport.setExclude(eType);
				
				try (OutputStream outputStreamBundle = Files.newOutputStream(Paths.get("BundlePIDWithCACancelled.xml"))) {
					new FstBatchParamReaderWriter().write(outputStreamBundle, paramReport);
				}
				
				eType = new ExcludeType();
				eType.getMCX().addAll(this._setBundlePIDWithCAActive);
				paramReport = new FstBatchParams();
				paramReport.setExclude(eType);
				
				try (OutputStream outputStreamBundle = Files.newOutputStream(Paths.get("BundlePIDWithCAActive.xml"))) {
					new FstBatchParamReaderWriter().write(outputStreamBundle, paramReport);
				}

				
			}

			_logger.info("**** END Check : {} ms ****", timeElapsed);


		} catch (Exception e) {
			e.printStackTrace();
			// Only the message is kept in the rethrown exception; the stack trace is printed just
			// above.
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

	@Override
	public void fix(Context pContext, DCError pDCError) throws VPMDataCheckerException {

		_logger.info("************* CATFsxModelerOrphanBundle::fix ******************");

		try {
			if (pContext.isTransactionActive()) {
				_logger.info("Aborting previous transaction");
				pContext.abort();

			}
			// Unlike check, fix needs an update transaction, because it deletes.
			pContext.start(true);

			_logger.info("**** START Fix ****");
			Instant start = Instant.now();

			_logger.info("Bundle pid : {} ", pDCError.objectId);

			// The error's object id is the physicalid that ComputeCheckerReportForBundle passed to
			// writeError.
			BusinessObject boBundle= new BusinessObject(pDCError.objectId);
			boBundle.remove(pContext);

			Instant end = Instant.now();
			long timeElapsed = Duration.between(start, end).toMillis();

			_logger.info("**** END Fix : {} ms ****", timeElapsed);

		} catch (Exception e) {
			e.printStackTrace();
			throw new VPMDataCheckerException(e.getMessage());
		}finally {
			try {
				// The commit runs in finally, whether or not the removal succeeded. If the commit
				// fails, the global return code becomes 18 only when it was still 0, so an earlier
				// non-zero code is kept.
				pContext.commit();
			} catch (MatrixException e) {
				e.printStackTrace();
				if (0 == VPMDataChecker.getGlobalRc()) {
					VPMDataChecker.setGlobalRc(18);
				}
				throw new VPMDataCheckerException(e.getMessage());
			}
		}

	}

	/**
	 * Select.
	 *
	 * @return the businessobject selectables
	 */
	private StringList getBundleSelectables() {
		// Classification needs only the ids. The wider report selectables are read later, and only
		// for the fix set, which keeps each page of the large query small.
		return new StringList(new String[] { "id", "physicalid" });
	}

	/**
	 * Select.
	 *
	 * @return the businessobject selectables
	 */
	private StringList getReportSelectables() {
		return new StringList(new String[] { "id", "physicalid", "type","organization","project", "owner",
				"attribute[PLMEntity.V_Name]","attribute[PLMEntity.PLM_ExternalID]"});
	}

	/**
	 * Query on bundles not instantiated.
	 * 
	 * @param pContext
	 * @throws Exception
	 */
	private void QueryOnBundle(Context pContext) throws Exception {

		_logger.entry();

		// mesure du temps de recupération de la query itérator
		Instant start = Instant.now();

		// The iterator is created outside the try, so if creating it fails there is nothing to
		// close.
		IteratorBOWrapper  wrapper = getQueryBundleIterator(pContext);

		Instant end = Instant.now();

		long timeElapsed = Duration.between(start, end).toMillis();
		_logger.debug("Recuperation Bundle non instanci\u00e9s : {} ms", timeElapsed);

		// The iterator is closed after all batches, also when one of them throws.
		try {
			while (wrapper.hasNext()) {
			
				start = Instant.now();
			
				int nbObjByPass = 0;	

				List<String> listPidBundle = new ArrayList<>();

				// The inner loop ends a batch after NBOBJECTSINMEMORY objects. For example, 12000
				// bundles with a limit of 5000 give batches of 5000, 5000 and 2000, and each batch
				// costs one impact lookup.
				while (wrapper.hasNext() && (nbObjByPass < NBOBJECTSINMEMORY)) {

					BusinessObjectWithSelect bo = wrapper.next();			

					_logger.debug("Bundle pid : {} ", bo.getSelectData("physicalid"));
				
					listPidBundle.add(bo.getSelectData("physicalid"));

					nbBundlesNotInstantiated++;
					nbObjByPass++;
					
				}

				end = Instant.now();

				timeElapsed = Duration.between(start, end).toMillis();
				_logger.debug("Recuperation via {} Bundle with select  en {} ms", nbObjByPass,timeElapsed);
			
			
				start = Instant.now();
				// Each batch is looked up in a single call. The result maps each bundle pid to a
				// map of change action pid to status.
				Map<String,Map<String,String>> mapResultCA = ChangeActionFactory.CreateChangeActionFactory().getImpactsFromListObject(pContext, listPidBundle);
				 end = Instant.now();
				timeElapsed = Duration.between(start, end).toMillis();
				_logger.debug("getImpactsFromListObject en {} ms", timeElapsed);	
			
			
				// Only pids that come back as keys are classified. A pid that the factory leaves
				// out is counted as not instantiated but lands in no set.
				for (Map.Entry<String, Map<String, String>> entryBundleCA : mapResultCA.entrySet()) {
				
					String pidBundle = entryBundleCA.getKey();
				
					_logger.debug("Bundle pid : {} ", pidBundle);
				
					Map<String, String> mapCA = entryBundleCA.getValue();
				

					// A null or empty action map means nothing impacts the bundle, so it can be
					// deleted directly.
					if (mapCA == null || mapCA.isEmpty()) {
						// pas de ca
						_setBundlePIDToFix.add(pidBundle);
						nbBundlesNotInstantiatedWithoutCA++;
					} else {

						nbBundlesNotInstantiatedWithCA++;
						// Example: actions Complete and In Work put the bundle in the Complete and
						// Active sets but not in the fix set. Two Complete actions put it in the
						// Complete set and the fix set.
						boolean allCAComplete = true;

						for (Map.Entry<String, String> entryCA : mapCA.entrySet()) {

						
							String statusCA = entryCA.getValue();


							_logger.debug("CA pid : {} ", entryCA.getKey());
							_logger.debug("CA status : {} ", statusCA);


							// cas des bundles impactés par un ca
							if (statusCA.equalsIgnoreCase("Complete")) {

								// Compliance Completed
								this._setBundlePIDWithCAComplete.add(pidBundle);

							} else if (statusCA.equalsIgnoreCase("Cancelled")) {

								allCAComplete = false;
								this._setBundlePIDWithCACancelled.add(pidBundle);

							} else {

								allCAComplete = false;	
								// Compliance En cours/suspendu/...
								this._setBundlePIDWithCAActive.add(pidBundle);

							}
						}

						if (allCAComplete) {
						
							// every CA is complete
							_setBundlePIDToFix.add(pidBundle);	

						}
					
					}
				
				}		
			}	
		} finally {
			wrapper.close();
		}
		_logger.exit();
	}

	/**
	 * Get iterator on bundles not instantiated.
	 * 
	 * @return Iterator
	 * @throws MatrixException
	 */
	private IteratorBOWrapper getQueryBundleIterator(Context pContext) throws MatrixException {

		Query query = new Query();
		query.setBusinessObjectType("BundleFastenerAbstract");
		// The env value is appended verbatim after this condition, so it has to bring its own
		// logical connector to give a valid where expression.
		String whereExp = "(to[BundleFastenerInstance]==FALSE)";
		String odtTNRExpression = System.getenv("DC_ODT_TNR");

		if ((odtTNRExpression != null) && !odtTNRExpression.isEmpty()) {
			whereExp += odtTNRExpression;
		}
		query.setWhereExpression(whereExp);
		// The server returns results in pages of PAGE_SIZE_FOR_ITER objects while the wrapper is
		// iterated.
		QueryIterator queryIter = query.getIterator(pContext, getBundleSelectables(), PAGE_SIZE_FOR_ITER);

		return new IteratorBOWrapper(queryIter);

	}

	
	/**
	 * The keys become the column labels of the report entry; the values come from
	 * getReportSelectables.
	 */
	private Map<String,String> BuildMapReportForBundle(BusinessObjectWithSelect bo) {
		
		Map<String,String> map = new HashMap<>();
		
		map.put("Owner", bo.getSelectData("owner"));		
		map.put("Organization",bo.getSelectData("organization"));
		map.put("Project",bo.getSelectData("project"));
		map.put("Bundle PLMExternalID", bo.getSelectData("attribute[PLMEntity.PLM_ExternalID]"));
		map.put("Bundle V_NAME", bo.getSelectData("attribute[PLMEntity.V_Name]"));
		
		return map;
		
	}

	
	private void ComputeCheckerReportForBundle(Context pContext, IDCWriter idcWriter) throws MatrixException {
		_logger.entry();
		


		// Exceptions are printed and thrown on, so that check fails rather than report fewer bundles.
		try {
			
			
			Instant start = Instant.now();
			// All fix-set pids are read in one call, in no particular order because the set is a
			// HashSet. An empty set yields an empty list and no errors.
			BusinessObjectWithSelectList listReportBundle = BusinessObject.getSelectBusinessObjectData(pContext,
					_setBundlePIDToFix.toArray(new String [_setBundlePIDToFix.size()]), getReportSelectables(), false);
			Instant end = Instant.now();
			long timeElapsed = Duration.between(start, end).toMillis();
			
			
			_logger.debug("Report data checker : recuperation de (getSelectBusinessObjectData) de {} bundle with select : {} ms", _setBundlePIDToFix.size(), timeElapsed);
			

			//generate report				
			for(Iterator itBundle = listReportBundle.iterator(); itBundle.hasNext();) {


				BusinessObjectWithSelect bo = (BusinessObjectWithSelect) itBundle.next();

				Map<String,String> map =BuildMapReportForBundle(bo);
				
				// The error id is the physicalid, so fix can later open the same bundle from the
				// error alone.
				idcWriter.writeError(this.getErrorName(), bo.getSelectData("physicalid"), bo.getSelectData("type"), AdminObjectKind.TYPE, map);				

			}				

		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}

		_logger.exit();

	}

	
	
}
