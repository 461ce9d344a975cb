/*
 * Checks the character detail screen as reached from the word-list grid and from the dictation
 * grid, and the 学一学 web page reached from the word list. Each test starts a screen with the book,
 * chapter and item extras, taps a grid cell or icon, then takes the intent Robolectric recorded
 * and starts it by hand. The detail screen steps through the whole chapter list with its previous
 * and next buttons, stopping at both ends.
 */
package com.valtavo.doushuxuezi_xxszb.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.valtavo.doushuxuezi_xxszb.AppTest;
import com.valtavo.doushuxuezi_xxszb.HZInput.HzShowMainActivity;
import com.valtavo.doushuxuezi_xxszb.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Character details from the word list and the dictation, and the 学一学 pages. */
public class DetailsTest extends AppTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The item view comes from the adapter rather than the laid-out grid, and the position doubles
     * as the id passed to the click listener.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void gridTapShowsTheCharacterAndStepsThroughTheList() {
        Intent intent = new Intent().putExtra("CurrBook", 0).putExtra("Position", 0).putExtra("CurrItem", 0);
        ShengZiBiaoShowActivity show = start(ShengZiBiaoShowActivity.class, intent);
        // Entry 0 holds 天地人 at list positions 0 to 2, so the second entry 金木水火土 starts at 3 and
        // its cell 1, 木, opens as position 4.
        tap(show.gvShowContent[1], 1);
        Intent opened = shadowOf(show).getNextStartedActivity();
        assertEquals(4, opened.getIntExtra("position", -1));
        assertEquals(0, opened.getIntExtra("hzmode", -1));
        HzShowMainActivity hz = start(HzShowMainActivity.class, opened);
        assertEquals("木", text(hz, R.id.tv_hz_show_main_hz));
        assertEquals("mù", text(hz, R.id.tv_hz_show_main_py));
        assertEquals("部首：木　笔画：4", text(hz, R.id.tv_hz_show_main_info));
        hz.findViewById(R.id.bt_hz_show_main_next).performClick();
        assertEquals("水", text(hz, R.id.tv_hz_show_main_hz));
        // Twenty presses reach past the first hanzi; the screen stays on 天 instead of wrapping,
        // just as next stays on 川 at the end.
        for (int i = 0; i < 20; i++) {
            hz.findViewById(R.id.bt_hz_show_main_pre).performClick();
        }
        assertEquals("天", text(hz, R.id.tv_hz_show_main_hz));
        for (int i = 0; i < 20; i++) {
            hz.findViewById(R.id.bt_hz_show_main_next).performClick();
        }
        assertEquals("川", text(hz, R.id.tv_hz_show_main_hz));

        // Words (词语表) open in wide mode, with no character data.
        ShengZiBiaoShowActivity words = start(ShengZiBiaoShowActivity.class, intent.putExtra("CurrItem", 1).putExtra("ShowMode", 1));
        tap(words.gvShowContent[0], 0);
        HzShowMainActivity word = start(HzShowMainActivity.class, shadowOf(words).getNextStartedActivity());
        assertEquals("天地", text(word, R.id.tv_hz_show_main_hz));
        assertEquals("", text(word, R.id.tv_hz_show_main_info));
        assertEquals(1, word.getIntent().getIntExtra("hzmode", -1));
    }

    @Test
    public void dictationGridOpensDetailsOnlyWhenNoDictationRuns() {
        describeSounds();
        Intent intent = new Intent().putExtra("CurrBook", 0).putExtra("Position", 0).putExtra("CurrItem", 2);
        ShengZiBiaoShowActivity show = start(ShengZiBiaoShowActivity.class, intent);
        show.findViewById(R.id.iv_sheng_zi_biao_show_content_ting_xie).performClick();
        TingXieMainActivity t = start(TingXieMainActivity.class, shadowOf(show).getNextStartedActivity());
        tap(t.gvShowContent, 2);
        HzShowMainActivity hz = start(HzShowMainActivity.class, shadowOf(t).getNextStartedActivity());
        assertEquals("三", text(hz, R.id.tv_hz_show_main_hz));

        // Once 开始 is pressed a dictation runs, and the same cell tap then starts nothing.
        t.kjStart.performClick();
        tap(t.gvShowContent, 2);
        assertNull(shadowOf(t).getNextStartedActivity());
    }

    @Test
    public void learnIconOpensThePageFromTheContentServer() throws Exception {
        // The page is fetched over HTTP from this local content server below, so the server must
        // run before the URL is opened.
        startContentServer();
        Intent intent = new Intent().putExtra("CurrBook", 0).putExtra("Position", 0).putExtra("CurrItem", 0);
        ShengZiBiaoShowActivity show = start(ShengZiBiaoShowActivity.class, intent);
        show.findViewById(R.id.iv_sheng_zi_biao_show_content_xue).performClick();
        Intent opened = shadowOf(show).getNextStartedActivity();
        ShowHTMLActivity page = start(ShowHTMLActivity.class, opened);
        assertEquals("天地人", text(page, R.id.actionbar_title_name));
        String url = shadowOf((WebView) page.findViewById(R.id.wv_show_html)).getLastLoadedUrl();
        // The address ends with the entry's folder and page, 0001/1.html, the same form kjAllName
        // holds for each entry.
        assertEquals("http://www.appcontent.example/uploads/MyAndroidApp/XiaoXueShengZiBiao/kj/v1.0/1s/0001/1.html", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("学一学：天地人"));
        }
        page.findViewById(R.id.actionbar_title_esc).performClick();
        assertTrue(page.isFinishing());

        intent = new Intent().putExtra("CurrBook", 1).putExtra("Position", 0).putExtra("CurrItem", 0);
        ShengZiBiaoShowActivity other = start(ShengZiBiaoShowActivity.class, intent);
        // Book 1 gets no 学一学 icon at all.
        assertEquals(View.GONE, other.findViewById(R.id.iv_sheng_zi_biao_show_content_xue).getVisibility());
    }
}
