// Stand-in for the PLM server: an in-memory database behind the matrix.db client API (stand-in only class).
package matrix.db;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * In-memory database read from a plain text data file. A {@link Context} made with
 * {@code new Context(database)} reads and writes it; writes stay in memory.
 *
 * <p>Data file format: one record per line, tokens separated by blanks. A token may hold blanks
 * between double quotes ({@code "attribute[Change Id]=CA 12"}, {@code name="a b"}); quotes
 * themselves cannot be written and {@code ""} is an empty value. Blank lines and lines starting
 * with {@code #} are skipped. {@code key=value} tokens may come in any order; attributes are
 * written {@code attribute[NAME]=value}. Records:
 * <pre>
 * type NAME [PARENT]                  business type and its parent type
 * reltype NAME [PARENT]               relationship type and its parent type
 * property TYPE NAME VALUE            property of a business type, e.g. IPML.Abbreviation
 * policy NAME sequence=A,B,.. [minorsequence=1,2,..] types=T1,T2,..
 *                                     policy, its revision sequence (major[.minor]) and the types
 *                                     it governs (their derived types included)
 * expression NAME VALUE               expression
 * object PID TYPE NAME REV key=value..
 *                                     business object; keys: policy, current (state), owner,
 *                                     organization, project, logicalid, majorid, versionid,
 *                                     majororder, interfaces=I1,I2 (e.g. PLMCoreStreamStorage),
 *                                     attribute[X]=value
 * rel PID TYPE FROMPID TOPID key=value..
 *                                     relationship; keys: owner, organization, project,
 *                                     attribute[X]=value
 * path ID TYPE OWNERPID key=value..   path (e.g. SemanticRelation) owned by an object; keys:
 *                                     attribute[X]=value (Role, IDRel, AppIndex, PrivateData..)
 * element key=value..                 next element of the last path line, in order; keys:
 *                                     physicalid, logicalid, majorid, type, order, proxystamp,
 *                                     relevant (TRUE or FALSE). Elements keep their data when
 *                                     what they name is gone.
 * changeaction PID STATE ID..         change action in STATE (Complete, Cancelled, In Work..)
 *                                     impacting the objects or relationships with these ids
 * autoname TYPE PACKAGE LAST          last number handed out by autonaming (default 0)
 * </pre>
 * An object's id is its physical id. Type patterns, {@code from[REL]} and {@code to[REL]} take in
 * derived types. Objects created by the code get major order 0.
 */
public final class Database {

    /** An object ('o'), relationship ('r') or path ('p'): fields, attributes and so on. */
    static final class Item {
        final char kind;
        final Map<String, String> f = new HashMap<>();
        final Map<String, String> attrs = new LinkedHashMap<>();
        final Set<String> interfaces = new HashSet<>();
        final List<Map<String, String>> elements = new ArrayList<>();

        Item(char kind) {
            this.kind = kind;
        }

        String id() {
            return f.get(kind == 'p' ? "id" : "physicalid");
        }
    }

    final Map<String, String> busTypes = new LinkedHashMap<>();
    final Map<String, String> relTypes = new LinkedHashMap<>();
    final Map<String, Map<String, String>> typeProperties = new HashMap<>();
    final Map<String, Map<String, String>> policies = new LinkedHashMap<>();
    final Map<String, String> expressions = new HashMap<>();
    final Map<String, Item> objects = new LinkedHashMap<>();
    final Map<String, Item> rels = new LinkedHashMap<>();
    final Map<String, Item> paths = new LinkedHashMap<>();
    private final Map<String, String> caStates = new LinkedHashMap<>();
    private final Map<String, Set<String>> caImpacts = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    private Database() {
    }

    public static Database load(java.nio.file.Path file) throws IOException {
        return parse(Files.readString(file));
    }

    public static Database parse(String text) {
        Database db = new Database();
        Item path = null;
        String[] lines = text.split("\r?\n");
        for (int n = 0; n < lines.length; n++) {
            List<String> t = tokens(lines[n]);
            if (t.isEmpty() || t.get(0).startsWith("#")) {
                continue;
            }
            try {
                switch (t.get(0)) {
                case "type" -> db.busTypes.put(t.get(1), t.size() > 2 ? t.get(2) : null);
                case "reltype" -> db.relTypes.put(t.get(1), t.size() > 2 ? t.get(2) : null);
                case "property" -> db.typeProperties.computeIfAbsent(t.get(1), k -> new HashMap<>()).put(t.get(2), t.get(3));
                case "policy" -> db.policies.put(t.get(1), item('x', t, 2).f);
                case "expression" -> db.expressions.put(t.get(1), t.get(2));
                case "object" -> db.put(db.objects, item('o', t, 5), "physicalid", t.get(1), "type", t.get(2),
                        "name", t.get(3), "revision", t.get(4));
                case "rel" -> db.put(db.rels, item('r', t, 5), "physicalid", t.get(1), "type", t.get(2),
                        "from", t.get(3), "to", t.get(4));
                case "path" -> path = db.put(db.paths, item('p', t, 4), "id", t.get(1), "type", t.get(2), "owner", t.get(3));
                case "element" -> path.elements.add(item('x', t, 1).f);
                case "changeaction" -> {
                    db.caStates.put(t.get(1), t.get(2));
                    db.caImpacts.put(t.get(1), new HashSet<>(t.subList(3, t.size())));
                }
                case "autoname" -> db.counters.put(t.get(1) + "|" + t.get(2), Integer.parseInt(t.get(3)));
                default -> throw new IllegalArgumentException("unknown record " + t.get(0));
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("data line " + (n + 1) + ": " + e, e);
            }
        }
        return db;
    }

    /**
     * @return the database the context works on
     */
    public static Database of(Context context) {
        return context.db;
    }

    /**
     * @return change action id to its state for the change actions impacting the object or
     *         relationship, empty when none does
     */
    public Map<String, String> changeActionsImpacting(String id) {
        Map<String, String> result = new LinkedHashMap<>();
        caStates.forEach((ca, state) -> {
            if (caImpacts.get(ca).contains(id)) {
                result.put(ca, state);
            }
        });
        return result;
    }

    /**
     * @return count consecutive numbers not handed out before for this type and package
     */
    public synchronized int[] nextIds(String type, String packageName, int count) {
        int last = counters.getOrDefault(type + "|" + packageName, 0);
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = last + 1 + i;
        }
        counters.put(type + "|" + packageName, last + count);
        return ids;
    }

    private static List<String> tokens(String line) {
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        boolean inToken = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inToken = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inToken) {
                    tokens.add(sb.toString());
                }
                sb.setLength(0);
                inToken = false;
            } else {
                sb.append(c);
                inToken = true;
            }
        }
        if (inToken) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /** Reads the key=value tokens from position start on. */
    private static Item item(char kind, List<String> t, int start) {
        Item it = new Item(kind);
        for (String kv : t.subList(start, t.size())) {
            int eq = kv.indexOf('=');
            String key = kv.substring(0, eq);
            String value = kv.substring(eq + 1);
            if (key.startsWith("attribute[")) {
                it.attrs.put(key.substring(10, key.length() - 1), value);
            } else if (key.equals("interfaces")) {
                it.interfaces.addAll(Arrays.asList(value.split(",")));
            } else {
                it.f.put(key, value);
            }
        }
        return it;
    }

    /** Adds the fields (name, value, name, value..) to the item and the item to the table. */
    Item put(Map<String, Item> table, Item it, String... fields) {
        it.f.putAll(fields(fields));
        table.put(it.id(), it);
        return it;
    }

    static Map<String, String> fields(String... fields) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        return map;
    }

    // ------------------------------------------------------------------ types

    static boolean kindOf(Map<String, String> types, String type, String base) {
        for (String t = type; t != null; t = types.get(t)) {
            if (t.equals(base)) {
                return true;
            }
        }
        return false;
    }

    /** A comma separated list of type names or "*", each taking in its derived types. */
    static boolean matchesPattern(Map<String, String> types, String type, String pattern, boolean derived) {
        if (pattern == null || pattern.isEmpty()) {
            return true;
        }
        for (String p : pattern.split(",")) {
            p = p.trim();
            if (p.equals("*") || (derived ? kindOf(types, type, p) : type.equals(p))) {
                return true;
            }
        }
        return false;
    }

    List<String> children(Map<String, String> types, String name) {
        List<String> result = new ArrayList<>();
        types.forEach((child, parent) -> {
            if (name.equals(parent)) {
                result.add(child);
            }
        });
        return result;
    }

    /** Policies governing the type or one of its parents, in data file order. */
    List<String> policiesOf(String type) {
        List<String> result = new ArrayList<>();
        policies.forEach((name, p) -> {
            for (String governed : p.getOrDefault("types", "").split(",")) {
                if (kindOf(busTypes, type, governed)) {
                    result.add(name);
                    break;
                }
            }
        });
        return result;
    }

    // ------------------------------------------------------------------ selects

    private static List<String> one(String value) {
        return value == null ? List.of() : List.of(value);
    }

    /** Evaluates a select on an object, a relationship or a path: every value, in order. */
    List<String> select(Item it, String s) {
        if (it == null) {
            return List.of();
        }
        if (it.kind == 'r' && (s.startsWith("from.") || s.startsWith("to."))) {
            int dot = s.indexOf('.');
            return select(objects.get(it.f.get(s.substring(0, dot))), s.substring(dot + 1));
        }
        if (it.kind == 'p' && s.startsWith("owner.")) {
            return select(objects.get(it.f.get("owner")), s.substring(6));
        }
        if (it.kind == 'p' && s.startsWith("element.")) {
            List<String> values = new ArrayList<>();
            for (Map<String, String> e : it.elements) {
                values.add(e.getOrDefault(s.substring(8), ""));
            }
            return values;
        }
        int open = s.indexOf('[');
        if (open < 0) {
            return one(it.f.get(s.equals("id") ? (it.kind == 'p' ? "id" : "physicalid") : s));
        }
        String head = s.substring(0, open);
        int close = s.indexOf(']', open);
        String arg = s.substring(open + 1, close);
        String rest = s.substring(close + 1);
        if (head.equals("attribute")) {
            return one(it.attrs.get(arg));
        }
        if (head.equals("interface")) {
            return List.of(it.interfaces.contains(arg) ? "TRUE" : "FALSE");
        }
        if (it.kind == 'o' && (head.equals("from") || head.equals("to"))) {
            List<Item> found = new ArrayList<>();
            for (Item r : rels.values()) {
                if (it.id().equals(r.f.get(head)) && kindOf(relTypes, r.f.get("type"), arg)) {
                    found.add(r);
                }
            }
            return rest.isEmpty() ? List.of(found.isEmpty() ? "FALSE" : "TRUE") : selectAll(found, rest.substring(1));
        }
        if (it.kind == 'o' && head.equals("paths") && rest.startsWith(".path.")) {
            List<Item> found = new ArrayList<>();
            for (Item p : paths.values()) {
                if (it.id().equals(p.f.get("owner")) && p.f.get("type").equals(arg)) {
                    found.add(p);
                }
            }
            return selectAll(found, rest.substring(6));
        }
        return List.of();
    }

    private List<String> selectAll(Collection<Item> items, String s) {
        List<String> values = new ArrayList<>();
        for (Item i : items) {
            values.addAll(select(i, s));
        }
        return values;
    }

    Map<String, StringList> data(Item it, List<String> selects) {
        Map<String, StringList> data = new HashMap<>();
        for (String s : selects) {
            data.put(s, StringList.create(select(it, s)));
        }
        return data;
    }

    // ------------------------------------------------------------------ where clauses

    /**
     * Where clause: terms {@code select==value} or {@code select!=value}, in parentheses or not,
     * joined by AND / && and OR / ||. A value with blanks is quoted. A term holds when one value
     * of the select equals the value, case ignored (a select with no value counts as "").
     */
    boolean matches(Item it, String where) throws MatrixException {
        if (where == null || where.isBlank()) {
            return true;
        }
        Where w = new Where(where, it);
        boolean result = w.or();
        if (w.p < where.length()) {
            throw new MatrixException("Syntax error in where clause: " + where);
        }
        return result;
    }

    private final class Where {
        private final String s;
        private final Item it;
        private int p;

        Where(String s, Item it) {
            this.s = s;
            this.it = it;
        }

        boolean or() throws MatrixException {
            boolean v = and();
            while (eat("OR") || eat("||")) {
                boolean w = and();
                v = v || w;
            }
            return v;
        }

        boolean and() throws MatrixException {
            boolean v = term();
            while (eat("AND") || eat("&&")) {
                boolean w = term();
                v = v && w;
            }
            return v;
        }

        boolean term() throws MatrixException {
            if (eat("(")) {
                boolean v = or();
                if (!eat(")")) {
                    throw new MatrixException("Missing ) in where clause: " + s);
                }
                return v;
            }
            int start = p;
            int depth = 0;
            while (p < s.length() && !(depth == 0 && (s.startsWith("==", p) || s.startsWith("!=", p)))) {
                depth += s.charAt(p) == '[' ? 1 : s.charAt(p) == ']' ? -1 : 0;
                p++;
            }
            if (p >= s.length()) {
                throw new MatrixException("Missing == in where clause: " + s);
            }
            String select = s.substring(start, p).trim();
            boolean negate = s.charAt(p) == '!';
            p += 2;
            skipBlanks();
            int end;
            String value;
            if (p < s.length() && (s.charAt(p) == '"' || s.charAt(p) == '\'')) {
                end = s.indexOf(s.charAt(p), p + 1);
                value = s.substring(p + 1, end);
                end++;
            } else {
                end = p;
                while (end < s.length() && !Character.isWhitespace(s.charAt(end)) && s.charAt(end) != ')') {
                    end++;
                }
                value = s.substring(p, end);
            }
            p = end;
            List<String> values = select(it, select);
            boolean equal = (values.isEmpty() ? List.of("") : values).stream().anyMatch(value::equalsIgnoreCase);
            return equal != negate;
        }

        private void skipBlanks() {
            while (p < s.length() && Character.isWhitespace(s.charAt(p))) {
                p++;
            }
        }

        private boolean eat(String token) {
            skipBlanks();
            if (s.regionMatches(true, p, token, 0, token.length())) {
                p += token.length();
                return true;
            }
            return false;
        }
    }

    // ------------------------------------------------------------------ queries

    /**
     * With ids: the items among them that exist, in the order given. Without: all items, in data
     * order. Both filtered by type pattern and where clause.
     */
    List<Item> find(Map<String, Item> table, List<String> ids, String typePattern, String where)
            throws MatrixException {
        Collection<Item> source = new ArrayList<>(table.values());
        if (ids != null) {
            source = new ArrayList<>();
            for (String id : ids) {
                if (table.containsKey(id)) {
                    source.add(table.get(id));
                }
            }
        }
        Map<String, String> types = table == rels ? relTypes : busTypes;
        List<Item> result = new ArrayList<>();
        for (Item it : source) {
            if (matchesPattern(types, it.f.get("type"), typePattern, true) && matches(it, where)) {
                result.add(it);
            }
        }
        return result;
    }

    List<BusinessObjectWithSelect> queryObjects(List<String> ids, String typePattern, String where, List<String> selects)
            throws MatrixException {
        List<BusinessObjectWithSelect> result = new ArrayList<>();
        for (Item o : find(objects, ids, typePattern, where)) {
            result.add(new BusinessObjectWithSelect(data(o, selects)));
        }
        return result;
    }

    List<RelationshipWithSelect> queryRels(List<String> ids, String typePattern, String where, List<String> selects)
            throws MatrixException {
        List<RelationshipWithSelect> result = new ArrayList<>();
        for (Item r : find(rels, ids, typePattern, where)) {
            result.add(new RelationshipWithSelect(data(r, selects), null));
        }
        return result;
    }

    /**
     * Expansion from an object: each object reached is expanded once, each relationship found is
     * returned once; recurse 0 means all levels.
     */
    List<RelationshipWithSelect> expand(String root, ExpandParams x) throws MatrixException {
        if (!objects.containsKey(root)) {
            throw new MatrixException("Business object '" + root + "' does not exist");
        }
        List<RelationshipWithSelect> result = new ArrayList<>();
        Map<String, Integer> level = new HashMap<>(Map.of(root, 0));
        Deque<String> queue = new ArrayDeque<>(List.of(root));
        while (!queue.isEmpty()) {
            String id = queue.poll();
            for (Item r : new ArrayList<>(rels.values())) {
                boolean forward = x.getFrom && id.equals(r.f.get("from"));
                if (!forward && !(x.getTo && id.equals(r.f.get("to")))) {
                    continue;
                }
                Item target = objects.get(r.f.get(forward ? "to" : "from"));
                if (!matchesPattern(relTypes, r.f.get("type"), x.relPattern, x.derivedTypes)
                        || !matchesPattern(busTypes, target.f.get("type"), x.typePattern, x.derivedTypes)
                        || !matches(r, x.relWhere) || !matches(target, x.objWhere)) {
                    continue;
                }
                if (x.limit > 0 && result.size() >= x.limit) {
                    return result;
                }
                result.add(new RelationshipWithSelect(data(r, x.relSelects),
                        new BusinessObjectWithSelect(data(target, x.busSelects))));
                if (!level.containsKey(target.id()) && (x.recurse == 0 || level.get(id) + 1 < x.recurse)) {
                    level.put(target.id(), level.get(id) + 1);
                    queue.add(target.id());
                }
            }
        }
        return result;
    }

    /** Paths of the type matching the where clause, with their last element among the ids when given. */
    List<PathWithSelect> queryPaths(String type, String where, Collection<String> endsWithAny, List<String> selects)
            throws MatrixException {
        List<PathWithSelect> result = new ArrayList<>();
        for (Item p : new ArrayList<>(paths.values())) {
            if (p.f.get("type").equals(type) && matches(p, where) && (endsWithAny == null || (!p.elements.isEmpty()
                    && endsWithAny.contains(p.elements.get(p.elements.size() - 1).get("physicalid"))))) {
                result.add(new PathWithSelect(data(p, selects)));
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ writes

    Item object(String id) throws MatrixException {
        Item o = objects.get(id);
        if (o == null) {
            throw new MatrixException("Business object '" + id + "' does not exist");
        }
        return o;
    }

    /** Removes the object with its relationships and the paths it owns. */
    void removeObject(String id) throws MatrixException {
        object(id);
        rels.values().removeIf(r -> id.equals(r.f.get("from")) || id.equals(r.f.get("to")));
        paths.values().removeIf(p -> id.equals(p.f.get("owner")));
        objects.remove(id);
    }

    void removeRel(String id) throws MatrixException {
        if (rels.remove(id) == null) {
            throw new MatrixException("Relationship '" + id + "' does not exist");
        }
    }
}
