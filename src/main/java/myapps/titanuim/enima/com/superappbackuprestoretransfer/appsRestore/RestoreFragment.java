/*
 * Lists the APK files found in the backup folder and acts on them. restore starts one install view
 * intent per file, share sends all the files in one multiple-send intent, and deleteApkFiles
 * removes the files and reads the folder again. The bulk actions take the adapter's checked
 * models, while the item dialog wraps one model in a singleton list and calls the same private
 * methods. rAdapter is created in onCreateView, which must run before any of these.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer.appsRestore;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import myapps.titanuim.enima.com.superappbackuprestoretransfer.MainActivity;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.R;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.data.Utils;

/**
 * The "Archived" tab: the APKs in MainActivity.BACKUP_FOLDER, to restore through the package
 * installer, share or delete.
 */
public class RestoreFragment extends Fragment {
    public RestoreAdapter rAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_restore, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rAdapter = new RestoreAdapter(getActivity());
        recyclerView.setAdapter(rAdapter);
        refreshList();
        return recyclerView;
    }

    /** Reads the backup folder again and sorts it by MainActivity.typeSort. */
    public void refreshList() {
        // loadBackupAPK reads whatever folder BACKUP_FOLDER names at the time of the call, so a
        // changed folder shows only after the next call.
        rAdapter.setList(Utils.sortRestoreList(Utils.loadBackupAPK(getActivity(), MainActivity.BACKUP_FOLDER), MainActivity.typeSort));
    }

    public void restore_selected_apps() {
        restore(rAdapter.getSelected());
    }

    public void share_selected_apps() {
        share(rAdapter.getSelected());
    }

    public void delete_selected_apps() {
        deleteApkFiles(rAdapter.getSelected());
    }

    /** Deletes the given archives' files, then lists the backup folder again. */
    public void deleteApkFiles(List<RestoreModel> apks) {
        for (RestoreModel apk : apks) {
            // The result of delete is not checked; a file that stays on disk is simply listed
            // again by the refresh below.
            apk.getFile().delete();
        }
        // The new models replace the old ones, which also drops the selection.
        refreshList();
    }

    // opens the package installer for each archive
    private void restore(List<RestoreModel> apks) {
        for (RestoreModel apk : apks) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A file URI with the APK MIME type, so each archive opens in the package installer.
            intent.setDataAndType(Uri.fromFile(apk.getFile()), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Each file starts its own activity, so three selected archives open three installer
            // screens in turn.
            startActivity(intent);
        }
    }

    // sends all the archives in one intent through a chooser
    private void share(List<RestoreModel> apks) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (RestoreModel apk : apks) {
            uris.add(Uri.fromFile(apk.getFile()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Any MIME type is declared, and the files travel as EXTRA_STREAM URIs.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The chooser asks for a target every time; with no selection the list it sends is empty.
        startActivity(Intent.createChooser(intent, "Share apps"));
    }

    /** Options for one archive: restore, share or delete it, or cancel. */
    public void dialogApkFileOption(final RestoreModel model) {
        final String[] options = {getString(R.string.txt_btn_restore), getString(R.string.txt_btn_share),
                getString(R.string.txt_btn_delete)};
        new AlertDialog.Builder(getActivity())
                .setTitle(model.getName())
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<RestoreModel> apk = Collections.singletonList(model);
                        // which is the index of the tapped entry in options: 0 restores, 1 shares
                        // and 2 deletes.
                        switch (which) {
                            case 0:
                                restore(apk);
                                break;
                            case 1:
                                share(apk);
                                break;
                            case 2:
                                deleteApkFiles(apk);
                                break;
                        }
                        // Runs after any of the three options, but not after Cancel, which has no
                        // listener.
                        MainActivity.showInterstitial();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
