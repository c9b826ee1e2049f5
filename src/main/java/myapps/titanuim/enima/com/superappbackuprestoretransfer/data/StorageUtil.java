package myapps.titanuim.enima.com.superappbackuprestoretransfer.data;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the storage roots from the app's folders on each shared storage: each is
 * "root/Android/obb/package", index 0 on the primary storage, any other on a second one.
 */
public class StorageUtil {
    private static final String APP_FOLDERS = File.separator + "Android" + File.separator;

    /** The storage roots; index 1, the second storage, is "" when there is none. */
    public static String[] getStorageDirectories(Context context) {
        List<String> roots = new ArrayList<>();
        for (File dir : ContextCompat.getObbDirs(context)) {
            if (dir != null) {
                String path = dir.getAbsolutePath();
                int end = path.indexOf(APP_FOLDERS);
                roots.add(end < 0 ? path : path.substring(0, end));
            }
        }
        while (roots.size() < 2) {
            roots.add("");
        }
        return roots.toArray(new String[0]);
    }

    /** Whether path is a second storage that can be written; "" (no second storage) is not. */
    public static boolean checkSD(String path) {
        File root = new File(path);
        return root.isDirectory() && root.canWrite();
    }
}
