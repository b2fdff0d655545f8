// Stand-in for the autonaming service, computing from the stand-in database (matrix.db.Database).
package com.lanvebex.i3dx.lwc.util;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

/**
 * Numbers for naming, unique per type and package.
 */
public final class AutoNamingServices {

    private AutoNamingServices() {
    }

    /**
     * The two reserved arguments (null at the call sites) are not used.
     *
     * @return count consecutive numbers not handed out before for the type and package
     */
    public static int[] getIds(Context context, String type, String packageName, String reserved1, String reserved2,
            int count) throws MatrixException {
        return Database.of(context).nextIds(type, packageName, count);
    }
}
