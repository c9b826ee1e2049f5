/*
 * Robolectric tests of the Installed tab. Each test starts MainActivity with two generated
 * non-system apps, Alpha 1.0 and Beta 2.0, whose APKs sit in the app's files folder, and then
 * drives the UI. The tests check the row details, the byte-for-byte copies of selected or single
 * apps in the backup folder, the backup button's count and enabled state as the selection changes,
 * and the case-insensitive search.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static myapps.titanuim.enima.com.superappbackuprestoretransfer.AppTestSupport.idle;
import static myapps.titanuim.enima.com.superappbackuprestoretransfer.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private File alpha, beta;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The APKs must exist before install, which takes the install time from the file's
        // modified time, and before start, because the list reads the file sizes.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        alpha = AppTestSupport.makeApk(new File(dir, "alpha.apk"), "com.example.alpha", "1.0");
        beta = AppTestSupport.makeApk(new File(dir, "beta.apk"), "com.example.beta", "2.0");
        AppTestSupport.install("com.example.alpha", "Alpha", "1.0", alpha);
        AppTestSupport.install("com.example.beta", "Beta", "2.0", beta);
        // Started after both installs, so the first refresh lists both apps.
        activity = AppTestSupport.start();
    }

    private List<View> rows() {
        return AppTestSupport.rows(activity, R.id.list_backup);
    }

    private View row(String name) {
        return AppTestSupport.row(activity, R.id.list_backup, R.id.name, name);
    }

    /**
     * Toggling the row's own checkbox goes through its listener, which is how the bottom button
     * learns of the change.
     */
    private void check(String name, boolean checked) {
        ((CheckBox) row(name).findViewById(R.id.checkBox)).setChecked(checked);
    }

    @Test
    public void listsInstalledAppsWithTheirDetails() {
        View row = row("Alpha");
        assertEquals("1.0", text(row, R.id.version));
        assertEquals(Formatter.formatFileSize(activity, alpha.length()), text(row, R.id.size));
        // No backup exists yet, so the archived label is empty.
        assertEquals("", text(row, R.id.archived));
    }

    @Test
    public void backsUpSelectedAppsAsNameVersionApk() throws Exception {
        Button button = activity.findViewById(R.id.btn_backup_selected);
        check("Alpha", true);
        check("Beta", true);
        // The label counts the checked apps, 2 here.
        assertEquals("Backup (2)", button.getText().toString());
        assertTrue(button.isEnabled());

        button.performClick();
        // The task ran at once on the overridden executor; idle lets onPostExecute and its refresh
        // run on the main looper.
        idle();

        File folder = new File(MainActivity.BACKUP_FOLDER);
        // Each copy must equal its source byte for byte and be named label_version.apk.
        assertArrayEquals(Files.readAllBytes(alpha.toPath()), Files.readAllBytes(new File(folder, "Alpha_1.0.apk").toPath()));
        assertArrayEquals(Files.readAllBytes(beta.toPath()), Files.readAllBytes(new File(folder, "Beta_2.0.apk").toPath()));
        assertEquals("Archived", text(row("Alpha"), R.id.archived));
        assertEquals("Archived", text(row("Beta"), R.id.archived));
        // The refresh built fresh, unchecked models, so the button is off and its label has no
        // count.
        assertFalse(button.isEnabled());
        assertEquals("Backup", button.getText().toString());
    }

    @Test
    public void backupButtonFollowsTheSelection() {
        Button button = activity.findViewById(R.id.btn_backup_selected);
        check("Alpha", true);
        assertEquals("Backup (1)", button.getText().toString());
        check("Alpha", false);
        assertFalse(button.isEnabled());
        assertEquals("Backup", button.getText().toString());

        ((CheckBox) activity.findViewById(R.id.checkBox_selectAll)).setChecked(true);
        idle();
        // Select all checks every model, so the count equals the rows shown.
        assertEquals("Backup (" + rows().size() + ")", button.getText().toString());
        ((CheckBox) activity.findViewById(R.id.checkBox_selectAll)).setChecked(false);
        idle();
        assertFalse(button.isEnabled());
    }

    @Test
    public void rowClickOffersBackupOfThatApp() {
        row("Beta").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is the dialog's Backup action, which backs up Beta alone.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(MainActivity.BACKUP_FOLDER, "Beta_2.0.apk").exists());
        assertFalse(new File(MainActivity.BACKUP_FOLDER, "Alpha_1.0.apk").exists());
        assertEquals("Archived", text(row("Beta"), R.id.archived));
    }

    @Test
    public void searchFiltersByNameIgnoringCase() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Upper case on purpose: the filter lowercases both sides, so "BET" matches Beta.
        search.setQuery("BET", false);
        // The filter runs on its own thread, so the test polls until the rows settle.
        AppTestSupport.waitFor(() -> rows().size() == 1);
        assertEquals("Beta", text(rows().get(0), R.id.name));
        search.setQuery("", false);
        // An empty query keeps every model: the two test apps and this app itself.
        AppTestSupport.waitFor(() -> rows().size() == 3);
        assertEquals(3, rows().size());
    }
}
