package com.lanvebex.fst.model.services;

import com.lanvebex.fst.model.implement.CATFstMCX;
import com.lanvebex.fst.model.implement.CATFstMCXX;
import com.lanvebex.fst.model.implement.CATFsxCNX;
import com.lanvebex.fst.model.itf.CATFstConstants;
import com.lanvebex.fst.model.itf.CATIPLMConnection;
import com.lanvebex.fst.model.itf.StackingElement;
import com.lanvebex.fst.model.itf.StackingElementProvider;
import com.lanvebex.fst.model.util.CATFstException;
import com.lanvebex.fst.model.util.TypeCache;
import com.lanvebex.fst.model.util.UtilPath;
import com.lanvebex.fst.stream.impl.StreamServices;
import com.lanvebex.fst.stream.itf.IStreamServices;
import com.lanvebex.fst.stream.platform.omb.links.CATLnk;
import com.lanvebex.fst.stream.platform.omb.links.Link;
import com.lanvebex.fst.stream.platform.osm.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.Path.Element;
import matrix.db.PathWithSelect;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class LinkServices {

    /**
     * Limit on the number of path ids sent in one path query. The limit is counted in ids, not
     * objects, and one object's ids are never split across queries.
     */
    private static final int CHUNK_SIZE = 1000;

    private LinkServices() {
        // Utility class
    }

    /**
     * Reads links information associated to a link object, using its object id.
     *
     * @param context the user context
     * @param objectId the object id
     * @return the PLM connection links
     * @throws CATFstException
     */
    public static CATIPLMConnection getPLMConnectionLinks(Context context, String objectId) throws CATFstException {

        Objects.requireNonNull(objectId);

        // Returns the first connection, or null when none was found. A failed query also gives
        // null, because it yields an empty list.
        List<CATIPLMConnection> list = getPLMConnectionLinks(context, StringList.create(new String[] { objectId }));

        if (list != null && !list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Reads links information associated to link objects, using their object id.
     *
     * @param context the user context
     * @param objectIds the objects id
     * @return the list of PLM connections links
     * @throws CATFstException
     */
    public static List<CATIPLMConnection> getPLMConnectionLinks(Context context, StringList objectIds)
            throws CATFstException {

        // Selects the ids of each object's SemanticRelation paths. getPLMConnectionLinksFromBO
        // reads them back under this same select key.
        QueryParams params = QueryParams.getParams().setIds(objectIds)
                .setSelectStatements(StringList.create(new String[] { "paths[SemanticRelation].path.id" }));

        try (QueryIterator result = params.exec(context)) {
            // A MatrixException from the query gives an empty list. A CATFstException from reading
            // the paths passes through.
            return getPLMConnectionLinksFromBO(context, result.stream().collect(Collectors.toList()));
        } catch (MatrixException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Reads the PLM connections referenced by the semantic relation paths of the given objects,
     * querying the paths by chunks.
     *
     * @param context the user context
     * @param list the business objects with their semantic relation path ids
     * @return the PLM connection links
     * @throws CATFstException
     */
    public static List<CATIPLMConnection> getPLMConnectionLinksFromBO(Context context,
            List<BusinessObjectWithSelect> list) throws CATFstException {

        try {
            List<CATIPLMConnection> ret = new ArrayList<>(list.size());
            int chunk;
            Iterator<BusinessObjectWithSelect> it = list.iterator();
            while (it.hasNext()) {
                chunk = 0;
                List<String> pathIds = new ArrayList<>();
                // The check happens before each object is added. A chunk can therefore end above
                // CHUNK_SIZE: with 600 ids per object, two objects give 1200 ids in one query.
                while (it.hasNext() && chunk <= CHUNK_SIZE) {
                    BusinessObjectWithSelect bows = it.next();
                    List<String> tmpPath = bows.getSelectDataList("paths[SemanticRelation].path.id");
                    chunk += tmpPath.size();
                    pathIds.addAll(tmpPath);
                }
                // Each chunk is read with one path query, and results are appended in chunk order.
                // A MatrixException in any chunk drops everything read so far and returns an empty
                // list.
                ret.addAll(getPLMConnectionLinksFromPath(context, Path.getSelectPathData(context,
                        pathIds.stream().toArray(String[]::new), UtilPath.getPathSelectables(), false)));
            }
            return ret;
        } catch (MatrixException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Builds list of PLM connections for a given type of link objects
     *
     * @param context the user context
     * @param pathWithSelects the paths with their selected data
     * @return the PLM connection links
     * @throws CATFstException
     */
    public static List<CATIPLMConnection> getPLMConnectionLinksFromPath(Context context,
            List<PathWithSelect> pathWithSelects) throws CATFstException {

        // List of fastener links to read
        List<CATIPLMConnection> ret = new ArrayList<>();

        // Gets the PathSelect information
        Map<String, List<PathWithSelect>> mapLinks = pathWithSelects.stream()
                .collect(Collectors.groupingBy(p -> p.getSelectData("owner.physicalid")));

        // Read links depending on their type (MCX or CNX). Regroup links by networks
        IStreamServices streamService = new StreamServices();
        // The streams are matched to these ids by position: the stream at index i is used for the
        // id at index i.
        StringList linkPhysicalIds = StringList.create(mapLinks.keySet());
        // Stays empty if fetching the streams fails. In that case is stays null, and
        // internalGetLinksMCX fetches each link's stream itself.
        List<InputStream> inputs = new ArrayList<>();
        try {
            inputs = streamService.getLinkStreams(context, linkPhysicalIds);
        } catch (CATFstException e1) {
            // Ignored: missing streams are fetched per link when reading MCX links
        }
        Iterator<InputStream> inputIterator = inputs.iterator();
        InputStream is = null;

        TypeCache cache = TypeCache.getInstance();

        // Every stream fetched here is closed once the links are read, also those no MCX link read.
        try {
            for (int i = 0; i < linkPhysicalIds.size(); i++) {
                String id = linkPhysicalIds.get(i);
                if (inputIterator.hasNext()) {
                    is = inputIterator.next();
                }

                List<PathWithSelect> allLinks = mapLinks.get(id);
                if (allLinks == null || allLinks.isEmpty()) {
                    continue;
                }

                // The type is read from the first path. All paths in the group share the same owner,
                // so they all carry the same owner.type. Unknown types produce no connection.
                switch (allLinks.get(0).getSelectData("owner.type")) {
                case "PLMFst_MCX":
                    Map<String, List<StackingElement>> links = internalGetLinksMCX(context, id, is, allLinks);
                    List<StackingElement> realization = links.get("Realization");

                    if (realization != null && !realization.isEmpty()) {

                        // Version, major order and owner are taken only from the path whose Role is
                        // 236. Without such a path, no connection is built for this link.
                        Optional<PathWithSelect> role = allLinks.stream()
                                .filter(p -> p.getSelectData("attribute[Role]")
                                        .equals(Integer.toString(CATFstConstants.Fst_Realization)))
                                .findFirst();
                        if (role.isPresent()) {
                            String linkVersionId = role.get().getSelectData("owner.versionid");
                            // Integer.parseInt throws NumberFormatException for a non-numeric major
                            // order. Nothing here catches it, so it ends the whole call.
                            int linkMajorOrder = Integer.parseInt(role.get().getSelectData("owner.majororder"));
                            String linkType = role.get().getSelectData("element.type");
                            String parentPid = role.get().getSelectData("owner.to[VPLMrel/PLMConnection/V_Owner].from.physicalid");

                            // Checks the kind of type
                            if (cache.isRelKindOf(context, linkType, "FastenerInstance")) {

                                // Only the first Realization element is used. The whole "Link" group
                                // is passed on, and it may be null if the link content could not be
                                // read.
                                StackingElement se = realization.get(0);
                                CATIPLMConnection link = new CATFstMCX(id, linkVersionId, linkMajorOrder, se,
                                        links.get("Link"), parentPid);
                                ret.add(link);
                            }

                        }
                    }
                    break;
                case "PLMFst_MCX_X":
                    links = internalGetLinksMCX(context, id, is, allLinks);
                    // Here the first V_ImpactedOut element plays the part Realization plays for MCX.
                    // Owner data comes from the first path.
                    List<StackingElement> impactedOut = links.get("V_ImpactedOut");
                    if (impactedOut != null && !impactedOut.isEmpty()) {
                        String linkVersionId = allLinks.get(0).getSelectData("owner.versionid");
                        int linkMajorOrder = Integer.parseInt(allLinks.get(0).getSelectData("owner.majororder"));
                        String parentPid = allLinks.get(0).getSelectData("owner.to[VPLMrel/PLMConnection/V_Owner].from.physicalid");
                        StackingElement se = impactedOut.get(0);
                        CATIPLMConnection link = new CATFstMCXX(id, linkVersionId, linkMajorOrder, se, links.get("Link"), parentPid);
                        ret.add(link);
                    }
                    break;
                case "PLMFsx_CNX":
                    // A CNX connection is always added, even when it has no elements.
                    List<StackingElement> cnxLink = internalGetLinksCNX(context, id, allLinks);
                    String linkVersionId = allLinks.get(0).getSelectData("owner.versionid");
                    int linkMajorOrder = Integer.parseInt(allLinks.get(0).getSelectData("owner.majororder"));
                    String parentPid = allLinks.get(0).getSelectData("owner.to[VPLMrel/PLMConnection/V_Owner].from.physicalid");
                    CATFsxCNX cnx = new CATFsxCNX(id, linkVersionId, linkMajorOrder, cnxLink, parentPid);
                    ret.add(cnx);
                    break;
                default:
                    break;
                }
            }
        } finally {
            for (InputStream input : inputs) {
                close(input);
            }
        }

        return ret;
    }

    /**
     * Reads the stacking elements of an MCX link, grouped by "Realization", "V_ImpactedOut" and "Link".
     *
     * @param context the user's context
     * @param physicalId the physical id of the link
     * @param is the link stream, or null to read it from the link
     * @param pathWithSelects the paths of the link
     * @return the stacking elements by group
     */
    private static Map<String, List<StackingElement>> internalGetLinksMCX(Context context, String physicalId,
            InputStream is, List<PathWithSelect> pathWithSelects) throws CATFstException {

        InputStream lis = null;
        try {
            StackingElementProvider provider = CATFsxStackingProvider.getStackingElementProvider();
            Map<String, List<StackingElement>> ret = new HashMap<>();

            // Keyed by IDRel, which is how links in the stream refer to paths. If two paths share
            // an IDRel, the later one wins.
            Map<Integer, StackingElement> mapSE = new HashMap<>();
            StackingElement se;

            // First, reads all paths where this network is involved
            for (PathWithSelect pws : pathWithSelects) {
                int idRel = Integer.parseInt(pws.getSelectData("attribute[IDRel]"));
                StringList elementPids = pws.getSelectDataList("element.physicalid");
                List<Element> list = new ArrayList<>();
                for (int i = 0; i < elementPids.size(); i++) {
                    // The element select lists are parallel, indexed by position. Every one must
                    // be at least as long as element.physicalid.
                    int order = Integer.parseInt(pws.getSelectDataList("element.order").getElement(i));
                    String elPid = pws.getSelectDataList("element.physicalid").getElement(i);
                    String elLid = pws.getSelectDataList("element.logicalid").getElement(i);
                    String elMid = pws.getSelectDataList("element.majorid").getElement(i);
                    String elType = pws.getSelectDataList("element.type").getElement(i);
                    String elProxy = pws.getSelectDataList("element.proxystamp").getElement(i);
                    // Only the exact text "TRUE" counts as relevant.
                    boolean elRel = pws.getSelectDataList("element.relevant").getElement(i).equals("TRUE");
                    Element e = new Element(order, elType, elPid, elMid, elLid, elProxy, elRel);
                    list.add(e);
                }
                se = provider.newStackingElement(list);
                se.setPrivateData(pws.getSelectData("attribute[PrivateData]"));
                mapSE.put(idRel, se);
            }

            // Second, read link content to retrieve the LinksRefs
            IStreamServices streamService = new StreamServices();
            lis = is;
            // The stream is fetched here when the caller supplied none. If none exists, an empty
            // map is returned, so every group lookup in the caller gives null and the link is
            // skipped.
            if (lis == null) {
                lis = streamService.getLinkStream(context, physicalId);
            }

            if (lis == null) {
                return ret;
            }

            Feature f = CATLnk.readStructuredConnection(lis);

            // Link Roles
            Feature.Attribute attr = f.attributes.get("V_AgregatedFeat");
            // This assumes V_AgregatedFeat is present and holds at least one feature. If not, the
            // exception is caught below and an empty map is returned.
            Feature agregFeat = ((Feature[]) attr.value)[0];
            attr = agregFeat.attributes.get("Realization");

            // Realization
            List<StackingElement> listLinks = new ArrayList<>();
            Link realizedLink;
            // The value is either a single Link or an array of Links. Null entries, and IDRels
            // with no matching path, are skipped.
            if (attr != null) {
                if (attr.value.getClass().isArray()) {
                    for (Link link : (Link[]) attr.value) {
                        if (link != null) {
                            se = mapSE.get(link.IDRel);
                            if (se != null) {
                                listLinks.add(se);
                            }
                        }
                    }
                } else {

                    realizedLink = (Link) attr.value;
                    if (realizedLink != null) {
                        se = mapSE.get(realizedLink.IDRel);
                        if (se != null) {
                            listLinks.add(se);
                        }
                    }
                }
            }
            ret.put("Realization", listLinks);

            // NonRealization
            attr = f.attributes.get("V_ImpactedOut");
            listLinks = new ArrayList<>();
            if (attr != null) {
                if (attr.value.getClass().isArray()) {
                    for (Link link : (Link[]) attr.value) {
                        if (link != null) {
                            se = mapSE.get(link.IDRel);
                            if (se != null) {
                                listLinks.add(se);
                            }
                        }
                    }
                } else {

                    realizedLink = (Link) attr.value;
                    if (realizedLink != null) {
                        se = mapSE.get(realizedLink.IDRel);
                        if (se != null) {
                            listLinks.add(se);
                        }
                    }
                }
            }
            ret.put("V_ImpactedOut", listLinks);

            // Zones
            attr = agregFeat.attributes.get("Zones");
            listLinks = new ArrayList<>();
            Feature feat;
            if (attr != null) {
                if (attr.value.getClass().isArray()) {
                    for (Feature zone : (Feature[]) attr.value) {
                        if (zone != null) {
                            Feature.Attribute attrLink = zone.attributes.get("Link");
                            if (attrLink != null) {
                                realizedLink = (Link) attrLink.value;
                                if (realizedLink != null) {
                                    se = mapSE.get(realizedLink.IDRel);

                                    if (se != null) {
                                        listLinks.add(se);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    feat = (Feature) attr.value;
                    if (feat != null) {
                        Feature.Attribute attrLink = feat.attributes.get("Link");
                        if (attrLink != null) {
                            realizedLink = (Link) attrLink.value;
                            if (realizedLink != null) {
                                se = mapSE.get(realizedLink.IDRel);
                                if (se != null) {
                                    listLinks.add(se);
                                }
                            }
                        }

                    }
                }
            }
            ret.put("Link", listLinks);
            return ret;
        } catch (ClassNotFoundException e) {
            throw new CATFstException("Error instantiating factory class", e);
        } catch (Exception e) { // NOSONAR
            return new HashMap<>();
        } finally {
            // Only a stream fetched here is closed here: the caller closes the one it passed.
            if (is == null) {
                close(lis);
            }
        }
    }

    /**
     * Closes a link stream, if any. A failure to close loses nothing that was read, so it is ignored.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) { // NOSONAR
                // nothing to do
            }
        }
    }

    /**
     * Reads the stacking elements of a CNX link, ordered by application index.
     *
     * @param context the user's context
     * @param physicalId the physical id of the link
     * @param pathWithSelects the paths of the link
     * @return the stacking elements
     * @throws CATFstException
     */
    private static List<StackingElement> internalGetLinksCNX(Context context, String physicalId,
            List<PathWithSelect> pathWithSelects) throws CATFstException {

        StackingElementProvider provider;
        List<StackingElement> listLinks = new ArrayList<>();
        try {
            provider = CATFsxStackingProvider.getStackingElementProvider();
            // Sorts the caller's list in place, by AppIndex as a number.
            pathWithSelects.sort(Comparator.comparingInt(p -> Integer.parseInt(p.getSelectData("attribute[AppIndex]"))));
            for (PathWithSelect pws : pathWithSelects) {

                StringList elementPids = pws.getSelectDataList("element.physicalid");

                List<Element> list = new ArrayList<>();
                for (int i = 0; i < elementPids.size(); i++) {
                    int order = Integer.parseInt(pws.getSelectDataList("element.order").getElement(i));
                    String elPid = pws.getSelectDataList("element.physicalid").getElement(i);
                    String elLid = pws.getSelectDataList("element.logicalid").getElement(i);
                    String elMid = pws.getSelectDataList("element.majorid").getElement(i);
                    String elType = pws.getSelectDataList("element.type").getElement(i);
                    String elProxy = pws.getSelectDataList("element.proxystamp").getElement(i);
                    boolean elRel = pws.getSelectDataList("element.relevant").getElement(i).equals("TRUE");
                    Element e = new Element(order, elType, elPid, elMid, elLid, elProxy, elRel);
                    list.add(e);
                }
                StackingElement se = provider.newStackingElement(list);
                listLinks.add(se);
            }
            return listLinks;
        } catch (ClassNotFoundException e) {
            throw new CATFstException("Error instantiating factory class", e);
        }
    }

}
