/*
 * Supplies the backup list's rows. It inflates row_backup into a BackupViewHolder, binds each
 * holder to the model at that position of the filtered list, and gives SelectableAdapter each
 * BackupModel's app name to search and its checked flag to read and write.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer.appsBackup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import myapps.titanuim.enima.com.superappbackuprestoretransfer.R;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.data.SelectableAdapter;

/** The installed apps' rows; the search filter matches the app name. */
public class BackupAdapter extends SelectableAdapter<BackupModel, BackupViewHolder> {
    private final Context context;

    public BackupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackupViewHolder(context,
                LayoutInflater.from(context).inflate(R.layout.row_backup, parent, false));
    }

    @Override
    public void onBindViewHolder(BackupViewHolder holder, int position) {
        // Reads from shown, not the full list, so after a search narrows the rows the positions
        // still match getItemCount.
        holder.bindView(shown.get(position));
    }

    @Override
    protected String getName(BackupModel model) {
        // The search lowercases this label and the query, then matches the query anywhere in the
        // label.
        return model.getApp_name();
    }

    @Override
    protected boolean isChecked(BackupModel model) {
        return model.isChecked();
    }

    @Override
    protected void setChecked(BackupModel model, boolean checked) {
        model.setChecked(checked);
    }
}
