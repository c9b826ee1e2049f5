package myapps.titanuim.enima.com.superappbackuprestoretransfer.appsBackup;

import android.graphics.drawable.Drawable;

import myapps.titanuim.enima.com.superappbackuprestoretransfer.data.Utils;

/**
 * One installed app of the backup list: its label, version name, APK size and first install
 * time, and where its APK lies; checked is the row's selection, exist whether its backup is in
 * the backup folder.
 */
public class BackupModel {
    private final String app_name;
    private final String version_name;
    private final long app_memory;
    private final long time;
    private final Drawable app_icon;
    private final String source_dir;
    private boolean checked;
    private boolean exist;

    public BackupModel(String app_name, String version_name, long app_memory, long time,
                       Drawable app_icon, String source_dir) {
        this.app_name = app_name;
        this.version_name = version_name;
        this.app_memory = app_memory;
        this.time = time;
        this.app_icon = app_icon;
        this.source_dir = source_dir;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getVersion_name() {
        return version_name;
    }

    public long getApp_memory() {
        return app_memory;
    }

    public long getTime() {
        return time;
    }

    public String getDate_first_install() {
        return Utils.getDateTime(time);
    }

    public Drawable getApp_icon() {
        return app_icon;
    }

    public String getSource_dir() {
        return source_dir;
    }

    /** The file name of this app's backup, the name Utils.backupExistChecker looks for. */
    public String getBackupName() {
        return app_name + "_" + version_name + ".apk";
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
