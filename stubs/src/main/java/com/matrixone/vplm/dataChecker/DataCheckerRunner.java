// Stand-in for the data checker host: its runner does the host's part for one rule, and no more.
package com.matrixone.vplm.dataChecker;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.Context;
import matrix.db.Database;

/**
 * Runs one rule on a data file: {@code DataCheckerRunner <data file> <rule class> [fix] [key=value ...]}.
 * It loads the database, creates the rule by its class name, calls init with the settings, then check
 * with a writer that prints the report. Asked to fix, it calls fix for each reported error, then checks
 * again with a new rule instance and prints that second report. The exit status is the global return code.
 */
public final class DataCheckerRunner {

    private DataCheckerRunner() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: DataCheckerRunner <data file> <rule class> [fix] [key=value ...]");
            System.exit(2);
        }
        boolean fix = false;
        Hashtable<String, String> settings = new Hashtable<>();
        for (int i = 2; i < args.length; i++) {
            if ("fix".equals(args[i])) {
                fix = true;
            } else {
                int eq = args[i].indexOf('=');
                settings.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        Context context = new Context(Database.load(Paths.get(args[0])));
        try {
            run(context, args[1], settings, fix);
        } catch (VPMDataCheckerException e) {
            System.out.println("rule failed: " + e.getMessage());
            if (VPMDataChecker.getGlobalRc() == 0) {
                VPMDataChecker.setGlobalRc(1);
            }
        }
        System.exit(VPMDataChecker.getGlobalRc());
    }

    /**
     * Checks with a new rule instance; with fix, fixes each reported error with that instance and checks
     * again with another. Gives the errors of the last check.
     */
    public static List<DCError> run(Context context, String ruleClass, Hashtable<String, String> settings,
            boolean fix) throws VPMDataCheckerException {
        IDCRule2 rule = newRule(ruleClass, settings);
        List<DCError> errors = check(context, rule, ruleClass);
        if (!fix) {
            return errors;
        }
        for (DCError error : errors) {
            rule.fix(context, error);
        }
        System.out.println("fixed " + errors.size() + " error(s), checking again");
        return check(context, newRule(ruleClass, settings), ruleClass);
    }

    private static List<DCError> check(Context context, IDCRule2 rule, String ruleClass)
            throws VPMDataCheckerException {
        PrintingWriter writer = new PrintingWriter();
        System.out.println("== check " + ruleClass + " ==");
        rule.check(context, writer);
        System.out.println("== " + writer.errors.size() + " error(s) ==");
        return writer.errors;
    }

    private static IDCRule2 newRule(String ruleClass, Hashtable<String, String> settings)
            throws VPMDataCheckerException {
        IDCRule2 rule;
        try {
            rule = (IDCRule2) Class.forName(ruleClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new VPMDataCheckerException("cannot create rule " + ruleClass + ": " + e);
        }
        rule.init(ruleClass.substring(ruleClass.lastIndexOf('.') + 1), "", settings);
        return rule;
    }

    /** Prints each group and error as the rule writes it, and keeps the errors for fix. */
    private static final class PrintingWriter implements IDCWriter {

        private final List<DCError> errors = new ArrayList<>();
        private String indent = "";

        @Override
        public void writeError(String errorName, String objectId, String typeName, AdminObjectKind kind,
                Map<String, String> fields) {
            errors.add(new DCError(errorName, objectId, typeName, kind, fields));
            System.out.println(indent + "error " + errorName + " object=" + objectId + " type=" + typeName + " kind="
                    + kind + " " + new TreeMap<>(fields));
        }

        @Override
        public void writeGroupStart(String groupName) {
            System.out.println(indent + "group " + groupName);
            indent += "  ";
        }

        @Override
        public void writeGroupEnd() {
            indent = indent.substring(Math.min(2, indent.length()));
            System.out.println(indent + "end group");
        }
    }
}
