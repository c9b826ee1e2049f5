/*
 * Static helpers for backup and restore data. They scan a folder for APK archives and read their
 * package data into RestoreModel items, and they mark BackupModel items whose archive file already
 * exists in the backup folder. Other helpers sort either list by a numeric code, move a file by
 * copy then delete, format a timestamp and test for a network connection. The scan and the
 * existence check both accept only non-empty files ending in ".apk". The sort helpers reorder the
 * given list in place and return that same list.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import myapps.titanuim.enima.com.superappbackuprestoretransfer.MainActivity;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.appsBackup.BackupModel;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.appsRestore.RestoreModel;

public class Utils {

    /**
     * Formats a millisecond epoch time in the device's default zone as year-month-day hour:minute,
     * dropping seconds; a null argument fails on unboxing.
     */
    public static String getDateTime(Long time) {

        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time));
    }

    /**
     * Builds one RestoreModel per readable APK found directly in path, not in subfolders. A
     * missing or unreadable folder, or one with no matching files, gives an empty list, never
     * null.
     */
    public static List<RestoreModel> loadBackupAPK(Context ctx, String path) {
        List<RestoreModel> appList = new ArrayList<>();
        File root = new File(path);
        // listFiles returns null if the directory cannot be read, which then gives an empty list.
        File[] files = root.listFiles();

        if (root.exists() && root.isDirectory() && files != null) {

            for (File f : files) {

                long file_size = f.length();
                // Empty files and names not ending in lower-case ".apk" are skipped before the
                // costlier archive parse, so "app.APK" would not match.
                if (file_size > 0 && f.getPath().endsWith(".apk")) {

                    String filePath = f.getPath();
                    // A null result means the file is not a readable package and it is skipped.
                    PackageInfo pk = ctx.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                    if (pk != null) {
                        ApplicationInfo info = pk.applicationInfo;
                        // An archive's ApplicationInfo has no install location, so pointing both
                        // source paths at the file lets loadIcon read the icon from the archive
                        // itself.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            info.sourceDir = filePath;
                            info.publicSourceDir = filePath;
                        }
                        Drawable icon = info.loadIcon(ctx.getPackageManager());

                        RestoreModel app = new RestoreModel();
                        app.setIcon(icon);
                        app.setFile(f);
                        app.setPath(filePath);
                        // The item's name is the file name with its ".apk" extension, so name
                        // sorting in sortRestoreList orders by file name.
                        app.setName(f.getName());
                        // An archive was never installed, so its date and size are the file's own.
                        app.setTime(f.lastModified());
                        app.setApp_memory(file_size);
                        app.setVersion_name(pk.versionName);
                        app.setPackage_name(pk.packageName);

                        // whether the package of this APK is installed
                        app.setInstalled(appInstalledOrNot(app.getPackage_name(), ctx));


                        appList.add(app);
                    }
                }


            }
        }

        return appList;
    }

    /**
     * Returns true only when getPackageInfo finds the package name on the device; its
     * NameNotFoundException is the not-installed answer.
     */
    private static boolean appInstalledOrNot(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Marks, in place, each model whose getBackupName equals the name of a non-empty ".apk" file
     * in MainActivity.BACKUP_FOLDER, and returns the same list. Flags are only ever set to true
     * here, so a model marked earlier stays marked even if its file has since gone.
     */
    public static List<BackupModel> backupExistChecker(List<BackupModel> backups, Context ctx) {

        File root = new File(MainActivity.BACKUP_FOLDER);
        File[] files = root.listFiles();
        if (root.exists() && root.isDirectory() && files != null) {
            for (File f : files) {
                long file_size = f.length();
                if (file_size > 0 && f.getPath().endsWith(".apk")) {

                    // Each file is compared against every model, so the cost grows with files
                    // times models.
                    for (int i = 0; i < backups.size(); i++) {

                        // The name must match exactly the file name written by the backup, for
                        // example "Maps_10.2.apk"; both take it from BackupModel.getBackupName.
                        String name = backups.get(i).getBackupName();
                        if (f.getName().equals(name)) {
                            backups.get(i).setExist(true);
                            // Stops at the first match, so if two models share a backup name only
                            // the earlier one in the list is marked for that file.
                            break;
                        }
                    }
                }
            }
        }
        return backups;
    }


    /**
     * Sorts the list in place by typeSort: 1/2 name A-Z/Z-A ignoring case, 3/4 size
     * ascending/descending, 5/6 time ascending/descending; any other code leaves the order as it
     * is.
     */
    public static List<BackupModel> sortBackupList(List<BackupModel> list, int typeSort) {

        // Collections.sort is stable, so items with equal keys keep the order they had before the
        // call.
        switch (typeSort) {
            /** sort by name A to Z */
            case 1:
                Collections.sort(list, new Comparator<BackupModel>() {
                    @Override
                    public int compare(BackupModel b_1, BackupModel b_2) {
                        //ascending order
                        String l1 = b_1.getApp_name().toLowerCase();
                        String l2 = b_2.getApp_name().toLowerCase();
                        // Compares UTF-16 values after lower-casing in the default locale, so
                        // letters with accents sort after "z".
                        return l1.compareTo(l2);
                    }
                });
                break;
            /** sort by name Z to A */
            case 2:
                Collections.sort(list, new Comparator<BackupModel>() {
                    @Override
                    public int compare(BackupModel b_1, BackupModel b_2) {
                        //descending order
                        String l1 = b_1.getApp_name().toLowerCase();
                        String l2 = b_2.getApp_name().toLowerCase();
                        return l2.compareTo(l1);
                    }
                });
                break;

            /** sort by size Asc */
            case 3:
                Collections.sort(list, new Comparator<BackupModel>() {
                    @Override
                    public int compare(BackupModel b_1, BackupModel b_2) {
                        //ascending order
                        long l1 = b_1.getApp_memory();
                        long l2 = b_2.getApp_memory();
                        // Returning 1 when l1 is larger puts the bigger item later: sizes 5 and 3
                        // compare as 1, giving 3 then 5.
                        return l2 < l1 ? 1
                                : (l2 > l1) ? -1 : 0;
                    }
                });
                break;

            /** sort by size Desc */
            case 4:
                Collections.sort(list, new Comparator<BackupModel>() {
                    @Override
                    public int compare(BackupModel b_1, BackupModel b_2) {
                        //descending order
                        long l1 = b_1.getApp_memory();
                        long l2 = b_2.getApp_memory();
                        // The signs are swapped from case 3: sizes 5 and 3 compare as -1 here,
                        // giving 5 then 3.
                        return l2 > l1 ? 1
                                : (l2 < l1) ? -1 : 0;
                    }
                });
                break;


            /** sort by date Asc */
            case 5:
                Collections.sort(list, new Comparator<BackupModel>() {
                    @Override
                    public int compare(BackupModel b_1, BackupModel b_2) {
                        //ascending order
                        long l1 = b_1.getTime();
                        long l2 = b_2.getTime();
                        return l2 < l1 ? 1
                                : (l2 > l1) ? -1 : 0;
                    }
                });
                break;
            /** sort by date Desc */
            case 6:
                Collections.sort(list, new Comparator<BackupModel>() {
                    @Override
                    public int compare(BackupModel b_1, BackupModel b_2) {
                        //descending order
                        long l1 = b_1.getTime();
                        long l2 = b_2.getTime();
                        return l2 > l1 ? 1
                                : (l2 < l1) ? -1 : 0;
                    }
                });
                break;
            default:
                break;
        }

        return list;
    }

    /**
     * Uses the same codes 1 to 6 as sortBackupList, applied to RestoreModel. Here the name is the
     * file name, the size is the file length and the time is the file's last-modified time, as
     * loadBackupAPK sets them. Any other code leaves the order unchanged.
     */
    public static List<RestoreModel> sortRestoreList(List<RestoreModel> list, int typeSort) {

        switch (typeSort) {
            /** sort by name A to Z */
            case 1:
                Collections.sort(list, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel b_1, RestoreModel b_2) {
                        //ascending order
                        String l1 = b_1.getName().toLowerCase();
                        String l2 = b_2.getName().toLowerCase();
                        return l1.compareTo(l2);
                    }
                });
                break;
            /** sort by name Z to A */
            case 2:
                Collections.sort(list, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel b_1, RestoreModel b_2) {
                        //descending order
                        String l1 = b_1.getName().toLowerCase();
                        String l2 = b_2.getName().toLowerCase();
                        return l2.compareTo(l1);
                    }
                });
                break;


            /** sort by size Asc */
            case 3:
                Collections.sort(list, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel b_1, RestoreModel b_2) {
                        //ascending order
                        long l1 = b_1.getApp_memory();
                        long l2 = b_2.getApp_memory();
                        return l2 < l1 ? 1
                                : (l2 > l1) ? -1 : 0;
                    }
                });
                break;

            /** sort by size Desc */
            case 4:
                Collections.sort(list, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel b_1, RestoreModel b_2) {
                        //descending order
                        long l1 = b_1.getApp_memory();
                        long l2 = b_2.getApp_memory();
                        return l2 > l1 ? 1
                                : (l2 < l1) ? -1 : 0;
                    }
                });
                break;


            /** sort by date Asc */
            case 5:
                Collections.sort(list, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel b_1, RestoreModel b_2) {
                        //ascending order
                        long l1 = b_1.getTime();
                        long l2 = b_2.getTime();
                        // Older files come first: times t and t+1 compare as 1 when b_1 holds the
                        // later one, placing it after.
                        return l2 < l1 ? 1
                                : (l2 > l1) ? -1 : 0;
                    }
                });
                break;
            /** sort by date Desc */
            case 6:
                Collections.sort(list, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel b_1, RestoreModel b_2) {
                        //descending order
                        long l1 = b_1.getTime();
                        long l2 = b_2.getTime();
                        return l2 > l1 ? 1
                                : (l2 < l1) ? -1 : 0;
                    }
                });
                break;
            default:
                break;
        }

        return list;
    }


    /**copy a file into another folder, then delete the original**/
    public static void moveFile(String inputPath, String inputFile, String outputPath) {

        // Declared outside the try so finally can close whichever stream was opened, including
        // when the copy fails midway.
        InputStream in = null;
        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                // mkdirs also creates missing parent folders. Its result is not checked, so a
                // folder that cannot be created shows up as a FileNotFoundException when the
                // output stream is opened.
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath + "/" + inputFile);
            // Opening the output creates or truncates a file of the same name in outputPath, so an
            // earlier copy there is overwritten.
            out = new FileOutputStream(outputPath + "/" + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            // read returns the number of bytes filled, up to 1024, and -1 at end of file. Only
            // that many bytes are written, so a last partial chunk is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            // This runs only after the copy finished without an exception, and the original is
            // deleted after it, so a failed copy leaves the source in place. The toast takes its
            // context from the backup fragment's activity and shows the destination folder.
            Toast.makeText(MainActivity.fragment_backup.getActivity(), outputPath, Toast.LENGTH_SHORT).show();

            // delete the original file
            new File(inputPath + "/" + inputFile).delete();
        } catch (FileNotFoundException fnfe) {
            // On failure a partly written copy may remain; getMessage can be null, which Log.e
            // rejects, so it goes through String.valueOf.
            Log.e("tag", String.valueOf(fnfe.getMessage()));
        } catch (Exception e) {
            Log.e("tag", String.valueOf(e.getMessage()));
        } finally {
            // closing twice does no harm, so the streams closed above are closed again here
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e("tag", String.valueOf(e.getMessage()));
            }
        }

    }

    /**is there any active network connection**/
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the check
        // below turns into false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Having a network is not enough; isConnected must also hold, so a network that is still
        // connecting counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
