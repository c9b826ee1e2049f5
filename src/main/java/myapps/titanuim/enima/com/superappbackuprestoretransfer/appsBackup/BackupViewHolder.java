/*
 * Binds one installed app's BackupModel to a list row's views and keeps the main screen's backup
 * button in step with how many rows are checked. The constructor finds the row's views once and
 * makes the whole row clickable. bindView then fills those views on each use and installs a fresh
 * checkbox listener. A check change writes to the model, reads the backup fragment's adapter count
 * and relabels the shared button, while a tap on the row opens that fragment's option dialog for
 * the bound model.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer.appsBackup;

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
 * Holds the views of one installed app row and binds a BackupModel to them;
 * checking an item updates the backup button with the number of selected apps
 */
public class BackupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ImageView image;
    private final CheckBox checkBox;
    private final TextView txt_title;
    private final TextView txt_version;
    private final TextView txt_size;
    private final TextView txt_date;
    private final TextView txt_archived;




    private Context context;
    /**
     * Null until the first bindView, which is why onClick tests it.
     */
    private BackupModel backupModel;

    public BackupViewHolder(Context context,View itemView) {
        super(itemView);

        this.context=context;
        checkBox =itemView.findViewById(R.id.checkBox);
        image=itemView.findViewById(R.id.image);
        txt_title=itemView.findViewById(R.id.name);
        txt_version=itemView.findViewById(R.id.version);
        txt_size=itemView.findViewById(R.id.size);
        txt_date=itemView.findViewById(R.id.date);
        txt_archived=itemView.findViewById(R.id.archived);

        itemView.setOnClickListener(this);

    }

    public void bindView(final BackupModel backupModel) {

        this.backupModel = backupModel;


        txt_title.setText(backupModel.getApp_name());
        txt_date.setText(backupModel.getDate_first_install());
        txt_version.setText(backupModel.getVersion_name());
        // Turns the byte count into a short string with a unit such as kB or MB.
        txt_size.setText(Formatter.formatFileSize(context,backupModel.getApp_memory()));
        image.setImageDrawable(backupModel.getApp_icon());

        // The listener is replaced before setChecked below, so a recycled row that changes state
        // writes into this model and not into the one it showed before.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                backupModel.setChecked(isChecked);

                /** get how many apps selected */
                int s = MainActivity.fragment_backup.bAdapter.getCountSelected();
                // With nothing selected the button is disabled and its plain label restored.
                if (s == 0) {

                    MainActivity.button_backup.setEnabled(false);
                    MainActivity.button_backup.setText(context.getString(R.string.txt_btn_backup));

                } else {

                    // With three apps selected the label becomes the txt_btn_backup text followed
                    // by " (3)".
                    String text_btn = String.format("%s (%d)",
                            context.getString(R.string.txt_btn_backup), s);

                    MainActivity.button_backup.setText(text_btn);
                    MainActivity.button_backup.setEnabled(true);
                }

            }
        });

        // Setting the box fires the listener only when its state changes, which writes the same
        // value back and refreshes the button.
        checkBox.setChecked(backupModel.isChecked());


        if(backupModel.isExist()) {
            txt_archived.setText(MainActivity.fragment_backup.getString(R.string.tab_title_restore));
        }else {
            txt_archived.setText("");
        }
    }

    @Override
    public void onClick(View view) {

        if(backupModel!=null) {
            MainActivity.fragment_backup.dialogAppOption(backupModel);
        }
    }


}
