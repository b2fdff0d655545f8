/*
 * Checks fastener connection data (PLMFst_MCX and PLMFst_MCX_X objects and FastenerInstance
 * relationships) and produces a checker report plus an XML list of MCX to exclude from migration.
 * check scans the MCX type, then the MCX-X type, then fastener instances, and only then writes the
 * report, because the report methods read the per-PID error maps that the scans fill, and the
 * fastener scan also adds MCX errors. Each scan reads pages from a whole-type query, or from an
 * expansion of the Root object when one is set, and handles them in batches capped by
 * NBOBJECTSINMEMORY. A batch gathers its semantic-relation paths, files each target under the MCX
 * that point to it by path role, and runs bulk existence and parent checks on those maps. All
 * reads run in one read-only transaction that check opens and aborts in its finally block.
 */
package com.lanvebex.fst.check;

import com.lanvebex.fst.migration.param.ExcludeType;
import com.lanvebex.fst.migration.param.FstBatchParamReaderWriter;
import com.lanvebex.fst.migration.param.FstBatchParams;
import com.lanvebex.fst.model.itf.CATFstConstants;
import com.lanvebex.fst.model.itf.CATFstLogicalStacking;
import com.lanvebex.fst.model.itf.CATIPLMConnection;
import com.lanvebex.fst.model.itf.StackingElement;
import com.lanvebex.fst.model.services.LinkServices;
import com.lanvebex.fst.model.util.CATFstException;
import com.lanvebex.fst.model.util.ExpansionIteratorWithRoot;
import com.lanvebex.fst.model.util.IteratorBOWrapper;
import com.lanvebex.fst.model.util.IteratorRelWrapper;
import com.lanvebex.fst.model.util.TypeCache;
import com.matrixone.vplm.dataChecker.AdminObjectKind;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule2;
import com.matrixone.vplm.dataChecker.IDCWriter;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.ExpandParams;
import matrix.db.ExpansionIterator;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipQueryParams;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Results pass between the scan and report methods through instance fields. The error maps, the
 * exclude set and the reuse set are never cleared, so a second check on the same instance would
 * report the first run's findings again.
 */
public class CATFsxModelerPreprocess extends DCRuleIRPC implements IDCRule2 {

	/**
	 * entry and exit calls on this logger mark where each method starts and ends in the debug
	 * output.
	 */
	private final XLogger _logger = XLoggerFactory.getXLogger("FastenerLogger");
	/**
	 * Page size handed to every query and expand iterator; it is a short, so it cannot go above
	 * 32767.
	 */
	private static final short PAGE_SIZE_FOR_ITER = 6000;
	/**
	 * Static and not final, so the value init parses applies to every instance in the JVM. It caps
	 * how many qualifying items one batch holds: MCX that have at least one semantic-relation
	 * path, or fastener instances that pass the type and version filter. Objects that fail those
	 * tests do not count, so a batch may read more objects than this.
	 */
	private static int NBOBJECTSINMEMORY = 5000;
	/**
	 * The counters belong to the instance, so each new rule instance counts from zero. Only nbMCX
	 * is reset during a run, between the MCX and MCX-X passes. Most MCX counters are filled by the
	 * report methods, not by the scans.
	 */
	private int nbMCX = 0;
	/**
	 * The report methods set these MCX counters while writing rows, so they count reported MCX,
	 * not path occurrences, and each MCX adds at most once per error type.
	 */
	private int nbMCXPointingFastenerAtOtherLevel = 0;
	private int nbMCXPointingNoFastenerType = 0;
	private int nbMCXContextual = 0;
	private int nbMCXBrokenRealizedBy = 0;
	private int nbMCXBrokenAsdLinkedZone = 0;
	private int nbMCXBrokenImpactedOut = 0;
	private int nbOrphanMCX = 0;
	private int nbMCXwithOneSR = 0;
	private int nbMCXInsteadOfMCXX = 0;
	private int nbMCXWithFastenerAsStacking =0;
	private int nbMCXWithImpactedOut =0;
	private int nbMCXWithoutPLMCoreStreamStorageExtension =0;
	private int nbMCXWithUnreadableStacking = 0;
	private int nbMCXWithFastenerInstanceWithDifferentParent = 0;
	/**
	 * Counterparts for objects that isBusKindOf puts under PLMFst_MCX_X. Some error types have
	 * only an MCX counter, and the report increments it only when the type is a kind of
	 * PLMFst_MCX.
	 */
	private int nbMCXXWithoutPLMCoreStreamStorageExtension =0;
	private int nbMCXXContextual = 0;
	private int nbMCXXBrokenAsdLinkedZone = 0;
	private int nbMCXXBrokenImpactedOut = 0;
	private int nbOrphanMCXX = 0;
	private int nbMCXXwithOneSR = 0;
	private int nbMCXXWithFastenerAsStacking =0;
	private int nbMCXXGroupWithStackingCardinalityInconsistency =0;
	private int nbMCXXWithUnreadableStacking = 0;
	private int nbMCXXWithFastenerInstanceWithDifferentParent = 0;	
	/**
	 * nbFasteners is counted in the fastener scan; the three issue counters are counted in
	 * ComputeCheckerReportForRel, one per reported relationship.
	 */
	private int nbFasteners = 0;
	private int nbOrphanFasteners = 0;
	private int nbFstCardinalityIssue = 0;
	private int nbFstLogicalIssue = 0;
	/**
	 * Grows by the number of connections of each fastener that more than one read connection
	 * refers to, per batch.
	 */
	private int nbMultipleMCX = 0;
	
	/**
	 * MCX PIDs written to ExcludedMCXForMigration.xml. Only these errors add to it: no stream
	 * storage extension, no path, exactly one path, realization not pointing at a fastener,
	 * contextual role, ImpactedOut pointing at an MCX, fastener instance with a different parent,
	 * and unreadable stacking. Broken links and the other pointing errors are reported but do not
	 * exclude.
	 */
	private Set<String> _setMCXPIDToExclude = new HashSet<String>();
	/**
	 * Key is an MCX physical id and value is every error found for it. An error can be added twice
	 * when several paths trigger it; the report tests with contains, so it still writes one row
	 * per error type. The keys decide which MCX the report queries.
	 */
	private Map<String, List<ErrorType>> _mapMCXPIDListEnum = new HashMap<String, List<ErrorType>>();
	/**
	 * Key is a FastenerInstance physical id; filled only by QueryOnFastenerInstance and read only
	 * by ComputeCheckerReportForRel.
	 */
	private Map<String, List<ErrorType>> _mapFastenerPIDListEnum = new HashMap<String, List<ErrorType>>();
	/**
	 * Each element lists the MCX-X PIDs that point through ImpactedOut at the same target MCX
	 * while their stackings have different sizes; each element becomes one report group.
	 */
	private Set<StringList> _setMCXXReuse = new HashSet<StringList>();
	
	/**
	 * An empty value selects whole-database queries; any other value is used as the id of the
	 * object the expansions start from.
	 */
	private String RootPID; 

	/**
	 * The data checker calls this before check. It sets the error and type names on the base class
	 * before super.init, then reads the Root and MaxStoredObjectsInMemory settings.
	 */
	public void init(String errorName, String typeName, Hashtable<String, String> settings)
			throws VPMDataCheckerException {
		_logger.entry();
		super.setErrorName(errorName);
		super.setTypeName(typeName);
		super.init();

		RootPID = settings.get("Root");
        String stInstanceInMemory = settings.get("MaxStoredObjectsInMemory");
        
        // An empty value leaves NBOBJECTSINMEMORY at its current value, which starts at 5000.
        if (!stInstanceInMemory.equalsIgnoreCase(""))
        {
        	// parseInt takes a decimal integer; text that is not a number throws
        	// NumberFormatException out of init.
        	NBOBJECTSINMEMORY=Integer.parseInt(stInstanceInMemory);

        }
        _logger.exit();
	}

	/**
	 * Runs the whole check: three scans, two report sections, then the exclusion file. Each phase
	 * is timed and logged, and every counter is logged at the end.
	 */
	public void check(Context context, IDCWriter writer) throws VPMDataCheckerException {

		_logger.info("***************************CATFsxPreprocess::check*********************************");
		try {
			// An open transaction is aborted first so that start can open a fresh one for this
			// run.
			if (context.isTransactionActive()) {
				_logger.info("Aborting previous transaction");
				context.abort();
			}
			// start(false) opens a read-only transaction; nothing in the check writes to the
			// database.
			context.start(false); //datachecker en readonly
			_logger.info("**** START QueryOnMCX ****");
			Instant startDuration = Instant.now();
			// The MCX pass runs first and the MCX-X pass second. The MCX-X pass adds its findings
			// to the same maps and exclusion set, so the report covers both types.
			QueryOnMCX(context, "PLMFst_MCX");
			Instant endDuration = Instant.now();
			long duration = Duration.between(startDuration, endDuration).toMillis();
			_logger.info("**** number of mcx : " + nbMCX);
			_logger.info("END QueryOnMCX : " + duration + " ms");
			_logger.info("**** START QueryOnMCX-X ****");
			// nbMCX is the only counter cleared between passes, so the next log line gives the
			// MCX-X count alone.
			nbMCX = 0; 
			startDuration= Instant.now();
			QueryOnMCX(context, "PLMFst_MCX_X");
			endDuration = Instant.now();
			duration = Duration.between(startDuration, endDuration).toMillis();
			_logger.info("**** number of mcx-x : " + nbMCX);
			_logger.info("END QueryOnMCX-X : " + duration + " ms");
			_logger.info("**** START QueryOnFastenerInstance ****");
			startDuration= Instant.now();
			// This scan must come before the report because it adds MCX_with_unreadable_stacking
			// entries to the MCX error map and exclusion set.
			QueryOnFastenerInstance(context);
			endDuration = Instant.now();
			duration = Duration.between(startDuration, endDuration).toMillis();
			_logger.info("**** number of fasteners : " + nbFasteners);
			_logger.info("END QueryOnFastenerInstance : " + duration + " ms");
			_logger.info("**** START report ****");
			startDuration= Instant.now();
			// The MCX groups are written before the fastener instance groups, and the writer keeps
			// that order in the report.
			ComputeCheckerReportForMCX(context, writer);
			ComputeCheckerReportForRel(context, writer);
			// MCX exclue de la migration
			List<String> lstMCXExcluded = new ArrayList<String>();
			// Copying into a list and sorting gives the XML its PIDs in ascending string order, so
			// two runs on the same data produce the same file.
			lstMCXExcluded.addAll(_setMCXPIDToExclude);
			Collections.sort(lstMCXExcluded);
			// Only the MCX list of the exclude section is filled; FstBatchParams holds nothing
			// else here.
			ExcludeType exc = new ExcludeType();
			exc.getMCX().addAll(lstMCXExcluded);
			FstBatchParams params = new FstBatchParams();
			params.setExclude(exc);
			// The path is relative to the working directory, and Files.newOutputStream truncates
			// an existing file. The file is closed once written.
			try (OutputStream oss = Files.newOutputStream(Paths.get("ExcludedMCXForMigration.xml"))) {
				// The parameters are written through the same reader/writer class used for batch
				// parameter files.
				FstBatchParamReaderWriter paramReaderWriter = new FstBatchParamReaderWriter();
				paramReaderWriter.write(oss, params);
			}
			
			endDuration = Instant.now();
			duration = Duration.between(startDuration, endDuration).toMillis();
			_logger.info("END report : " + duration + " ms");
			_logger.info("**** TYPE MCX ****");	
			_logger.info("**** number of MCX_without_PLMCoreStreamStorage_extension : " + nbMCXWithoutPLMCoreStreamStorageExtension);	
			_logger.info("**** number of MCX_with_FstRealization_SR_pointing_fastener_at_a_different_level : " + nbMCXPointingFastenerAtOtherLevel);
			_logger.info("**** number of MCX_with_FstRealization_SR_pointing_no_fastener : " + nbMCXPointingNoFastenerType);
			_logger.info("**** number of MCX_with_Contextual_SR : " + nbMCXContextual);
			_logger.info("**** number of MCX_with_FstRealization_SR_broken : " + nbMCXBrokenRealizedBy);
			_logger.info("**** number of MCX_with_AsdLinkedZone_SR_broken : " + nbMCXBrokenAsdLinkedZone);
			_logger.info("**** number of MCX_with_ImpactedOut_SR : " + nbMCXWithImpactedOut);
			_logger.info("**** number of MCX_with_ImpactedOut_SR_broken: " + nbMCXBrokenImpactedOut);
			_logger.info("**** number of MCX_without_SR : " + nbOrphanMCX);
			_logger.info("**** number of MCX_with_only_one_SR : " + nbMCXwithOneSR);
			_logger.info("**** number of MCX_with_ImpactedOut_SR_pointing_a_MCX : " + nbMCXInsteadOfMCXX);
			_logger.info("**** number of MCX_with_AsdLinkedZone_SR_pointing_a_fastener : " + nbMCXWithFastenerAsStacking);
			_logger.info("**** number of MCX_with_unreadable_stacking : " + nbMCXWithUnreadableStacking);
			_logger.info("**** number of MCX_with_fastener_instance_with_different_parent : " + nbMCXWithFastenerInstanceWithDifferentParent);
			_logger.info("**** TYPE MCX-X ****");
			_logger.info("**** number of MCX_without_PLMCoreStreamStorage_extension : " + nbMCXXWithoutPLMCoreStreamStorageExtension);
			_logger.info("**** number of MCX_with_Contextual_SR : " + nbMCXXContextual);
			_logger.info("**** number of MCX_with_AsdLinkedZone_SR_broken : " + nbMCXXBrokenAsdLinkedZone);
			_logger.info("**** number of MCX_with_ImpactedOut_SR_broken : " + nbMCXXBrokenImpactedOut);
			_logger.info("**** number of MCX_without_SR : " + nbOrphanMCXX);
			_logger.info("**** number of MCX_with_only_one_SR : " + nbMCXXwithOneSR);
			_logger.info("**** number of MCX_with_AsdLinkedZone_SR_pointing_a_fastener : " + nbMCXXWithFastenerAsStacking);
			_logger.info("**** number of MCX_X_with_secondary_fastener_reuse_with_different_stacking : " + nbMCXXGroupWithStackingCardinalityInconsistency);
			_logger.info("**** number of MCX_with_unreadable_stacking : " + nbMCXXWithUnreadableStacking);
			_logger.info("**** number of MCX_with_fastener_instance_with_different_parent : " + nbMCXXWithFastenerInstanceWithDifferentParent);
			_logger.info("**** TYPE Fastener Instance ****");
			_logger.info("**** number of FastenerInstance_without_valid_MCX : " + nbOrphanFasteners);
			_logger.info("**** number of FastenerInstance_with_cardinality_issue : " + nbFstCardinalityIssue);
			_logger.info("**** number of FastenerInstance_with_logical_issue : " + nbFstLogicalIssue);
		    		    
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VPMDataCheckerException(ex.getMessage());
		} finally {
			// check only reads: its transaction ends with it.
			try {
				// Runs on success and on failure, so the read-only transaction never outlives
				// check.
				if (context.isTransactionActive())
					context.abort();
			} catch (MatrixException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Selects for the MCX query and expand iterators and for ComputeSetMCXForBO. QueryOnMCX reads
	 * type, the stream storage flag and the path ids; ComputeSetMCXForBO reads only physicalid.
	 */
	private StringList getMCXSelectables()
    {
        StringList selectables = new StringList();
        
        selectables.add("id");
        selectables.add("physicalid");
        selectables.add("type");
        // Returns one id per SemanticRelation path owned by the object; QueryOnMCX reads it as a
        // list and sends the ids to Path.getSelectPathData.
        selectables.add("paths[SemanticRelation].path.id");
        // QueryOnMCX compares this value with TRUE, ignoring case; any other value counts as a
        // missing extension.
        selectables.add("interface[PLMCoreStreamStorage]");
        return selectables;
    }
	
	/**
	 * Selects for report rows. The V_Owner selects fetch the parent's id and attributes that
	 * BuildMapReportForMCX copies into the Father columns. The reuse groups query uses them too.
	 */
	private StringList getMCXReportSelectables()
    {
		
        StringList selectables = new StringList();
        
        selectables.add("id");
        selectables.add("physicalid");
        selectables.add("type");
        selectables.add("organization");
        selectables.add("project");
        selectables.add("owner");
        selectables.add("attribute[PLMEntity.V_Name]");
        selectables.add("attribute[PLMEntity.PLM_ExternalID]");
        selectables.add("to[VPLMrel/PLMConnection/V_Owner].from.physicalid");
        selectables.add("to[VPLMrel/PLMConnection/V_Owner].from.attribute[PLMEntity.PLM_ExternalID]");
        selectables.add("to[VPLMrel/PLMConnection/V_Owner].from.attribute[PLMEntity.V_Name]");
        return selectables;
    }
	
	/**
	 * Only the MCX's own physical id and its V_Owner parent id, which is all the parent
	 * consistency check compares.
	 */
	private StringList getMCXParentSelectables()
    {
        StringList selectables = new StringList();
        
        selectables.add("physicalid");
        selectables.add("to[VPLMrel/PLMConnection/V_Owner].from.physicalid");
        return selectables;
    }
	
	/**
	 * Turns one selected MCX into the report's column map. Callers add the Priority column
	 * themselves, because priority depends on the error and sometimes on the type.
	 */
	private Map<String,String> BuildMapReportForMCX(BusinessObjectWithSelect busWS)
	{		
		Map<String,String> mapReportElement = new HashMap<String,String>();
		mapReportElement.put("Owner", busWS.getSelectData("owner"));
        mapReportElement.put("Organization", busWS.getSelectData("organization"));
        mapReportElement.put("Project", busWS.getSelectData("project"));
        mapReportElement.put("MCX PLMExternalID", busWS.getSelectData("attribute[PLMEntity.PLM_ExternalID]"));
        mapReportElement.put("MCX V_NAME", busWS.getSelectData("attribute[PLMEntity.V_Name]"));
        mapReportElement.put("Father PLMExternalID", busWS.getSelectData("to[VPLMrel/PLMConnection/V_Owner].from.attribute[PLMEntity.PLM_ExternalID]"));
        mapReportElement.put("Father V_NAME", busWS.getSelectData("to[VPLMrel/PLMConnection/V_Owner].from.attribute[PLMEntity.V_Name]"));
        return mapReportElement;
	}
	
	/**
	 * element.physicalid and element.type come back as lists in the same order, so QueryOnMCX
	 * reads the type at index i for the element at index i. owner.physicalid is the MCX that owns
	 * the path.
	 */
	private StringList getPathSelectables(){
        StringList selectables = new StringList();
        selectables.add("id");
        selectables.add("owner.physicalid");
        selectables.add("attribute[Role]");
        selectables.add("element.physicalid");
        selectables.add("element.type");
        return selectables;
    }
	
	/**
	 * The fastener scan needs only the owner of each realization path, which is the MCX.
	 */
	private StringList getPathOwnerSelectables(){
        StringList selectables = new StringList();
        selectables.add("id");
        selectables.add("owner.physicalid");
        return selectables;
    }
	

    /**
     * Selects used by both fastener instance iterators, for the type and model version filter, and
     * by ComputeSetMCXForRel, which reads only physicalid.
     */
    private StringList getRelSelectables() {
        StringList selectables = new StringList();

        selectables.add("physicalid");
        selectables.add("type");
        selectables.add("attribute[FastenerInstance.V_ModelVersion]");
        return selectables;
    }
    /**
     * Selects for fastener report rows: the relationship's own ids and attributes plus its from
     * object, which BuildMapReportForRel reports as the father.
     */
    private StringList getRelReportSelectables() {
        StringList selectables = new StringList();

        selectables.add("from.physicalid");
        selectables.add("attribute[PLMInstance.PLM_ExternalID]");
        selectables.add("from.attribute[PLMEntity.PLM_ExternalID]");
        selectables.add("from.attribute[PLMEntity.V_Name]");
        selectables.add("physicalid");
        selectables.add("type");
        selectables.add("organization");
        selectables.add("project");
        selectables.add("owner");
        return selectables;
    }
    /**
     * The from end of a fastener instance is its parent, which the parent consistency check
     * compares with the MCX's V_Owner parent.
     */
    private StringList getRelParentSelectables() {
        StringList selectables = new StringList();
        selectables.add("physicalid");
        selectables.add("from.physicalid");
        return selectables;
    }
    
    /**
     * Builds the report column map for one fastener instance; as for MCX, callers add the Priority
     * column.
     */
    private Map<String,String> BuildMapReportForRel(RelationshipWithSelect relWS)
	{		
		Map<String,String> mapReportElement = new HashMap<String,String>();
		mapReportElement.put("Owner", relWS.getSelectData("owner"));
        mapReportElement.put("Organization", relWS.getSelectData("organization"));
        mapReportElement.put("Project", relWS.getSelectData("project"));
        mapReportElement.put("Fastener instance PLMExternalID", relWS.getSelectData("attribute[PLMInstance.PLM_ExternalID]"));
        mapReportElement.put("Father PID", relWS.getSelectData("from.physicalid"));
        mapReportElement.put("Father PLMExternalID", relWS.getSelectData("from.attribute[PLMEntity.PLM_ExternalID]"));
        mapReportElement.put("Father V_NAME", relWS.getSelectData("from.attribute[PLMEntity.V_Name]"));
        return mapReportElement;
	}
	
	//////////////////////UTILITAIRES/////////////////
	/**
	 * Ajoute dans setMCXPID les MCX dont une relation référencée n'existe plus
	 */
    private void ComputeSetMCXForRel(Context context,Map<String, List<String>> relPIDAndMCX ,Set<String> setMCXPID)
    throws MatrixException {
		// Finds which referenced relationships still exist: all keys are queried at once, the
		// returned physical ids form the set that exists, and every MCX listed under a key missing
		// from that set is added. Example: {r1:[m1], r2:[m2,m3]} with only r1 returned adds m2 and
		// m3.
		_logger.entry();
		Instant startDebut = Instant.now();

		Set<String> setResult =  new HashSet<String>();
		Set<String> relPIDs = relPIDAndMCX.keySet();
		StringList ids = StringList.create(relPIDs);
		
		RelationshipQueryParams queryParams = RelationshipQueryParams.getParams()
				.setIds(ids)
				.setSelectStatements(getRelSelectables())
				.setSubstitute(false);
		
		try (RelationshipQueryIterator queryIterator = queryParams.exec(context)) {
			// Only physicalid is read; the other selected values are not used here.
			setResult = queryIterator.stream().map(t -> t.getSelectData("physicalid")).collect(Collectors.toSet());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Instant endDebut = Instant.now();
		long timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
		_logger.debug("Check existence (getSelectRelationshipData) de {} instances : {} ms", relPIDs.size(), timeElapsedDebut);
		
		// The keys that the query did not return are taken as relationships that no longer exist.
		Set<String> differenceSet = new HashSet<String>(relPIDs);
		differenceSet.removeAll(setResult);
		for(String relid : differenceSet)
		{
			// An MCX that refers to several missing relationships is added once, because setMCXPID
			// is a set.
			List<String> listMCX= new ArrayList<String>();
			listMCX.addAll(relPIDAndMCX.get(relid));
			for(String mcxPID : listMCX)
			 setMCXPID.add(mcxPID);
		}	
		_logger.exit();
	}
    
    /**
     * Same existence test as ComputeSetMCXForRel, but for business objects; QueryOnMCX uses it for
     * ImpactedOut targets whose type is a kind of PLMFst_MCX.
     */
    private void ComputeSetMCXForBO(Context context,Map<String, List<String>> boPIDAndMCX ,Set<String> setMCXPID)
    		throws MatrixException {
    		_logger.entry();
    		Instant startDebut = Instant.now();

    		Set<String> setResult =  new HashSet<String>();
    		Set<String> boPIDs = boPIDAndMCX.keySet();
    		StringList ids = StringList.create(boPIDs);
    		
    		QueryParams queryParams = QueryParams.getParams()
    				.setIds(ids)
    				.setSelectStatements(StringList.create(getMCXSelectables()))
    				.setSubstitute(false);
    		
    		try (QueryIterator queryIterator = queryParams.exec(context)) {
    			setResult = queryIterator.stream().map(t -> t.getSelectData("physicalid")).collect(Collectors.toSet());
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		Instant endDebut = Instant.now();
    		long timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
    		_logger.debug("Check existence (getSelectBusinessObjectData) de {} mcx : {} ms", boPIDs.size(), timeElapsedDebut);
    		
    		// Keys not returned are taken as deleted objects, and every MCX listed under them goes
    		// into setMCXPID.
    		Set<String> differenceSet = new HashSet<String>(boPIDs);
    		differenceSet.removeAll(setResult);
    		for(String boid : differenceSet)
    		{
    			List<String> listMCX= new ArrayList<String>();
    			listMCX.addAll(boPIDAndMCX.get(boid));
    			for(String mcxPID : listMCX)
    			 setMCXPID.add(mcxPID);
    		}	
    		_logger.exit();
    }

    /**
     * Adds to setMCXPID each MCX whose V_Owner parent differs from the from end of the
     * relationship it points to. It makes one bulk query for the relationships and one for all MCX
     * listed in the map, then compares the two parents.
     */
    private void CheckMCXAndFastenerInstanceParentConsistency(Context context, Map<String, List<String>> relPIDAndMCX ,Set<String> setMCXPID)
		    	throws MatrixException {
		_logger.entry();

		try
		{

			Instant startDebut = Instant.now();			
			Set<String> setRels = relPIDAndMCX.keySet();
			StringList ids = StringList.create(setRels);

			RelationshipQueryParams queryParams = RelationshipQueryParams.getParams()
				.setIds(ids)
				.setSelectStatements(getRelParentSelectables())
				.setSubstitute(false);

			List<RelationshipWithSelect> relList = new ArrayList<RelationshipWithSelect>();
			try (RelationshipQueryIterator queryIterator = queryParams.exec(context)) {
				// A relationship that no longer exists is not returned, so its MCX are not
				// compared here; the broken-link checks report those.
				relList = queryIterator.stream().collect(Collectors.toList());
			} catch (MatrixException e) {
				e.printStackTrace();
			}
			Instant endDebut = Instant.now();
			long timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
			_logger.debug("Check parent (getSelectRelationshipData) de " + setRels.size() + " instances : " + timeElapsedDebut + " ms");
			startDebut = Instant.now();
			// Every MCX listed under any key is queried. An MCX listed under several keys appears
			// several times in this list.
			StringList listMCX = new StringList();
			for (Map.Entry<String,List<String>> entry : relPIDAndMCX.entrySet()){    
				listMCX.addAll(entry.getValue());
		    }
			QueryParams mcxQueryParams = QueryParams.getParams()
					.setIds(listMCX)
					.setSelectStatements(getMCXParentSelectables())
					.setSubstitute(false);
			
			List<BusinessObjectWithSelect> boList = new ArrayList<BusinessObjectWithSelect>();
			try (QueryIterator queryIterator = mcxQueryParams.exec(context)) {
				boList = queryIterator.stream().collect(Collectors.toList());
			} catch (Exception e) {
				e.printStackTrace();
			}
			endDebut = Instant.now();
			timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
			_logger.debug("Check parent (getSelectBusinessObjectData) de " + listMCX.size() + " mcx : " + timeElapsedDebut + " ms");
			// Maps MCX physical id to parent physical id so each comparison below is a lookup.
			Map<String, String> mapMCXAndParentPID = new HashMap<String, String>();
			for (BusinessObjectWithSelect busWS : boList)
			{	
				mapMCXAndParentPID.put(busWS.getSelectData("physicalid"), busWS.getSelectData("to[VPLMrel/PLMConnection/V_Owner].from.physicalid"));
			}
			for(RelationshipWithSelect relWS : relList)
			{
				String fastenerParentPID = relWS.getSelectData("from.physicalid");
				// Looks up the MCX list by the returned physicalid, which only matches when the
				// map keys are physical ids.
				List<String> mcxOfRel = relPIDAndMCX.get(relWS.getSelectData("physicalid"));
				if(mcxOfRel != null)
				{
					for(String mcx : mcxOfRel)
					{
						// Case is ignored. An MCX that has no parent or was not returned gets null
						// from the map, which never equals, so it is flagged. Example: r1 from P1,
						// m1 owned by P1 and m2 owned by P2 flags only m2.
						if(!fastenerParentPID.equalsIgnoreCase(mapMCXAndParentPID.get(mcx)))
							setMCXPID.add(mcx);
					}
				}
			}
			
		}catch (Exception e) {
			// Any failure is printed and the method returns, leaving setMCXPID with what was added
			// before it.
			e.printStackTrace();
		}
	_logger.exit();
}
    //////////////////////////REPORT////////////////////////////////////////////
    private enum ErrorType {
        /**
         * Each constant's name is written as the error name in the report through toString, so
         * renaming a constant changes the report output. The report methods, not this order,
         * decide group and row order.
         */
        MCX_with_AsdLinkedZone_SR_broken,
        MCX_with_FstRealization_SR_broken,
        MCX_with_ImpactedOut_SR_broken,
        MCX_with_Contextual_SR,
        MCX_with_FstRealization_SR_pointing_fastener_at_a_different_level,
        MCX_with_AsdLinkedZone_SR_pointing_a_fastener,
        MCX_with_FstRealization_SR_pointing_no_fastener,
        MCX_with_ImpactedOut_SR,
        MCX_with_ImpactedOut_SR_pointing_a_MCX, 
        MCX_without_SR,
        MCX_with_only_one_SR,
        MCX_with_unreadable_stacking, 
        MCX_with_fastener_instance_with_different_parent, 
        MCX_X_with_secondary_fastener_reuse_with_different_stacking,
        MCX_without_PLMCoreStreamStorage_extension,
        FastenerInstance_without_valid_MCX,
        FastenerInstance_with_cardinality_issue,
        FastenerInstance_with_logical_issue
    }

	/**
	 * Writes the MCX section in four top-level groups: unsupported, broken, corrupted and
	 * unconsistent. For every MCX in the error map it fetches the report data once, then walks
	 * that list once per group and writes one row per error type the group covers. A single MCX
	 * with several errors gets several rows, possibly in several groups.
	 */
	private void ComputeCheckerReportForMCX(Context context, IDCWriter writer)
			throws MatrixException {
		_logger.entry();
		Instant startDebut = Instant.now();
		
		// Only MCX that got at least one error are queried. An MCX that no longer exists is not
		// returned and so gets no row.
		Set<String> pids = _mapMCXPIDListEnum.keySet();
		StringList ids = StringList.create(pids);
		
		QueryParams queryParams = QueryParams.getParams()
				.setIds(ids)
				.setSelectStatements(getMCXReportSelectables())
				.setSubstitute(false);		
		
		List<BusinessObjectWithSelect> boList = new ArrayList<BusinessObjectWithSelect>();
		try (QueryIterator queryIterator = queryParams.exec(context)) {
			boList = queryIterator.stream().collect(Collectors.toList());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sorting by physical id fixes the row order inside each group, whatever order the query
		// returns.
		boList.sort(Comparator.comparing((BusinessObjectWithSelect t) -> t.getSelectData("physicalid")));
		Instant endDebut = Instant.now();
		long timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
		_logger.debug("Report data checker : recuperation de (getSelectBusinessObjectData) de {} mcx with select : {} ms", pids.size(), timeElapsedDebut);
		
		// The type cache answers the kind checks that send each row to the MCX or MCX-X counter.
		TypeCache cache = TypeCache.getInstance();
		
		try {
			
			writer.writeGroupStart("MCX : unsupported DATA");
			
			for(BusinessObjectWithSelect busWS : boList)
			{
				// Objects come from a query on this map's keys, so the lookup finds the list as
				// long as the returned physicalid matches the key.
				List<ErrorType> listError = _mapMCXPIDListEnum.get(busWS.getSelectData("physicalid"));
				if(listError.contains(ErrorType.MCX_without_PLMCoreStreamStorage_extension))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P0");
					// Types that isBusKindOf puts under PLMFst_MCX_X go to the MCX-X counter;
					// everything else goes to the MCX counter.
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX_X"))
						nbMCXXWithoutPLMCoreStreamStorageExtension++;
					else
						nbMCXWithoutPLMCoreStreamStorageExtension++;
					writer.writeError(ErrorType.MCX_without_PLMCoreStreamStorage_extension.toString(), 
						busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
				if(listError.contains(ErrorType.MCX_with_Contextual_SR))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P0");
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX_X"))
						nbMCXXContextual++;
					else
						nbMCXContextual++;
					writer.writeError(ErrorType.MCX_with_Contextual_SR.toString(), 
						busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
				if(listError.contains(ErrorType.MCX_with_FstRealization_SR_pointing_fastener_at_a_different_level))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P2");
					// Only an MCX-kind type is counted here, but the row is written for every
					// type.
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX"))
						nbMCXPointingFastenerAtOtherLevel++;
					writer.writeError(ErrorType.MCX_with_FstRealization_SR_pointing_fastener_at_a_different_level.toString(), 
						busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
				if(listError.contains(ErrorType.MCX_with_AsdLinkedZone_SR_pointing_a_fastener))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P0");
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX_X"))
						nbMCXXWithFastenerAsStacking++;
					else
						nbMCXWithFastenerAsStacking++;
					writer.writeError(ErrorType.MCX_with_AsdLinkedZone_SR_pointing_a_fastener.toString(),
						busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
				// The same error is P2 for MCX-X and P0 for plain MCX, and only the MCX side is
				// counted.
				if(listError.contains(ErrorType.MCX_with_ImpactedOut_SR))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX_X"))
						mapReportElement.put("Priority", "P2");
					else
					{
						mapReportElement.put("Priority", "P0");
						nbMCXWithImpactedOut++;
					}
					writer.writeError(ErrorType.MCX_with_ImpactedOut_SR.toString(), 
						busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
				
			}

			// The reuse groups are written inside the unsupported group, one nested group per
			// entry of _setMCXXReuse.
			if(_setMCXXReuse.size() > 0)
			{
				// The query parameters are built once and reused; setIds swaps in each group's
				// PIDs before the query runs.
				QueryParams groupQueryParams = QueryParams.getParams()
						.setSelectStatements(getMCXReportSelectables())
						.setSubstitute(false);
				for(StringList lstIds : _setMCXXReuse)
				{
					writer.writeGroupStart("MCX-X : group");
					// Counts groups, not MCX-X. Example: two reuse sets of three MCX-X each add 2.
					nbMCXXGroupWithStackingCardinalityInconsistency++;
					groupQueryParams.setIds(lstIds);
					// If the group query fails, the error is printed and the group is still
					// closed, so the writer's start and end calls stay paired.
					try(QueryIterator queryIterator = groupQueryParams.exec(context)){
						for(BusinessObjectWithSelect busWS : queryIterator)
						{
							Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
							mapReportElement.put("Priority", "P0");
							writer.writeError(ErrorType.MCX_X_with_secondary_fastener_reuse_with_different_stacking.toString(), 
								busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
						}
					} catch (MatrixException e) {
						e.printStackTrace();
					}
					writer.writeGroupEnd();
				}
			}
			
			writer.writeGroupEnd();
	
			// Broken links: the realization, AsdLinkedZone or ImpactedOut target of a path no
			// longer exists.
			writer.writeGroupStart("MCX : broken DATA");
			for(BusinessObjectWithSelect busWS : boList)
			{
				List<ErrorType> listError = _mapMCXPIDListEnum.get(busWS.getSelectData("physicalid"));
				if(listError.contains(ErrorType.MCX_with_AsdLinkedZone_SR_broken))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P0");
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX_X"))
						nbMCXXBrokenAsdLinkedZone++;
					else
						nbMCXBrokenAsdLinkedZone++;
					writer.writeError(ErrorType.MCX_with_AsdLinkedZone_SR_broken.toString(),
						busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
				// Realization broken is P1, and only MCX-kind types are counted.
				if(listError.contains(ErrorType.MCX_with_FstRealization_SR_broken))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P1");
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX"))
						nbMCXBrokenRealizedBy++;
					writer.writeError(ErrorType.MCX_with_FstRealization_SR_broken.toString(),
						busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
				// Priorities are the reverse of the ImpactedOut SR case: P0 for MCX-X and P2 for
				// MCX.
				if(listError.contains(ErrorType.MCX_with_ImpactedOut_SR_broken))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX_X"))
					{
						mapReportElement.put("Priority", "P0");
						nbMCXXBrokenImpactedOut++;
					}
					else
					{
						mapReportElement.put("Priority", "P2");
						nbMCXBrokenImpactedOut++;
					}
					writer.writeError(ErrorType.MCX_with_ImpactedOut_SR_broken.toString(),
							busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
			}
			writer.writeGroupEnd();
			
			// Corrupted data: realization not pointing at a fastener, ImpactedOut pointing at an
			// MCX, unreadable stacking, or parent mismatch.
			writer.writeGroupStart("MCX : corrupted DATA");
			for(BusinessObjectWithSelect busWS : boList)
			{
				List<ErrorType> listError = _mapMCXPIDListEnum.get(busWS.getSelectData("physicalid"));
				if(listError.contains(ErrorType.MCX_with_FstRealization_SR_pointing_no_fastener))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P0");
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX"))
						nbMCXPointingNoFastenerType++;
					writer.writeError(ErrorType.MCX_with_FstRealization_SR_pointing_no_fastener.toString(),
						busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
				if(listError.contains(ErrorType.MCX_with_ImpactedOut_SR_pointing_a_MCX))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P0");
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX"))
						nbMCXInsteadOfMCXX++;
					writer.writeError(ErrorType.MCX_with_ImpactedOut_SR_pointing_a_MCX.toString(),
							busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
				if(listError.contains(ErrorType.MCX_with_unreadable_stacking))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P0");
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX_X"))
						nbMCXXWithUnreadableStacking++;
					else
						nbMCXWithUnreadableStacking++;
					writer.writeError(ErrorType.MCX_with_unreadable_stacking.toString(), 
						busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
				if(listError.contains(ErrorType.MCX_with_fastener_instance_with_different_parent))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P0");
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX_X"))
						nbMCXXWithFastenerInstanceWithDifferentParent++;
					else
						nbMCXWithFastenerInstanceWithDifferentParent++;
					writer.writeError(ErrorType.MCX_with_fastener_instance_with_different_parent.toString(),
							busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
			}
			writer.writeGroupEnd();
			
			// Paths missing: no path at all, or only one; both are P0.
			writer.writeGroupStart("MCX : unconsistent DATA");
			for(BusinessObjectWithSelect busWS : boList)
			{	
				List<ErrorType> listError = _mapMCXPIDListEnum.get(busWS.getSelectData("physicalid"));
				if(listError.contains(ErrorType.MCX_without_SR))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P0");
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX_X"))
						nbOrphanMCXX++;
					else
						nbOrphanMCX++;
					writer.writeError(ErrorType.MCX_without_SR.toString(), 
						busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
				if(listError.contains(ErrorType.MCX_with_only_one_SR))
				{
					Map<String,String> mapReportElement = BuildMapReportForMCX(busWS);
					mapReportElement.put("Priority", "P0");
					if (cache.isBusKindOf(context, busWS.getSelectData("type"), "PLMFst_MCX_X"))
						nbMCXXwithOneSR++;
					else
						nbMCXwithOneSR++;	
					writer.writeError(ErrorType.MCX_with_only_one_SR.toString(), 
						busWS.getSelectData("physicalid"), busWS.getSelectData("type"), AdminObjectKind.TYPE, mapReportElement);
				}
			}
			writer.writeGroupEnd();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		_logger.exit();
	}
	
	
	/**
	 * Writes the fastener instance section: one group for instances without a readable MCX and one
	 * for stacking mismatches between the MCX that share a fastener. The relationships are fetched
	 * once, sorted by physical id, and walked once per group.
	 */
	private void ComputeCheckerReportForRel(Context context, IDCWriter writer)
		throws MatrixException{
	_logger.entry();
	
	Instant startDebut = Instant.now();
	
	// Only fastener instances that got an error are queried; one that no longer exists gets no
	// row.
	Set<String> pids = _mapFastenerPIDListEnum.keySet();
	StringList ids = StringList.create(pids);
	
	RelationshipQueryParams queryParams = RelationshipQueryParams.getParams()
			.setIds(ids)
			.setSelectStatements(getRelReportSelectables())
			.setSubstitute(false);		
	
	List<RelationshipWithSelect> relList = new ArrayList<RelationshipWithSelect>();
	try (RelationshipQueryIterator queryIterator = queryParams.exec(context)) {
		relList = queryIterator.stream().collect(Collectors.toList());
	} catch (MatrixException e) {
		e.printStackTrace();
	}
	// Sorting by physical id gives a repeatable row order in both groups.
	relList.sort(Comparator.comparing((RelationshipWithSelect t) -> t.getSelectData("physicalid")));
	Instant endDebut = Instant.now();
	long timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
	_logger.debug("Report data checker : recuperation de (getSelectRelationshipData) de {} fastener with select : {} ms", pids.size(), timeElapsedDebut);
	try {	

			// Orphan fasteners, P2: no read connection names them as their fastener.
			writer.writeGroupStart("Fastener instance : unconsistent DATA");
			for(RelationshipWithSelect relWS : relList)
			{
				
				List<ErrorType> listError = _mapFastenerPIDListEnum.get(relWS.getSelectData("physicalid"));
				if(listError.contains(ErrorType.FastenerInstance_without_valid_MCX))
				{
					Map<String,String> mapReportElement = BuildMapReportForRel(relWS);
					mapReportElement.put("Priority", "P2");
					nbOrphanFasteners++;
					writer.writeError(ErrorType.FastenerInstance_without_valid_MCX.toString(), 
						relWS.getSelectData("physicalid"), relWS.getSelectData("type"), AdminObjectKind.RELATIONSHIP, mapReportElement);
				}
			}
			writer.writeGroupEnd();
			
			// Cardinality and logical issues are both P1; one fastener can get one row of each.
			writer.writeGroupStart("Fastener instance : unsupported DATA");
			for(RelationshipWithSelect relWS : relList)
			{
				List<ErrorType> listError = _mapFastenerPIDListEnum.get(relWS.getSelectData("physicalid"));
				if(listError.contains(ErrorType.FastenerInstance_with_cardinality_issue))
				{
					Map<String,String> mapReportElement = BuildMapReportForRel(relWS);
					mapReportElement.put("Priority", "P1");
					nbFstCardinalityIssue++;
					writer.writeError(ErrorType.FastenerInstance_with_cardinality_issue.toString(),
						relWS.getSelectData("physicalid"), relWS.getSelectData("type"), AdminObjectKind.RELATIONSHIP, mapReportElement);
				}
				if(listError.contains(ErrorType.FastenerInstance_with_logical_issue))
				{
					Map<String,String> mapReportElement = BuildMapReportForRel(relWS);
					mapReportElement.put("Priority", "P1");
					nbFstLogicalIssue++;
					writer.writeError(ErrorType.FastenerInstance_with_logical_issue.toString(),
							relWS.getSelectData("physicalid"), relWS.getSelectData("type"), AdminObjectKind.RELATIONSHIP, mapReportElement);
				}
			}		
			writer.writeGroupEnd();

		} catch (Exception e) {
        e.printStackTrace();
	}

	_logger.exit();
}
	
	
    /////////////Recuperation des donnes dans la base/////////////////////////
	//-----------MCX-----------------------//
	//Query
	private IteratorBOWrapper getQueryMCXIterator(Context context, String type) throws MatrixException
    {
        // A whole-database query for the given type; QueryOnMCX still keeps only objects whose
        // type string equals the scanned type.
        Query query = new Query();
        query.setBusinessObjectType(type); 
        // Returns pages of PAGE_SIZE_FOR_ITER objects with the MCX selects; the wrapper gives
        // QueryOnMCX the same interface as the expand iterator.
        QueryIterator iterator = query.getIterator(context, getMCXSelectables(), PAGE_SIZE_FOR_ITER);

        return new IteratorBOWrapper(iterator);
    }
	
	//Expand
	private IteratorBOWrapper getExpandMCXIterator(Context context) throws MatrixException {
		
		 // Expands through VPMInstance and V_Owner relationships. The type pattern is *, so every
		 // object reached is returned and QueryOnMCX filters by type. Both MCX passes rebuild this
		 // same expansion from the root.
		 Pattern relPattern = new Pattern("VPMInstance");     
		 relPattern.addPattern("VPLMrel/PLMConnection/V_Owner");
		 
		 // getFrom true and getTo false follow only relationships whose from end is the expanded
		 // object; no relationship selects are requested because only the objects are used.
		 ExpandParams  expandParams = ExpandParams.getParams().setRelPattern(relPattern.getPattern()).setTypePattern("*")
         .setBusSelects(getMCXSelectables()).setRelSelects( new StringList())
         .setGetTo(false).setGetFrom(true).setRecurse((short)0).setObjWhere("").setRelWhere("").setLimit((short)0)
         .setCheckHidden(false).setPreventDuplicates(true).setPageSize(PAGE_SIZE_FOR_ITER);

		 // The Root setting is used as the object id the expansion starts from.
		 matrix.db.BusinessObject rootObject = new matrix.db.BusinessObject(RootPID);
		 ExpansionIterator expIterator = rootObject.getExpansionIterator(context, expandParams);
		 // The result is wrapped in ExpansionIteratorWithRoot before IteratorBOWrapper, so that
		 // QueryOnMCX reads objects only.
		 ExpansionIteratorWithRoot iteratorWithRoot = new ExpansionIteratorWithRoot(expIterator);
		 return new IteratorBOWrapper(iteratorWithRoot);
	}
	
	//-----------Fastener Instance-----------------------//
	
	//query
	private IteratorRelWrapper getQueryFastenerInstanceIterator(Context context) throws MatrixException
    {
        // Whole-database relationship query over FastenerInstance, used when no Root is set.
        RelationshipQuery relationshipQuery = new RelationshipQuery();
        relationshipQuery.setRelationshipType("FastenerInstance"); 
        // The server filters on model version 0 here; the scan loop checks the same value again,
        // so both iterators give the same set.
        relationshipQuery.setWhereExpression("attribute[FastenerInstance.V_ModelVersion]==0");
        
        RelationshipQueryIterator iterator = relationshipQuery.getIterator(context, getRelSelectables(), PAGE_SIZE_FOR_ITER);
        
        return new IteratorRelWrapper(iterator);
    }
	
	//expand
	private IteratorRelWrapper getExpandFastenerInstanceIterator(Context context) throws MatrixException {
		
		 // Expands only through VPMInstance and returns relationships with the fastener selects.
		 // Derived types are included, and the scan loop keeps those whose type is a kind of
		 // FastenerInstance with model version 0.
		 Pattern relPattern = new Pattern("VPMInstance");     
		 
		 ExpandParams  expandParams = ExpandParams.getParams().setRelPattern(relPattern.getPattern()).setTypePattern("*")
         .setBusSelects(new StringList()).setRelSelects(getRelSelectables())
         .setGetTo(false).setGetFrom(true).setRecurse((short)0).setObjWhere("").setRelWhere("").setLimit((short)0)
         .setCheckHidden(false).setPreventDuplicates(true).setDerivedTypes(true).setPageSize(PAGE_SIZE_FOR_ITER);

		 matrix.db.BusinessObject rootObject = new matrix.db.BusinessObject(RootPID);
		 ExpansionIterator expIterator = rootObject.getExpansionIterator(context, expandParams);
		 return new IteratorRelWrapper(expIterator);
	}
	
	/**
	 * Scans one MCX type, a batch at a time. It classifies each MCX by its stream extension and
	 * path count, reads all paths of the batch in one call, sorts the path targets by role into
	 * maps, and runs the existence and parent checks on those maps. After the last batch, in the
	 * MCX-X pass, it reads the stackings of MCX-X that point at an MCX and flags unreadable ones
	 * and size conflicts. An empty RootPID selects the query iterator, any other value the
	 * expansion.
	 */
	private void QueryOnMCX(Context context, String type) throws Exception {
		_logger.entry();
		
		Instant startDebut = Instant.now();
		
		//Sans Root, on recupere l'iterateur query, sinon on recupere l'iterateur expand
		IteratorBOWrapper iteratorBOW = RootPID.equalsIgnoreCase("")
			? getQueryMCXIterator(context, type)
			: getExpandMCXIterator(context);
		
		Instant endDebut = Instant.now();
		long timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
		_logger.debug(" Recuperation MCX : " + timeElapsedDebut + " ms");
		
		// Key is a target MCX PID, value is the MCX-X that point at it through ImpactedOut. It
		// outlives the batches, because the stacking checks run once after all of them.
		Map<String, List<String>> mapMCXAndListMCXXElement = new HashMap<String, List<String>>();
		
		TypeCache cache = TypeCache.getInstance();   
		// The iterator is closed once every batch and the stacking checks are done, also when one of them throws.
		try {
			// Each pass of this loop reads one batch and then checks it.
			while(iteratorBOW.hasNext())
	        {
				startDebut = Instant.now();
	//debut page===============
			
				int index=0;
				// Gathers the path ids of every MCX in the batch so that one getSelectPathData
				// call fetches them all.
				List<String> pathIds = new ArrayList<String>();
			
				// index counts only MCX with at least one path. Example: with the cap at 5000, a
				// batch that also meets 200 MCX without paths reads 5200 objects of the type.
				while(iteratorBOW.hasNext() && index < NBOBJECTSINMEMORY)
				{
					BusinessObjectWithSelect busWS = iteratorBOW.next();
					// The exact type test, ignoring case, keeps objects of other types in the
					// expansion out of this pass.
					if((busWS.getSelectData("type")).equalsIgnoreCase(type))
					{
						// Without the PLMCoreStreamStorage interface the MCX is excluded and its
						// paths are not read at all.
						if((busWS.getSelectData("interface[PLMCoreStreamStorage]")).equalsIgnoreCase("TRUE"))
						{
							List<String> mcxPathIds = busWS.getSelectDataList("paths[SemanticRelation].path.id");	
							// Paths are still collected for an MCX with a single path, so it gets
							// the per-role checks as well as MCX_with_only_one_SR.
							if(null != mcxPathIds && !mcxPathIds.isEmpty())
							{
								pathIds.addAll(mcxPathIds);
								++index;
								if(mcxPathIds.size() == 1)
								{
									_setMCXPIDToExclude.add(busWS.getSelectData("physicalid"));
									_mapMCXPIDListEnum.computeIfAbsent(busWS.getSelectData("physicalid"), k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_only_one_SR);
								}
							}
							else
							{
								_setMCXPIDToExclude.add(busWS.getSelectData("physicalid"));
								_mapMCXPIDListEnum.computeIfAbsent(busWS.getSelectData("physicalid"), k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_without_SR);
							}
						
						}
						else
						{
							_setMCXPIDToExclude.add(busWS.getSelectData("physicalid"));
							_mapMCXPIDListEnum.computeIfAbsent(busWS.getSelectData("physicalid"), k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_without_PLMCoreStreamStorage_extension);
						}					
						// Counts every object of the scanned type, whether or not it had an error.
						++nbMCX;	
					}
				}

				// A batch without paths skips every check below, including the MCX-X target map.
				if(pathIds.size() > 0)
				{
					endDebut = Instant.now();
					timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
					_logger.debug(" Recuperation via {} MCX with select de {} paths id en {} ms",index, pathIds.size(),  timeElapsedDebut);
					startDebut = Instant.now();
					int length = pathIds.size();
					// One call fetches role, owner and element data for every path in the batch.
					PathWithSelectList pathWithSelectList = Path.getSelectPathData(context, pathIds.toArray(new String[length]), getPathSelectables(), false);
					endDebut = Instant.now();
					timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
					_logger.debug(" Recuperation (GetSelectPathData) de " + length + " paths with select en "  + timeElapsedDebut + " ms");
					// Per batch, these maps file targets under the MCX that point at them:
					// realization first elements for the parent check, all realization elements
					// for the existence check, AsdLinkedZone elements, ImpactedOut targets that
					// are MCX, ImpactedOut first elements for the parent check, and ImpactedOut
					// targets that are relationships.
					Map<String, List<String>> mapFstInstanceListMCX = new HashMap<String, List<String>>();
					Map<String, List<String>> mapFstListMCX = new HashMap<String, List<String>>();
					Map<String, List<String>> mapElementIdListMCXAsdLinkedZone = new HashMap<String, List<String>>();
					Map<String, List<String>> mapElementIdListMCXImpactedOutERR = new HashMap<String, List<String>>();
					Map<String, List<String>> mapElementIdListMCXImpactedOut = new HashMap<String, List<String>>();
					Map<String, List<String>> relPIDAndMCX = new HashMap<String, List<String>>();
				
					for(Iterator iterator = pathWithSelectList.iterator(); iterator.hasNext();) {
						PathWithSelect pathSWS = (PathWithSelect)iterator.next();
						String attributeRole = pathSWS.getSelectData("attribute[Role]");
						// Roles are compared as strings, so the constants are turned to text
						// first.
						if(attributeRole.equals(Integer.toString(CATFstConstants.Fst_Realization))) //RealizedBy
						{
							// Only the type of the first element decides whether the realization
							// points at a fastener instance.
							if(!cache.isRelKindOf(context, pathSWS.getSelectDataList("element.type").get(0), "FastenerInstance"))
							{
								_setMCXPIDToExclude.add(pathSWS.getSelectData("owner.physicalid"));
								_mapMCXPIDListEnum.computeIfAbsent(pathSWS.getSelectData("owner.physicalid"), k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_FstRealization_SR_pointing_no_fastener);
							}
							StringList elementPIDs = pathSWS.getSelectDataList("element.physicalid");
							// More than one element on a realization path is reported but does not
							// exclude the MCX.
							if (elementPIDs.size() > 1)
							{
								_mapMCXPIDListEnum.computeIfAbsent(pathSWS.getSelectData("owner.physicalid"), k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_FstRealization_SR_pointing_fastener_at_a_different_level);
							}
							// The parent check uses only the first element of each realization
							// path.
							List<String> listMCXInstance = mapFstInstanceListMCX.get(elementPIDs.get(0));
							if( listMCXInstance == null)
								listMCXInstance = new ArrayList<String>();
							listMCXInstance.add(pathSWS.getSelectData("owner.physicalid"));
							mapFstInstanceListMCX.put(elementPIDs.get(0), listMCXInstance);
						
							// The existence check uses every element of the path. Example:
							// elements [r1, r2] file the MCX under both r1 and r2.
							for(String strElementPID : elementPIDs)	
							{
								List<String> listMCXRel = mapFstListMCX.get(strElementPID);
								if( listMCXRel == null)
									listMCXRel = new ArrayList<String>();
								listMCXRel.add(pathSWS.getSelectData("owner.physicalid"));
								mapFstListMCX.put(strElementPID, listMCXRel);
							}
						
						}
						// The contextual role is the literal 2 rather than a named constant; it
						// excludes the MCX.
						if(attributeRole.equals("2")) //Contextual
						{
							_setMCXPIDToExclude.add(pathSWS.getSelectData("owner.physicalid"));
							_mapMCXPIDListEnum.computeIfAbsent(pathSWS.getSelectData("owner.physicalid"), k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_Contextual_SR);
						}
						// ImpactedOut. When the scanned type is a kind of PLMFst_MCX, the path is
						// reported as MCX_with_ImpactedOut_SR but does not exclude.
						if(attributeRole.equals(Integer.toString(CATFstConstants.MCX_ImpactedOut))) //ImpactedOut
						{
							if (cache.isBusKindOf(context, type, "PLMFst_MCX"))
							{
								_mapMCXPIDListEnum.computeIfAbsent(pathSWS.getSelectData("owner.physicalid"), k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_ImpactedOut_SR);
							}
							StringList elementPIDs = pathSWS.getSelectDataList("element.physicalid");
							StringList elementTypes = pathSWS.getSelectDataList("element.type");
							// As for realization, only the first element goes to the parent check.
							List<String> listMCXImOut = mapElementIdListMCXImpactedOut.get(elementPIDs.get(0));
							if( listMCXImOut == null)
								listMCXImOut = new ArrayList<String>();
							listMCXImOut.add(pathSWS.getSelectData("owner.physicalid"));
							mapElementIdListMCXImpactedOut.put(elementPIDs.get(0), listMCXImOut);
							// i walks elementTypes in step with elementPIDs so each element is
							// tested with its own type.
							int i = 0;
							for(String strElementPID : elementPIDs)	
							{
									// A target of MCX kind is filed for the business object
									// existence check; any other target is treated as a
									// relationship.
									if (cache.isBusKindOf(context, (String)elementTypes.get(i), "PLMFst_MCX"))
									{
										// Pointing at an MCX excludes only when the scanned type
										// is a kind of PLMFst_MCX; in the MCX-X pass such targets
										// feed the reuse check instead.
										if (cache.isBusKindOf(context, type, "PLMFst_MCX"))
										{
											_setMCXPIDToExclude.add(pathSWS.getSelectData("owner.physicalid"));
											_mapMCXPIDListEnum.computeIfAbsent(pathSWS.getSelectData("owner.physicalid"), k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_ImpactedOut_SR_pointing_a_MCX);
										}
										List<String> listMCXImOutERR = mapElementIdListMCXImpactedOutERR.get(strElementPID);
										if( listMCXImOutERR == null)
											listMCXImOutERR = new ArrayList<String>();
										listMCXImOutERR.add(pathSWS.getSelectData("owner.physicalid"));
										mapElementIdListMCXImpactedOutERR.put(strElementPID, listMCXImOutERR);						
									}
									else //Relation
									{
										List<String> listMCXREL = relPIDAndMCX.get(strElementPID);
										if( listMCXREL == null)
											listMCXREL = new ArrayList<String>();
										listMCXREL.add(pathSWS.getSelectData("owner.physicalid"));
										relPIDAndMCX.put(strElementPID, listMCXREL);
									}
								
								++i;
							
							}
						}
						// AsdLinkedZone. Every element is filed for the existence check, and any
						// element of FastenerInstance kind also adds an error that does not
						// exclude.
						if(attributeRole.equals(Integer.toString(CATFstConstants.Asd_LinkedZone))) //AsdLinkedZone
						{
							StringList elementPIDs = pathSWS.getSelectDataList("element.physicalid");
							StringList elementTypes = pathSWS.getSelectDataList("element.type");
							int i = 0;
							for(String strElementPID : elementPIDs)	
							{
								if (cache.isRelKindOf(context, (String)elementTypes.get(i), "FastenerInstance"))
								{
									_mapMCXPIDListEnum.computeIfAbsent(pathSWS.getSelectData("owner.physicalid"), k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_AsdLinkedZone_SR_pointing_a_fastener);
								}
								List<String> listMCXASD = mapElementIdListMCXAsdLinkedZone.get(strElementPID);
								if( listMCXASD == null)
									listMCXASD = new ArrayList<String>();
								listMCXASD.add(pathSWS.getSelectData("owner.physicalid"));
								mapElementIdListMCXAsdLinkedZone.put(strElementPID, listMCXASD);
								++i;
							}					
						}
					}
					//Realised BY broken
					if(mapFstListMCX.size() > 0)
					{
						// Realizations whose target relationships no longer exist are reported as
						// broken but not excluded.
						Set<String> setMCXPID = new HashSet<String>();
						ComputeSetMCXForRel(context, mapFstListMCX, setMCXPID);
						for(String strMCXPID : setMCXPID)
						{
							_mapMCXPIDListEnum.computeIfAbsent(strMCXPID, k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_FstRealization_SR_broken);
						}	
					}
					//Check Parent de la fixation
					if(mapFstInstanceListMCX.size() > 0)
					{
						// Parent mismatches exclude the MCX as well as reporting it.
						Set<String> setMCXPID = new HashSet<String>();
						CheckMCXAndFastenerInstanceParentConsistency(context, mapFstInstanceListMCX, setMCXPID);
						_setMCXPIDToExclude.addAll(setMCXPID);
						for(String strMCXPID : setMCXPID)
							_mapMCXPIDListEnum.computeIfAbsent(strMCXPID, k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_fastener_instance_with_different_parent);
					}
					if(mapElementIdListMCXImpactedOut.size() > 0)
					{
							// The first ImpactedOut elements go through the same parent check and
							// give the same error.
							Set<String> setMCXPID = new HashSet<String>();
							CheckMCXAndFastenerInstanceParentConsistency(context, mapElementIdListMCXImpactedOut, setMCXPID);
							_setMCXPIDToExclude.addAll(setMCXPID);
							for(String strMCXPID : setMCXPID)
								_mapMCXPIDListEnum.computeIfAbsent(strMCXPID, k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_fastener_instance_with_different_parent);
					}
					//Rel AsdLinkedZone broken
					if(mapElementIdListMCXAsdLinkedZone.size() > 0)
					{
						// AsdLinkedZone targets are checked with the relationship query; missing
						// ones are reported as broken, not excluded.
						Set<String> setMCXPID = new HashSet<String>();
						ComputeSetMCXForRel(context, mapElementIdListMCXAsdLinkedZone, setMCXPID);
						for(String strMCXPID : setMCXPID)
						{
							_mapMCXPIDListEnum.computeIfAbsent(strMCXPID, k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_AsdLinkedZone_SR_broken);
						}	
					}
					//ImpactedOut broken
					if(relPIDAndMCX.size() > 0 || mapElementIdListMCXImpactedOutERR.size() > 0)
					{
						// One set collects both relationship and MCX targets, so an MCX with
						// several broken ImpactedOut targets gets the error once per batch.
						Set<String> setMCXPID = new HashSet<String>();
						ComputeSetMCXForRel(context, relPIDAndMCX, setMCXPID);
						ComputeSetMCXForBO(context,mapElementIdListMCXImpactedOutERR, setMCXPID);
						for(String strMCXPID : setMCXPID)
						{
							_mapMCXPIDListEnum.computeIfAbsent(strMCXPID, k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_ImpactedOut_SR_broken);
						}	
					}
					// The MCX-X map is filled only in the MCX-X pass, which is the only pass whose
					// later stacking checks use it.
					if (cache.isBusKindOf(context, type, "PLMFst_MCX_X"))
						for(String targetMCXPID : mapElementIdListMCXImpactedOutERR.keySet())
						{
							// This runs only in the MCX-X pass, and entries build up across batches, so a
							// target referenced from two batches ends up with both lists merged.
							List<String> owningMCXXPIDs = mapElementIdListMCXImpactedOutERR.get(targetMCXPID);
							// The value is always a list here, since keys come from the same map.
							if(owningMCXXPIDs != null)
							{
								List<String> mcxxpids = mapMCXAndListMCXXElement.get(targetMCXPID);
								if(mcxxpids == null)
									mcxxpids = new ArrayList<String>();
								mcxxpids.addAll(owningMCXXPIDs);
								mapMCXAndListMCXXElement.put(targetMCXPID, mcxxpids);
							}
						}
				}
	//fin page===============		
			}
			// MCX-X without stream sinon on ne peut pas lire le stacking			
			StringList mcxxPIDList = new StringList();
			// The MCX-X PIDs are flattened into one list for a single stream read; an MCX-X
			// pointing at several MCX appears more than once. In the MCX pass the map is empty, so
			// no MCX is flagged below.
			for(Map.Entry<String,List<String>> entry : mapMCXAndListMCXXElement.entrySet()){    
				mcxxPIDList.addAll(entry.getValue());
		    }
			// If reading throws CATFstException, the list stays empty and every MCX-X in the
			// request is flagged unreadable below.
			List<CATIPLMConnection> plmConnectionList = new ArrayList<CATIPLMConnection>();
			try {
				startDebut = Instant.now();
				plmConnectionList = LinkServices.getPLMConnectionLinks(context, mcxxPIDList);
				endDebut = Instant.now();
				timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
				_logger.debug(" Lecture stream de {} MCX-X : {} ms", mcxxPIDList.size(), timeElapsedDebut );
			} catch (CATFstException e) {
				_logger.debug("Error in stream reading");
			}
			// Only one connection is kept per PID; a later connection with the same PID replaces
			// an earlier one.
			Map<String, CATIPLMConnection> mapMCXXPIDAndConnection = new HashMap<String, CATIPLMConnection>();
			for(CATIPLMConnection pcon : plmConnectionList){    
				mapMCXXPIDAndConnection.put(pcon.getPid(), pcon);
		    }
			Set<String> readMCXXPIDs = mapMCXXPIDAndConnection.keySet();
			// Requested PIDs with no connection read back are excluded and flagged
			// MCX_with_unreadable_stacking.
			Set<String> setMCXUnreadable = new HashSet<>(mcxxPIDList);
			setMCXUnreadable.removeAll(readMCXXPIDs);
			for(String strMCXX  : setMCXUnreadable)
			{
				_setMCXPIDToExclude.add(strMCXX);
				_mapMCXPIDListEnum.computeIfAbsent(strMCXX, k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_unreadable_stacking);
			}
			//MCX-X reutilisant le meme element avec des stackings de tailles differentes
			for(String strMCXPID : mapMCXAndListMCXXElement.keySet())
			{
				// The MCX-X that point at one target MCX are compared through the sizes of their
				// stackings.
				StringList reusingMCXXPIDs = StringList.create(mapMCXAndListMCXXElement.get(strMCXPID));
				// A target referenced by a single MCX-X has nothing to compare with.
				if(reusingMCXXPIDs.size() > 1)
				{
					Set<Integer> stackingSizes = new HashSet<Integer>();
					for (Iterator iterator = reusingMCXXPIDs.iterator(); iterator.hasNext();)
					{
						String mcxxPID = (String)iterator.next();
					
						// MCX-X without a connection were flagged unreadable above and are only
						// logged here.
						CATIPLMConnection pcon = mapMCXXPIDAndConnection.get(mcxxPID);
						if(null != pcon)
						{
							List<StackingElement> stacking = pcon.getStacking();
						
							if(null != stacking)
								stackingSizes.add(stacking.size());
							else
								_logger.error("mcxxpid with stacking null : {} ",mcxxPID);
						}
						else
							_logger.error("mcxxpid with CATIPLMConnection null : {} ",mcxxPID);
					}
					// Example: x1 and x2 with 3 elements and x3 with 4 give sizes {3,4}, so
					// [x1,x2,x3] becomes one reuse group; equal sizes give one entry and no group.
					if(stackingSizes.size() > 1)
					{
						_setMCXXReuse.add(reusingMCXXPIDs);
					}
				}			
			}
		} finally {
			// Closed in the finally block so the iterator is released even when a batch throws.
			iteratorBOW.close();
		}
		_logger.exit();
	}
	
	/**
	 * Scans fastener instances in batches. For each batch it finds the MCX whose realization paths
	 * end on those fasteners, reads their connections, flags fasteners that no connection names
	 * and MCX whose stream was not read, and compares the stackings of the connections that share
	 * a fastener.
	 */
	private void QueryOnFastenerInstance(Context context) throws Exception
	{
		_logger.entry();
		
		Instant startDebut = Instant.now();
		
		// An empty RootPID selects the relationship query; any other value expands from that
		// object.
		IteratorRelWrapper iteratorRelW = RootPID.equalsIgnoreCase("")
			? getQueryFastenerInstanceIterator(context)
			: getExpandFastenerInstanceIterator(context);
		
		Instant endDebut = Instant.now();
		long timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
		_logger.debug(" Recuperation fastener instances : " + timeElapsedDebut + " ms");
		
		TypeCache cache = TypeCache.getInstance();
		// The iterator is closed after all batches, also when one of them throws.
		try {
			while(iteratorRelW.hasNext())
	        {
				startDebut = Instant.now();
	//debut page===============
			
				int index=0;
			
				List<String> fstIds = new ArrayList<String>();
			
				// index counts only instances that pass the filter, so the cap of
				// NBOBJECTSINMEMORY applies to kept instances, not to items read.
				while(iteratorRelW.hasNext() && index < NBOBJECTSINMEMORY)
				{	
					RelationshipWithSelect relWS =  iteratorRelW.next();
					String strType = relWS.getSelectData("type");
					String strModelVersion = relWS.getSelectData("attribute[FastenerInstance.V_ModelVersion]");
					// Both tests are needed because the expansion returns every VPMInstance and
					// has no model version filter.
					if((cache.isRelKindOf(context, strType, "FastenerInstance")) && (strModelVersion.equalsIgnoreCase("0")))
					{	
						fstIds.add(relWS.getSelectData("physicalid"));
						++index;
						++nbFasteners;
					}
				}
				endDebut = Instant.now();
				timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
				_logger.debug(" Recuperation via {} fastener with select de {} fasteners instances pid en {} ms",index, fstIds.size(),  timeElapsedDebut);
				startDebut = Instant.now();
				//*-SemanticRelation->PLMFst_MCX[pid]
				PathQuery realizedByQuery = new PathQuery();
				// Finds the SemanticRelation paths with the realization role that end on any
				// fastener of the batch; their owners are the MCX to read.
				realizedByQuery.setPathType("SemanticRelation");
				realizedByQuery.setWhereExpression("attribute[Role]== " + CATFstConstants.Fst_Realization);
	 			realizedByQuery.setCriterion(PathQuery.QueryKind.ENDS_WITH_ANY, fstIds);
	 			StringList objectPIDList = new StringList();
	 			// This query pages by 2000, not PAGE_SIZE_FOR_ITER. An MCX owning several matching
	 			// paths is added once for each.
	 			try (PathQueryIterator pathQueryIterator = realizedByQuery.getIterator(context, getPathOwnerSelectables(), (short) 2000, new StringList())) {
					while (pathQueryIterator.hasNext()) {
						PathWithSelect pathWS = pathQueryIterator.next();
						objectPIDList.add(pathWS.getSelectData("owner.physicalid"));
					}
				}
	 			endDebut = Instant.now();
				timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
				_logger.debug(" Recuperation (setCriterion) via PathRealizedBy de {} mcx pid en {} ms", objectPIDList.size(),  timeElapsedDebut);
				List<CATIPLMConnection> plmConnectionList =  new ArrayList<CATIPLMConnection>();
				try {
					startDebut = Instant.now();
					// On CATFstException the list stays empty, so every fastener of the batch
					// becomes an orphan and every MCX unreadable.
					plmConnectionList = LinkServices.getPLMConnectionLinks(context, objectPIDList);
					endDebut = Instant.now();
					timeElapsedDebut = Duration.between(startDebut, endDebut).toMillis();
					_logger.debug(" Lecture stream de {} MCX: {} ms", objectPIDList.size(), timeElapsedDebut );
				} catch (CATFstException e) {
					_logger.debug("Error in stream reading");
				}
				// Groups the read connections by the fastener each one names, so a fastener with
				// several MCX gets a list of several connections.
				Map<String, List<CATIPLMConnection>> mapFstPCon = plmConnectionList.stream().collect(Collectors.groupingBy(CATIPLMConnection::getFastenerPid));

				Set<String> keyFstId = mapFstPCon.keySet();
				// A batch fastener that no read connection names is an orphan, whether its MCX is
				// missing or its stream failed to read.
				Set<String> setOrphanFasteners = new HashSet<>(fstIds);
				setOrphanFasteners.removeAll(keyFstId);
				for(String strFstId  : setOrphanFasteners)
				{
					_mapFastenerPIDListEnum.computeIfAbsent(strFstId, k -> new ArrayList<ErrorType>()).add(ErrorType.FastenerInstance_without_valid_MCX);
				}

				Set<String> mcxInStream = new HashSet<String>();
				for(CATIPLMConnection conn : plmConnectionList)
				 mcxInStream.add(conn.getPid());

				// Requested MCX with no connection read are excluded and flagged, the same error
				// as in the MCX-X pass; the report still writes one row.
				Set<String> setMCXUnreadable = new HashSet<>(objectPIDList);
				setMCXUnreadable.removeAll(mcxInStream);
				for(String strMCXX  : setMCXUnreadable)
				{
					_setMCXPIDToExclude.add(strMCXX);
					_mapMCXPIDListEnum.computeIfAbsent(strMCXX, k -> new ArrayList<ErrorType>()).add(ErrorType.MCX_with_unreadable_stacking);
				}

				Set<String> keyToRemoveMono = new HashSet<>();
				// Fasteners with a single connection are only counted out; there is nothing to
				// compare them with.
				for(String fst : mapFstPCon.keySet())
				{
					List<CATIPLMConnection> lCon = mapFstPCon.get(fst);
					int size = lCon.size();
					if(size>1)	
					 nbMultipleMCX+=size;
					else
						keyToRemoveMono.add(fst);
				}
				// on ne compare que les fixations referencees par plusieurs MCX
				mapFstPCon.keySet().removeAll(keyToRemoveMono);
				startDebut = Instant.now();
				long compareMillis = 0;
				// Each remaining fastener has at least two connections, so index 1 always exists
				// in the loop below.
				for(String fstPID : mapFstPCon.keySet())
				{
					List<CATIPLMConnection> lstPlmConnection = mapFstPCon.get(fstPID);
				
					int i = 0;
					int stackingSize = 0;
					// The first connection's stacking is the reference that every other one is
					// compared with.
					List<StackingElement> referenceStacking = lstPlmConnection.get(i).getStacking();
				
					stackingSize = referenceStacking.size();
					CATFstLogicalStacking referenceLogicalStacking = new CATFstLogicalStacking(referenceStacking);
					++i;
					for(;i < lstPlmConnection.size(); i++)
					{
						List<StackingElement> stacking = lstPlmConnection.get(i).getStacking();
						// A size difference is a cardinality issue and skips the logical
						// comparison. Example: sizes [3,3,4] flag the third connection.
						if(stackingSize!=stacking.size())
						{
							 _mapFastenerPIDListEnum.computeIfAbsent(fstPID, k -> new ArrayList<ErrorType>()).add(ErrorType.FastenerInstance_with_cardinality_issue);
						}
						else
						{
							// Equal sizes are compared through CATFstLogicalStacking equality; a
							// mismatch is a logical issue, so one fastener can carry both issues.
							CATFstLogicalStacking logicalStacking = new CATFstLogicalStacking(stacking);
							if (!referenceLogicalStacking.equals(logicalStacking))
								_mapFastenerPIDListEnum.computeIfAbsent(fstPID, k -> new ArrayList<ErrorType>()).add(ErrorType.FastenerInstance_with_logical_issue);
						}
					}
					// The per-fastener elapsed time is summed and the start is reset, so compareMillis is the
					// total comparison time for the batch.
					compareMillis += Duration.between(startDebut, Instant.now()).toMillis();
					startDebut = Instant.now();
				}
				_logger.debug("Comparaison des stackings : " + compareMillis + " ms");
	//fin page==========
	        }		
		} finally {
			// Released in finally so the relationship iterator is closed even if a batch throws.
			iteratorRelW.close();
		}
		_logger.exit();
	}
}
