/*
 * Finds BundleFastener objects that have an incoming BundleFastenerInstance link but no outgoing
 * FastenerInstance link, and flags those that can be deleted. check opens a read transaction and
 * runs QueryOnBundle first, because ComputeCheckerReportForBundle reads the _setBundlePIDToFix set
 * that QueryOnBundle fills. QueryOnBundle pages through the bundles in batches and asks the change
 * action factory for the change actions that impact each bundle, its fastener and its owned
 * connections. A bundle is kept only if every one of those change actions has status Complete. The
 * report step then re-reads the kept bundles and writes one error each, and fix later deletes one
 * reported bundle in its own write transaction.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * CATFsxModelerEmptyBundle (checks for bundles without fastener instance whose change actions are all complete, so that they can be removed)
 */


public class CATFsxModelerEmptyBundle extends DCRuleIRPC implements IDCRule2
{

	/**
	 * The logger is looked up by the shared name "FastenerLogger", not by this class, so its
	 * output goes to whatever that logger is configured with.
	 */
	private final XLogger _logger = XLoggerFactory.getXLogger("FastenerLogger");

    // Les variables qui gérent la page
    private static final short PAGE_SIZE_FOR_ITER = 6000;

    /**
     * This is the largest number of bundles read into one batch, and each batch makes one change
     * action lookup. It is static, so a value set by init on one instance applies to every
     * instance.
     */
    private static int NBOBJECTSINMEMORY = 5000;

    /********************* Rapport compteur **************************************************************** */
    // nombre d'objet
    private int nbEmptyBundles = 0;
    /**
     * This counts distinct bundle ids whose own change action map came back null or empty. Each
     * bundle in a batch adds to exactly one of this field or the next one, before fixability is
     * decided.
     */
    private int nbEmptyBundlesWithoutCA = 0;
    /**
     * This counts distinct bundle ids with at least one change action, whether or not those
     * actions are complete.
     */
    private int nbEmptyBundlesWithCA = 0;
    
	/**
	 * This holds the physical ids of bundles that passed every Complete check. Because it is a
	 * set, a bundle found twice is reported once.
	 */
	private Set<String> _setBundlePIDToFix=new HashSet<String>();


    /*
     * 
     * @param errorName
     * 
     * @param typeName
     * 
     * @param settings
     * 
     * @throws VPMDataCheckerException
     * 
     */
    public void init(String errorName, String typeName,  Hashtable<String, String> settings) 
            throws VPMDataCheckerException {
    	_logger.entry();
        super.setErrorName(errorName);
        super.setTypeName(typeName);
        super.init();
        
        String maxobjectinmemory = settings.get("MaxStoredObjectsInMemory");
        // An empty setting keeps the current batch size, which starts at 5000.
        if (!maxobjectinmemory.equalsIgnoreCase(""))
        {
        	// A value such as "2000" gives batches of 2000 bundles. A non-numeric value makes
        	// parseInt throw NumberFormatException out of init.
        	NBOBJECTSINMEMORY= Integer.parseInt(maxobjectinmemory);
        }
        
		_logger.exit();

    }

    /*
     * check
     * 
     * @param context
     * 
     * @param writer
     * 
     * @throws VPMDataCheckerException
     */
    public void check(Context context, IDCWriter writer) throws VPMDataCheckerException {
    	
    	_logger.info("******** CATFsxModelerEmptyBundle::check ***********");
    	
        try {
        	
        	_logger.info("**** START Check ****");
        	
        	Instant start = Instant.now();
        	
            // A transaction left open on the shared context is aborted, so that check starts its
            // own transaction.
            if (context.isTransactionActive()) {
            	_logger.info("Aborting previous transaction"); 
                context.abort();
            }
            // false starts a read-only transaction, because check only queries.
            context.start(false);            
             
            QueryOnBundle(context);          

            // This time is taken before the report step, so the END Check figure covers only the
            // query and classification.
            long fetchTimeElapsed= Duration.between(start, Instant.now()).toMillis();  
            
            // This must follow QueryOnBundle, because the report query takes its ids from
            // _setBundlePIDToFix.
            ComputeCheckerReportForBundle(context, writer);
            
            _logger.info("** number of empty bundles  : {}", nbEmptyBundles);
            _logger.info("** number of empty bundles without CA : {}", nbEmptyBundlesWithoutCA);
            _logger.info("** number of empty bundles with CA : {}", nbEmptyBundlesWithCA);
            _logger.info("** number of empty bundles  which can be fixed : {}", _setBundlePIDToFix.size());
            _logger.info("**** END Check : {} ms ****", fetchTimeElapsed);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown as a VPMDataCheckerException carrying only the original
            // message. The finally block still aborts the read transaction.
            throw new VPMDataCheckerException(e.getMessage());
        } finally {
            // check only reads: its transaction ends with it.
            abortTransaction(context);
        }
    }

    /**
     * Fix the database
     * 
     * @param context
     * @param error
     * @throws VPMDataCheckerException
     */
    public void fix(Context context, DCError error) throws VPMDataCheckerException {
    	
    	_logger.info("************* CATFsxEmptyBundle::fix ******************");
        
        try {

        	if (context.isTransactionActive()) {
            	_logger.info("Aborting previous transaction"); 
        		context.abort();
        	}
        	
        	// true starts an update transaction, because fix removes relationships and the object
        	// itself.
        	context.start(true);
        	
        	_logger.info("**** START Fix ****");
        	
        	Instant start = Instant.now(); 
            
            _logger.info("Bundle pid : {} ", error.objectId);    
           
            // error.objectId is the physicalid that ComputeCheckerReportForBundle passed to
            // writeError.
            BusinessObject bus = new BusinessObject(error.objectId);
            
            //On commence d'abord à supprimer les relations entrantes
            for (Iterator itr = bus.getToRelationship(context).iterator(); itr.hasNext();) {
                Relationship oldReln = (Relationship) itr.next();
                
                // Only relationships pointing to the bundle are removed here. Outgoing
                // relationships, such as the V_Owner connections, are not removed explicitly
                // before bus.remove.
                oldReln.remove(context);
            }
            
            bus.remove(context);           
            
            long timeElapsed= Duration.between(start, Instant.now()).toMillis();  
            
            _logger.info("**** END Fix : {} ms ****", timeElapsed);
            
            
        } catch (Exception exc) {
            exc.printStackTrace();
            // A removal that threw rolls the whole fix back, so the bundle is not left half deleted.
            abortTransaction(context);
            throw new VPMDataCheckerException(exc.getMessage());
        }
        finally {
        	// Commits the removals when none threw; after a failure the transaction is already aborted.
        	try {
        		if (context.isTransactionActive())
        			context.commit();
        	} catch (MatrixException me) {
        		me.printStackTrace();
                // The global return code is set to 18 only if no earlier failure has set one, so
                // the first code is kept.
                if (0 == VPMDataChecker.getGlobalRc())
                    VPMDataChecker.setGlobalRc(18);
        		throw new VPMDataCheckerException(me.getMessage());
        	}
        }
    }

    /**
     * return the selectables for bundle
     *  
     * @return StringList
     */
    private StringList getBundleSelectables()
    {
        StringList bundleSelectables = new StringList();
        bundleSelectables.addElement("physicalid");
        // This can be empty when no BundleFastenerInstance points to the bundle. QueryOnBundle
        // reads it with getSelectData as a single value.
        bundleSelectables.addElement("to[BundleFastenerInstance].physicalid");
        // A bundle may own several connections, so QueryOnBundle reads this with
        // getSelectDataList.
        bundleSelectables.addElement("from[VPLMrel/PLMConnection/V_Owner].to.physicalid");
        
        return bundleSelectables;
    }
       
    private StringList getReportSelectables()
    {
        // These selects feed the report only. type and physicalid go to writeError, and the rest
        // go to BuildMapReportForBundle.
        StringList bundleSelectables = new StringList();
        bundleSelectables.addElement("id");                            
        bundleSelectables.addElement("physicalid");                  
        bundleSelectables.addElement("type");                       
        bundleSelectables.addElement("organization");
        bundleSelectables.addElement("project");
        bundleSelectables.addElement("owner");
        bundleSelectables.addElement("attribute[PLMEntity.V_Name]");
        bundleSelectables.addElement("attribute[PLMEntity.PLM_ExternalID]");
        
        return bundleSelectables;
    }    
    
    /**
     * Queries the empty bundles and collects the ones whose change actions are all complete
     * 
     * @param context
     */
    private void QueryOnBundle(Context context) throws Exception
    {
        _logger.entry();

        Instant start = Instant.now();
        
        // The query result is paged at PAGE_SIZE_FOR_ITER. The loops below bound how many bundles
        // are held per batch.
        IteratorBOWrapper  itrBOWrapper = getQueryBundleIterator(context);

        long fetchTimeElapsed= Duration.between(start, Instant.now()).toMillis();
        
        _logger.debug("Recuperation empty bundles : {} ms", fetchTimeElapsed);
        

        // The iterator is closed after all batches, also when one of them throws.
        try {
            // Each pass of this loop handles one batch of at most NBOBJECTSINMEMORY bundles.
            while (itrBOWrapper.hasNext()) {
        	
            	Instant t0 = Instant.now();

            	int nbBO = 0;
        	
            	// These collections are rebuilt per batch, so memory is bounded by the batch size
            	// and not by the total number of bundles.
            	Map<String, String> mapBundleToFastenerPID = new HashMap<String, String>();

            	Map<String, List<String>> mapBundleToConnPID = new HashMap<String, List<String>>();
        	
            	// This collects bundle, fastener and connection ids together, so a single
            	// getImpactsFromListObject call covers every object whose change actions are
            	// checked.
            	List<String> listAllPID = new ArrayList<String>(); 
        	
            	Set<String> setBundlePID = new HashSet<String>();            	

                // On charge un maximum de NBOBJECTSINMEMORY bundles en memoire, et on appelle getImpactsFromListObject une seule fois par lot
        	
    	        while (itrBOWrapper.hasNext() && nbBO < NBOBJECTSINMEMORY) {
	        	
    	        	BusinessObjectWithSelect busobj=itrBOWrapper.next();
	        	
    	    		_logger.debug("Bundle bus pid : {} ", busobj.getSelectData("physicalid"));	
	    		
    	    		listAllPID.add(busobj.getSelectData("physicalid"));	    		
    	    		setBundlePID.add(busobj.getSelectData("physicalid"));
	    		
    	    		//Fastener
    	    		mapBundleToFastenerPID.put(busobj.getSelectData("physicalid"), busobj.getSelectData("to[BundleFastenerInstance].physicalid"));
	    		
    	    		// The fastener id is added even when it is null or empty, and the change
    	    		// action lookup receives it as it is.
    	    		listAllPID.add(busobj.getSelectData("to[BundleFastenerInstance].physicalid"));
	    		
    				//from[VPLMrel/PLMConnection/V_Owner].to.physicalid
    				//On peut avoir plusieurs connections sur le bundle
    	    		StringList listCNXPID= busobj.getSelectDataList("from[VPLMrel/PLMConnection/V_Owner].to.physicalid");
    				// Bundles without connections get no map entry, which later gives null at the
    				// listBUSCNXPID lookup.
    				if (listCNXPID!=null && !listCNXPID.isEmpty())  {
    					mapBundleToConnPID.put(busobj.getSelectData("physicalid"), listCNXPID);
    					listAllPID.addAll(listCNXPID);			
    					_logger.debug("listCNXPID : {} ", listCNXPID.size());	
    				}
				
    	    		nbBO ++;
    	    		nbEmptyBundles ++;
    	        }
	        
    	        long timeElapsed= Duration.between(t0, Instant.now()).toMillis();
	        
    	        _logger.debug("Recuperation via {} Bundle with select  en {} ms", nbBO, timeElapsed);
	        
    	        t0 = Instant.now();
	        
    	        // The result maps an object physical id to a map from change action id to change
    	        // action status. An object missing from it is treated as having no change action.
    	        Map<String, Map<String, String>> mapObjectToCAStatus =
    	        		ChangeActionFactory.CreateChangeActionFactory().getImpactsFromListObject(context,  listAllPID);
	        
    	        timeElapsed= Duration.between(t0, Instant.now()).toMillis();
	        
    	        _logger.debug("getImpactsFromListObject en {} ms", timeElapsed);
	        	                
    	        for (String bundlePID : setBundlePID) {
	        	
    	    		_logger.debug("Bundle bus pid in loop : {} ", bundlePID);	
	    		
    	    		//On récupere la map des CA du bundle
    	    		Map<String, String> mapCAStatus = mapObjectToCAStatus.get(bundlePID);
				
    				// A bundle with no change action stays true, so it still goes on to have its
    				// fastener and connections checked.
    				boolean bCAComplete = true;
				
    				//Si la map n'est pas null ou vide, on va verifier que le status de chaque CA est complete					
    				if (mapCAStatus!= null && !mapCAStatus.isEmpty()) {
    					nbEmptyBundlesWithCA ++;
    					 for (Map.Entry<String, String> entry : mapCAStatus.entrySet()) {							 		  
    						  String caStatus = entry.getValue();
				  
    						  _logger.debug("CA pid : {} ", entry.getKey());	
    						  _logger.debug("CA status : {} ",  caStatus);	
						  
    						  //Si la CA n'est pas en status complete, on ne va pas traiter le bundle
    						  if (!caStatus.equalsIgnoreCase("Complete")) {
    							  // For example, statuses {A: Complete, B: In Work} stop the scan
    							  // at B, and the bundle is not kept. The comparison ignores case,
    							  // so COMPLETE also passes.
    							  bCAComplete= false;
    							  break;
    						  } 	  
    					 }
    				 }
    				else {
    					nbEmptyBundlesWithoutCA ++;
    				}
					
    				//Si la CA est complete, on verifie les objets lies au bundle
    				if (bCAComplete)
    				{
					
    					// On construit la map (pidObjet, CAStatus) des objets lies au bundle
    	    			Map<String, Map<String, String>> mapObjectToCheck= new HashMap<String, Map<String, String>>();
	    			
    	    			//Le Fastener impacté
    	    			String fastenerPID=mapBundleToFastenerPID.get(bundlePID);
    	    			// mapObjectToCAStatus.get can return null here.
    	    			// checkBundleConnectionAndPLMConnectionCAStatus treats a null value like
    	    			// an object with no change action.
    	    			mapObjectToCheck.put(fastenerPID, mapObjectToCAStatus.get(fastenerPID));
	    			
    	    			//Les connections du bundle
    					List<String> listBUSCNXPID = mapBundleToConnPID.get(bundlePID);		
					
    					if (listBUSCNXPID!= null) {
    						for (String cnxPID :  listBUSCNXPID) {
    							mapObjectToCheck.put(cnxPID, mapObjectToCAStatus.get(cnxPID));							
    						}	
    					} 
					
    					// The bundle is kept only if its fastener and every connection also have
    					// only Complete change actions, or none at all.
    					boolean canFix= checkBundleConnectionAndPLMConnectionCAStatus(mapObjectToCheck);
    					if (canFix) {
					
    						_setBundlePIDToFix.add(bundlePID);
    					}
    				}
    	        }
        
            }
        } finally {
            itrBOWrapper.close();
        }

        _logger.exit();
    }
    
	private IteratorBOWrapper getQueryBundleIterator(Context context) throws MatrixException {
        // Get the query
        String whereExpression = "(from[FastenerInstance]==FALSE)" + " AND "
        		+ "(to[BundleFastenerInstance]==TRUE)";
        // The environment value is appended with no separator, so it must start with its own
        // operator, for example " AND (...)", or the where expression becomes invalid.
        String odtTNRExpression = System.getenv("DC_ODT_TNR");
        if (null != odtTNRExpression && !odtTNRExpression.isEmpty()) {
            whereExpression += odtTNRExpression;
        }

        // setSubstitute(false) queries with the selectable names exactly as given in
        // getBundleSelectables.
        QueryIterator queryIter = QueryParams
                                    .getParams().setSelectStatements(getBundleSelectables())
                                    .setSubstitute(false)
                                    .setWhereExpression(whereExpression)
                                    .setTypePattern("BundleFastener")
                                    .setPageSize(PAGE_SIZE_FOR_ITER).exec(context);
 
        // The wrapper yields BusinessObjectWithSelect rows and must be closed, which QueryOnBundle
        // does in its finally block.
        return new IteratorBOWrapper(queryIter);
    }
	    
    private Map<String, String> BuildMapReportForBundle(BusinessObjectWithSelect objBundle)	{		
  		
		// The keys are the column labels written with each error. owner, organization and project
		// come from the bundle itself.
		Map<String, String> mapReport = new HashMap<String, String>();
		mapReport.put("Owner", objBundle.getSelectData("owner"));
		mapReport.put("Organization", objBundle.getSelectData("organization"));
		mapReport.put("Project", objBundle.getSelectData("project"));
		mapReport.put("Bundle PLMExternalID", objBundle.getSelectData("attribute[PLMEntity.PLM_ExternalID]"));
		mapReport.put("Bundle V_NAME", objBundle.getSelectData("attribute[PLMEntity.V_Name]"));
		
		
    	return mapReport;
    }
        
    /*
     * compute checker report
     */
    private void ComputeCheckerReportForBundle(Context context, IDCWriter writer) throws MatrixException {
        _logger.entry();
        
        Instant start = Instant.now(); 

        // The set has no fixed order, so the errors may be written in any order.
        StringList slListId = StringList.create(_setBundlePIDToFix);
      
		QueryParams queryParams = QueryParams.getParams()
							         		    .setIds(slListId)						         		    
							         		    .setSelectStatements(getReportSelectables())
							         		    .setSubstitute(false);

		List<BusinessObjectWithSelect> listAllbusSelect = new ArrayList<>();
        
        // A failed query is printed and thrown on, so that check fails rather than report no bundle.
        try (QueryIterator qi = queryParams.exec(context)) {
    	   // All report rows are loaded into memory at once, and the QueryIterator is closed by
    	   // try-with-resources before any error is written.
    	   listAllbusSelect =qi.stream().collect(Collectors.toList());
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        
        
        long fetchTimeElapsed= Duration.between(start, Instant.now()).toMillis();
        _logger.debug("Report data checker : recuperation de (getSelectBusinessObjectData) de {} bundle with select : {} ms", _setBundlePIDToFix.size(), fetchTimeElapsed);
            	

        try {
          
            // One error is written per object the id query returns, with the bundle physicalid and
            // type as the object and AdminObjectKind.TYPE as its kind.
            for (BusinessObjectWithSelect obj : listAllbusSelect) {
            	Map<String, String> mapBundleReport = BuildMapReportForBundle(obj);     


		        // The bundle's physicalid is passed as the object identifier. fix builds its
		        // BusinessObject from error.objectId.
		        writer.writeError(getErrorName(), obj.getSelectData("physicalid"), obj.getSelectData("type"),
		        		AdminObjectKind.TYPE, mapBundleReport);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }


        _logger.exit();
    }
    
	/**
	 * Aborts the context's transaction, if one is open. A failure is only printed.
	 */
	private void abortTransaction(Context context) {
		try {
			// Aborting only when a transaction is active makes this usable from both finally and
			// catch blocks without failing on an already-closed transaction.
			if (context.isTransactionActive())
				context.abort();
		} catch (MatrixException me) {
			me.printStackTrace();
		}
	}

	//check the CA status of Bundle Connection 
	// and PLMConnection which are connected to it 
	private boolean checkBundleConnectionAndPLMConnectionCAStatus(Map<String, Map<String, String>> objectImpacts) throws MatrixException {
		
		// This starts true, so an empty map, or one where every value is null or empty, allows the
		// fix.
		boolean canFix = true;		
		
		  for (Map.Entry<String, Map<String, String>> entry : objectImpacts.entrySet()) {			  
			  String objectPID = entry.getKey();
			  
			  _logger.debug("Object PID : {} ", objectPID);		
			  
			  //Un objet sans CA n'empeche pas le fix
			  Map<String, String> mapCAStatus = entry.getValue();
				 
			  // A null or empty value means that object has no change action, so it does not block
			  // the fix.
			  if (mapCAStatus!= null && !mapCAStatus.isEmpty()) {
				  
				 for (Map.Entry<String, String> entryCA : mapCAStatus.entrySet()) {							 		  
					  String caStatus = entryCA.getValue();
			  
					  _logger.debug("CA pid : {} ", entryCA.getKey());	
					  _logger.debug("CA status : {} ",  caStatus);	
			  
					  // The first status other than Complete, ignoring case, makes the result
					  // false.
					  if (!caStatus.equalsIgnoreCase("Complete")) {
						  canFix= false;
						  break;
					  }	
						  	
				 }
			
				// After one blocking status is found, the remaining objects are not examined.
				if (!canFix)
					break;
		
			 }		  
	    }

		
		// For example, {fastener: {A: Complete}, cnx: null} gives true, while {fastener: {A:
		// Draft}} gives false.
		return canFix;
		
	}
	
}
