package com.valtavo.doushuxuezi_xxszb.ChineseLearn;

import static org.junit.Assert.assertArrayEquals;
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
        assertEquals(DownloadFileService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(DownloadFileService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void fling(Activity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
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
        return shadowOf(a.findViewById(R.id.actionbar_title_pin_yin_learn_lite_play).getBackground()).getCreatedFromResId();
    }

    /** Starts the course, which downloads its data with the progress dialog, then shows a picture. */
    private ActivityController<PinYinLearnLiteMainActivity> course() throws InterruptedException {
        ActivityController<PinYinLearnLiteMainActivity> course = Robolectric.buildActivity(PinYinLearnLiteMainActivity.class).setup();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        download(() -> !progress.isShowing());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_file_dwonload)).getText().toString());
        assertNotNull(pic(course.get()).getDrawable());
        return course;
    }

    @Test
    public void pinyinCourseDownloadsThenShowsPlaysAndFlings() throws Exception {
        ActivityController<PinYinLearnLiteMainActivity> first = course();
        PinYinLearnLiteMainActivity a = first.get();
        assertEquals(7, a.iMaxItem);
        fling(a, 400, 50);
        assertEquals(1, a.iCurrItem);
        fling(a, 50, 400);
        fling(a, 50, 400);
        assertEquals(6, a.iCurrItem);
        fling(a, 400, 50);
        assertEquals(0, a.iCurrItem);

        a.findViewById(R.id.actionbar_title_pin_yin_learn_lite_speak).performClick();
        assertEquals(50, runMusicService().getIntExtra("play_mode", 0));
        byte[] clip = Files.readAllBytes(new File(DATA + "PYLite/py0.mp3").toPath());
        endClip();
        assertEquals(0, a.iCurrItem);
        pic(a).performClick();
        assertNotNull(runMusicService());
        endClip();

        a.findViewById(R.id.actionbar_title_pin_yin_learn_lite_play).performClick();
        assertEquals(R.drawable.selector_title_music_stop, playIcon(a));
        runMusicService();
        endClip();
        assertEquals(1, a.iCurrItem);
        runMusicService();
        assertFalse(Arrays.equals(clip, Files.readAllBytes(new File(DATA + "PYLite/py0.mp3").toPath())));
        endClip();
        assertEquals(2, a.iCurrItem);
        a.findViewById(R.id.actionbar_title_pin_yin_learn_lite_play).performClick();
        assertEquals(0, a.iPlayMode);
        assertEquals(R.drawable.selector_title_music_play, playIcon(a));

        a.findViewById(R.id.actionbar_title_pin_yin_learn_lite_market).performClick();
        assertEquals("market://details?id=com.xhp.pinyinlearn", shadowOf(app).getNextStartedActivity().getDataString());
        first.pause().stop().destroy();

        // Same version on the server: nothing is downloaded; a new one is.
        shadowOf(app).clearStartedServices();
        ActivityController<PinYinLearnLiteMainActivity> again = Robolectric.buildActivity(PinYinLearnLiteMainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(pic(again.get()).getDrawable());
        again.pause().stop().destroy();
        Files.writeString(COURSE.resolve("version.txt"), "1.1\n");
        try {
            course().pause().stop().destroy();
        } finally {
            Files.writeString(COURSE.resolve("version.txt"), "1.0\n");
        }
    }

    @Test
    public void polyphonicCharactersDownloadThenATapOpensOne() throws Exception {
        ChineseLearn100DyzMainActivity a = start(ChineseLearn100DyzMainActivity.class, new Intent());
        download(() -> !a.kjDownloadFileDialog.isShowing());
        GridView grid = a.findViewById(R.id.gridview_chinese_learn_100_dyz_list_content);
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(ChineseLearn100DyzShowActivity.class.getName(), opened.getComponent().getClassName());
        ChineseLearn100DyzShowActivity show = start(ChineseLearn100DyzShowActivity.class, opened);
        assertEquals("行", ((TextView) show.findViewById(R.id.tv_hz_show_main_hz)).getText().toString());
        assertEquals("xíng háng", ((TextView) show.findViewById(R.id.tv_hz_show_main_py)).getText().toString());
        show.findViewById(R.id.bt_hz_show_main_pre).performClick();
        assertEquals("长", ((TextView) show.findViewById(R.id.tv_hz_show_main_hz)).getText().toString());
    }

    @Test
    public void offlineFailedDownloadAndUnreadableData() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PinYinLearnLiteMainActivity offline = start(PinYinLearnLiteMainActivity.class, new Intent());
        AlertDialog noNet = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("网络不可用，请联网后再试", shadowOf(noNet).getTitle().toString());
        noNet.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(offline.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(cm).setActiveNetworkInfo(online);

        // The server lacks the data file: the download fails, and the app leaves.
        Path data = DYZ.resolve("hz_knowledge_100_dyz.bin");
        byte[] kept = Files.readAllBytes(data);
        Files.delete(data);
        ChineseLearn100DyzMainActivity failed;
        try {
            failed = start(ChineseLearn100DyzMainActivity.class, new Intent());
            download(failed::isFinishing);
        } finally {
            Files.write(data, kept);
        }
        assertEquals("下载错误 = 0", ShadowToast.getTextOfLatestToast());

        // The version file came, the data did not: the next start cannot open it and clears the folder.
        ChineseLearn100DyzMainActivity unreadable = start(ChineseLearn100DyzMainActivity.class, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("文件打开错误", ShadowToast.getTextOfLatestToast());
        assertFalse(app.fileIsExists(DATA + "ChineseLearn100DYZ"));
        assertArrayEquals(kept, Files.readAllBytes(data));
    }
}
