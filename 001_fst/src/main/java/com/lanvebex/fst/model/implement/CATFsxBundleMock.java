package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.CATFstLogicalStacking;
import com.lanvebex.fst.model.itf.CATFstPhysicalStacking;
import com.lanvebex.fst.model.itf.CATIFsxBundle;
import com.lanvebex.fst.model.itf.ContextParams;
import com.lanvebex.fst.model.itf.StackingElement;
import com.lanvebex.fst.model.util.CATFstException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.util.UUID;

/**
 *  <p><b>Class for Creation/Management of Fsx Bundle Mock</b></p>
 *
 *   @see CATIFsxBundle
 *
 */
public class CATFsxBundleMock implements CATIFsxBundle {

  /**
   *  PhysicalId of the Bundle (generated when instanciate)
   */
  private final String _pidBundle;

  /**
   *  PhysicalId of the Bundle Instance
   */
  private String _pidBundleInst = null;
  
  /**
   * Update stamp
   */
  private String _updateStamp = null;

  /**
   * Name of bundle
   */
  private String _name = null;

  /**
   * True when the part was effectively created
   */
  private boolean _existsInDB;

  /**
   * Is that part linked With Secondary Faster
   */
  private final boolean _isBundleSecondary;

  /**
   * When created in DB, gives the ID
   */
  private String _logicalIdCNX = null;

  /**
   * List of Stackings
   */
  private List<List<StackingElement>> _listStacking = new ArrayList<>();

  /**
   * Set of Fasteners linked TO THIS bundle
   */
  private Set<String> _setFasteners = new HashSet<>();

  /**
   * Set of Stackings linked to MCX
   */
  private Set<String> _setMCXStacking = new HashSet<>();

  /**
   * Details on the PLMSolution
   */
  private final ContextParams _parent;

  /**
   * Default contructor for bundle
   *
   * @param bundlePid The pid of the part or null
   * @param bundleInstPid The instantiation pid of the part or null
   * @param params contextParams, info about PLMSolution
   */
  public CATFsxBundleMock(String bundlePid,String bundleInstPid, ContextParams params) {
    // params is required because the parent getters and the secondary flag read it.
    Objects.requireNonNull(params);
    // A given pid is taken to mean the bundle already exists. Without one, a new UUID is generated
    // and isCreatedinDB stays false.
    _existsInDB = bundlePid != null;
    _pidBundle = bundlePid == null ? UUID.getNewUUIDHEXString() : bundlePid;
    _pidBundleInst = bundleInstPid;
    _parent = params;
    // Fixed once, at construction, by an exact, case-sensitive match on the parent type.
    _isBundleSecondary = "SpotFastenerAssyWithSecondary".equals(params.getType());
  }

  public CATFsxBundleMock(String bundlePid, ContextParams params) {
    this(bundlePid,null, params);
  }
  
  /**
   * @see CATIFsxBundle#addMCXStacking
   */
  @Override
  public void addMCXStacking(String mcxPid) {
    // Backed by a Set, so an id added twice is stored once.
    _setMCXStacking.add(mcxPid);
  }

  /**
   * @see CATIFsxBundle#getMCXStacking
   */
  @Override
  public Set<String> getMCXStacking() {
    // Returns the live set, so callers' changes affect this bundle.
    return _setMCXStacking;
  }

  /**
   * @see CATIFsxBundle#isCreatedinDB
   */
  @Override
  public boolean isCreatedinDB() {
    return _existsInDB;
  }

  /**
   * @see CATIFsxBundle#getListLogicalStacking
   */
  @Override
  public List<CATFstLogicalStacking> getListLogicalStacking() {
    // Each call builds new wrappers, one per stored stacking, in insertion order.
    // getListPhysicalStacking does the same.
    return _listStacking.stream().map(CATFstLogicalStacking::new).collect(Collectors.toList());
  }

  /**
   * @see CATIFsxBundle#getListPhysicalStacking
   */
  @Override
  public List<CATFstPhysicalStacking> getListPhysicalStacking() {
    return _listStacking.stream().map(CATFstPhysicalStacking::new).collect(Collectors.toList());
  }

  /**
   * @see CATIFsxBundle#getParentPid
   */
  @Override
  public String getParentPid() {
    return _parent.getPid();
  }

  /**
   *   @see CATIFsxBundle#getParentType
   */
  @Override
  public String getParentType() {
    return _parent.getType();
  }

  /**
   *   @see CATIFsxBundle#getParentName
   */
  @Override
  public String getParentName() {
    return _parent.getName();
  }

  /**
   * @see CATIFsxBundle#getParentState
   */
  @Override
  public String getParentState() {
    return _parent.getState();
  }

  /**
   * @see CATIFsxBundle#isBundleSecondary
   */
  @Override
  public boolean isBundleSecondary() {
    return _isBundleSecondary;
  }

  /**
   * @see CATIFsxBundle#addFastener
   */
  @Override
  public boolean addFastener(String pid) {
    // Returns false when the pid is already present.
    return _setFasteners.add(pid);
  }

  /**
   * @see CATIFsxBundle#addFasteners
   */
  @Override
  public boolean addFasteners(Collection<String> pids) {
    // Returns true if at least one pid was new. A null collection throws from addAll.
    return _setFasteners.addAll(pids);
  }

  /**
   * @see CATIFsxBundle#getFasteners
   */
  @Override
  public Set<String> getFasteners() {
    return _setFasteners;
  }

  /**
   * @see Object#equals
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (obj instanceof CATFsxBundleMock) {
      CATFsxBundleMock bp = (CATFsxBundleMock) obj;
      // Equality and hash use only the bundle pid, which the constructor never leaves null.
      return _pidBundle.equals(bp._pidBundle);
    }

    return false;
  }

  /**
   * @see Object#hashCode
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(_pidBundle);
  }

  /**
   *  @see CATIFsxBundle#addStacking
   */
  @Override
  public void addStacking(List<StackingElement> newStacking) {
    // There is no duplicate check. Adding the same list twice yields two stackings.
    _listStacking.add(newStacking);

  }

  /**
   *  @see CATIFsxBundle#createStacking
   */
  @Override
  public void createStacking(Context context, List<StackingElement> stacking) throws CATFstException {
    // In this mock, nothing is persisted. Only the logical id is reset to the empty string, and
    // the context and list are unused.
    _logicalIdCNX = "";
  }

  /**
   *  @see CATIFsxBundle#addAndCreateStacking
   */
  @Override
  public void addAndCreateStacking(Context context, List<StackingElement> newStacking) throws CATFstException {
    // The stacking is stored before creation, so it appears in the stacking lists even though
    // creation does nothing here.
    addStacking(newStacking);
    createStacking(context, newStacking);
  }

  /**
   * @see CATIFsxBundle#getOrFetchLogicalIdStacking
   */
  @Override
  public String getOrFetchLogicalIdStacking(Context context) {
    // Always returns the empty string. The context is ignored.
    _logicalIdCNX = "";
    return _logicalIdCNX;
  }

  /**
   * @see  CATIFsxBundle#getPhysicalId
   */
  @Override
  public String getPhysicalId() {
    return _pidBundle;
  }
  
    /**
   * @see  CATIFsxBundle#getName
   */
  @Override
  public String getName() {
    return _name;
  }
  
  /**
   * @see  CATIFsxBundle#getInstPhysicalId
   */
  @Override
  public String getInstPhysicalId(Context ctx) {
	  // A null value is replaced once by the empty string, so callers never receive null.
	  if (null == _pidBundleInst) {
		  _pidBundleInst = "";
	  }
	  return _pidBundleInst;
  }

  /**
   *
   * @see CATIFsxBundle#getUpdateStamp
   */
  @Override
  public String getUpdateStamp(Context context) {
    // As with the instance pid, null becomes the empty string on first call and stays so.
    if (null == _updateStamp) {
      _updateStamp = "";
    }
    return _updateStamp;
  }
  
  /**
   * @see CATIFsxBundle#create
   */
  @Override
  public void create(Context ctx) {
    // noop
  }

}
