/*
 * Covers the book list, the chapter screen with its tabs and pager, and the word list that loads
 * more rows on scroll. The chapter screen hosts one ShengZiBiaoShowActivity per tab through its
 * activity manager, so closing it is checked to finish those embedded pages as well. Chapter
 * screens are built with an ActivityController so the test can drive their lifecycle and destroy
 * them.
 */
package com.valtavo.doushuxuezi_xxszb.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavo.doushuxuezi_xxszb.AppTest;
import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.MyDensityUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextbookTest extends AppTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void booksListChaptersAndATapOpensTheChapter() {
        MyBooksMainActivity books = start(MyBooksMainActivity.class, new Intent());
        GridView bb = books.findViewById(R.id.gv_my_books_main_bb);
        GridView rj = books.findViewById(R.id.gv_my_books_main_rj);
        // The first grid lists two volumes and the second grid one; a tap on the second grid opens
        // book 1.
        assertEquals(2, bb.getAdapter().getCount());
        assertEquals(1, rj.getAdapter().getCount());
        View second = bb.getAdapter().getView(1, null, bb);
        assertEquals("一年级•下册", text(second, R.id.tv_my_books_main_title));
        // Each volume card shows its title, its hanzi total and a cover picture.
        assertEquals("(共 6 字)", text(second, R.id.tv_my_books_main_max_hz));
        assertNotNull(((ImageView) second.findViewById(R.id.iv_my_books_main_picture)).getDrawable());
        assertEquals("二年级•上册", text(rj.getAdapter().getView(0, null, rj), R.id.tv_my_books_main_title));

        rj.performItemClick(rj.getAdapter().getView(0, null, rj), 0, 0);
        Intent opened = shadowOf(books).getNextStartedActivity();
        assertEquals(ShengZiBiaoMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("CurrBook", -1));
        assertEquals(0, opened.getIntExtra("Position", -1));
        // The opened chapter gets the book index, the volume position and the full book name with
        // its edition prefix.
        assertEquals("人教版•二年级•上册", opened.getStringExtra("BookName"));
    }

    private ShengZiBiaoMainActivity chapter(ActivityController<ShengZiBiaoMainActivity> controller) {
        // setup takes the activity through create, start and resume, so its tabs and pages exist
        // before the checks.
        return controller.setup().get();
    }

    private static ActivityController<ShengZiBiaoMainActivity> chapterOf(int book, int position) {
        Intent intent = new Intent().putExtra("CurrBook", book).putExtra("Position", position).putExtra("BookName", "书");
        return Robolectric.buildActivity(ShengZiBiaoMainActivity.class, intent);
    }

    private static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void chapterTabsFollowThePagerAndBackClosesThePages() {
        ActivityController<ShengZiBiaoMainActivity> controller = chapterOf(0, 0);
        ShengZiBiaoMainActivity three = chapter(controller);
        assertEquals("识字表", three.mRBLeft.getText().toString());
        assertEquals("词语表", three.mRBMiddle.getText().toString());
        assertEquals("写字表", three.mRBRight.getText().toString());
        // A three-tab chapter gives the right tab the right-hand selector background.
        assertEquals(R.drawable.selector_menu_right, background(three.mRBRight));
        assertEquals(3, three.mPager.getAdapter().getCount());
        // The pages live in the manager under the ids A and B for the first two tabs; the second
        // shows words in mode 1, and its name gets •词语表 appended.
        ShengZiBiaoShowActivity wordTab = (ShengZiBiaoShowActivity) three.manager.getActivity("B");
        assertEquals(1, wordTab.iShowMode);
        ShengZiBiaoShowActivity firstTab = (ShengZiBiaoShowActivity) three.manager.getActivity("A");
        assertEquals(0, firstTab.iShowMode);
        assertEquals("书•词语表", wordTab.strBookName);

        // Checking a tab moves the pager at once, while moving the pager checks its tab only after
        // the looper runs.
        three.mGroup.check(R.id.rb_sheng_zi_biao_main_select_pg_right);
        assertEquals(2, three.mPager.getCurrentItem());
        three.mPager.setCurrentItem(1);
        idle();
        assertTrue(three.mRBMiddle.isChecked());

        three.findViewById(R.id.iv_sheng_zi_biao_main_back).performClick();
        assertTrue(three.isFinishing());
        // The embedded pages finish only once the host is destroyed and the looper idles.
        controller.pause().stop().destroy();
        idle();
        assertTrue(wordTab.isFinishing());
        assertTrue(firstTab.isFinishing());

        // A two-tab chapter hides the right tab and styles the other two as the left and right
        // ends.
        ShengZiBiaoMainActivity two = chapter(chapterOf(0, 1));
        assertEquals(2, two.mPager.getAdapter().getCount());
        assertEquals(R.drawable.selector_menu_left, background(two.mRBLeft));
        assertEquals(R.drawable.selector_menu_right, background(two.mRBMiddle));
        assertEquals(View.GONE, two.mRBRight.getVisibility());

        // A one-tab chapter uses the middle background and names its tab 生字表.
        ShengZiBiaoMainActivity one = chapter(chapterOf(1, 0));
        assertEquals("生字表", one.mRBLeft.getText().toString());
        assertEquals(R.drawable.selector_menu_middle, background(one.mRBLeft));
        assertEquals(View.GONE, one.mRBMiddle.getVisibility());
    }

    /**
     * Title rows sit among the grids in one layout and are told apart by their id.
     */
    private static List<String> titles(ShengZiBiaoShowActivity show) {
        List<String> titles = new ArrayList<>();
        LinearLayout rows = show.findViewById(R.id.ll_listall_new);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getId() == R.id.tv_sheng_zi_biao_show_title) {
                titles.add(((TextView) rows.getChildAt(i)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void wordListLoadsTwoMoreTitleRowsAtTheBottom() {
        Intent intent = new Intent().putExtra("CurrBook", 0).putExtra("Position", 0).putExtra("CurrItem", 0);
        ShengZiBiaoShowActivity show = start(ShengZiBiaoShowActivity.class, intent);
        assertEquals(List.of("识字1", "识字2", "识字3", "识字4"), titles(show));
        assertEquals(15, show.HzPyNum);
        StringBuilder entry = new StringBuilder();
        // Entry 0 has three hanzi at positions 0 to 2, so entry 1, 金木水火土, starts at position 3.
        for (HashMap<String, Object> hz : show.myAllListData[1]) {
            entry.append(hz.get("hz"));
        }
        assertEquals("金木水火土", entry.toString());
        assertEquals(3, show.myAllListData[1].get(0).get("position"));

        // Scrolling to the bottom loads two more titles; the second time only one is left,
        // UILoadFlag turns 1, and later scrolls add nothing.
        show.svMain.scrollTo(0, 100000);
        idle();
        assertEquals(List.of("识字1", "识字2", "识字3", "识字4", "识字5", "识字6"), titles(show));
        assertEquals(0, show.UILoadFlag);
        show.svMain.scrollTo(0, 100000);
        idle();
        assertEquals(List.of("识字1", "识字2", "识字3", "识字4", "识字5", "识字6", "识字7"), titles(show));
        assertEquals(1, show.UILoadFlag);
        show.svMain.scrollTo(0, 0);
        show.svMain.scrollTo(0, 100000);
        idle();
        assertEquals(7, titles(show).size());

        // Hanzi cells are as wide as the font size in dp; word cells are 9/5 of that, so a 40 px
        // cell becomes 72 px.
        int cell = new MyDensityUtil().dip2px(app, app.FontSizePx[app.FontSize]);
        assertEquals(cell, show.gvShowContent[0].getRequestedColumnWidth());
        ShengZiBiaoShowActivity words = start(ShengZiBiaoShowActivity.class, intent.putExtra("CurrItem", 1).putExtra("ShowMode", 1));
        assertEquals(List.of("识字1", "识字2"), titles(words));
        assertEquals(cell * 9 / 5, words.gvShowContent[0].getRequestedColumnWidth());
        assertEquals("tiān dì", words.myAllListData[0].get(0).get("py"));

        // 写字2 of 一年级下册 has 100 entries after the one of 写字1.
        ShengZiBiaoShowActivity many = start(ShengZiBiaoShowActivity.class, intent.putExtra("Position", 1).putExtra("ShowMode", 0));
        // The 100 extra entries plus the first give 101, and the last one's page is 0001/2.html.
        assertEquals(101, many.ListDataNum);
        assertEquals("0001/2.html", many.kjAllName[100]);
        assertEquals("天", many.myAllListData[1].get(0).get("hz"));
    }
}
