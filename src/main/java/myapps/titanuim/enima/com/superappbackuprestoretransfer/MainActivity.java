/*
 * Runs a two-tab screen: the first tab lists installed apps to back up, and the second lists
 * archived APKs to restore, share or delete. onCreate loads saved preferences into static fields,
 * builds the pager and toolbar, then connects the tab listener, bottom-bar buttons and select-all
 * boxes to the shared static fragment instances. Each tab keeps its own sort code. The active one
 * is copied into typeSort on every tab change and folded back before the values are saved in
 * onDestroy. The storage dialog rebuilds the backup path and can start an AsyncTask that moves
 * existing APKs to the new location. Banner and interstitial ads load here and show after most
 * completed actions.
 */
package myapps.titanuim.enima.com.superappbackuprestoretransfer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import myapps.titanuim.enima.com.superappbackuprestoretransfer.appsBackup.BackupFragment;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.appsRestore.RestoreFragment;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.appsRestore.RestoreModel;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.data.StorageUtil;
import myapps.titanuim.enima.com.superappbackuprestoretransfer.data.Utils;

public class MainActivity extends AppCompatActivity {
    private static final String LOG_TAG = MainActivity.class.getName();
    private SearchView search;
    //ads
    private static AdView mAdView;
    /**
     * Static so the static showInterstitial can reach it from any listener, dialog or task without
     * an activity reference.
     */
    private static InterstitialAd mInterstitialAd;
    //AppMeasurement
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created once in initViewPager and reused if already set; every button, dialog and task in
     * this class calls into these two instances directly.
     */
    public static RestoreFragment fragment_restore;
    public static BackupFragment fragment_backup;
    /**
     * Static and public, so they can be reached without holding this activity; all four start
     * disabled in onCreate.
     */
    public static Button button_backup, button_restore, button_delete, button_share;
    //viewpager & toolbar
    private Toolbar toolbar;
    private ViewPager viewPager;
    //vars
    public static String BACKUP_FOLDER;
    /**
     * tab is 0 for the backup page and 1 for the restore page; typeStockage is 0 for the primary
     * external storage directory and 1 for pathBackupPossible[1].
     */
    public static int tab, typeStockage;
    /**
     * Codes follow dialogSortOption: 1 name ascending, 2 name descending, 3 size ascending, 4 size
     * descending, 5 date ascending, 6 date descending.
     */
    public static int typeSort;//order sorting
    /**
     * Saved per tab; the code of the visible tab is mirrored in typeSort and copied back when the
     * user sorts or the activity is destroyed.
     */
    public static int typeSortInstalled, typeSortArchived;//order sorting installed & archived
    /**
     * Network state captured in onCreate; it is only re-read in the tab listener, once the device
     * goes from offline to online.
     */
    public static boolean hasConnection;//network
    /**
     * Always ends with a separator, so BACKUP_FOLDER is BASE_PATH plus the fixed folder name plus
     * another separator, for example base "/x/" gives "/x/<folder>/".
     */
    public static String BASE_PATH;
    /**
     * Index 1 is treated as the secondary storage root everywhere in this class.
     */
    public static String[] pathBackupPossible;




    //Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ads SDK is initialized before any ad view or request below is created.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mAdView = findViewById(R.id.adViewBanner);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Once an interstitial is closed a new one is requested, so the next showInterstitial call
        // has a loaded ad to show; until it loads, showInterstitial does nothing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // The banner takes space only after a successful load; a failed load hides it entirely
        // with GONE.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                mAdView.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Snapshot used by the tab listener to notice when a connection appears later.
        hasConnection = Utils.isNetworkAvailable(MainActivity.this);
        // initData runs before the pager and listeners are built, so the static paths and sort
        // codes already hold their saved values.
        initData();
        viewPager = findViewById(R.id.viewpager);
        if (viewPager != null) {
            initViewPager(viewPager);
        }
        initToolbar();
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tab labels come from the titles given to FragmentAdapter in initViewPager.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                //check if internet is come
                if (!hasConnection && (Utils.isNetworkAvailable(fragment_backup.getActivity()))) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);//reload banner
                    MainActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());//reload intersitial
                    mAdView.setVisibility(View.VISIBLE);
                    hasConnection = Utils.isNetworkAvailable(fragment_backup.getActivity());
                }
                // Each tab has its own bottom toolbar; exactly one of the two is made visible
                // below.
                Toolbar toolbar_backup = findViewById(R.id.bottom_toolbar_backup);
                Toolbar toolbar_restore = findViewById(R.id.bottom_toolbar_restore);
                // Switching to the backup tab restores its own sort code before refreshing, so the
                // list shows the order last chosen on that tab.
                if (tab.getPosition() == 0) {
                    MainActivity.tab = 0;
                    /*
                    * cmp typeSort by applist order
                    * */
                    MainActivity.typeSort = MainActivity.typeSortInstalled;
                    fragment_backup.refresh(false);
                    toolbar_backup.setVisibility(View.VISIBLE);
                    toolbar_restore.setVisibility(View.GONE);
                    CheckBox checkBox = findViewById(R.id.checkBox_selectAll2);
                    // setChecked(false) on the restore tab's select-all fires its listener only if
                    // it was checked, which clears that adapter's selection.
                    checkBox.setChecked(false);
                    // The restore-tab buttons get their plain labels back, since the selection
                    // they described is gone.
                    button_restore.setText(getString(R.string.txt_btn_restore));
                    button_delete.setText(getString(R.string.txt_btn_delete));
                    button_share.setText(getString(R.string.txt_btn_share));
                } else {
                    MainActivity.tab = 1;
                    /*
                    * cmp typeSort by applist order
                    * */
                    MainActivity.typeSort = MainActivity.typeSortArchived;
                    fragment_restore.refreshList();
                    toolbar_restore.setVisibility(View.VISIBLE);
                    toolbar_backup.setVisibility(View.GONE);
                    // Unchecking the backup tab's select-all clears the backup adapter's selection
                    // through its listener if it was checked.
                    CheckBox checkBox = findViewById(R.id.checkBox_selectAll);
                    checkBox.setChecked(false);
                    button_backup.setText(getString(R.string.txt_btn_backup));
                }
                // Rebuilding the options menu re-runs onCreateOptionsMenu, which sets the search
                // hint for the newly selected tab.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        button_restore = findViewById(R.id.btn_restore_selected);
        button_restore.setEnabled(false);
        button_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment_restore.restore_selected_apps();
                // After acting, the selection is cleared, select-all is unchecked and the search
                // view is collapsed, so the next action starts from an empty selection.
                fragment_restore.rAdapter.resetSelected();
                CheckBox checkBox = findViewById(R.id.checkBox_selectAll2);
                checkBox.setChecked(false);
                search.onActionViewCollapsed();
            }
        });
        button_share = findViewById(R.id.btn_share_selected);
        button_share.setEnabled(false);
        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment_restore.share_selected_apps();
                fragment_restore.rAdapter.resetSelected();
                CheckBox checkBox = findViewById(R.id.checkBox_selectAll2);
                checkBox.setChecked(false);
                search.onActionViewCollapsed();
            }
        });
        button_delete = findViewById(R.id.btn_delete_selected);
        button_delete.setEnabled(false);
        // Deletion is destructive, so it only runs after the user confirms in an alert dialog.
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive answer deletes; afterwards all three restore-tab
                            // buttons are disabled and given back their plain labels, because
                            // nothing is selected any more.
                            case DialogInterface.BUTTON_POSITIVE:
                                fragment_restore.delete_selected_apps();
                                fragment_restore.rAdapter.resetSelected();
                                CheckBox checkBox = findViewById(R.id.checkBox_selectAll2);
                                checkBox.setChecked(false);
                                button_restore.setEnabled(false);
                                button_restore.setText(getString(R.string.txt_btn_restore));
                                button_share.setEnabled(false);
                                button_share.setText(getString(R.string.txt_btn_share));
                                button_delete.setEnabled(false);
                                button_delete.setText(getString(R.string.txt_btn_delete));
                                search.onActionViewCollapsed();
                                showInterstitial();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                // The dialog uses the backup fragment's host activity as its context.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment_backup.getActivity());
                builder.setMessage(getResources().getString(R.string.txt_sureToDelete))
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .show();
            }
        });
        // Select-all for the restore tab: checking selects every archived APK, and unchecking,
        // including the programmatic unchecks elsewhere, clears the selection.
        CheckBox checkBox_select_All2 = findViewById(R.id.checkBox_selectAll2);
        checkBox_select_All2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fragment_restore.rAdapter.selectAll();
                } else {
                    fragment_restore.rAdapter.resetSelected();
                }
            }
        });
        // Same behaviour for the backup tab's adapter.
        CheckBox checkBox_select_All = findViewById(R.id.checkBox_selectAll);
        checkBox_select_All.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fragment_backup.bAdapter.selectAll();
                } else {
                    fragment_backup.bAdapter.resetSelected();
                }
            }
        });
        button_backup = findViewById(R.id.btn_backup_selected);
        button_backup.setEnabled(false);
        button_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the backup of the selected installed apps, then clears the selection,
                // select-all box and search field, as the restore buttons do.
                fragment_backup.backup_selected_apps();
                fragment_backup.bAdapter.resetSelected();
                CheckBox checkBox = findViewById(R.id.checkBox_selectAll);
                checkBox.setChecked(false);
                search.onActionViewCollapsed();
            }
        });
    }
    /**
     * Does nothing when no interstitial exists or the current one has not finished loading, so
     * callers can call it after any action without checking.
     */
    public static void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    /**
     * Each of the three preferences is read if present; otherwise the default is written and
     * committed, so on first run typeSortInstalled=1, typeSortArchived=1 and typeStockage=0 are
     * stored.
     */
    private void initData() {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = getSharedPreferences("saveDataSuperBackup", MODE_PRIVATE);
        editor = settings.edit();
        //init typeSort
        if (settings.contains("typeSortInstalled")) {
            typeSortInstalled = settings.getInt("typeSortInstalled", 1);
        } else {
            editor.putInt("typeSortInstalled", 1);
            typeSortInstalled = 1;
            editor.commit();
        }
        if (settings.contains("typeSortArchived")) {
            typeSortArchived = settings.getInt("typeSortArchived", 1);
        } else {
            editor.putInt("typeSortArchived", 1);
            typeSortArchived = 1;
            editor.commit();
        }
        // The storage list is fetched before BASE_PATH is chosen, because typeStockage 1 reads
        // index 1 of it.
        pathBackupPossible = StorageUtil.getStorageDirectories(this);
        if (settings.contains("typeStockage")) {
            typeStockage = settings.getInt("typeStockage", 0);
        } else {
            editor.putInt("typeStockage", 0);
            typeStockage = 0;
            editor.commit();
        }
        // Example: a saved typeStockage of 1 makes BASE_PATH the second storage root plus a
        // separator; any other value uses the primary external storage directory.
        if (typeStockage == 1) {
            BASE_PATH = pathBackupPossible[1] + File.separator;
        } else {
            BASE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator;
        }
        BACKUP_FOLDER = BASE_PATH+"Apk Backup enima"+File.separator;
        // The activity always starts on tab 0, so typeSort begins as the installed-app code.
        typeSort = typeSortInstalled;//default installed apps
        tab = 0;
    }
    /**
     * Reuses the static fragments when they already exist, so a recreated activity adds the same
     * instances to the new adapter.
     */
    private void initViewPager(ViewPager viewPager) {
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        if (fragment_backup == null) {
            fragment_backup = new BackupFragment();
        }
        if (fragment_restore == null) {
            fragment_restore = new RestoreFragment();
        }
        int numberApps = 0;
        // Counts installed apps whose FLAG_SYSTEM bit is clear; for example 40 installed with 12
        // flagged system gives 28 in the backup tab title.
        List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo info : appList) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                numberApps += 1;
            }
        }
        // The count is appended to the localized tab title, producing text like "Title (28)".
        String title_ = String.format("%s (%d)", getString(R.string.tab_title_backup), numberApps);
        adapter.addFragment(fragment_backup, title_);
        adapter.addFragment(fragment_restore, getString(R.string.tab_title_restore));
        viewPager.setAdapter(adapter);
    }
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared so only the launcher icon shows at the start of the toolbar.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
    }
    //options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action view is kept in the search field because the button listeners collapse it
        // after each action.
        search =  (SearchView) searchItem.getActionView();
        search.setIconified(false);
        // The hint depends on the page visible when the menu is built;
        // supportInvalidateOptionsMenu on tab change rebuilds it.
        if (viewPager.getCurrentItem() == 0)
            search.setQueryHint(getString(R.string.hint_backup_search));
        else
            search.setQueryHint(getString(R.string.hint_restore_search));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke filters the adapter of the visible page; any exception thrown
                // while filtering is caught and ignored, and the change is still reported as
                // handled.
                try {
                    if (viewPager.getCurrentItem() == 0)
                        fragment_backup.bAdapter.getFilter().filter(newText);
                    else
                        fragment_restore.rAdapter.getFilter().filter(newText);
                } catch (Exception e) {
                }
                return true;
            }
        });
        // The search view is expanded by setIconified(false) above and then collapsed here, so a
        // freshly built menu shows it collapsed.
        search.onActionViewCollapsed();
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                // Rebuilding the menu recreates the search view collapsed with the hint of the
                // current tab.
                supportInvalidateOptionsMenu();
                break;
            case R.id.action_sort:
                dialogSortOption();
                break;
            case R.id.setting_path:
                dialogSettingsPath();
                break;
            case R.id.action_rate:
                // The market URI opens a store app; if no activity can handle it, the web store
                // URL for the same package is opened instead.
                final Uri uri               = Uri.parse( "market://details?id=" + getPackageName());
                final Intent goToMarket     = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                }
                break;
            case R.id.action_share:
                // Shares this app's own installed APK from its sourceDir; setPackage limits the
                // send intent to the Bluetooth package before the chooser is shown.
                ApplicationInfo app = getApplicationContext().getApplicationInfo();
                String filePath = app.sourceDir;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.setPackage("com.android.bluetooth");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                startActivity(Intent.createChooser(intent, "Share app"));
                break;
            case R.id.action_about:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("About");
                builder.setMessage(getString(R.string.about_text));
                builder.setNeutralButton("OK", null);
                builder.show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Lets the user switch between the two storage roots; if the backup folder changes and the old
     * one holds APKs, the user is asked whether to move them.
     */
    public void dialogSettingsPath() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.stockage_layout);
        // The storage list is rescanned each time the dialog opens; if checkSD rejects index 1,
        // the external option is disabled and the choice is forced back to internal.
        pathBackupPossible = StorageUtil.getStorageDirectories(this);
        if (!StorageUtil.checkSD(pathBackupPossible[1])) {
            RadioButton radioButton = dialog.findViewById(R.id.stockage_externe);
            radioButton.setEnabled(false);
            typeStockage = 0;
        }
        int selectedIndex = 0;
        final RadioGroup rg = dialog.findViewById(R.id.radioGroupStock);
        switch (typeStockage) {
            case 0:
                rg.check(R.id.stockage_interne);
                selectedIndex = 0;
                break;
            case 1:
                rg.check(R.id.stockage_externe);
                selectedIndex = 1;
                break;
        }
        // The choice shown when the dialog opened, kept so the switch handler can tell whether the
        // storage actually changed.
        final int initialType = selectedIndex;
        Button button_switch = dialog.findViewById(R.id.btn_switch_stockage);
        button_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedId = rg.getCheckedRadioButtonId();
                // Counted from the old BACKUP_FOLDER, because the path is only rebuilt further
                // down; this is the number of backups that a move would carry.
                final int size = Utils.loadBackupAPK(fragment_backup.getActivity(),BACKUP_FOLDER).size();
                switch (checkedId) {
                    case R.id.stockage_interne:
                        typeStockage = 0;
                        BASE_PATH = Environment.getExternalStorageDirectory().toString()+File.separator;
                        break;
                    case R.id.stockage_externe:
                        typeStockage = 1;
                        BASE_PATH = pathBackupPossible[1] + File.separator;
                        break;
                }
                // The folder path is rebuilt from the new BASE_PATH whether or not the choice
                // changed.
                BACKUP_FOLDER = BASE_PATH+"Apk Backup enima"+File.separator;
                dialog.dismiss();
                //check if the stockage case changed and have items
                if (initialType != typeStockage && size != 0) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The move runs in the background to the newly chosen storage
                                    // type; refreshing and the interstitial happen when the task
                                    // finishes.
                                    new AppMoverTask(typeStockage).execute();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Declining keeps the backups in the old location; only the
                                    // visible list is refreshed, now reading the new folder.
                                    dialog.dismiss();
                                    if (tab == 0) {
                                        fragment_backup.refresh(false);
                                    } else {
                                        fragment_restore.refreshList();
                                    }
                                    showInterstitial();
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment_backup.getActivity());
                    builder.setMessage(getResources().getString(R.string.txt_sureToMove))
                            .setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener)
                            .show();
                } else {
                    if (tab == 0) {
                        fragment_backup.refresh(false);
                    } else {
                        fragment_restore.refreshList();
                    }
                    showInterstitial();
                }
            }
        });
        Button button_annuler = dialog.findViewById(R.id.btn_annuler_stockage);
        button_annuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * The radio button for the current typeSort is preselected; picking another one applies it at
     * once, with no confirm step.
     */
    public void dialogSortOption() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sort_layout);
        final RadioGroup rg = dialog.findViewById(R.id.radioGroup);
        switch (typeSort) {
            case 1:
                rg.check(R.id.name_asc);
                break;
            case 2:
                rg.check(R.id.name_desc);
                break;
            case 3:
                rg.check(R.id.size_asc);
                break;
            case 4:
                rg.check(R.id.size_desc);
                break;
            case 5:
                rg.check(R.id.date_asc);
                break;
            case 6:
                rg.check(R.id.date_desc);
                break;
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to codes 1 to 6 in order: name, size and date, each ascending then
                // descending.
                switch (checkedId) {
                    case R.id.name_asc:
                        typeSort = 1;
                        break;
                    case R.id.name_desc:
                        typeSort = 2;
                        break;
                    case R.id.size_asc:
                        typeSort = 3;
                        break;
                    case R.id.size_desc:
                        typeSort = 4;
                        break;
                    case R.id.date_asc:
                        typeSort = 5;
                        break;
                    case R.id.date_desc:
                        typeSort = 6;
                        break;
                }
                /*
                * cmp the typeSort by applist order
                * for cmp with restoreList
                * */
                if (tab == 0) {
                    typeSortInstalled = typeSort;
                } else {
                    typeSortArchived = typeSort;
                }
                // Only the visible list is refreshed; the other tab re-sorts with its own code
                // when it is selected.
                if (tab == 0) {
                    fragment_backup.refresh(false);
                } else {
                    fragment_restore.refreshList();
                }
                dialog.dismiss();
                showInterstitial();
            }
        });
        Button button_annuler = dialog.findViewById(R.id.btn_annuler_sort);
        button_annuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tab == 0) {
            typeSortInstalled = typeSort;
        } else {
            typeSortArchived = typeSort;
        }
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = getSharedPreferences("saveDataSuperBackup", MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt("typeSortInstalled", typeSortInstalled);
        editor.putInt("typeSortArchived", typeSortArchived);
        editor.putInt("typeStockage", typeStockage);
        editor.commit();
    }
    // moves the backup folder between internal and external storage
    private class AppMoverTask extends AsyncTask<Void, Integer, Void> {
        List<RestoreModel> apkList;
        private ProgressDialog progress;
        /**
         * 0 moves from pathBackupPossible[1] to the primary external storage directory; 1 moves
         * the other way.
         */
        int to;
        String output=null, input=null;
        public AppMoverTask(int to) {
            this.to = to;
        }
        @Override
        protected void onPreExecute() {
            if (to == 0) {
                input = pathBackupPossible[1];
                output = Environment.getExternalStorageDirectory().toString();
            } else {
                input = Environment.getExternalStorageDirectory().toString();
                output = pathBackupPossible[1];
            }
            // The list is loaded once here; files added to the source folder after this point are
            // not moved.
            apkList = Utils.loadBackupAPK(fragment_backup.getActivity(),input + File.separator + "Apk Backup enima" +File.separator);
            progress = new ProgressDialog(fragment_backup.getActivity());
            progress.setMessage("Move Backup");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setMax(apkList.size());
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            for (int i=0;apkList.size()>i; i++) {
                // Each file is moved from its own parent directory into the destination folder
                // under its unchanged name; the loop index is then published as progress.
                Utils.moveFile(apkList.get(i).getFile().getParent(), apkList.get(i).getFile().getName(), output+File.separator+"Apk Backup enima");
                publishProgress(i);
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress updates arrive on the UI thread, where the dialog may be touched.
            progress.setProgress(values[0]);
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            progress.dismiss();
            // After the moves, the source folder is listed again and the APKs it still holds that
            // have a full copy in the destination are passed to deleteApkFiles; one that failed
            // to move stays.
            if (to == 0) {
                fragment_restore.deleteApkFiles(copied(Utils.loadBackupAPK(fragment_backup.getActivity(),pathBackupPossible[1] + File.separator + "Apk Backup enima" +File.separator)));
            } else {
                fragment_restore.deleteApkFiles(copied(Utils.loadBackupAPK(fragment_backup.getActivity(),Environment.getExternalStorageDirectory().toString() + File.separator + "Apk Backup enima" +File.separator)));
            }
            showInterstitial();
            // Finally, the visible tab's list is refreshed so it shows the backups in their new
            // location.
            if (tab == 0) {
                fragment_backup.refresh(false);
            } else {
                fragment_restore.refreshList();
            }
        }
        // the archives whose copy in the destination folder is whole
        private List<RestoreModel> copied(List<RestoreModel> apks) {
            List<RestoreModel> copied = new ArrayList<>();
            for (RestoreModel apk : apks) {
                File copy = new File(output + File.separator + "Apk Backup enima", apk.getName());
                if (copy.isFile() && copy.length() == apk.getFile().length()) {
                    copied.add(apk);
                }
            }
            return copied;
        }
    }
}
