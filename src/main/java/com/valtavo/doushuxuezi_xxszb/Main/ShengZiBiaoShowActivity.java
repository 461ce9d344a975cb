/*
 * Shows one branch of a textbook's data tree as a scrolling table of words, each word with a grid
 * of pinyin-over-character cells, and lets the user hear, dictate or study them. onCreate reads
 * the book, display mode and two path indices from the intent, registers two broadcast receivers,
 * and builds rows in batches through LoadMyUI. More batches are added each time BorderScrollView
 * reports the bottom. LoadMyUI fills the parallel per-entry arrays and the flat myListHZ1 list,
 * which the click handlers, the grid adapter and the playback methods all read by index. Playback
 * runs through a service intent shared in Global, and the music receiver chains the next word when
 * the service broadcasts that it has finished.
 */
package com.valtavo.doushuxuezi_xxszb.Main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valtavo.doushuxuezi_xxszb.HZInput.HzShowMainActivity;
import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.BorderScrollView;
import com.valtavo.doushuxuezi_xxszb.System.Global;
import com.valtavo.doushuxuezi_xxszb.System.MusicServiceOne;
import com.valtavo.doushuxuezi_xxszb.System.MyDensityUtil;
import com.valtavo.doushuxuezi_xxszb.System.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShengZiBiaoShowActivity extends Activity
{
    Global  global;

    BorderScrollView svMain;
    /**
     * Number of title rows that one LoadMyUI call adds; each title row brings all of its word
     * entries with it.
     */
    private static final int UI_SHOW_LINE_NUM = 2; //UI每次新增的行数

    /**
     * Child index at the book root to open, followed by the child index inside it (iCurrItem);
     * both come from the starting intent and fix which branch this screen shows.
     */
    int iCurrMulu = 0;
    int iCurrItem = 0;
    int iShowMode = 0;
    int iCurrBook = 0; //对应教材
    String strBookName = "";
    String strKJAddr = "";
    /**
     * Every cell map in load order; a map's "position" value equals its index here, because
     * HzPyNum counts up by one for each add.
     */
    ArrayList<HashMap<String, Object>> myListHZ1 = new ArrayList<HashMap<String, Object>>(); // 一本书的所有汉字的展开列表

    // 对汉字和拼音的SimpleAdapter
    ArrayList<HashMap<String, Object>>[] myAllListData = (ArrayList<HashMap<String, Object>>[]) new ArrayList[100];
    NoScrollGridView[] gvShowContent = new NoScrollGridView[100];
    ListAllSimpleAdapter[] myAllAdapter= new ListAllSimpleAdapter[100];
    String[] kjAllName = new String[100];
    /**
     * Count of word entries built so far; it is the next free slot in the per-entry arrays and the
     * tag stored on each entry's icons.
     */
    int ListDataNum = 0; //一个展开Position的listData个数
    /**
     * First title row for the next LoadMyUI call, advanced by UI_SHOW_LINE_NUM after each call.
     */
    int StartShowLine = 0; //被显示的位置
    /**
     * Holds 0 while rows may remain and 1 once LoadMyUI reports the end; onBottom loads only while
     * it is 0.
     */
    int UILoadFlag = 0; //UI加载标志
    int HzPyNum = 0; //前面展开List的总个数

    /**
     * Global index of the highlighted cell; -1 matches no cell, since positions start at 0.
     */
    int CurrSelectHzPosition = -1; //当前选中的汉字位置

    int CurrSpeakMulu = 0;//当前朗读的目录列表
    int CurrSpeakPosition = 0;//当前朗读的目录列表中的第几个字词
    /**
     * Set to 1 while the words of one entry are read in sequence; StopPyMp3 sets it back to 0.
     */
    int iPlayMode = 0;//播放模式

    // 监听播放器播放完毕的广播
    MyMusicReceiver receiverMusic = null;
    /**
     * Handles the playback service's broadcast only when "music" is 1 and "play_mode" equals
     * iCurrItem+10, the value PlayPyMp3 put on the service intent. Completions carrying other
     * play_mode values are ignored. In sequence mode it moves on to the next cell of the same
     * entry and plays it until the entry's list runs out; otherwise it stops playback.
     */
    public class MyMusicReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle extras = intent.getExtras();
            int iStatus = extras.getInt("music");
            if(iStatus != 0) {
                switch (iStatus) {
                    case 1: //播放完毕
                        int play_mode = extras.getInt("play_mode");
                        if(play_mode == iCurrItem+10) {
                            if (iPlayMode == 1) {
                                CurrSpeakPosition++;
                                if (CurrSpeakPosition < myAllListData[CurrSpeakMulu].size()) {
                                    PlayPyMp3(0);
                                }
                            } else {
                                StopPyMp3();
                            }
                        }
                        break;
                }
            }
        }
    }

    // 监听退出的广播
    MyCloseReceiver receiverClose = null;
    /**
     * Handles the close broadcast: a "close" value of 1 stops playback and finishes this screen
     * with the back animation.
     */
    public class MyCloseReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle extras = intent.getExtras();
            int iStatus = extras.getInt("close");
            if(iStatus == 1) {
                //停止音频播放
                StopPyMp3();

                EscActivity();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sheng_zi_biao_show);

        global = (Global)getApplicationContext();

        Intent intent = getIntent();
        iCurrBook = intent.getIntExtra("CurrBook", 0);
        iShowMode = intent.getIntExtra("ShowMode", 0);
        iCurrMulu = intent.getIntExtra("Position",0);
        iCurrItem = intent.getIntExtra("CurrItem", 0);
        strBookName = intent.getStringExtra("BookName");

        // 注册广播接收器
        receiverMusic = new MyMusicReceiver();
        IntentFilter filterMusic = new IntentFilter();
        filterMusic.addAction("com.valtavo.doushuxuezi_xxszb.musicserviceone"); //监听音乐播放
        registerReceiver(receiverMusic, filterMusic);

        // 注册广播接收器
        receiverClose = new MyCloseReceiver();
        IntentFilter filterClose = new IntentFilter();
        filterClose.addAction("com.valtavo.doushuxuezi_xxszb.szb_main"); //监听退出广播
        registerReceiver(receiverClose, filterClose);

        // Two calls at start build up to four title rows before any scroll event. With four rows,
        // the first call shows rows 0 and 1 and returns 0 with StartShowLine at 2. The second
        // shows rows 2 and 3 and returns 0 with StartShowLine at 4. The first onBottom call then
        // adds nothing and returns 1, since 6 is greater than 4.
        UILoadFlag = LoadMyUI(StartShowLine); //加载UI
        UILoadFlag = LoadMyUI(StartShowLine); //加载UI

        //监听滚动到底部或者顶部
        svMain = (BorderScrollView)findViewById(R.id.sv_listall_new);
        // Only reaching the bottom loads more rows; reaching the top does nothing.
        svMain.setOnBorderListener(new BorderScrollView.OnBorderListener() {
            @Override
            public void onBottom() { //到底部
                if(UILoadFlag == 0) {
                    UILoadFlag = LoadMyUI(StartShowLine);//加载UI
                }
            }

            @Override
            public void onTop() { //到顶部
            }
        });
    }

    // 加载UI
    private int LoadMyUI(int iStart) {

        // Builds title rows iStart up to iStart+UI_SHOW_LINE_NUM-1 of the branch, then returns 1
        // once StartShowLine has passed the row count, else 0. A start of 0 clears the layout and
        // the counters, so positions restart at 0.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout llShow = (LinearLayout)findViewById(R.id.ll_listall_new);
        if(iStart == 0) {
            llShow.removeAllViews();
            myListHZ1.clear();
            ListDataNum = 0;
            HzPyNum = 0;
        }

        //计算汉字显示列宽
        final MyDensityUtil util = new MyDensityUtil();

        // The library is walked as a cursor: GetData and GetMaxItem read the current level. Each
        // GoNextPath must be matched by a GoPrePath so that the indices i and j keep pointing at
        // siblings on the right level. strKJAddr is read at root level for entry iCurrMulu before
        // descending.
        global.mydoushuxuezi.myBaseLib[iCurrBook].GoRoot();
        int iId = global.mydoushuxuezi.myBaseLib[iCurrBook].GetData(iCurrMulu);
        strKJAddr = global.mydoushuxuezi.myBaseLib[iCurrBook].ReadContentEx(iId, 4); //快解路径

        //进入第iCurrMulu条路径中
        global.mydoushuxuezi.myBaseLib[iCurrBook].GoNextPath(iCurrMulu);

        //进入字词首字母目录中
        global.mydoushuxuezi.myBaseLib[iCurrBook].GoNextPath(iCurrItem);

        int iItemNum = global.mydoushuxuezi.myBaseLib[iCurrBook].GetMaxItem();
        // Stops at whichever comes first, the row count or the end of this batch.
        for(int i = iStart; (i < iItemNum) && (i < (iStart+UI_SHOW_LINE_NUM)); i++) {
            //取得子路径的内容
            int idChild = global.mydoushuxuezi.myBaseLib[iCurrBook].GetData(i);
            String strTitleName = global.mydoushuxuezi.myBaseLib[iCurrBook].ReadContentEx(idChild,0); //标题

            // 加载字母标题
            View llTitle = layoutInflater.inflate(R.layout.item_sheng_zi_biao_show_title,llShow,false);
            TextView tvName = (TextView) llTitle.findViewById(R.id.tv_sheng_zi_biao_show_title);
            tvName.setText(strTitleName); //标题

            llShow.addView(llTitle);

            //进入第i个标题目录中
            global.mydoushuxuezi.myBaseLib[iCurrBook].GoNextPath(i);

            //获取字词的个数
            int ContentNum = global.mydoushuxuezi.myBaseLib[iCurrBook].GetMaxItem();
            for(int j = 0; j < ContentNum; j++) {
                idChild = global.mydoushuxuezi.myBaseLib[iCurrBook].GetData(j);
                String strName = global.mydoushuxuezi.myBaseLib[iCurrBook].ReadContentEx(idChild,0); //字词

                // 加载字词
                View llContent = layoutInflater.inflate(R.layout.item_sheng_zi_biao_show_content,llShow,false);

                // 加载字词
                TextView tvContent = (TextView)llContent.findViewById(R.id.tv_sheng_zi_biao_show_content_name);
                tvContent.setText(strName); //字词

                // 加载字词音频
                ImageView ivSpeak = (ImageView)llContent.findViewById(R.id.iv_sheng_zi_biao_show_content_speak);
                ivSpeak.setOnClickListener(myClickListener);
                // The tag is this entry's ListDataNum index. The click handlers use it to reach
                // myAllListData, gvShowContent and kjAllName. Those four arrays start with 100
                // entries and double when ListDataNum reaches their length.
                if(ListDataNum == kjAllName.length) {
                    myAllListData = Arrays.copyOf(myAllListData, ListDataNum * 2);
                    gvShowContent = Arrays.copyOf(gvShowContent, ListDataNum * 2);
                    myAllAdapter = Arrays.copyOf(myAllAdapter, ListDataNum * 2);
                    kjAllName = Arrays.copyOf(kjAllName, ListDataNum * 2);
                }
                ivSpeak.setTag(ListDataNum);

                // 加载听写
                ImageView ivTingXie = (ImageView)llContent.findViewById(R.id.iv_sheng_zi_biao_show_content_ting_xie);
                ivTingXie.setOnClickListener(myClickListener);
                ivTingXie.setTag(ListDataNum);

                // 加载学一学
                ImageView ivXue = (ImageView)llContent.findViewById(R.id.iv_sheng_zi_biao_show_content_xue);
                ivXue.setOnClickListener(myClickListener);
                ivXue.setTag(ListDataNum);
                // Study document path for this entry, with a fixed folder prefix; the study click
                // joins it to strKJAddr.
                kjAllName[ListDataNum] = "0001/"+global.mydoushuxuezi.myBaseLib[iCurrBook].ReadContentEx(idChild, 4); //快解文档路径
                if(iCurrBook == global.mydoushuxuezi.MY_TEXTBOOK_bb) {
                    ivXue.setVisibility(View.VISIBLE); //只有第一本教材才显示学一学
                } else {
                    ivXue.setVisibility(View.GONE);
                }

                // 加载汉字拼音
                gvShowContent[ListDataNum] = (NoScrollGridView) llContent.findViewById(R.id.gridview_sheng_zi_biao_show_content);
                // Cell width in pixels for the current font size setting. Mode 1 uses a column 9/5
                // as wide, so a 50 px width gives a 90 px column.
                int iWidth = util.dip2px(ShengZiBiaoShowActivity.this, global.FontSizePx[global.FontSize]); //汉字格子的宽度
                if(iShowMode == 1) {
                    gvShowContent[ListDataNum].setColumnWidth(iWidth * 9 / 5);
                } else {
                    gvShowContent[ListDataNum].setColumnWidth(iWidth);
                }

                myAllListData[ListDataNum] = new ArrayList<HashMap<String, Object>>(); //对一个字的汉字和发音加载
                myAllListData[ListDataNum].clear();

                // Descends into word entry j, whose children are single cells holding the
                // character in field 0 and the pinyin in field 1.
                global.mydoushuxuezi.myBaseLib[iCurrBook].GoNextPath(j); //进入字词汉字目录
                int ContentLen = global.mydoushuxuezi.myBaseLib[iCurrBook].GetMaxItem();
                for (int m = 0; m < ContentLen; m++) {
                    int idChild3 = global.mydoushuxuezi.myBaseLib[iCurrBook].GetData(m);

                    // 读出汉字和发音
                    String strPy = global.mydoushuxuezi.myBaseLib[iCurrBook].ReadContentEx(idChild3, 1);
                    String strHz = global.mydoushuxuezi.myBaseLib[iCurrBook].ReadContentEx(idChild3, 0);

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("py", strPy);
                    map.put("hz", strHz);
                    // Global index across all entries, not within this grid; clicks and
                    // highlighting compare against it.
                    map.put("position", HzPyNum); //汉字位置
                    map.put("mulu", iCurrMulu); //汉字目录号
                    myAllListData[ListDataNum].add(map);
                    myListHZ1.add(map); //汉字总列表
                    HzPyNum++; //汉字计数加1
                }
                myAllAdapter[ListDataNum] = new ListAllSimpleAdapter(this, myAllListData[ListDataNum],
                        R.layout.item_pyhz, new String[]{"py", "hz"},
                        new int[]{R.id.pyhz_py, R.id.pyhz_hz});
                gvShowContent[ListDataNum].setAdapter(myAllAdapter[ListDataNum]);
                gvShowContent[ListDataNum].setOnItemClickListener(myItemClickListener);
                gvShowContent[ListDataNum].setSelection(0);

                // Incremented only after every array slot and tag above has been filled, so they
                // all point at this entry.
                ListDataNum++; //展开个数加1
                llShow.addView(llContent);

                //退出
                global.mydoushuxuezi.myBaseLib[iCurrBook].GoPrePath();
            }

            //退出
            global.mydoushuxuezi.myBaseLib[iCurrBook].GoPrePath();
        }
        // Resets the cursor so the next LoadMyUI call can navigate from the root again.
        global.mydoushuxuezi.myBaseLib[iCurrBook].GoRoot(); //回到根目录

        StartShowLine += UI_SHOW_LINE_NUM; //下次加载的起始行数
        // When the row count is an exact multiple of the batch size, one more call that adds
        // nothing is needed before this returns 1.
        if(StartShowLine > iItemNum) {
            return 1; //UI加载完毕
        } else {
            return 0; //UI未加载完毕，继续加载
        }
    }

    //点击汉字，打开汉字详情
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //停止音频播放
            StopPyMp3();

            //遍历，确定选中的是哪个Holder
            int positionTip = -1;
            // Finds the tapped grid by identity. Its local position is turned into the global
            // index stored in the cell map.
            for(int i = 0; i < ListDataNum; i++) {
                if(parent == gvShowContent[i]) {
                    positionTip = (Integer)(myAllListData[i].get(position).get("position")); //取得选中的汉字位置
                    break;
                }
            }

            // Redraws every grid so getView can move the highlight to the new selection.
            for (int i = 0; i < ListDataNum; i++) {
                myAllAdapter[i].notifyDataSetChanged(); //刷新GridView的显示，去掉前面的选中
            }

            if(positionTip != -1) {
                CurrSelectHzPosition = positionTip;

                Intent intent = new Intent();
                intent.putExtra("position", positionTip); //选中的汉字位置
                if(iShowMode == 1) {
                    intent.putExtra("hzmode", 1);
                } else {
                    intent.putExtra("hzmode", 0);
                }
                // Passes the whole flat list with the global index, so the detail screen can find
                // the tapped cell within it.
                intent.putExtra("hzlist", myListHZ1); //汉字总列表
                intent.setClass(ShengZiBiaoShowActivity.this, HzShowMainActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        }
    };

    // 点击发生事件之后需要进行的处理
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.iv_sheng_zi_biao_show_content_speak: //音频播放的
                    //正在播放则停止，否则开始朗读
                    if(global.MusicPlayMode == 1) {
                        stopService(global.MusicIntentOne);
                    } else {
                        // The tag is the entry index; reading starts from that entry's first cell.
                        CurrSpeakMulu = (Integer)v.getTag();
                        CurrSpeakPosition = 0;
                        iPlayMode = 1;
                        PlayPyMp3(0);
                    }
                    break;
                case R.id.iv_sheng_zi_biao_show_content_ting_xie: //听写
                    int iPostion = (Integer)v.getTag();
                    // Reaches the name TextView through the icon's parent, so the icon and the
                    // name must share the same parent in the item layout.
                    View llParent = (View)v.getParent();
                    TextView tvName = (TextView)llParent.findViewById(R.id.tv_sheng_zi_biao_show_content_name);

                    Intent intent = new Intent();
                    intent.putExtra("KBName", tvName.getText()); //字词
                    intent.putExtra("ShowMode", iShowMode); //显示模式
                    intent.putExtra("BookName", strBookName); //当前课本名称
                    // Passes only the cells of this entry, not the flat list.
                    intent.putExtra("HZList", myAllListData[iPostion]); //拼音汉字数据List
                    intent.setClass(ShengZiBiaoShowActivity.this, TingXieMainActivity.class);
                    startActivity(intent);

                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
                case R.id.iv_sheng_zi_biao_show_content_xue: //快解学一学
                    iPostion = (Integer)v.getTag();
                    String kjName = kjAllName[iPostion];
                    llParent = (View)v.getParent();
                    tvName = (TextView)llParent.findViewById(R.id.tv_sheng_zi_biao_show_content_name);
                    // Builds the page address from a fixed web folder, the branch's strKJAddr and
                    // this entry's path, then opens it in the HTML screen.
                    if(kjName != null) {
                        Intent intentKuaiJie = new Intent();
                        intentKuaiJie.putExtra("TitleName", tvName.getText()); //目录名
                        intentKuaiJie.putExtra("HtmlName", "http://www.appcontent.example/uploads/MyAndroidApp/XiaoXueShengZiBiao/kj/v1.0/" + strKJAddr + "/" + kjName); //快解Html内容，路径+文件名
                        intentKuaiJie.setClass(ShengZiBiaoShowActivity.this, ShowHTMLActivity.class);
                        startActivity(intentKuaiJie);

                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                    break;
            }
        }
    };

    //SimpleAdapter扩展
    private class ListAllSimpleAdapter extends SimpleAdapter {
        public ListAllSimpleAdapter(Context context,
                                    List<? extends Map<String, ?>> data, int resource,
                                    String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        // 重写getView方法
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 获得一个此类提供的View
            View view = super.getView(position, convertView, parent);

            //设置格子的显示属性
            final MyDensityUtil util = new MyDensityUtil();
            // Size and colors are set on every getView call because grid views are reused; the
            // cell width matches the column width set in LoadMyUI.
            int iWidth = util.dip2px(ShengZiBiaoShowActivity.this, global.FontSizePx[global.FontSize]); //汉字格子的宽度
            if(iShowMode == 1) {
                view.setLayoutParams(new RelativeLayout.LayoutParams(iWidth * 9 / 5, iWidth));
            } else {
                view.setLayoutParams(new RelativeLayout.LayoutParams(iWidth, iWidth));
            }

            //遍历，确定当前显示的是哪个Holder
            int positionTip = 0;
            // Same grid search as the click handler, but positionTip stays 0 if no grid matches.
            for(int i = 0; i < ListDataNum; i++) {
                if(parent == gvShowContent[i]) {
                    positionTip = (Integer)(myAllListData[i].get(position).get("position")); //取得选中的汉字位置
                    break;
                }
            }

            // 获得此子View的所有子View
            // 通过TextView控制其文字显示
            TextView pinyin = (TextView) view.findViewById(R.id.pyhz_py);
            TextView hanzi = (TextView) view.findViewById(R.id.pyhz_hz);

            //字长控制字体大小
            int iHzLen = hanzi.getText().length();

            //首先对拼音进行配置
            pinyin.setTypeface(global.tf_py);
            // A cell is drawn in the highlight color when its global index equals
            // CurrSelectHzPosition, which is set by a click or by PlayPyMp3.
            if(CurrSelectHzPosition == positionTip) {
                pinyin.setTextColor(global.HzSelectColor);
            } else {
                pinyin.setTextColor(global.PyColor);
            }

            // In mode 1, text of four or more characters takes its size from the FontSizePy1 and
            // FontSizeHz1 arrays instead.
            if((iShowMode == 1) && (iHzLen >= 4)) {
                pinyin.setTextSize(global.FontSizePy1[global.FontSize]);
            } else {
                pinyin.setTextSize(global.FontSizePy[global.FontSize]);
            }

            //下面配置汉字显示
            if(CurrSelectHzPosition == positionTip) {
                hanzi.setTextColor(global.HzSelectColor); //当前选中的字
            } else {
                hanzi.setTextColor(global.HzColor);
            }

            if((iShowMode == 1) && (iHzLen >= 4)) {
                hanzi.setTextSize(global.FontSizeHz1[global.FontSize]);
            } else {
                hanzi.setTextSize(global.FontSizeHz[global.FontSize]);
            }

            // 返回一个View
            return view;
        }
    }

    /**
     * Plays cell CurrSpeakPosition of entry CurrSpeakMulu: it stops any running service, writes
     * the voice file name for the cell's pinyin into slot 0 of the shared name array, highlights
     * the cell and starts the service. Callers keep CurrSpeakPosition below the entry size, as the
     * receiver and the speak click both do.
     */
    private void PlayPyMp3(int iPosition) {
        //停止音频播放
        if(global.MusicPlayMode == 1) {
            stopService(global.MusicIntentOne);
        }

        global.MusicCurrPlayPosition = 0;
        String strPlayName = myAllListData[CurrSpeakMulu].get(CurrSpeakPosition).get("py").toString(); //取得当前朗读的一个字词的拼音
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = global.mydoushuxuezi.GetPyVoiceEx(strPlayName, 0);//对应声音文件名

        CurrSelectHzPosition = (Integer)(myAllListData[CurrSpeakMulu].get(CurrSpeakPosition).get("position")); //取得选中的汉字位置
        // Redraws every grid so the highlight follows the word being read.
        for (int i = 0; i < ListDataNum; i++) {
            myAllAdapter[i].notifyDataSetChanged(); //刷新GridView的显示
        }

        if(global.MusicPlayNameOne != null) {
            //启动服务播放音频文件
            global.MusicIntentOne = new Intent();
            // The music receiver later compares this tag against iCurrItem+10 to tell its own
            // completions apart.
            global.MusicIntentOne.putExtra("play_mode", iCurrItem+10); //每一个首字母的音频播放模式不同
            global.MusicIntentOne.setClass(ShengZiBiaoShowActivity.this, MusicServiceOne.class);
            startService(global.MusicIntentOne);
        }
    }

    //停止拼音播放
    private void StopPyMp3() {
        // Clearing the sequence flag means a later completion broadcast stops playback instead of
        // chaining to the next word.
        iPlayMode = 0;
        if(global.MusicPlayMode == 1) {
            stopService(global.MusicIntentOne);
        }
    }

    //退出本Activity
    private void EscActivity() {
        finish();
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    //Activity结束，解除注册的广播
    @Override
    protected void onDestroy()
    {
        // Both receivers were registered in onCreate, so they are removed here before the screen
        // goes away.
        unregisterReceiver(receiverMusic);
        unregisterReceiver(receiverClose);

        //停止音频播放
        if(global.MusicPlayMode == 1) {
            stopService(global.MusicIntentOne);
        }

        super.onDestroy();
    }
}
