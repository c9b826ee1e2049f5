package myapps.titanuim.enima.com.superappbackuprestoretransfer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity as the launcher does, with apps and archives made for the test. */
class AppTestSupport {
    static ActivityController<MainActivity> controller;

    /** A fresh process: no fragments kept from an earlier test. */
    static MainActivity start() {
        MainActivity.fragment_backup = null;
        MainActivity.fragment_restore = null;
        // background work runs as soon as it is started; its results still go through the looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the search filter's own thread finish and the main looper publish its result. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The rows the list shows. */
    static List<View> rows(MainActivity activity, int list) {
        RecyclerView recyclerView = activity.findViewById(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(recyclerView.getChildAt(i));
        }
        return rows;
    }

    /** The row of the list whose name view reads name. */
    static View row(MainActivity activity, int list, int nameId, String name) {
        for (View row : rows(activity, list)) {
            if (text(row, nameId).equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A real APK written by aapt at apk, holding just a manifest with this package and version. */
    static File makeApk(File apk, String pkg, String version) throws Exception {
        File manifest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "AndroidManifest.xml");
        try (FileWriter w = new FileWriter(manifest)) {
            w.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + pkg + "\" android:versionName=\"" + version + "\"/>");
        }
        apk.getParentFile().mkdirs();
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("aapt failed");
        }
        return apk;
    }

    /** Installs a non-system app whose APK is apk. */
    static void install(String pkg, String label, String version, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.firstInstallTime = apk.lastModified();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
