// Stand-in for the PLM server client API (matrix.util), written from its callers in this project.
package matrix.util;

/**
 * New identifiers.
 */
public final class UUID {

    private UUID() {
    }

    /**
     * @return a new random identifier as 32 upper case hexadecimal digits
     */
    public static String getNewUUIDHEXString() {
        return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
