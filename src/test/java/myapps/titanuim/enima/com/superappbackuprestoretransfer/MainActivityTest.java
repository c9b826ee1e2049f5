/*
 * Robolectric tests of MainActivity's whole screen. They cover the tabs and their bottom bars, the
 * sort choice kept per tab and read back after a restart, the storage dialog with and without a
 * second storage, moving archives when the storage changes, and the share, about and rate menu
 * items. The helpers open menu dialogs through the shadow activity and read the latest dialog
 * shown. installTwoApps adds the generated APKs before start, so the first list includes them.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static myapps.titanuim.enima.com.superappbackuprestoretransfer.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    /**
     * Must run before AppTestSupport.start, because the list is built when the activity starts.
     */
    private void installTwoApps() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        AppTestSupport.install("com.example.alpha", "Alpha", "1.0", AppTestSupport.makeApk(new File(dir, "alpha.apk"), "com.example.alpha", "1.0"));
        AppTestSupport.install("com.example.beta", "Beta", "2.0", AppTestSupport.makeApk(new File(dir, "beta.apk"), "com.example.beta", "2.0"));
    }

    private void selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        // idle runs whatever the tab change posted before the next check.
        idle();
    }

    /**
     * The returned dialog is whichever one the menu item showed last.
     */
    private Dialog openFromMenu(int item) {
        shadowOf(activity).clickMenuItem(item);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the sort dialog and reports which radio button is checked for the current tab.
     */
    private int checkedSort() {
        RadioGroup group = openFromMenu(R.id.action_sort).findViewById(R.id.radioGroup);
        return group.getCheckedRadioButtonId();
    }

    /**
     * Checking a radio button applies the sort by itself; no confirm button is pressed.
     */
    private void sort(int choice) {
        ((RadioGroup) openFromMenu(R.id.action_sort).findViewById(R.id.radioGroup)).check(choice);
        idle();
    }

    private List<String> installedNames() {
        List<String> names = new ArrayList<>();
        for (View row : AppTestSupport.rows(activity, R.id.list_backup)) {
            names.add(AppTestSupport.text(row, R.id.name));
        }
        return names;
    }

    @Test
    public void startShowsTabsAndBackupBar() throws Exception {
        installTwoApps();
        activity = AppTestSupport.start();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // the two apps and this app itself, none of them a system app
        assertEquals("Installed (3)", tabs.getTabAt(0).getText().toString());
        assertEquals("Archived", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_toolbar_backup).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_toolbar_restore).getVisibility());
        // Nothing is selected at start, so the backup button is off.
        assertFalse(activity.findViewById(R.id.btn_backup_selected).isEnabled());
        // no ad loads here, so the banner hides itself
        assertEquals(View.GONE, activity.findViewById(R.id.adViewBanner).getVisibility());

        // Switching to Archived swaps which bottom bar is visible and changes the search hint.
        selectTab(1);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_toolbar_backup).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_toolbar_restore).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        assertEquals(activity.getString(R.string.hint_restore_search), search.getQueryHint().toString());
    }

    @Test
    public void sortIsKeptPerTabAndReadBackAfterRestart() throws Exception {
        installTwoApps();
        activity = AppTestSupport.start();
        // Applies to the Installed tab only; Archived keeps its own sort, name ascending by
        // default, as the next check shows.
        sort(R.id.name_desc);
        // Descending by label: Beta, then this app's own label, then Alpha.
        List<String> nameDesc = Arrays.asList("Beta", "Apk Backup", "Alpha");
        assertEquals(nameDesc, installedNames());
        selectTab(1);
        assertEquals(R.id.name_asc, checkedSort());
        sort(R.id.size_desc);
        selectTab(0);
        // Back on Installed, the order is still descending even though Archived's sort changed.
        assertEquals(nameDesc, installedNames());
        assertEquals(R.id.name_desc, checkedSort());

        // Destroys the activity and starts a new one; both tabs must come back with the sorts
        // chosen before.
        AppTestSupport.controller.pause().stop().destroy();
        activity = AppTestSupport.start();
        assertEquals(nameDesc, installedNames());
        selectTab(1);
        assertEquals(R.id.size_desc, checkedSort());
    }

    @Test
    public void externalStorageIsDisabledWithoutSecondStorage() {
        // No second storage is added here, so the external option must be off and internal storage
        // stays checked.
        activity = AppTestSupport.start();
        Dialog dialog = openFromMenu(R.id.setting_path);
        assertFalse(dialog.findViewById(R.id.stockage_externe).isEnabled());
        assertEquals(R.id.stockage_interne, ((RadioGroup) dialog.findViewById(R.id.radioGroupStock)).getCheckedRadioButtonId());
    }

    /** Switches to the second storage with two archives in the internal backup folder. */
    private File switchToSecondStorage(int answer) throws Exception {
        // Started first, so BACKUP_FOLDER is the internal folder when the two archives are written
        // into it.
        activity = AppTestSupport.start();
        File archive = AppTestSupport.makeApk(new File(MainActivity.BACKUP_FOLDER, "Alpha_1.0.apk"), "com.example.alpha", "1.0");
        AppTestSupport.makeApk(new File(MainActivity.BACKUP_FOLDER, "Beta_2.0.apk"), "com.example.beta", "2.0");
        // The primary directory is added first so that sdcard becomes the second storage entry.
        ShadowEnvironment.addExternalDir("primary");
        File sd = ShadowEnvironment.addExternalDir("sdcard");
        // a folder in the way, so that Beta's archive can't be copied
        new File(sd, "Apk Backup enima" + File.separator + "Beta_2.0.apk").mkdirs();
        // The switch is made from the Archived tab, whose list the callers check afterwards.
        selectTab(1);
        Dialog dialog = openFromMenu(R.id.setting_path);
        ((RadioGroup) dialog.findViewById(R.id.radioGroupStock)).check(R.id.stockage_externe);
        dialog.findViewById(R.id.btn_switch_stockage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        idle();
        // The new folder is the second storage root plus the backup folder name and a trailing
        // separator.
        assertEquals(sd.getPath() + File.separator + "Apk Backup enima" + File.separator, MainActivity.BACKUP_FOLDER);
        return archive;
    }

    @Test
    public void yesMovesArchivesToTheNewStorage() throws Exception {
        File archive = switchToSecondStorage(DialogInterface.BUTTON_POSITIVE);
        // Moved, not copied: the source file is gone.
        assertFalse(archive.exists());
        assertTrue(new File(MainActivity.BACKUP_FOLDER, "Alpha_1.0.apk").exists());
        // the archive that failed to move stays where it was
        assertTrue(new File(archive.getParent(), "Beta_2.0.apk").exists());
        // Only Alpha reached the new folder, so one row is listed.
        assertEquals(1, AppTestSupport.rows(activity, R.id.list_restore).size());
    }

    @Test
    public void noLeavesArchivesAndListsTheNewFolder() throws Exception {
        File archive = switchToSecondStorage(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(archive.exists());
        // The new folder is empty, so nothing is listed even though the old archives remain.
        assertEquals(0, AppTestSupport.rows(activity, R.id.list_restore).size());
    }

    @Test
    public void menuSharesTheAppShowsAboutAndRatesOnTheWeb() {
        activity = AppTestSupport.start();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is this app's own APK.
        assertEquals(Uri.fromFile(new File(activity.getApplicationInfo().sourceDir)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        TextView about = openFromMenu(R.id.action_about).findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.about_text), about.getText().toString());

        // no store app: the web page opens instead
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only a browser resolves the web address, so the rate item has to fall back to it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that nothing resolves fails, so the store
        // intent can't be used.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // The started intent must carry the web page address.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
