/*
 * Exercises read-aloud: the speak icon of a word-list entry, and the dictation screen with its
 * speak icon, its 开始/结束 run and its settings dialog. Playback is stepped by hand, with
 * runMusicService giving null when no play was started and endClip moving the screen past the
 * current clip. Timed steps advance by idling the main looper for set durations. Settings land on
 * the dictation fields as soon as they change, and the dialog's buttons then undo, keep or reset
 * them.
 */
package com.valtavo.doushuxuezi_xxszb.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.valtavo.doushuxuezi_xxszb.AppTest;
import com.valtavo.doushuxuezi_xxszb.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Read-aloud in the word list, and the dictation screen. */
public class SoundTest extends AppTest {

    /**
     * Every test here plays clips, so the sound setup runs before each one.
     */
    @Before
    public void sounds() {
        describeSounds();
    }

    /**
     * Reads the text color of a cell's hanzi, which marks the one being read.
     */
    private static int hzColor(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.pyhz_hz)).getCurrentTextColor();
    }

    @Test
    public void speakIconReadsTheEntryOneHanziAfterAnother() {
        Intent intent = new Intent().putExtra("CurrBook", 0).putExtra("Position", 0).putExtra("CurrItem", 0);
        ShengZiBiaoShowActivity show = start(ShengZiBiaoShowActivity.class, intent);
        show.findViewById(R.id.iv_sheng_zi_biao_show_content_speak).performClick();
        // 天地人 are read one clip each: during clip i only cell i has the select color, and (i + 1)
        // % 3 checks an unselected cell, wrapping to cell 0 when i is 2.
        for (int i = 0; i < 3; i++) {
            assertNotNull(runMusicService());
            assertEquals(1, app.MusicPlayMode);
            assertEquals(i, show.CurrSelectHzPosition);
            assertEquals(app.HzSelectColor, hzColor(show.gvShowContent[0], i));
            assertEquals(app.HzColor, hzColor(show.gvShowContent[0], (i + 1) % 3));
            endClip();
        }
        // After the third clip nothing more starts and the play mode returns to 0.
        assertNull(runMusicService());
        assertEquals(0, app.MusicPlayMode);

        // A second tap while a clip plays stops the one-clip music service.
        show.findViewById(R.id.iv_sheng_zi_biao_show_content_speak).performClick();
        runMusicService();
        show.findViewById(R.id.iv_sheng_zi_biao_show_content_speak).performClick();
        assertEquals(app.MusicIntentOne, shadowOf(app).getNextStoppedService());
    }

    /** Opens the dictation of the 写字表 entry (11 hanzi) from its 听写 icon. */
    private TingXieMainActivity dictation() {
        Intent intent = new Intent().putExtra("CurrBook", 0).putExtra("Position", 0).putExtra("CurrItem", 2).putExtra("BookName", "书");
        ShengZiBiaoShowActivity show = start(ShengZiBiaoShowActivity.class, intent);
        show.findViewById(R.id.iv_sheng_zi_biao_show_content_ting_xie).performClick();
        return start(TingXieMainActivity.class, shadowOf(show).getNextStartedActivity());
    }

    /**
     * The digit images are told apart by the drawable resource they were created from.
     */
    private static int digit(TingXieMainActivity t, int id) {
        return shadowOf(t.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void dictationPlaysEachItemTheSetNumberOfTimesInRandomOrder() {
        TingXieMainActivity t = dictation();
        assertEquals("一二三上口目耳手日田禾", ((TextView) t.findViewById(R.id.tv_ting_xie_main_kebei_name)).getText().toString());
        assertEquals(11, t.gvShowContent.getAdapter().getCount());
        // With 11 items the remaining count shows as two digit images, ge01 and ge01; after the
        // first play below it shows ge01 and ge00, that is 10.
        assertEquals(" /11", ((TextView) t.findViewById(R.id.tv_ting_xie_main_all_sum)).getText().toString());
        assertEquals(R.drawable.ge01, digit(t, R.id.iv_ting_xie_main_remain_hz0));
        assertEquals(R.drawable.ge01, digit(t, R.id.iv_ting_xie_main_remain_hz1));

        // The speak icon reads all in order.
        t.findViewById(R.id.iv_ting_xie_main_speak).performClick();
        for (int i = 0; i < 11; i++) {
            assertEquals(i, t.CurrSelectHzPosition);
            assertNotNull(runMusicService());
            endClip();
        }
        assertNull(runMusicService());
        assertEquals(-1, t.iVoicePlayMode);

        // 开始: the start sound, then every item twice, a 10 s countdown after each play.
        t.kjStart.performClick();
        assertEquals("结束", t.kjStart.getText().toString());
        // The first second is left for the start sound before any item plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> played = new ArrayList<>();
        // Each pass either catches one started play or waits 6 s; after a clip ends, 5 s into the
        // 10 s countdown CurrTimeValue reads 6, and the next 6 s runs it out.
        while (t.iVoicePlayMode == 1) {
            if (runMusicService() != null) {
                played.add(t.kjTingXieHz.getText().toString());
                if (played.size() == 1) {
                    assertEquals(R.drawable.ge01, digit(t, R.id.iv_ting_xie_main_remain_hz0));
                    assertEquals(R.drawable.ge00, digit(t, R.id.iv_ting_xie_main_remain_hz1));
                }
                endClip();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                assertEquals(6, t.CurrTimeValue);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        // Read twice each, the 11 items give 22 plays in adjacent equal pairs, covering all 11
        // hanzi.
        assertEquals(22, played.size());
        for (int i = 0; i < 22; i += 2) {
            assertEquals(played.get(i), played.get(i + 1));
        }
        assertEquals(11, new HashSet<>(played).size());
        assertEquals("开始", t.kjStart.getText().toString());
        // The time display is back to the tens digit of 10.
        assertEquals(R.drawable.ge01, digit(t, R.id.iv_ting_xie_main_remain_time0));

        // 结束 ends a dictation early.
        t.kjStart.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runMusicService();
        t.kjStart.performClick();
        assertEquals(-1, t.iVoicePlayMode);
        assertEquals("开始", t.kjStart.getText().toString());
    }

    private AlertDialog settings(TingXieMainActivity t) {
        t.findViewById(R.id.actionbar_title_ting_xie_main_setting).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Calls the listener directly, as a user selection would.
     */
    private static void choose(android.widget.Spinner spinner, int position) {
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    @Test
    public void dictationSettingsAreCancelledSavedAndRestored() {
        TingXieMainActivity t = dictation();
        assertEquals(1, t.TingXieOrderMode);
        assertEquals(2, t.TingXieReadNum);
        assertEquals(10, t.TingXieTime);

        AlertDialog dialog = settings(t);
        // Spinner index 1 stands for two reads; below, index 2 gives three reads and time index 3
        // gives 20 s.
        assertEquals(1, t.kjTingxieNum.getSelectedItemPosition());
        t.kjRandomOnoff.performClick();
        choose(t.kjTingxieNum, 0);
        choose(t.kjTingxieTime, 3);
        // The change lands on the field at once; the positive button then puts all three back.
        assertEquals(0, t.TingXieOrderMode);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, t.TingXieOrderMode);
        assertEquals(2, t.TingXieReadNum);
        assertEquals(10, t.TingXieTime);

        dialog = settings(t);
        t.kjRandomOnoff.performClick();
        choose(t.kjTingxieNum, 2);
        choose(t.kjTingxieTime, 3);
        // The neutral button keeps the changes, and a new dictation screen starts with them.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        TingXieMainActivity next = dictation();
        assertEquals(0, next.TingXieOrderMode);
        assertEquals(3, next.TingXieReadNum);
        assertEquals(20, next.TingXieTime);
        assertEquals(R.drawable.ge02, digit(next, R.id.iv_ting_xie_main_remain_time0));

        // The negative button returns the open screen to the defaults, and the next screen opens
        // with them too.
        settings(next).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, next.TingXieOrderMode);
        next = dictation();
        assertEquals(1, next.TingXieOrderMode);
        assertEquals(2, next.TingXieReadNum);
        assertEquals(10, next.TingXieTime);
    }
}
