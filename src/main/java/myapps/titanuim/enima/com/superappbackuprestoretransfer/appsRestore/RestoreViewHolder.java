/*
 * Binds one backed-up APK's RestoreModel to a list row's views and keeps three shared buttons on
 * the main screen, restore, delete and share, in step with the checked rows. The constructor finds
 * the views once and makes the row clickable. bindView fills them on each use, marks rows whose
 * package is installed and installs a new checkbox listener. A check change writes to the model,
 * reads the restore fragment's adapter count and relabels all three buttons together, while a tap
 * on the row opens that fragment's dialog for the APK file.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer.appsRestore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import myapps.titanuim.enima.com.superappbackuprestoretransfer.MainActivity;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.R;

/**
 * Holds the views of one backed-up APK row and binds a RestoreModel to them;
 * checking an item updates the restore, delete and share buttons with the number of selected files
 */
public class RestoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ImageView image;
    private final CheckBox checkBox;
    private final TextView txt_title;
    private final TextView txt_version ;
    private final TextView txt_size;
    private final TextView txt_date;
    private final TextView txt_installed;


    private Context context;
    /**
     * Null until the first bindView, so onClick does nothing on an unbound row.
     */
    private RestoreModel restoreModel;

    public RestoreViewHolder(Context context, View itemView) {
        super(itemView);

        this.context=context;
        txt_installed=itemView.findViewById(R.id.installed);
        checkBox =itemView.findViewById(R.id.checkBox2);
        image=itemView.findViewById(R.id.image2);
        txt_title=itemView.findViewById(R.id.name2);
        txt_version=itemView.findViewById(R.id.version2);
        txt_size=itemView.findViewById(R.id.size2);
        txt_date=itemView.findViewById(R.id.date2);

        itemView.setOnClickListener(this);


    }


    public void bindView(final RestoreModel restoreModel) {

        this.restoreModel = restoreModel;

        txt_title.setText(restoreModel.getName());
        txt_date.setText(restoreModel.getDate_first_install());
        txt_version.setText(restoreModel.getVersion_name());
        // For these rows the size is the archive file's length, shown as a short string with a
        // unit.
        txt_size.setText(Formatter.formatFileSize(context,restoreModel.getApp_memory()));
        image.setImageDrawable(restoreModel.getIcon());

        // The installed flag was set by a package manager lookup when the file list was loaded and
        // is not re-checked here.
        if(restoreModel.isInstalled()) {
            txt_installed.setText(MainActivity.fragment_backup.getString(R.string.tab_title_backup));
        }else {
            txt_installed.setText("");
        }


        // Replacing the listener before setChecked keeps a recycled row from writing its new state
        // into the model it showed before.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                restoreModel.setChecked(isChecked);

                /** get how many apps selected */
                int s = MainActivity.fragment_restore.rAdapter.getCountSelected();
                // All three buttons share one state: with none checked, each is disabled and gets
                // its plain label back.
                if (s == 0) {

                    MainActivity.button_share.setEnabled(false);
                    MainActivity.button_share.setText(context.getString(R.string.txt_btn_share));
                    MainActivity.button_restore.setEnabled(false);
                    MainActivity.button_restore.setText(context.getString(R.string.txt_btn_restore));
                    MainActivity.button_delete.setEnabled(false);
                    MainActivity.button_delete.setText(context.getString(R.string.txt_btn_delete));

                } else {

                    // Each label gets the same count, so two checked files turn every label into
                    // its own text followed by " (2)".
                    String text_btn = String.format("%s (%d)",
                            context.getString(R.string.txt_btn_restore), s);
                    MainActivity.button_restore.setText(text_btn);
                    MainActivity.button_restore.setEnabled(true);


                     text_btn = String.format("%s (%d)",
                            context.getString(R.string.txt_btn_delete), s);
                    MainActivity.button_delete.setText(text_btn);
                    MainActivity.button_delete.setEnabled(true);

                    text_btn = String.format("%s (%d)",
                            context.getString(R.string.txt_btn_share), s);
                    MainActivity.button_share.setText(text_btn);
                    MainActivity.button_share.setEnabled(true);



                }

            }
        });

        // This fires the listener only if the box changes state, which writes the same value back
        // and refreshes all three buttons.
        checkBox.setChecked(restoreModel.isChecked());
    }

    @Override
    public void onClick(View view) {

        if(restoreModel!=null) {
            MainActivity.fragment_restore.dialogApkFileOption(restoreModel);
        }
    }
}
