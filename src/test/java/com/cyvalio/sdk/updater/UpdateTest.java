/*
 * Tests the update offer and its download on the CenterTestBase fixture. offer builds a LoginExtra
 * as a login reply carries it and has UpdateManager show it. upgrade taps the positive button and
 * runs one main-looper task to reach the progress dialog. The backend's updateUrl, updateType and
 * downloadSize decide what a login offers and how large the served file is. noUpdate resets them
 * after each test to an empty URL, type 1 and 16 KB.
 */
package com.cyvalio.sdk.updater;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.cyvalio.sdk.core.model.LoginExtra;
import com.cyvalio.sdk.dialog.DialogManager;
import com.cyvalio.sdk.managementCenter.CenterTestBase;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update offer after a login, its download, and the rules it rests on. */
public class UpdateTest extends CenterTestBase {

    @After
    public void noUpdate() {
        backend.updateUrl = "";
        backend.updateType = 1;
        backend.downloadSize = 16 * 1024;
    }

    /** The offer as the login reply would carry it, shown as after a login. */
    private Dialog offer(String url, int type) {
        LoginExtra extra = new LoginExtra();
        extra.updateUrl = url;
        extra.updateContent = "<p>新版本已发布</p>";
        extra.updateType = type;
        UpdateManager.getInstance().showUpdateDialog(game, extra);
        // DialogManager.INSTANCE holds the dialog currently shown, so this returns the offer just
        // opened.
        return DialogManager.INSTANCE.getDialog();
    }

    /** Taps "upgrade"; returns the progress dialog on screen once the tap has been handled. */
    private Dialog upgrade(Dialog offer) {
        tap(offer, "mqaw_dialog_positive");
        assertFalse(offer.isShowing());
        // The progress dialog is shown by a task posted after the tap, so exactly one main-looper
        // task runs before it is looked up.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Dialog progress = DialogManager.INSTANCE.getDialog();
        assertTrue(progress.isShowing());
        assertNotNull(progress.findViewById(id("mqaw_dialog_progressBar")));
        return progress;
    }

    @Test
    public void updateOfferedAfterTheLoginDownloadsTheFileWithProgress() {
        backend.updateUrl = backend.host() + "/download/game-2.0.apk";
        // 512 KB are served, and the saved file's length must match the full size.
        backend.downloadSize = 512 * 1024;
        account("player41", "secret01", "");
        login("player41", "secret01");
        Dialog offer = DialogManager.INSTANCE.getDialog();
        assertTrue(offer.isShowing());
        assertEquals("版本更新", text(offer, "mqaw_dialog_title"));
        assertEquals("新版本已发布", text(offer, "mqaw_dialog_message").trim());

        Dialog progress = upgrade(offer);
        // toast waits for the given toast text; by then the dialog has closed at 100%.
        toast("下载完成");
        assertFalse(progress.isShowing());
        assertEquals(100, ((ProgressBar) progress.findViewById(id("mqaw_dialog_progressBar"))).getProgress());
        assertEquals("正在下载：100%", text(progress, "mqaw_dialog_tvProgress"));
        File file = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game-2.0.apk");
        assertEquals(512 * 1024, file.length());
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Type 2 is the forced offer, with no negative button and back ignored; type 1 shows the
        // button, and back dismisses it.
        Dialog forced = offer(backend.host() + "/download/a.apk", 2);
        assertEquals(View.GONE, forced.findViewById(id("mqaw_dialog_negative")).getVisibility());
        forced.dispatchKeyEvent(back);
        assertTrue(forced.isShowing());

        Dialog optional = offer(backend.host() + "/download/a.apk", 1);
        assertEquals(View.VISIBLE, optional.findViewById(id("mqaw_dialog_negative")).getVisibility());
        optional.dispatchKeyEvent(back);
        assertFalse(optional.isShowing());
    }

    @Test
    public void aDownloadReportsAnErrorAndACancel() throws Exception {
        int closed;
        // Binding port 0 and closing the socket yields a free port with nothing listening, so the
        // download's connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Dialog progress = upgrade(offer("http://127.0.0.1:" + closed + "/download/b.apk", 1));
        toast("下载失败");
        assertFalse(progress.isShowing());

        // the player leaves the game as a large file starts to come in
        backend.downloadSize = 4 * 1024 * 1024;
        // The 4 MB file keeps the download running when the activity finishes, and the partial
        // c.apk must then be gone.
        Dialog offer = offer(backend.host() + "/download/c.apk", 1);
        idle(600);
        assertTrue(offer.findViewById(id("mqaw_dialog_positive")).performClick());
        game.finish();
        // One task shows the progress dialog; with the activity finished, the download is
        // cancelled and no c.apk is left.
        shadowOf(Looper.getMainLooper()).runOneTask();
        progress = DialogManager.INSTANCE.getDialog();
        toast("取消下载");
        assertFalse(progress.isShowing());
        assertFalse(new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "c.apk").exists());
    }
}
