/*
 * Lists the installed non-system apps and copies their APK files into the backup folder on a
 * background task. refresh reads the package manager, marks the apps that already have a backup
 * through Utils.backupExistChecker, sorts the list and hands it to BackupAdapter.
 * backup_selected_apps and the per-app dialog both start a BackupTask, whose onPostExecute calls
 * refresh so the rows show their new state. bAdapter is only created in onCreateView, so refresh
 * and the backup calls must run after it.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer.appsBackup;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import myapps.titanuim.enima.com.superappbackuprestoretransfer.MainActivity;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.R;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.data.Utils;

/**
 * The "Installed" tab: the installed apps without FLAG_SYSTEM, each backed up by copying its APK
 * into MainActivity.BACKUP_FOLDER as "name_version.apk".
 */
public class BackupFragment extends Fragment {
    private static final String LOG_TAG = BackupFragment.class.getName();
    public BackupAdapter bAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the RecyclerView itself, so it is cast and returned directly as the
        // fragment's view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_backup, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bAdapter = new BackupAdapter(getActivity());
        recyclerView.setAdapter(bAdapter);
        refresh(false);
        return recyclerView;
    }

    /**
     * Builds the list again from the package manager, so the archived marks are fresh, then sorts
     * it by MainActivity.typeSort. Every caller passes false; the list is rebuilt either way.
     */
    public void refresh(boolean reload) {
        PackageManager pm = getActivity().getPackageManager();
        List<BackupModel> list = new ArrayList<>();
        for (PackageInfo pk : pm.getInstalledPackages(0)) {
            ApplicationInfo info = pk.applicationInfo;
            // An app is listed only when its flags lack the FLAG_SYSTEM bit: flags of 0 pass, and
            // any value with that bit set is skipped.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // The size is the APK file's length in bytes, which File.length gives as 0 if the
                // file can't be read. The time is the first install time in milliseconds.
                list.add(new BackupModel(info.loadLabel(pm).toString(), pk.versionName,
                        new File(info.sourceDir).length(), pk.firstInstallTime, info.loadIcon(pm), info.sourceDir));
            }
        }
        // backupExistChecker sets each model's archived mark against the backup folder first;
        // sortBackupList then orders the list by MainActivity.typeSort before the adapter replaces
        // its list.
        bAdapter.setList(Utils.sortBackupList(Utils.backupExistChecker(list, getActivity()), MainActivity.typeSort));
    }

    public void backup_selected_apps() {
        // getSelected walks the full model list, so apps hidden by the search filter are backed up
        // too if they are checked. An empty selection still runs the task, with a progress maximum
        // of 0.
        new BackupTask(bAdapter.getSelected()).execute();
    }

    /** Options for one app: back it up alone, or cancel. */
    public void dialogAppOption(final BackupModel model) {
        new AlertDialog.Builder(getActivity())
                .setTitle(model.getApp_name())
                .setPositiveButton(getString(R.string.txt_btn_backup), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A one-element list, so the progress runs from 0 to 1 for this app alone.
                        new BackupTask(Collections.singletonList(model)).execute();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    // copies the APKs into the backup folder, then refreshes so their rows show as archived
    private class BackupTask extends AsyncTask<Void, Integer, Void> {
        private final List<BackupModel> apps;
        private ProgressDialog progress;

        BackupTask(List<BackupModel> apps) {
            this.apps = apps;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Backup");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // One step per app: with three apps the bar moves to 1, 2 and then 3 of 3.
            progress.setMax(apps.size());
            // The back key can't close the dialog, so it stays up until onPostExecute dismisses
            // it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creates the folder and any missing parents. If the folder already exists, mkdirs
            // returns false and the copy goes on; if it can't be made, each FileOutputStream fails
            // and that failure is logged.
            new File(MainActivity.BACKUP_FOLDER).mkdirs();
            for (int i = 0; i < apps.size(); i++) {
                BackupModel app = apps.get(i);
                try (InputStream in = new FileInputStream(app.getSource_dir());
                     OutputStream out = new FileOutputStream(MainActivity.BACKUP_FOLDER + app.getBackupName())) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8192-byte chunks until read returns -1. Each write passes only the
                    // count actually read, so the last short chunk adds no extra bytes.
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    // A failed copy is only logged; the loop goes on to the next app.
                    Log.e(LOG_TAG, "backup of " + app.getApp_name() + " failed", e);
                }
                // Published after every app, whether or not its copy worked, so the bar always
                // reaches apps.size().
                publishProgress(i + 1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progress.dismiss();
            // Rebuilds the models, so the newly copied apps show as archived and every check is
            // cleared, because new models start unchecked.
            refresh(false);
            MainActivity.showInterstitial();
        }
    }
}
