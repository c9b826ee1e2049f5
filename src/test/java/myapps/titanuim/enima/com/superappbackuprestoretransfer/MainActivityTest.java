package myapps.titanuim.enima.com.superappbackuprestoretransfer;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTabsAndBackupBar() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        AppTestSupport.install("com.example.alpha", "Alpha", "1.0", AppTestSupport.makeApk(dir, "com.example.alpha", "1.0"));
        AppTestSupport.install("com.example.beta", "Beta", "2.0", AppTestSupport.makeApk(dir, "com.example.beta", "2.0"));
        MainActivity activity = AppTestSupport.start();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Installed (3)", tabs.getTabAt(0).getText().toString());
        assertEquals("Archived", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_toolbar_backup).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_toolbar_restore).getVisibility());
        Button backup = activity.findViewById(R.id.btn_backup_selected);
        assertFalse(backup.isEnabled());
    }
}
