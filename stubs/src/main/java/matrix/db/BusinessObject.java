// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;
import matrix.util.StringList;
import matrix.util.UUID;

/**
 * A business object, named by its id (its physical id) or, before creation, by type, name and
 * revision.
 */
public class BusinessObject {

    private String _id;
    private String _type;
    private String _name;
    private String _revision;

    public BusinessObject(String id) {
        _id = id;
    }

    public BusinessObject(String type, String name, String revision, String vault) {
        _type = type;
        _name = name;
        _revision = revision;
    }

    /**
     * @return the relationships ending at this object
     */
    public List<Relationship> getToRelationship(Context context) throws MatrixException {
        context.db.object(_id);
        List<Relationship> list = new ArrayList<>();
        for (Database.Item r : context.db.rels.values()) {
            if (_id.equals(r.f.get("to"))) {
                list.add(new Relationship(r.id()));
            }
        }
        return list;
    }

    /**
     * Removes the object, its relationships and the paths it owns.
     */
    public void remove(Context context) throws MatrixException {
        context.db.removeObject(_id);
    }

    /**
     * Creates this object (major order 0) and its relationship of the given type from the composer.
     */
    public void createAsComposee(Context context, ComposeeParameters p) throws MatrixException {
        Database db = context.db;
        db.object(p.composerId);
        _id = p.physicalId != null ? p.physicalId : UUID.getNewUUIDHEXString();
        if (db.objects.containsKey(_id)) {
            throw new MatrixException("Business object '" + _id + "' already exists");
        }
        Database.Item o = db.put(db.objects, new Database.Item('o'), "physicalid", _id, "type", _type, "name", _name,
                "revision", _revision, "policy", p.policy, "owner", p.owner, "organization", p.organization,
                "project", p.project, "logicalid", p.logicalId, "majorid", p.majorId, "versionid", p.versionId,
                "majororder", "0");
        for (Attribute a : p.attributes) {
            o.attrs.put(a.name, a.value == null ? "" : a.value);
        }
        db.put(db.rels, new Database.Item('r'), "physicalid", UUID.getNewUUIDHEXString(), "type", p.relType,
                "from", p.composerId, "to", _id, "owner", p.owner, "organization", p.organization,
                "project", p.project);
    }

    /**
     * Adds a path of the given type owned by this object.
     */
    public Path addPath(Context context, String pathType, Path.Element[] elements, AttributeList attributes)
            throws MatrixException {
        Database db = context.db;
        db.object(_id);
        Database.Item p = db.put(db.paths, new Database.Item('p'), "id", UUID.getNewUUIDHEXString(), "type", pathType,
                "owner", _id);
        for (Attribute a : attributes) {
            p.attrs.put(a.name, a.value == null ? "" : a.value);
        }
        for (Path.Element e : elements) {
            p.elements.add(Database.fields("order", Integer.toString(e.Order), "type", e.Type, "physicalid",
                    e.PhysicalId, "majorid", e.MajorId, "logicalid", e.LogicalId, "proxystamp", e.ProxyStamp,
                    "relevant", e.Relevant ? "TRUE" : "FALSE"));
        }
        return new Path(p.id());
    }

    public ExpansionIterator getExpansionIterator(Context context, ExpandParams params) throws MatrixException {
        return new ExpansionIterator(context.db.expand(_id, params));
    }

    /**
     * @return the selected values of the objects that exist among the ids, in the order given
     */
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context context, String[] ids,
            StringList selects, boolean b) throws MatrixException {
        BusinessObjectWithSelectList list = new BusinessObjectWithSelectList();
        list.addAll(context.db.queryObjects(List.of(ids), null, null, selects));
        return list;
    }
}
