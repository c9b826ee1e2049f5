/*
 * Carries one archived APK's data through setters, and each field keeps its Java default until it
 * is set: null for the icon, file, path and names, 0 for the size and time, and false for both
 * flags. getDate_first_install formats time through Utils.getDateTime, and the other getters
 * return the stored values as they are.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer.appsRestore;

import android.graphics.drawable.Drawable;

import java.io.File;

import myapps.titanuim.enima.com.superappbackuprestoretransfer.data.Utils;

/**
 * One archived APK of the restore list, filled by Utils.loadBackupAPK: its file, the package and
 * version it holds, its size and time; checked is the row's selection, installed whether its
 * package is installed.
 */
public class RestoreModel {
    private Drawable icon;
    private File file;
    private String path;
    private String name;
    /**
     * Milliseconds, the value getDate_first_install turns into text.
     */
    private long time;
    private long app_memory;
    private String version_name;
    private String package_name;
    /**
     * Only holds what a caller sets; nothing here checks it against the package manager.
     */
    private boolean installed;
    private boolean checked;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Formats on each call, so a later setTime changes the date that is shown.
     */
    public String getDate_first_install() {
        return Utils.getDateTime(time);
    }

    public long getApp_memory() {
        return app_memory;
    }

    public void setApp_memory(long app_memory) {
        this.app_memory = app_memory;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
