/*
 * Drives MainActivity's restore tab under Robolectric against two archives written into
 * MainActivity.BACKUP_FOLDER before each test. setUp creates the archives, fixes their
 * modification times, registers only Alpha as installed and switches to the restore tab, so each
 * test starts from the same two-row list. Helpers find a row by its shown file name and set its
 * checkbox, and names() reads the list's current order for the sort and delete tests. Actions are
 * judged by what they leave behind: started intents, dialogs and whether the archives still exist.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import myapps.titanuim.enima.com.superappbackuprestoretransfer.data.Utils;

import static myapps.titanuim.enima.com.superappbackuprestoretransfer.AppTestSupport.idle;
import static myapps.titanuim.enima.com.superappbackuprestoretransfer.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    private File alpha, gamma;
    private MainActivity activity;

    /** Alpha's archive is installed, larger and older; Gamma's is neither. */
    @Before
    public void setUp() throws Exception {
        activity = AppTestSupport.start();
        alpha = AppTestSupport.makeApk(new File(MainActivity.BACKUP_FOLDER, "Alpha_1.0.apk"), "com.example.alpha", "1.0");
        gamma = AppTestSupport.makeApk(new File(MainActivity.BACKUP_FOLDER, "Gamma_3.0.apk"), "g.g", "3.0");
        // Alpha gets the smaller timestamp, so it comes first in ascending date order and last in
        // descending date order.
        alpha.setLastModified(1000000000000L);
        gamma.setLastModified(1500000000000L);
        // Only Alpha is registered as installed, pointing at its own archive, which is why Gamma's
        // row has an empty Installed field.
        AppTestSupport.install("com.example.alpha", "Alpha", "1.0", alpha);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
    }

    /**
     * Looks a row up by the text of its name2 view, so callers pass the full archive file name.
     */
    private View row(String name) {
        return AppTestSupport.row(activity, R.id.list_restore, R.id.name2, name);
    }

    private void check(String name, boolean checked) {
        ((CheckBox) row(name).findViewById(R.id.checkBox2)).setChecked(checked);
    }

    private void checkBoth() {
        check("Alpha_1.0.apk", true);
        check("Gamma_3.0.apk", true);
    }

    /**
     * Returns names in display order, so callers can check sorting and removal.
     */
    private List<String> names() {
        List<View> rows = AppTestSupport.rows(activity, R.id.list_restore);
        String[] names = new String[rows.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = text(rows.get(i), R.id.name2);
        }
        return Arrays.asList(names);
    }

    @Test
    public void listsArchivesWithInstalledMark() {
        assertEquals(Arrays.asList("Alpha_1.0.apk", "Gamma_3.0.apk"), names());
        assertEquals("Installed", text(row("Alpha_1.0.apk"), R.id.installed));
        assertEquals("", text(row("Gamma_3.0.apk"), R.id.installed));
        assertEquals("3.0", text(row("Gamma_3.0.apk"), R.id.version2));
        assertEquals(Formatter.formatFileSize(activity, gamma.length()),
                text(row("Gamma_3.0.apk"), R.id.size2));
        assertEquals(Utils.getDateTime(gamma.lastModified()), text(row("Gamma_3.0.apk"), R.id.date2));
    }

    @Test
    public void buttonsCountTheSelection() {
        check("Gamma_3.0.apk", true);
        for (int id : new int[]{R.id.btn_restore_selected, R.id.btn_delete_selected, R.id.btn_share_selected}) {
            // Each selection button appends the count of checked rows, here " (1)", and stays
            // enabled while at least one row is checked.
            assertTrue(((Button) activity.findViewById(id)).getText().toString().endsWith(" (1)"));
            assertTrue(activity.findViewById(id).isEnabled());
        }
        // Unchecking the last row restores the plain label and disables the buttons again.
        check("Gamma_3.0.apk", false);
        assertEquals("Restore", ((Button) activity.findViewById(R.id.btn_restore_selected)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_share_selected).isEnabled());
    }

    @Test
    public void restoreOpensTheInstallerForEachArchive() {
        checkBoth();
        activity.findViewById(R.id.btn_restore_selected).performClick();
        Set<Uri> opened = new HashSet<>();
        // One ACTION_VIEW intent is expected per checked archive; they go into a set because their
        // order is not asserted.
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/vnd.android.package-archive", intent.getType());
            opened.add(intent.getData());
        }
        assertEquals(new HashSet<>(Arrays.asList(Uri.fromFile(alpha), Uri.fromFile(gamma))), opened);
    }

    @Test
    public void shareSendsAllSelectedArchives() {
        checkBoth();
        activity.findViewById(R.id.btn_share_selected).performClick();
        // The started intent wraps the real send intent in EXTRA_INTENT, so the test unwraps it
        // before checking the streams.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Unlike restore, sharing is checked in list order, Alpha then Gamma.
        assertEquals(Arrays.asList(Uri.fromFile(alpha), Uri.fromFile(gamma)),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesOnlyAfterYes() {
        checkBoth();
        activity.findViewById(R.id.btn_delete_selected).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(alpha.exists() && gamma.exists());

        activity.findViewById(R.id.btn_delete_selected).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alpha.exists() || gamma.exists());
        // After a confirmed delete the list is empty, so the delete button has nothing to count
        // and is disabled.
        assertTrue(names().isEmpty());
        assertFalse(activity.findViewById(R.id.btn_delete_selected).isEnabled());
    }

    @Test
    public void rowClickOffersOptionsForThatFile() {
        row("Gamma_3.0.apk").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 picks the third option, which deletes only the clicked row's archive, removes
        // that row and starts no activity.
        dialog.getListView().performItemClick(null, 2, 2);
        idle();
        assertFalse(gamma.exists());
        assertTrue(alpha.exists());
        assertEquals(Arrays.asList("Alpha_1.0.apk"), names());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sortsBySizeAndDate() {
        sort(R.id.size_asc);
        // Ascending size lists Gamma first, so Gamma's archive is the smaller of the two.
        assertEquals(Arrays.asList("Gamma_3.0.apk", "Alpha_1.0.apk"), names());
        sort(R.id.date_asc);
        assertEquals(Arrays.asList("Alpha_1.0.apk", "Gamma_3.0.apk"), names());
        sort(R.id.date_desc);
        assertEquals(Arrays.asList("Gamma_3.0.apk", "Alpha_1.0.apk"), names());
    }

    private void sort(int choice) {
        // Sorting goes through the action_sort menu item, which opens a dialog; checking a radio
        // button in it applies the order, and idle() lets the list redraw before names() reads it.
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup)).check(choice);
        idle();
    }
}
