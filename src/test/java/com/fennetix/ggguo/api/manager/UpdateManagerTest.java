/*
 * Tests the update check that MainActivity runs when it starts. Each test first has the server
 * field offer a release, with a second value of "1" for a forced update. offered waits for the
 * dialog holding the update buttons and checks that it names the version and its notes. The first
 * test follows the download through the storage permission, the progress dialog, the saved apk and
 * the install intent. The second checks the later and exit choices, and the third checks that
 * version parts are compared as numbers.
 */
package com.fennetix.ggguo.api.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.widget.Button;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Robolectric's Process.killProcess only records the pid (ShadowProcess.wasKilled): nothing ends the test JVM. */
public class UpdateManagerTest extends ShopTest {
    /**
     * Both storage permissions, in the order the app is expected to request them; the test reads
     * the write permission at index 1 and grants both.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** MainActivity starts the check; returns the update dialog once the answer came. */
    private static Dialog offered(MainActivity main) {
        // The check's reply arrives asynchronously, and loading dialogs may show first, so
        // update() is polled.
        idleUntil(() -> update() != null);
        Dialog dialog = update();
        List<String> texts = shownTexts(dialog.getWindow().getDecorView());
        // The shown texts are the failure message, so a missing version or note reports what the
        // dialog did contain.
        assertTrue(texts.toString(), texts.contains("1.0.1") && texts.contains("修复已知问题，提升稳定性。"));
        return dialog;
    }

    /** The shown dialog with the update buttons: the home tab's loading dialogs come and go meanwhile. */
    private static Dialog update() {
        // getShownDialogs also keeps dialogs that were already dismissed, hence the isShowing
        // check; the R.id.now button is what marks the update dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.now) != null) {
                return dialog;
            }
        }
        // Null until the update dialog is on screen, which is the condition offered and the last
        // test wait for.
        return null;
    }

    @Test
    public void aNewerVersionIsDownloadedWithItsProgressAndHandedToTheInstaller() {
        server.release("1.0.1", "0");
        // Set before the activity starts, since the download is expected to need mounted external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog offer = offered(main);
        assertTrue(shadowOf(offer).isCancelable());
        offer.findViewById(R.id.now).performClick();
        assertFalse(offer.isShowing());
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("有新的体验版本，用于本地下载和覆盖安装"));
        // Only the second requested permission is checked, and it must be the write permission.
        assertEquals(STORAGE[1], shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);

        // Robolectric does not answer a permission request by itself, so the test grants the
        // permissions and then calls the callback. Request code 1 must match the code the app
        // uses.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("用户授权成功", ShadowToast.getTextOfLatestToast());
        // Right after the grant, the progress dialog is the latest dialog; the download runs
        // asynchronously, and the dialog closes when it ends.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
        // A progress of 100 proves the dialog closed after a full download, not part way through.
        assertEquals(100, progress.getProgress());

        // The apk is expected in the app's external files directory, named after the offered
        // version, with all 4096 bytes written.
        File apk = new File(main.getExternalFilesDir(null), "FenneTix_V1.0.1.apk");
        assertEquals(4096, apk.length());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content URI under the app's FileProvider authority is used, because a plain file URI
        // passed to another app is rejected on Android 7 and later. The read grant below lets the
        // installer open it.
        assertEquals("com.fennetix.ggguo.api.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/FenneTix_V1.0.1.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // After handing the apk to the installer, the app kills its own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void laterDismissesAnOfferButAForcedUpdateOffersOnlyUpdateOrExit() {
        server.release("1.0.1", "0");
        Dialog offer = offered(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Later only closes the offer and leaves the process alive.
        offer.findViewById(R.id.later).performClick();
        assertFalse(offer.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Forgets the first activity's dialogs, so the search that follows sees only those of the
        // second activity.
        ShadowDialog.reset();
        server.release("1.0.1", "1");
        Dialog forced = offered(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A forced offer cannot be closed with back, and its later button turns into exit.
        assertFalse(shadowOf(forced).isCancelable());
        Button exit = forced.findViewById(R.id.later);
        assertEquals("退出", exit.getText().toString());
        exit.performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void versionsAreComparedPartByPart() {
        server.release("1.1", "0"); // newer than the installed 1.0.0, though "11" is less than "100"
        Robolectric.buildActivity(MainActivity.class).setup();
        // This wait is the whole check: it only ends once an offer appears, so 1.1 must be judged
        // newer.
        idleUntil(() -> update() != null);
    }
}
