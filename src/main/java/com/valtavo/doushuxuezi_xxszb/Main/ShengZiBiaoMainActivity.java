/*
 * Shows one chosen entry of a book as up to three swipeable pages, each with a tab button above
 * it. It reads the position, book and name extras and moves that book's library to the entry. For
 * each of the first three child items it reads a title and starts a ShengZiBiaoShowActivity inside
 * a LocalActivityManager, and that activity's decor view becomes a ViewPager page. A RadioGroup
 * listener and a page listener drive each other, so tapping a tab and swiping stay in step. A
 * banner ad is loaded through Global, and onDestroy releases it, sends a close broadcast and
 * destroys the embedded activities.
 */
package com.valtavo.doushuxuezi_xxszb.Main;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.Global;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.ArrayList;
import java.util.List;

public class ShengZiBiaoMainActivity extends FragmentActivity {

    Global global;
    /**
     * Index passed to GoNextPath to pick the entry under the library root; iCurrBook picks which
     * element of myBaseLib is used.
     */
    int iCurrPosition = 0;
    int iCurrBook = 0;
    String strBookName = "";

    LinearLayout llTopMenu;
    ViewPager mPager;//页卡内容
    RadioGroup mGroup;//页卡标题组
    RadioButton mRBLeft, mRBMiddle, mRBRight;//顶部菜单的左中右
    TextView kjBookName;
    ImageView kjBack;
    PopupWindow popupWindow;

    /**
     * Owns the embedded page activities; it must exist and have received dispatchCreate before
     * initViewer calls getView.
     */
    LocalActivityManager manager = null;
    Intent intent1, intent2, intent3;

    ViewGroup myBanner;
    UnifiedBannerView bv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheng_zi_biao_main);
        global = (Global) getApplication();
        Intent intent = getIntent();
        iCurrPosition = intent.getIntExtra("Position", 0);
        iCurrBook = intent.getIntExtra("CurrBook", 0);
        strBookName = intent.getStringExtra("BookName");

        //设置顶部显示的名称
        kjBookName = findViewById(R.id.tv_sheng_zi_biao_main_book_name);
        kjBookName.setText(strBookName);

        // The manager is created and dispatchCreate is called before initViewer, because getView
        // starts activities through it.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        initViewer();

        mGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        // Checking the left button fires CheckedChangeListener, which puts the pager on page 0 to
        // match.
        mGroup.check(R.id.rb_sheng_zi_biao_main_select_pg_left);

        myBanner = findViewById(R.id.banner_sheng_zi_biao_main);
        // The banner object is passed in and replaced by the returned one, and onDestroy destroys
        // that returned object.
        bv=global.Tencent_ShowBanner2AD(this,myBanner,bv,0);
    }

    private void initViewer() {
        llTopMenu = findViewById(R.id.ll_sheng_zi_biao_main_top_main);
        mPager = findViewById(R.id.vp_sheng_zi_biao_main_content);
        ArrayList<View> list = new ArrayList<View>();

        mGroup = findViewById(R.id.rg_sheng_zi_biao_main_select_pg);
        mRBLeft = findViewById(R.id.rb_sheng_zi_biao_main_select_pg_left);
        mRBMiddle = findViewById(R.id.rb_sheng_zi_biao_main_select_pg_middle);
        mRBRight = findViewById(R.id.rb_sheng_zi_biao_main_select_pg_right);

        // Moves the library from its root to the requested entry before its item count is read.
        global.mydoushuxuezi.myBaseLib[iCurrBook].GoRoot();
        global.mydoushuxuezi.myBaseLib[iCurrBook].GoNextPath(iCurrPosition);

        int i = 0;
        int iDataIndex = 0;
        // Number of child items of the entry; only indexes 0, 1 and 2 build a page, so there are
        // never more than three pages.
        int maxCount = global.mydoushuxuezi.myBaseLib[iCurrBook].GetMaxItem();
        for (i = 0; i < maxCount; i++) {
            if (i == 0) {
                // Each branch repeats GoRoot and GoNextPath before reading, so every item is read
                // with the library set to the same entry.
                global.mydoushuxuezi.myBaseLib[iCurrBook].GoRoot();
                global.mydoushuxuezi.myBaseLib[iCurrBook].GoNextPath(iCurrPosition);
                // GetData maps item i to a data index, and ReadContentEx turns that index into the
                // title used on the tab and in the page name, e.g. the book name, then "•", then
                // the title.
                iDataIndex = global.mydoushuxuezi.myBaseLib[iCurrBook].GetData(i);
                String strTotalStr = global.mydoushuxuezi.myBaseLib[iCurrBook].ReadContentEx(iDataIndex, 0);
                mRBLeft.setText(strTotalStr);
                intent1 = new Intent(this, ShengZiBiaoShowActivity.class);
                intent1.putExtra("Position", iCurrPosition);
                intent1.putExtra("CurrItem", 0);
                // The first page always uses ShowMode 0, the third always uses 1, and the middle
                // one uses 1 only when its title is exactly "词语表".
                intent1.putExtra("ShowMode", 0);
                intent1.putExtra("CurrBook", iCurrBook);
                intent1.putExtra("BookName", strBookName + "•" + strTotalStr);
                list.add(getView("A", intent1));
            } else if (i == 1) {
                global.mydoushuxuezi.myBaseLib[iCurrBook].GoRoot();
                global.mydoushuxuezi.myBaseLib[iCurrBook].GoNextPath(iCurrPosition);
                iDataIndex = global.mydoushuxuezi.myBaseLib[iCurrBook].GetData(i);
                String strTotalStr = global.mydoushuxuezi.myBaseLib[iCurrBook].ReadContentEx(iDataIndex, 0);
                mRBMiddle.setText(strTotalStr);
                intent2 = new Intent(this, ShengZiBiaoShowActivity.class);
                intent2.putExtra("Position", iCurrPosition);
                intent2.putExtra("CurrItem", 1);
                if (strTotalStr.equals("词语表"))
                    intent2.putExtra("ShowMode", 1);
                else
                    intent2.putExtra("ShowMode", 0);
                intent2.putExtra("CurrBook", iCurrBook);
                intent2.putExtra("BookName", strBookName + "•" + strTotalStr);
                list.add(getView("B", intent2));
            } else if (i == 2) {
                global.mydoushuxuezi.myBaseLib[iCurrBook].GoRoot();
                global.mydoushuxuezi.myBaseLib[iCurrBook].GoNextPath(iCurrPosition);
                iDataIndex = global.mydoushuxuezi.myBaseLib[iCurrBook].GetData(i);
                String strTotalStr = global.mydoushuxuezi.myBaseLib[iCurrBook].ReadContentEx(iDataIndex, 0);
                mRBRight.setText(strTotalStr);
                intent3 = new Intent(this, ShengZiBiaoShowActivity.class);
                intent3.putExtra("Position", iCurrPosition);
                intent3.putExtra("CurrItem", 2);
                intent3.putExtra("ShowMode", 1);
                intent3.putExtra("CurrBook", iCurrBook);
                intent3.putExtra("BookName", strBookName + "•" + strTotalStr);
                list.add(getView("C", intent3));
            }
        }

        // The button shapes follow the item count. With one item the left button takes the middle
        // selector and the other two are hidden. With two items the middle button takes the
        // right-hand shape. Any other count keeps all three buttons.
        if(maxCount==1)
        {
            mRBLeft.setBackgroundResource(R.drawable.selector_menu_middle);
            mRBMiddle.setVisibility(View.GONE);
            mRBRight.setVisibility(View.GONE);
        }
        else if(maxCount==2)
        {
            mRBLeft.setBackgroundResource(R.drawable.selector_menu_left);
            mRBMiddle.setBackgroundResource(R.drawable.selector_menu_right);
            mRBRight.setVisibility(View.GONE);
        }
        else {
            mRBLeft.setBackgroundResource(R.drawable.selector_menu_left);
            mRBMiddle.setBackgroundResource(R.drawable.selector_menu_middle);
            mRBRight.setBackgroundResource(R.drawable.selector_menu_right);
        }


        mPager.setAdapter(new MyPagerAdapter(list));
        mPager.setCurrentItem(0);
        // A limit equal to the page count keeps every page attached, so the embedded activity
        // views are not removed and re-added while switching.
        mPager.setOffscreenPageLimit(maxCount);
        mPager.setOnPageChangeListener(new PageChangeListener());

        kjBack = findViewById(R.id.iv_sheng_zi_biao_main_back);
        kjBack.setOnClickListener(listener);
    }

    /**
     * 根据intent加载activity
     */
    private View getView(String id, Intent intent) {
        // The id names the embedded activity in the manager, and the decor view of its window is
        // what the pager shows.
        return manager.startActivity(id, intent).getDecorView();
    }

    /**
     * ViewPager适配器
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds the prebuilt page views in tab order, so a pager position is directly an index
         * into this list.
         */
        List<View> list = new ArrayList<View>();

        public MyPagerAdapter(ArrayList<View> list) {
            this.list = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * 标题选项卡的监听事件
     */
    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            // Maps the checked button id to the page index: left to 0, middle to 1, right to 2.
            switch (arg1) {
                case R.id.rb_sheng_zi_biao_main_select_pg_left:
                    mPager.setCurrentItem(0);
                    break;
                case R.id.rb_sheng_zi_biao_main_select_pg_middle:
                    mPager.setCurrentItem(1);
                    break;
                case R.id.rb_sheng_zi_biao_main_select_pg_right:
                    mPager.setCurrentItem(2);
                    break;
            }
        }
    }

    /**
     * 页卡切换监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The reverse of CheckedChangeListener: a page reached by swiping checks its matching
            // button, so the tab highlight follows the pager.
            switch (position) {
                case 0:
                    mGroup.check(R.id.rb_sheng_zi_biao_main_select_pg_left);
                    break;
                case 1:
                    mGroup.check(R.id.rb_sheng_zi_biao_main_select_pg_middle);
                    break;
                case 2:
                    mGroup.check(R.id.rb_sheng_zi_biao_main_select_pg_right);
                    break;
            }
        }

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back image is handled. The activity finishes and then sets the back slide
            // animation for the exit.
            switch (v.getId()) {
                case R.id.iv_sheng_zi_biao_main_back:
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                    break;
            }
        }
    };

    //监听广播消息
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int myflag = bundle.getInt("change");
        }
    }

    @Override
    protected void onDestroy() {
        if (bv != null) {
            bv.destroy();
        }
        // Sends a broadcast with the action "com.valtavo.doushuxuezi_xxszb.szb_main" and the extra
        // close=1, which any receiver registered for that action can act on.
        Intent intent=new Intent();
        intent.putExtra("close", 1);
        intent.setAction("com.valtavo.doushuxuezi_xxszb.szb_main");
        sendBroadcast(intent);
        // Destroys the embedded page activities, finishing them when this activity itself is
        // finishing. This happens before super.onDestroy.
        manager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }
}
