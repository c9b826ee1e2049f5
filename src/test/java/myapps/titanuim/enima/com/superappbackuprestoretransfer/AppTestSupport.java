package myapps.titanuim.enima.com.superappbackuprestoretransfer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity as the launcher does, with apps and archives made for the test. */
class AppTestSupport {
    static ActivityController<MainActivity> controller;

    /** A fresh process: no fragments kept from an earlier test. */
    static MainActivity start() {
        MainActivity.fragment_backup = null;
        MainActivity.fragment_restore = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A real APK written by aapt, holding just a manifest with this package and version. */
    static File makeApk(File dir, String pkg, String version) throws Exception {
        File work = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg);
        work.mkdirs();
        File manifest = new File(work, "AndroidManifest.xml");
        try (FileWriter w = new FileWriter(manifest)) {
            w.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + pkg + "\" android:versionName=\"" + version + "\"/>");
        }
        dir.mkdirs();
        File apk = new File(dir, pkg + ".apk");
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
