/*
 * Runs a dictation drill over a list of characters and pinyin passed in by intent, and can also
 * read the whole list aloud in grid order. Both modes play pinyin by starting MusicServiceOne from
 * PlayPyMp3. On each broadcast carrying music 1 and play_mode 15, MyMusicReceiver either moves
 * reading to the next grid item or starts the per-item countdown of a dictation run. The
 * countdown's onFinish repeats the current item or advances through the iTingXieOrder permutation,
 * and ends the run after the last step. iVoicePlayMode, CurrSelectHzPosition and
 * iCurrTingXiePosition are shared by the click handlers, receiver, timer and adapter, so they are
 * reset together whenever a mode stops.
 */
package com.valtavo.doushuxuezi_xxszb.Main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.doushuxuezi_xxszb.HZInput.HzShowMainActivity;
import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.Global;
import com.valtavo.doushuxuezi_xxszb.System.MusicServiceOne;
import com.valtavo.doushuxuezi_xxszb.System.MyDensityUtil;
import com.valtavo.doushuxuezi_xxszb.System.NoScrollGridView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TingXieMainActivity extends AppCompatActivity {
    /**
     * Grid adapter over arrListHZ; calling notifyDataSetChanged is how highlight changes made
     * through CurrSelectHzPosition get redrawn.
     */
    ListAllSimpleAdapter myAdapter;

    Dialog TingXieSettingDialog=null;
    AlertDialog.Builder TingXieSettingBuilder;
    /**
     * kjRandomOnoff points into the settings dialog layout and is looked up again each time that
     * dialog is inflated.
     */
    ImageView  kjEsc, kjSetting, kjRandomOnoff;
    Button kjStart;
    NoScrollGridView gvShowContent;
    Spinner kjTingxieNum,kjTingxieTime;

    TextView kjTingXieHz,kjTingXiePy;
    ImageView kjRemainHz0,kjRemainHz1;
    ImageView kjRemainTime0,kjRemainTime1;
    Global global;

    //设置：听写顺序随机，听写次数，听写时间
    int TingXieOrderMode,TingXieReadNum,TingXieTime;

    ViewGroup myBanner;
    NativeExpressAD nativeExpressAD;
    NativeExpressADView nativeExpressADView;
    public  ArrayList<HashMap<String, Object>> arrListHZ = new ArrayList<HashMap<String, Object>>();
    /**
     * Grid position the adapter draws in the select color, or -1 for none. In reading mode it is
     * the item being read; in dictation it is the list index of the current step's item, so it
     * matches the grid cell either way.
     */
    int CurrSelectHzPosition=-1;

    int iShowMode=0;  //0-普通，1-宽字

    MyMusicReceiver receiverMusic = null;

    int iVoicePlayMode=-1; //记录发音所属模式 -1-无发音，0-点击发音，1-听写发音
    Handler hStart = new Handler(); //开始音后延时播放第一个拼音
    int iCurrTingXiePosition=-1;//记录当前听写位置
    /**
     * Permutation of list indices: entry k is the list position dictated at step k. It is sized
     * once in onCreate from the list size and refilled by GetTingxieOrder.
     */
    int[] iTingXieOrder;

    /**
     * Images indexed 0 to 9; SetTingxieInfo and ShowRemainTime split a count into tens and units
     * and show one image for each.
     */
    int[] RemainPic={R.drawable.ge00,R.drawable.ge01,R.drawable.ge02,R.drawable.ge03,R.drawable.ge04,
            R.drawable.ge05,R.drawable.ge06,R.drawable.ge07,R.drawable.ge08,R.drawable.ge09};

    /**
     * Null until the first start; StartTingXie creates a new timer each run, using the time
     * setting in effect at that moment.
     */
    TimeCount mytimer;
    /**
     * TingXieCurrReadNum counts the countdowns that have finished for the current step;
     * CurrTimeValue holds the last seconds value shown.
     */
    int TingXieCurrReadNum,CurrTimeValue=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ting_xie_main);

        global = (Global) this.getApplicationContext();
        Intent intent=getIntent();

        String BookName  = intent.getStringExtra("BookName");
        String KBName  = intent.getStringExtra("KBName");
        // The list extra must be present: its size fixes the length of iTingXieOrder, the total
        // shown in tvSum and the remaining count.
        arrListHZ = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("HZList");
        iShowMode = intent.getIntExtra("ShowMode",0);
        iTingXieOrder=new int[arrListHZ.size()];

        //读取参数：听写方式，听写次数，听写时间
        global.GetTingXieSettingData();
        // Settings are kept as local copies so the settings dialog can edit them freely, and
        // cancel can restore them from Global.
        TingXieOrderMode=global.TingXieOrderMode;
        TingXieReadNum=global.TingXieReadNum;
        TingXieTime=global.TingXieTime;

        // Registered here and unregistered in onDestroy; reading and dictation both advance only
        // from this receiver's callbacks, so it must exist before any playback starts.
        receiverMusic = new MyMusicReceiver();
        IntentFilter intent_filter=new IntentFilter();
        intent_filter.addAction("com.valtavo.doushuxuezi_xxszb.musicserviceone");
        registerReceiver(receiverMusic,intent_filter);

        ActionBar actionbar=getSupportActionBar();
        if (actionbar != null) {
            actionbar.setCustomView(R.layout.actionbar_title_ting_xie_main);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView tv_title = findViewById(R.id.actionbar_title_ting_xie_main_name);
            tv_title.setText(R.string.str_ting_xie);
            tv_title.setTypeface(global.tf_title);

            kjEsc = findViewById(R.id.actionbar_title_ting_xie_main_esc);
            kjEsc.setOnClickListener(myClickListener);
            kjSetting = findViewById(R.id.actionbar_title_ting_xie_main_setting);
            kjSetting.setOnClickListener(myClickListener);
        }
        TextView book_name = findViewById(R.id.tv_ting_xie_main_book_name);
        book_name.setText(BookName);
        TextView kebei_name = findViewById(R.id.tv_ting_xie_main_kebei_name);
        kebei_name.setText(KBName);

        ImageView kjSpeak = findViewById(R.id.iv_ting_xie_main_speak);
        kjSpeak.setOnClickListener(myClickListener);

        kjTingXieHz=findViewById(R.id.tv_ting_xie_main_curr_hz);
        kjTingXiePy=findViewById(R.id.tv_ting_xie_main_curr_py);
        kjTingXiePy.setTypeface(global.tf_py);

        kjRemainHz0=findViewById(R.id.iv_ting_xie_main_remain_hz0);
        kjRemainHz1=findViewById(R.id.iv_ting_xie_main_remain_hz1);
        kjRemainTime0=findViewById(R.id.iv_ting_xie_main_remain_time0);
        kjRemainTime1=findViewById(R.id.iv_ting_xie_main_remain_time1);

        gvShowContent = (NoScrollGridView) findViewById(R.id.gridview_ting_xie_main_content);

        myAdapter=new ListAllSimpleAdapter(this, arrListHZ, R.layout.item_pyhz,
                new String[] {"py", "hz"},
                new int[] {R.id.pyhz_py,R.id.pyhz_hz});
        gvShowContent.setAdapter(myAdapter);

        MyDensityUtil myDensityUtil = new MyDensityUtil();
        // The cell size comes from the current font size index, converted from dp to px; wide mode
        // uses 9/5 of it, e.g. 50 px becomes 90 px. The adapter applies the same sizes to each
        // cell so the cells fit the columns.
        int itemWidthPx = myDensityUtil.dip2px(this, global.FontSizePx[global.FontSize]);

        if (iShowMode==1) {
            gvShowContent.setColumnWidth(itemWidthPx * 9 / 5);
        } else {
            gvShowContent.setColumnWidth(itemWidthPx );
        }
        gvShowContent.setOnItemClickListener(myItemClickListener);
        gvShowContent.setSelection(0);

        TextView tvSum = findViewById(R.id.tv_ting_xie_main_all_sum);
        tvSum.setText(" /"+arrListHZ.size());

        kjStart = findViewById(R.id.bt_ting_xie_main_start);
        kjStart.setOnClickListener(myClickListener);

        //初始化听写信息
        iCurrTingXiePosition=-1;
        // With position -1, SetTingxieInfo clears the character and pinyin and shows the full list
        // size as remaining; ShowRemainTime shows the configured seconds.
        SetTingxieInfo();
        ShowRemainTime(TingXieTime);

        //////////////----广告－－－－－－－－－－
        myBanner = findViewById(R.id.banner_ting_xie_main);

        //显示腾讯广告
        global.Tencent_ShowNativeAD(myBanner,nativeExpressAD,nativeExpressADView, 1);

    }
    //产生听写顺序
    private void GetTingxieOrder () {
        // The order starts as the identity, so in sequential mode (0) items are dictated in list
        // order.
        int Arrsize=arrListHZ.size();
        int i;
        for (i = 0; i < Arrsize; i++) {
            iTingXieOrder[i] = i;
        }

        // Random mode makes ten swaps of two random indices, whatever the list size; a swap that
        // picks the same index twice changes nothing.
        if (TingXieOrderMode==1) {
            Random random=new Random(); //产生10对随机数
            int n1,n2,nTemp;
            for (i = 0; i < 10; i++) {
                n1 = random.nextInt(Arrsize);
                n2 = random.nextInt(Arrsize);

                nTemp=iTingXieOrder[n1];
                iTingXieOrder[n1]=iTingXieOrder[n2];
                iTingXieOrder[n2]=nTemp;
            }
        }
    }
    /**
     * The remaining count is the list size minus the steps reached, counting the current one.
     * Example: 12 items at step 2 give 12 - 2 - 1 = 9, shown with a single image.
     */
    private  void SetTingxieInfo() { //设置听写字和拼音信息
        int remain=arrListHZ.size();
        if (iCurrTingXiePosition==-1) {
            kjTingXieHz.setText("");
            kjTingXiePy.setText("");
        } else {
            int CurrHzPosition=iTingXieOrder[iCurrTingXiePosition];
            kjTingXieHz.setText(arrListHZ.get(CurrHzPosition).get("hz").toString());
            kjTingXiePy.setText(arrListHZ.get(CurrHzPosition).get("py").toString());

            remain=remain-iCurrTingXiePosition-1;
        }

        // Two-digit display: 23 shows RemainPic[2] then RemainPic[3]; below 10 the tens image is
        // hidden and only the units image is set.
        if (remain>=10) {
            kjRemainHz0.setVisibility(View.VISIBLE);
            kjRemainHz0.setBackgroundResource(RemainPic[remain / 10]);
            kjRemainHz1.setBackgroundResource(RemainPic[remain % 10]);
        } else {
            kjRemainHz0.setVisibility(View.GONE);
            kjRemainHz1.setBackgroundResource(RemainPic[remain]);
        }

    }

    /**
     * The order is regenerated on every start, so random mode gets a new sequence each run. The
     * timer is created here but only started by the receiver after the first pinyin broadcast. The
     * first pinyin is posted on hStart one second after the start sound, so EndTingXie can remove
     * it if the run is stopped first.
     */
    private  void StartTingXie() {
        kjStart.setText(R.string.str_game_end);
        // Total length is the setting plus one second, ticking every second; a 10 second setting
        // gives 11000 ms.
        mytimer = new TimeCount((TingXieTime + 1) * 1000, 1000);
        TingXieCurrReadNum=0;
        iVoicePlayMode=1;
        iCurrTingXiePosition=0;
        GetTingxieOrder();
        PlayStartMp3(0);
        hStart.postDelayed(new Runnable() {
            @Override
            public void run() {
                //需要执行的代码
                PlayPyMp3(0);
            }
        }, 1000); //延时1秒
    }
    /**
     * EndTingXie undoes every piece of dictation state: it cancels the timer and any pending first
     * pinyin, clears all three positions, draws a fresh order, restores the time display and
     * redraws the grid to drop the highlight.
     */
    private void EndTingXie() {
        kjStart.setText(R.string.str_game_start);
        // mytimer is set here, because iVoicePlayMode becomes 1 only in StartTingXie, and this
        // method runs only from the start button while in that mode or from the timer's own
        // onFinish.
        mytimer.cancel();
        hStart.removeCallbacksAndMessages(null);
        iVoicePlayMode=-1;
        iCurrTingXiePosition=-1;
        CurrSelectHzPosition=-1;
        GetTingxieOrder();
        ShowRemainTime(TingXieTime);
        myAdapter.notifyDataSetChanged();
        PlayStartMp3(0);
    }
    /**
     * Same two-image scheme as the remaining count, e.g. 15 seconds shows RemainPic[1] and
     * RemainPic[5].
     */
    private void ShowRemainTime(int remain) {
        if (remain>=10) {
            kjRemainTime0.setVisibility(View.VISIBLE);
            kjRemainTime0.setBackgroundResource(RemainPic[remain / 10]);
            kjRemainTime1.setBackgroundResource(RemainPic[remain % 10]);
        } else {
            kjRemainTime0.setVisibility(View.GONE);
            kjRemainTime1.setBackgroundResource(RemainPic[remain]);
        }
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.actionbar_title_ting_xie_main_esc) {
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            } else if (id == R.id.iv_ting_xie_main_speak) {
                // The speak button is ignored during dictation. Otherwise, when
                // global.MusicPlayMode is 1 it stops the service and clears the highlight; if not,
                // it starts reading from item 0, and the receiver plays each following item.
                if (iVoicePlayMode!=1) { //如果不是听写播放
                    if (global.MusicPlayMode == 1) {
                        stopService(global.MusicIntentOne);
                        iVoicePlayMode=-1;
                        CurrSelectHzPosition = -1;
                        myAdapter.notifyDataSetChanged();
                    } else {
                        iVoicePlayMode=0;
                        CurrSelectHzPosition = 0;
                        PlayPyMp3(0);
                    }
                }
            } else if (id == R.id.bt_ting_xie_main_start) {
                // The start button toggles a run. Before starting, any reading in progress is
                // stopped and its state cleared, so the receiver does not keep advancing the
                // reading chain during dictation.
                if (iVoicePlayMode==1) {
                    EndTingXie();
                } else {
                    if (iVoicePlayMode==0) { //先停止点击发音，再启动听写
                        if (global.MusicPlayMode == 1) {
                            stopService(global.MusicIntentOne);
                        }
                        iVoicePlayMode=-1;
                        CurrSelectHzPosition = -1;
                        myAdapter.notifyDataSetChanged();
                    }
                    StartTingXie();
                }
            } else if (id == R.id.actionbar_title_ting_xie_main_setting) {
                // The dialog layout is inflated fresh each time, and its widgets write straight
                // into the local setting fields.
                LinearLayout TingXieSettingLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.item_ting_xie_setting, null);

                //设置乱序状态
                kjRandomOnoff = TingXieSettingLayout.findViewById(R.id.iv_ting_xie_random_onoff);
                if (TingXieOrderMode == 0) {
                    kjRandomOnoff.setBackgroundResource(R.drawable.btn_off_normal);
                } else {
                    kjRandomOnoff.setBackgroundResource(R.drawable.btn_on_normal);
                }
                kjRandomOnoff.setOnClickListener(myClickListener);

                kjTingxieNum = (Spinner) TingXieSettingLayout.findViewById(R.id.spinner_ting_xie_num);
                // Spinner position k stands for k+1 readings, so a setting of 2 selects position
                // 1.
                kjTingxieNum.setSelection(TingXieReadNum-1);
                kjTingxieNum.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        TingXieReadNum = pos+1;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


                kjTingxieTime = (Spinner) TingXieSettingLayout.findViewById(R.id.spinner_ting_xie_time);
                // Time choices step by 5 seconds from 5: position p means 5p+5 seconds. A 10
                // second setting selects (10-5)/5 = 1, and position 1 maps back to 1*5+5 = 10.
                kjTingxieTime.setSelection((TingXieTime-5)/5);
                kjTingxieTime.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        TingXieTime = pos*5+5;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                TingXieSettingBuilder = new AlertDialog.Builder(TingXieMainActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                TingXieSettingBuilder.setTitle(R.string.str_ting_xie_setting);
                TingXieSettingBuilder.setIcon(R.drawable.setting_set);
                TingXieSettingBuilder.setView(TingXieSettingLayout);

                // The positive button carries the cancel label and reloads the local fields from
                // Global, dropping any edits. The neutral button (confirm) copies them to Global
                // and saves them.
                TingXieSettingBuilder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface TingXieSettingDialog, int whichButton) {

                        //返回原来的值
                        TingXieOrderMode=global.TingXieOrderMode;
                        TingXieReadNum=global.TingXieReadNum;
                        TingXieTime=global.TingXieTime;

                    }
                });
                TingXieSettingBuilder.setNeutralButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface TingXieSettingDialog, int whichButton) {
                        //保存设置
                        global.TingXieOrderMode=TingXieOrderMode;
                        global.TingXieReadNum=TingXieReadNum;
                        global.TingXieTime=TingXieTime;
                        global.SaveTingXieSettingData();
                    }
                });
                // The defaults are written to Global and saved, then copied back so the local
                // fields match.
                TingXieSettingBuilder.setNegativeButton(R.string.str_default, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface TingXieSettingDialog, int whichButton) {
                        //恢复默认设置
                        global.TingXieOrderMode=1; //听写顺序，1为乱序
                        global.TingXieReadNum=2;   //重复听写次数，默认2次
                        global.TingXieTime =10;    //听写朗读时间，默认10秒

                        TingXieOrderMode=global.TingXieOrderMode;
                        TingXieReadNum=global.TingXieReadNum;
                        TingXieTime=global.TingXieTime;

                        global.SaveTingXieSettingData();
                    }
                });
                TingXieSettingDialog = TingXieSettingBuilder.show();
            } else if (id == R.id.iv_ting_xie_random_onoff) {
                if (TingXieOrderMode == 0) {
                    kjRandomOnoff.setBackgroundResource(R.drawable.btn_on_normal);
                    TingXieOrderMode = 1;
                } else {
                    kjRandomOnoff.setBackgroundResource(R.drawable.btn_off_normal);
                    TingXieOrderMode = 0;
                }
            } //end else if
        }
    };
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            //不是听写模式时，才能点击详情
            if (iVoicePlayMode==-1) {
                // Details open only when no voice mode is active; the tapped position, the wide
                // flag and the whole list are passed on.
                Intent intent = new Intent();
                intent.putExtra("position", position);  //传递汉字序号
                if (iShowMode == 1) {
                    intent.putExtra("hzmode", 1);  //宽字显示

                } else {
                    intent.putExtra("hzmode", 0);
                }
                intent.putExtra("hzlist", arrListHZ);
                intent.setClass(TingXieMainActivity.this, HzShowMainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        }
    };
    public class MyMusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle=intent.getExtras();
            int opt=bundle.getInt("music");
            if (opt==1) {
                int PlayMode=bundle.getInt("play_mode");
                // Only broadcasts with music 1 and play_mode 15 do anything; play_mode 15 is the
                // value PlayPyMp3 puts on the service intent.
                if (PlayMode == 15) {
                    // Reading mode moves to the next grid item; past the last one it leaves
                    // reading mode and clears the highlight.
                    if (iVoicePlayMode==0) {
                        //依次播放下一个拼音
                        CurrSelectHzPosition++;

                        if (CurrSelectHzPosition <arrListHZ.size()) {
                            PlayPyMp3(0);
                        } else {
                            iVoicePlayMode=-1;
                            CurrSelectHzPosition=-1;
                            myAdapter.notifyDataSetChanged();
                        }


                    } else if (iVoicePlayMode==1) {
                        //启动听写倒计时
                        mytimer.start();
                        CurrTimeValue=TingXieTime;
                        ShowRemainTime(TingXieTime);
                    }
                }
            }
        }
    }
    /**
     * PlayPyMp3 stops any running service instance, writes one voice name into slot 0 of
     * global.MusicPlayNameOne, and starts MusicServiceOne. VoiceMode 1 and 2 pick fixed phrases;
     * with 0, iVoicePlayMode decides whether the grid item or the dictation step supplies the
     * pinyin.
     */
    private void PlayPyMp3(int VoiceMode) {
        if (global.MusicPlayMode==1) {
            stopService(global.MusicIntentOne);
        }
        global.MusicCurrPlayPosition =0;

        //VoiceMode 0-当前拼音, 1-"开始请准备", 2-"听写已完成"
        if (VoiceMode==1) {
            global.MusicPlayNameOne[global.MusicCurrPlayPosition] = global.mydoushuxuezi.GetPyVoiceEx("kāi shǐ qǐng zhǔn bèi",0) ;
        } else if (VoiceMode==2) {
            global.MusicPlayNameOne[global.MusicCurrPlayPosition] = global.mydoushuxuezi.GetPyVoiceEx("tīng xiě yǐ wán chéng",0) ;
        } else {
            if (iVoicePlayMode==0) {
                String strPy = arrListHZ.get(CurrSelectHzPosition).get("py").toString();
                global.MusicPlayNameOne[global.MusicCurrPlayPosition] = global.mydoushuxuezi.GetPyVoiceEx(strPy, 0);
                myAdapter.notifyDataSetChanged();
            } else if (iVoicePlayMode==1) { //听写发音
                // The step index goes through iTingXieOrder to a list index, e.g. with order
                // {2,0,1}, step 0 plays list item 2. The shown character, pinyin, remaining count,
                // time display and grid highlight are all updated to match.
                String strPy = arrListHZ.get(iTingXieOrder[iCurrTingXiePosition]).get("py").toString();
                global.MusicPlayNameOne[global.MusicCurrPlayPosition] = global.mydoushuxuezi.GetPyVoiceEx(strPy, 0);
                SetTingxieInfo();
                ShowRemainTime(TingXieTime);
                CurrSelectHzPosition=iTingXieOrder[iCurrTingXiePosition];
                myAdapter.notifyDataSetChanged();
            }
        }

        if (global.MusicPlayNameOne!=null) {

            // A new intent is stored in Global so later stopService calls, here and in the click
            // handler, act on it.
            global.MusicIntentOne=new Intent();
            global.MusicIntentOne.putExtra("play_mode", 15);
            global.MusicIntentOne.setClass(this, MusicServiceOne.class);
            startService(global.MusicIntentOne);
        }
    }
    /**
     * Plays the raw start sound with a new MediaPlayer on each call, independent of the pinyin
     * service.
     */
    private void PlayStartMp3( int VoiceMode) {
        MediaPlayer mp3;
        mp3 = MediaPlayer.create(this, R.raw.start);
        try {
            mp3.prepare();               //准备MP3文件
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each player releases itself when its sound completes, so repeated calls do not keep
        // players alive.
        mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp3.start();              //开始播放
    }

    /**
     * Binds "py" and "hz" into each cell, then sets the cell's size, colors and font sizes from
     * Global and the current highlight.
     */
    private class ListAllSimpleAdapter extends SimpleAdapter {

        public ListAllSimpleAdapter(Context context,
                                    List<? extends Map<String, ?>> data, int resource, String[] from,
                                    int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            //设置拼音框和汉字框的大小
            MyDensityUtil myDensityUtil = new MyDensityUtil();
            int itemWidthPx = myDensityUtil.dip2px(TingXieMainActivity.this, global.FontSizePx[global.FontSize]);

            if (iShowMode==1) {
                // Cell sizes mirror the column width set in onCreate; wide mode makes the cell 9/5
                // as wide as it is tall, e.g. 90 by 50 px.
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(itemWidthPx*9/5,itemWidthPx);
                view.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(itemWidthPx,itemWidthPx);
                view.setLayoutParams(params);
            }

            TextView py=(TextView)view.findViewById(R.id.pyhz_py);
            TextView hz=(TextView)view.findViewById(R.id.pyhz_hz);

            // The length is read after super.getView has bound this item's text. In wide mode,
            // four or more characters switch to the FontSizePy1 and FontSizeHz1 arrays.
            int hzlen= hz.getText().length();

            py.setTypeface(global.tf_py);

            // Both pinyin and character take the select color for the highlighted position, so one
            // position shows as highlighted at a time.
            if (CurrSelectHzPosition==position) {
                py.setTextColor(global.HzSelectColor);
            } else {
                py.setTextColor(global.PyColor);
            }

            if (iShowMode ==1 && hzlen>=4) {
                py.setTextSize(global.FontSizePy1[global.FontSize]);
            } else {
                py.setTextSize(global.FontSizePy[global.FontSize]);
            }

            if (CurrSelectHzPosition==position) {
                hz.setTextColor(global.HzSelectColor);
            } else {
                hz.setTextColor(global.HzColor);
            }

            if (iShowMode ==1 && hzlen>=4) {
                hz.setTextSize(global.FontSizeHz1[global.FontSize]);
            } else {
                hz.setTextSize(global.FontSizeHz[global.FontSize]);
            }

            return view;
        }

    }
    @Override
    protected void onDestroy() {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // The timer and the delayed first pinyin are cancelled so that neither runs after the
        // activity is destroyed.
        if (mytimer!=null) {
            mytimer.cancel();
        }
        hStart.removeCallbacksAndMessages(null);
        // Matches the registration in onCreate.
        if (receiverMusic != null) {
            unregisterReceiver(receiverMusic);
        }
        super.onDestroy();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Arguments are the total length and the tick interval in milliseconds, as StartTingXie
         * passes them.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {

            // Each expiry counts one reading of the current step. Once TingXieReadNum readings are
            // reached, the count resets and the run moves to the next step, or ends after the
            // last. With 2 readings an item is played, timed, played again and timed before the
            // next one.
            TingXieCurrReadNum++;
            if (TingXieCurrReadNum>=TingXieReadNum) {
                TingXieCurrReadNum=0;

                iCurrTingXiePosition++;
                if (iCurrTingXiePosition<arrListHZ.size()) {
                    PlayPyMp3(0);
                } else {
                    EndTingXie();
                }
            } else {
                PlayPyMp3(0);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {  //参数为剩余毫秒数
            // Integer division gives whole seconds, e.g. 7400 ms left shows 7.
            CurrTimeValue=(int)(millisUntilFinished/1000);
            ShowRemainTime(CurrTimeValue);
        }
    }

}
