package com.lanvebex.fst.model.itf;

import com.lanvebex.fst.model.util.CATFstException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Interface for manipulation of fastener bundles.
 */
public interface CATIFsxBundle {
    /**
     * Getting bundle secondary type.
     */
    boolean isBundleSecondary();

    /**
     * Adding stacking elements to existing bundle.
     *
     * @param p_listLnk
     */
    void addStacking(List<StackingElement> p_listLnk);

    /**
     * Updating Asd_LinkedZones on VPMInstances.
     *
     * @param p_context
     * @param p_listLnk Stacking elmt
     * @throws CATFstException
     */
    void createStacking(Context p_context, List<StackingElement> p_listLnk) throws CATFstException;

    /**
     * Adding stacking elements to bundle.
     *
     * @param p_context
     * @param p_listLnk
     * @throws CATFstException
     */
    void addAndCreateStacking(Context p_context,
                              List<StackingElement> p_listLnk)
    throws CATFstException;

    /**
     * Creating the bundle in the database.
     *
     * @param p_context
     * @throws CATFstException
     * @throws MatrixException
     */
    public void create(Context p_context) throws CATFstException, MatrixException;

    /**
     * List logical stacking ID.
     */
    List<CATFstLogicalStacking> getListLogicalStacking();

    /**
     * List The stack as physical IDs.
     */
    List<CATFstPhysicalStacking> getListPhysicalStacking();

    /**
     * Adding fastener to internal bundle list.
     *
     * @param p_fstPid
     */
    boolean addFastener(String p_fstPid);

    /**
     * Adding fasteners to internal bundle list.
     *
     * @param p_fasteners
     */
    boolean addFasteners(Collection< String > p_fasteners);

    /**
     * List fasteners inside a bundle.
     */
    Set<String> getFasteners();

    /**
     * Is bundle created in the database?
     */
    boolean isCreatedinDB();

    /**
     * Adding MCX Stacking.
     *
     * @param p_storageMCX
     */
    void addMCXStacking(String p_storageMCX);

    /**
     * List fasteners connected to active cnx.
     */
    Set<String> getMCXStacking();

    /**
     * Bundle Logical ID stacking (Get or fetch).
     *
     * @param p_context
     */
    String getOrFetchLogicalIdStacking(Context p_context);

    /**
     * Getting bundle Physical ID.
     */
    String getPhysicalId();

    /**
     * Getting bundle name.
     */
    String getName();

    /**
     * Getting a bundle instance Physical ID.
     *
     * @param p_context
     */
    String getInstPhysicalId(Context p_context);

    /**
     * Fetching the bundle updatestamp.
     *
     * @param p_context
     */
    String getUpdateStamp(Context p_context);

    /**
     * Getting the bundle parent Physical ID.
     */
    String getParentPid();

    /**
     * Getting the bundle parent type.
     */
    String getParentType();

    /**
     * Getting the bundle parent name.
     */
    String getParentName();

    /**
     * Getting the bundle parent state.
     */
    String getParentState();
}
