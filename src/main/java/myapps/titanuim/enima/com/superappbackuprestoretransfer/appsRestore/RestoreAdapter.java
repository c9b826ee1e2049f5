/*
 * Supplies the archived list's rows. It inflates row_restore into a RestoreViewHolder, binds each
 * holder to the model at that position of the filtered list, and gives SelectableAdapter each
 * RestoreModel's name to search and its checked flag to read and write.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer.appsRestore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import myapps.titanuim.enima.com.superappbackuprestoretransfer.R;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.data.SelectableAdapter;

/** The archived APKs' rows; the search filter matches the file name. */
public class RestoreAdapter extends SelectableAdapter<RestoreModel, RestoreViewHolder> {
    private final Context context;

    public RestoreAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RestoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RestoreViewHolder(context,
                LayoutInflater.from(context).inflate(R.layout.row_restore, parent, false));
    }

    @Override
    public void onBindViewHolder(RestoreViewHolder holder, int position) {
        // Reads from shown, the filtered list, so the positions agree with getItemCount while a
        // search is active.
        holder.bindView(shown.get(position));
    }

    @Override
    protected String getName(RestoreModel model) {
        return model.getName();
    }

    @Override
    protected boolean isChecked(RestoreModel model) {
        return model.isChecked();
    }

    @Override
    protected void setChecked(RestoreModel model, boolean checked) {
        model.setChecked(checked);
    }
}
