/*
 * Drives the pinyin course and the polyphonic character screens against the local content server,
 * checking downloads, version handling and failures. Each test starts from empty local folders.
 * download runs the queued DownloadFileService and pumps the main looper until a condition holds,
 * so the screen receives its broadcasts. Any server file a test changes is restored in finally,
 * because the server folder is shared by all tests.
 */
package com.valtavo.doushuxuezi_xxszb.ChineseLearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavo.doushuxuezi_xxszb.AppTest;
import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.DownloadFileService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The pinyin course and the 100 polyphonic characters, downloaded from the content server, and their error paths. */
public class DownloadTest extends AppTest {
    /**
     * The server folders the two screens download from; tests edit files here to change what the
     * screens see.
     */
    static final Path COURSE = WWW.resolve("uploads/pinyinlearn/pinyinlearnlite/");
    static final Path DYZ = WWW.resolve("uploads/hzlearn/012_hz_knowledge/100_dyz/");

    @Before
    public void clean() throws Exception {
        startContentServer();
        describeSounds();
        app.deleteDirectory(DATA + "PYLite");
        app.deleteDirectory(DATA + "ChineseLearn100DYZ");
    }

    /** Runs the DownloadFileService that the app started, as the phone would, until done says so. */
    private void download(BooleanSupplier done) throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedService();
        // Fails unless the next started service is the downloader.
        assertEquals(DownloadFileService.class.getName(), intent.getComponent().getClassName());
        // The service copies on its own thread; the loop below lets its broadcasts reach the
        // screen through the main looper.
        Robolectric.buildService(DownloadFileService.class, intent).create().startCommand(0, 1);
        // Waits at most 1000 times 10 ms, about 10 seconds, before the final assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void fling(Activity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Four points at thirds of the way, 10 ms apart at y 200; for example, 400 to 50 gives
        // 400, 283.3, 166.7 and 50.
        float[] xs = {fromX, (fromX * 2 + toX) / 3, (fromX + toX * 2) / 3, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            a.findViewById(R.id.iv_pin_yin_learn_lite_pic).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], 200, 0));
        }
    }

    private static ImageView pic(Activity a) {
        return a.findViewById(R.id.iv_pin_yin_learn_lite_pic);
    }

    private static int playIcon(Activity a) {
        // Compares the resource the background was created from, which tells the play icon from
        // the stop icon.
        return shadowOf(a.findViewById(R.id.actionbar_title_pin_yin_learn_lite_play).getBackground()).getCreatedFromResId();
    }

    /** Starts the course, which downloads its data with the progress dialog, then shows a picture. */
    private ActivityController<PinYinLearnLiteMainActivity> course() throws InterruptedException {
        ActivityController<PinYinLearnLiteMainActivity> course = Robolectric.buildActivity(PinYinLearnLiteMainActivity.class).setup();
        // The dialog is fetched before download starts the service, so the wait can end when it is
        // dismissed.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        download(() -> !progress.isShowing());
        // 100% here shows that the final progress-1 broadcast arrived before the dialog closed.
        assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_file_dwonload)).getText().toString());
        assertNotNull(pic(course.get()).getDrawable());
        return course;
    }

    @Test
    public void pinyinCourseDownloadsThenShowsPlaysAndFlings() throws Exception {
        ActivityController<PinYinLearnLiteMainActivity> first = course();
        PinYinLearnLiteMainActivity a = first.get();
        // The server's course has 7 items, numbered 0 to 6.
        assertEquals(7, a.iMaxItem);
        // A right-to-left fling moves forward one item.
        fling(a, 400, 50);
        assertEquals(1, a.iCurrItem);
        // Two backward flings from item 1 wrap past 0 to 6, and the forward fling from 6 wraps
        // back to 0.
        fling(a, 50, 400);
        fling(a, 50, 400);
        assertEquals(6, a.iCurrItem);
        fling(a, 400, 50);
        assertEquals(0, a.iCurrItem);

        a.findViewById(R.id.actionbar_title_pin_yin_learn_lite_speak).performClick();
        // The speak button plays the current item with play_mode 50.
        assertEquals(50, runMusicService().getIntExtra("play_mode", 0));
        // Saves the shown item's clip for comparison once autoplay has reached another item.
        byte[] clip = Files.readAllBytes(new File(DATA + "PYLite/py0.mp3").toPath());
        endClip();
        // A single clip ending leaves the item unchanged.
        assertEquals(0, a.iCurrItem);
        pic(a).performClick();
        assertNotNull(runMusicService());
        endClip();

        // Autoplay switches the icon to stop, and each ended clip advances one item.
        a.findViewById(R.id.actionbar_title_pin_yin_learn_lite_play).performClick();
        assertEquals(R.drawable.selector_title_music_stop, playIcon(a));
        runMusicService();
        endClip();
        assertEquals(1, a.iCurrItem);
        runMusicService();
        // py0.mp3 now holds a different clip, so the same file is rewritten for each item.
        assertFalse(Arrays.equals(clip, Files.readAllBytes(new File(DATA + "PYLite/py0.mp3").toPath())));
        endClip();
        assertEquals(2, a.iCurrItem);
        // A second tap stops autoplay, resets iPlayMode to 0 and restores the play icon.
        a.findViewById(R.id.actionbar_title_pin_yin_learn_lite_play).performClick();
        assertEquals(0, a.iPlayMode);
        assertEquals(R.drawable.selector_title_music_play, playIcon(a));

        a.findViewById(R.id.actionbar_title_pin_yin_learn_lite_market).performClick();
        // The market button opens the store page of the pinyin app.
        assertEquals("market://details?id=com.xhp.pinyinlearn", shadowOf(app).getNextStartedActivity().getDataString());
        first.pause().stop().destroy();

        // Same version on the server: nothing is downloaded; a new one is.
        shadowOf(app).clearStartedServices();
        ActivityController<PinYinLearnLiteMainActivity> again = Robolectric.buildActivity(PinYinLearnLiteMainActivity.class).setup();
        // With equal local and server versions, no download service is started.
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(pic(again.get()).getDrawable());
        again.pause().stop().destroy();
        // Without the local version file, the data on disk is shown.
        Files.delete(Path.of(DATA + "PYLite/version.txt"));
        again = Robolectric.buildActivity(PinYinLearnLiteMainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(pic(again.get()).getDrawable());
        again.pause().stop().destroy();
        // Raising the server version to 1.1 makes the next start download again; finally puts 1.0
        // back for the other tests.
        Files.writeString(COURSE.resolve("version.txt"), "1.1\n");
        try {
            course().pause().stop().destroy();
        } finally {
            Files.writeString(COURSE.resolve("version.txt"), "1.0\n");
        }
    }

    /** Starts the 100 polyphonic characters, which download their data with the progress dialog, and returns the grid. */
    private GridView polyphonicCharacters() throws InterruptedException {
        ChineseLearn100DyzMainActivity a = start(ChineseLearn100DyzMainActivity.class, new Intent());
        // The wait ends when the activity's own download dialog closes.
        download(() -> !a.kjDownloadFileDialog.isShowing());
        return a.findViewById(R.id.gridview_chinese_learn_100_dyz_list_content);
    }

    @Test
    public void polyphonicCharactersDownloadThenATapOpensOne() throws Exception {
        GridView grid = polyphonicCharacters();
        ChineseLearn100DyzMainActivity a = (ChineseLearn100DyzMainActivity) grid.getContext();
        // The server's data holds 6 characters.
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(ChineseLearn100DyzShowActivity.class.getName(), opened.getComponent().getClassName());
        // Started with the intent the grid sent, so it gets the list and position 1: 行 with two
        // readings, and item 0 is 长.
        ChineseLearn100DyzShowActivity show = start(ChineseLearn100DyzShowActivity.class, opened);
        assertEquals("行", ((TextView) show.findViewById(R.id.tv_hz_show_main_hz)).getText().toString());
        assertEquals("xíng háng", ((TextView) show.findViewById(R.id.tv_hz_show_main_py)).getText().toString());
        show.findViewById(R.id.bt_hz_show_main_pre).performClick();
        assertEquals("长", ((TextView) show.findViewById(R.id.tv_hz_show_main_hz)).getText().toString());
    }

    /** With its data file gone from the server, the screen's download fails and it leaves. */
    private void failDownload(Class<? extends Activity> cls, Path data) throws Exception {
        // The file's bytes are kept in memory and written back in finally, even if the wait fails.
        byte[] kept = Files.readAllBytes(data);
        Files.delete(data);
        ActivityController<? extends Activity> failed = Robolectric.buildActivity(cls).setup();
        try {
            // The screen finishing is the sign that the failure broadcast arrived.
            download(failed.get()::isFinishing);
        } finally {
            Files.write(data, kept);
        }
        failed.pause().stop().destroy();
        assertEquals("下载错误 = 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineFailedDownloadAndUnreadableData() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network makes Global.isNetworkAvailable return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<PinYinLearnLiteMainActivity> offline = Robolectric.buildActivity(PinYinLearnLiteMainActivity.class).setup();
        // Offline, the screen shows this dialog instead of downloading; its neutral button closes
        // the screen.
        AlertDialog noNet = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("网络不可用，请联网后再试", shadowOf(noNet).getTitle().toString());
        noNet.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Lets the dialog's click handling run before the check.
        idle();
        assertTrue(offline.get().isFinishing());
        offline.pause().stop().destroy();
        // Nothing was downloaded while offline.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(cm).setActiveNetworkInfo(online);

        // The version file came, the data did not: the next start downloads the data again.
        failDownload(ChineseLearn100DyzMainActivity.class, DYZ.resolve("hz_knowledge_100_dyz.bin"));
        // Once the file is back, the next start downloads it and shows all 6 characters.
        assertEquals(6, polyphonicCharacters().getAdapter().getCount());
        failDownload(PinYinLearnLiteMainActivity.class, COURSE.resolve("pinyin_learn_lite.bin"));
        course().pause().stop().destroy();

        // Without the local version file, the data on disk is shown.
        Files.delete(Path.of(DATA + "ChineseLearn100DYZ/version.txt"));
        ChineseLearn100DyzMainActivity noVersion = start(ChineseLearn100DyzMainActivity.class, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(6, ((GridView) noVersion.findViewById(R.id.gridview_chinese_learn_100_dyz_list_content)).getAdapter().getCount());

        // The course's data file cannot be read: the app says so, clears the folder and leaves.
        File unreadable = new File(DATA + "PYLite/pinyin_learn_lite.bin");
        // Replacing the file with an empty folder of the same name keeps the name present while
        // opening it fails.
        assertTrue(unreadable.delete() && unreadable.mkdir());
        PinYinLearnLiteMainActivity broken = start(PinYinLearnLiteMainActivity.class, new Intent());
        assertEquals("文件打开错误", ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());
        // The screen deleted its whole data folder, not just the broken file.
        assertFalse(app.fileIsExists(DATA + "PYLite"));
    }
}
