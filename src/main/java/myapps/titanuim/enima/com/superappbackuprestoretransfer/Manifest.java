/*
 * Declares one permission name as a string constant, nested under a permission class.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "myapps.titanuim.enima.com.superappbackuprestoretransfer.permission.C2D_MESSAGE";
    }
}
