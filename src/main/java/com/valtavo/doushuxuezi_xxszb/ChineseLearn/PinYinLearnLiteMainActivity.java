/*
 * Runs a pinyin learning screen that first decides, through InitInfo, whether to exit with a
 * no-network dialog, download the data package through DownloadFileService, or go straight to
 * myStart. myStart opens the package with FileSystemClass and BaseLibClass, flattens its two-level
 * directory into myListData, shows the current item's picture and sets up banner and interstitial
 * ads. Playing an item writes its audio to a fixed file and starts MusicServiceOne, and the
 * completion broadcast moves iCurrItem forward while continuous play is on. Horizontal flings
 * change items only while playback is stopped, and a changed item can show an interstitial ad on
 * every fifth change.
 */
package com.valtavo.doushuxuezi_xxszb.ChineseLearn;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.DownloadFileService;
import com.valtavo.doushuxuezi_xxszb.System.Global;
import com.valtavo.doushuxuezi_xxszb.System.MusicServiceOne;
import com.valtavo.doushuxuezi_xxszb.System.MyDensityUtil;
import com.valtavo.doushuxuezi_xxszb.System.NumProgressView;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.xhp.mylibrary.commonfunc.FileSystemClass;
import com.xhp.mylibrary.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnTouchListener so touches on kjPic are mapped to image coordinates and then handed
 * to mGesture, whose GestureListener handles the flings.
 */
public class PinYinLearnLiteMainActivity extends AppCompatActivity implements View.OnTouchListener {
    Global global;

    ViewGroup bannerContainer;
    // banner2.0参数
    UnifiedBannerView bv;
    // 插屏2.0参数
    UnifiedInterstitialAD iad;

    private ImageView kjEsc, kjPlay, kjSpeak, kjMarket, kjPic;

    /**
     * With the default 1, InitInfo takes the download branch and InitKJ opens LocalBookName with
     * fs_open; with 0 neither happens.
     */
    int iFileExistMode=1;//0:local file;1:download
    String UrlBookName, LocalBookName;

    /**
     * Value 1 means continuous play: each completion broadcast moves to the next item and plays
     * it, and flings are ignored while it is set.
     */
    int iPlayMode=0;//0:stop;1;play;
    MyMusicReceiver receiverMusic = null;

    GestureDetector mGesture = null;

    /**
     * Recomputed on every touch of kjPic as the touch point expressed in the drawable's intrinsic
     * pixel coordinates.
     */
    int originalImageOffsetX;
    int originalImageOffsetY;

    /**
     * Index into myListData, kept in the range 0 to iMaxItem-1 by the fling handler and the music
     * receiver, which both wrap around.
     */
    int iCurrItem=0;
    FileSystemClass fsLib = new FileSystemClass();
    BaseLibClass myBaseLib = new BaseLibClass();
    /**
     * InitKJ sets iCurrItem to the flat index of the entry at (iCurrMulu0, iCurrMulu1); both start
     * at 0, so the first entry is shown unless they are changed first.
     */
    int iCurrMulu0,iCurrMulu1;
    /**
     * Each entry holds the keys Eng and Chi (content fields 0 and 1) plus Mulu0 and Mulu1, the two
     * directory indexes used to find the item again in the package.
     */
    ArrayList<HashMap<String,Object>> myListData = new ArrayList<HashMap<String, Object>>();
    int iMaxItem;

    /**
     * iCurrDownloadNo is the queue index shared by StartDownloadFile, DownloadOneFile and
     * MyDownloadReceiver; iAllDownloadNum counts the queued entries.
     */
    int iAllDownloadNum=0,iCurrDownloadNo=0;
    /**
     * Queue entries hold FileMode, Position, URLAddr, LocalAddr and HaveDownload, an Integer that
     * is 1 once the file is present and 0 while it still has to be fetched.
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList<HashMap<String, Object>>();
    private AlertDialog kjDownloadFileDialog;
    View kjViewDownloadFile;
    NumProgressView kjDownloadFileProgress;
    MyDownloadReceiver receiverDownload = null;
    /**
     * Final and reused for every download so that the receiver's stopService call names the same
     * intent that started the service.
     */
    final Intent intentDownloadFile = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_learn_lite_main);

        //读取全局数据
        global = (Global) getApplicationContext();

        //设置顶部活动栏
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null)
        {
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_learn_lite_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            kjEsc = (ImageView) findViewById(R.id.actionbar_title_pin_yin_learn_lite_esc);
            kjEsc.setOnClickListener(myClickListener);
            kjPlay = (ImageView) findViewById(R.id.actionbar_title_pin_yin_learn_lite_play);
            kjPlay.setOnClickListener(myClickListener);
            kjSpeak = (ImageView) findViewById(R.id.actionbar_title_pin_yin_learn_lite_speak);
            kjSpeak.setOnClickListener(myClickListener);
            kjMarket= (ImageView) findViewById(R.id.actionbar_title_pin_yin_learn_lite_market);
            kjMarket.setOnClickListener(myClickListener);
        }
        //接收读数据服务的广播器对像
        receiverMusic = new MyMusicReceiver();
        IntentFilter fltMusic = new IntentFilter();
        // 设置广播器监听的是什么广播
        fltMusic.addAction("com.valtavo.doushuxuezi_xxszb.musicserviceone");
        // Both receivers are registered before InitInfo can start a download, so broadcasts from
        // services started later in onCreate reach them; onDestroy unregisters both.
        registerReceiver(receiverMusic, fltMusic);

        //注册接收下载文件服务接收器对象
        receiverDownload = new MyDownloadReceiver();
        IntentFilter fltrDownload = new IntentFilter();
        // 设置广播器监听的是什么广播,这里是指在本Activity中接收哪些广播
        fltrDownload.addAction("com.valtavo.doushuxuezi_xxszb.downloadfileservice");
        this.registerReceiver(receiverDownload, fltrDownload);

        //初始化信息
        int iDownloadFlag = InitInfo();
        //要求退出
        if(iDownloadFlag==1)
        {
            // Flag 1 means no network and no usable local package, flag 2 means the package was
            // queued for download, and 0 means the local package can be opened now.
            NoNetExit();
        }
        else if(iDownloadFlag==2)
        {
            StartDownloadFile();
        }
        else
        {
            myStart();
        }
    }

    // 处理点击事件
    private click myClickListener = new click();
    class click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_title_pin_yin_learn_lite_esc://退出
                    EscActivity();
                    break;
                case R.id.actionbar_title_pin_yin_learn_lite_play://播放
                    // When playing, StopPyMp3 resets the mode and icon; otherwise iPlayMode is set
                    // to 1 before PlayPyMp3 so the completion broadcast keeps advancing through
                    // the items.
                    if(iPlayMode==1)//1:play
                    {
                        StopPyMp3();
                    }
                    else//0:stop
                    {
                        iPlayMode = 1;
                        kjPlay.setBackgroundResource(R.drawable.selector_title_music_stop);
                        PlayPyMp3(0);
                    }
                    break;
                // Tapping the picture behaves like the speak button: the current item is played
                // once, and only while continuous play is off, so iPlayMode stays 0 and completion
                // does not advance.
                case R.id.iv_pin_yin_learn_lite_pic:
                case R.id.actionbar_title_pin_yin_learn_lite_speak://读音
                    if(iPlayMode==0)//0:stop
                    {
                        PlayPyMp3(0);
                    }
                    break;

                case R.id.actionbar_title_pin_yin_learn_lite_market://流行市场
                    global.StartAppMarket("com.xhp.pinyinlearn");
                    break;
            }
        }
    }
    //主内容
    private void myStart()
    {
        //初始化控件对像
        InitKJ();
        //打开失败时已退出
        if(isFinishing()) return;
        //播放拼音图
        ShowPyPic();

        // The current bv is passed in and replaced by the returned banner view, which onDestroy
        // later destroys.
        bannerContainer = (ViewGroup) findViewById(R.id.ads_pin_yin_learn_lite);
        bv=global.Tencent_ShowBanner2AD(this,bannerContainer, bv,0);

        //激活插屏幕
        Tencent_LoadIntersitialAD(0);
    }
    /**
     * Returns 0, 1 or 2. With network, a local version.txt whose first line equals the remote
     * first line, together with an existing package, keeps the package; a differing line wipes the
     * folder, and any case that is not kept re-fetches version.txt and queues the package (flag
     * 2). Without network, flag 1 is returned only if the folder or package is missing, so an
     * existing package is used offline even when it is outdated.
     */
    private int InitInfo() {
        int iDownloadFlag=0;
        if(iFileExistMode==0)
        {
            if (!global.fileIsExists("/data/data/com.valtavo.doushuxuezi_xxszb/PYLite"))
                global.fileMkDir("/data/data/com.valtavo.doushuxuezi_xxszb/PYLite");
        }
        else
        {
            UrlBookName = "http://downloads.example/uploads/pinyinlearn/pinyinlearnlite/pinyin_learn_lite.bin";//学习本
            LocalBookName = "/data/data/com.valtavo.doushuxuezi_xxszb/PYLite/pinyin_learn_lite.bin";
            //如果网络可用时检查更新
            if(global.isNetworkAvailable(this))
            {
                boolean bDownload=true;
                if(global.fileIsExists("/data/data/com.valtavo.doushuxuezi_xxszb/PYLite/version.txt"))
                {
                    // The remote version is read here in the calling thread, and only when a local
                    // version.txt already exists to compare against.
                    String strUrlVersion = global.RealUrlLineContent("http://downloads.example/uploads/pinyinlearn/pinyinlearnlite/version.txt",0);
                    String strLocalVersion = global.RealLocalLineContent("/data/data/com.valtavo.doushuxuezi_xxszb/PYLite/version.txt",0);
                    if(strLocalVersion!=null)
                    {
                        if (strLocalVersion.equals(strUrlVersion) && global.fileIsExists(LocalBookName))
                        {
                            bDownload=false;
                        }
                        else
                        {
                            // Deleting the whole folder also removes the stale package, so the
                            // fileIsExists check below finds nothing and the package is marked for
                            // download.
                            global.deleteDirectory("/data/data/com.valtavo.doushuxuezi_xxszb/PYLite");
                        }
                    }
                }
                if(bDownload)
                {
                    global.fileMkDir("/data/data/com.valtavo.doushuxuezi_xxszb/PYLite");
                    //下载版本信息
                    global.DownloadUrlFile("http://downloads.example/uploads/pinyinlearn/pinyinlearnlite/version.txt","/data/data/com.valtavo.doushuxuezi_xxszb/PYLite/version.txt");

                    //下载拼音数据包
                    iAllDownloadNum=0;
                    arrListDownloadFile.clear();
                    HashMap<String,Object> mapData = new HashMap<String,Object>();
                    mapData.put("FileMode",0);
                    mapData.put("Position",0);
                    mapData.put("URLAddr",UrlBookName);
                    //使用到的时候检查文件是否存在，如果存在时为已经下载过的状态，不再从网络上下载
                    if(global.fileIsExists(LocalBookName))
                    {
                        // Reached when the package exists but version.txt was absent or its line
                        // could not be read; StartDownloadFile then skips this entry and goes on
                        // to myStart.
                        mapData.put("HaveDownload",1);
                    }
                    else
                    {
                        mapData.put("HaveDownload",0);
                    }
                    mapData.put("LocalAddr",LocalBookName);
                    arrListDownloadFile.add(mapData);
                    iAllDownloadNum++;

                    // Flag 2 makes onCreate call StartDownloadFile instead of myStart.
                    iDownloadFlag=2;
                }
            }
            //不联网,查看各文件是否存在
            else
            {
                // Offline, the folder and the package must both exist, otherwise the activity can
                // only show the exit dialog.
                if(!global.fileIsExists("/data/data/com.valtavo.doushuxuezi_xxszb/PYLite")||!global.fileIsExists(LocalBookName))//学习本
                    iDownloadFlag=1;
            }

        }
        return iDownloadFlag;
    }
    /**
     * Opens the package and flattens its two-level directory: for each top index i, GoNextPath(i)
     * enters it, GetMaxItem gives its child count, each child j is read through GetData(j) and
     * ReadContentEx fields 0 and 1, and GoPrePath returns to the top. Example: folders with 3 and
     * 2 children give five entries, (0,0),(0,1),(0,2),(1,0),(1,1), and iMaxItem 5. On failure the
     * folder is deleted so the next launch downloads again, and the activity finishes.
     */
    private void InitKJ()
    {

        boolean bReadFileIsOpen=true;

        //打开学习本文件
        if(iFileExistMode!=0) {
            // fs_open returns 0 on success; any other value is treated as a failure to open the
            // package.
            int iOpenResults = fsLib.fs_open(LocalBookName, 0);
            if (iOpenResults != 0) {
                bReadFileIsOpen=false;
            } else {
                myBaseLib.Open(fsLib,0);
            }
        }

        if(bReadFileIsOpen) {
            myListData.clear();
            iMaxItem=0;
            myBaseLib.GoRoot();
            int iNumMulu0 = myBaseLib.GetMaxItem();
            for (int i = 0; i < iNumMulu0; i++) {
                myBaseLib.GoNextPath(i);
                int iNumMulu1 = myBaseLib.GetMaxItem();
                for (int j = 0; j < iNumMulu1; j++) {
                    // With iCurrMulu0 1 and iCurrMulu1 0 in the example above, iMaxItem is 3 when
                    // that child is reached, so iCurrItem becomes 3.
                    if (iCurrMulu0 == i && iCurrMulu1 == j) {
                        iCurrItem = iMaxItem;
                    }
                    int iPos = myBaseLib.GetData(j);

                    String strEng=myBaseLib.ReadContentEx(iPos,0);
                    String strChi=myBaseLib.ReadContentEx(iPos,1);
                    HashMap<String,Object> mapData = new HashMap<String,Object>();
                    mapData.put("Eng",strEng);
                    mapData.put("Chi",strChi);
                    mapData.put("Mulu0",i);
                    mapData.put("Mulu1",j);
                    myListData.add(mapData);
                    iMaxItem++;
                }
                // Returning to the top level is needed so the next GoNextPath(i) enters the next
                // top folder rather than a path below the current one.
                myBaseLib.GoPrePath();
            }

            kjPic = (ImageView) findViewById(R.id.iv_pin_yin_learn_lite_pic);
            kjPic.setOnClickListener(myClickListener);
            // The touch listener feeds every event to mGesture, while the click listener still
            // handles plain taps through the shared click handler.
            kjPic.setOnTouchListener(this);
            kjPic.setLongClickable(true);
            mGesture = new GestureDetector(this, new GestureListener());
        }
        else
        {
            Toast.makeText(PinYinLearnLiteMainActivity.this,getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
            global.deleteDirectory("/data/data/com.valtavo.doushuxuezi_xxszb/PYLite");
            EscActivity();
        }
    }
    /**
     * The dialog cannot be cancelled, so its single button, which finishes the activity, is the
     * only way to leave it.
     */
    private void NoNetExit() {
        AlertDialog.Builder noNetAlert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);

        noNetAlert.setTitle(R.string.str_not_net);
        noNetAlert.setIcon(R.drawable.setting_tishi);

        noNetAlert.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EscActivity();
            }
        });
        noNetAlert.setCancelable(false);
        noNetAlert.show();
    }
    //关闭该活动并返回上个界面
    private void EscActivity() {
        //退出该界面
        finish();
        // Replaces the default exit animation with the back animations right after finish is
        // requested.
        this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }
    //发起下载文件
    private void StartDownloadFile()
    {
        // Skips entries already marked done; HaveDownload holds an Integer, whose hashCode is its
        // own value, so nonzero means done. Example: with one entry marked 1, the index moves to
        // 1, equals the size, and myStart runs without downloading.
        iCurrDownloadNo=0;
        while(iCurrDownloadNo<arrListDownloadFile.size())
        {
            if(arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode()!=0)
                iCurrDownloadNo++;
            else
                break;
        }
        if(iCurrDownloadNo<arrListDownloadFile.size())
        {
            // Network is checked again because it may have dropped since InitInfo.
            if(global.isNetworkAvailable(this))
            {
                //调用下载文件函数
                DownloadOneFile(iCurrDownloadNo);
                // The progress dialog is built after the service is started and begins at 0;
                // MyDownloadReceiver updates and dismisses it.
                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = (NumProgressView) kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0);

                TextView tv = new TextView(this);
                tv.setText(R.string.str_download_learn);
                tv.setPadding(20, 30, 20, 20);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(32);
                tv.setTextColor(Color.MAGENTA);

                // The key listener swallows Back by returning true, and touches outside are
                // disabled below, so the dialog stays until the receiver dismisses it or the
                // activity exits on error.
                kjDownloadFileDialog = new AlertDialog.Builder(this).setCustomTitle(tv).setView(kjViewDownloadFile).
                        setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                switch (i)
                                {
                                    case KeyEvent.KEYCODE_BACK:
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        }
                        ).create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();
                MyDensityUtil dens = new MyDensityUtil();
                Window dialogWindow = kjDownloadFileDialog.getWindow();
                // Width and height are set on the window after show, making the dialog full width
                // and half the screen height.
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                lp.height = dens.getScreenHeight(this) / 2; // 高度
                kjDownloadFileDialog.getWindow().setAttributes(lp);
            }
            else
            {
                NoNetExit();
            }
        }
        else
        {
            myStart();
        }
    }
    //调用下载文件函数
    private void DownloadOneFile(int iNo)
    {
        // Callers always pass iCurrDownloadNo as iNo, so this bound check also covers the entry
        // read below.
        if(iCurrDownloadNo<arrListDownloadFile.size())
        {
            // MyDownloadReceiver only acts on broadcasts whose user_mode is 22, the same value
            // sent here.
            intentDownloadFile.putExtra("user_mode",22);
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(iNo).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(iNo).get("LocalAddr").toString());

            intentDownloadFile.setClass(this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }
    //播放拼音图
    private void ShowPyPic()
    {
        // Mulu0 and Mulu1 are stored as Integers, so hashCode returns their int values. The path
        // walks from the root into folder Mulu0, writes content field 2 of child Mulu1 to a fixed
        // file, which is overwritten on every call, and decodes that file as the bitmap.
        int iMulu0 = myListData.get(iCurrItem).get("Mulu0").hashCode();
        int iMulu1 = myListData.get(iCurrItem).get("Mulu1").hashCode();

        myBaseLib.GoRoot();
        myBaseLib.GoNextPath(iMulu0);
        myBaseLib.ReadContentToFileByPosition(iMulu1,2,"/data/data/com.valtavo.doushuxuezi_xxszb/PYLite/pic0.mp3");
        Bitmap bmpData = BitmapFactory.decodeFile("/data/data/com.valtavo.doushuxuezi_xxszb/PYLite/pic0.mp3");
        kjPic.setImageBitmap(bmpData);
        kjPic.setScaleType(ImageView.ScaleType.FIT_XY);
    }
    //播放拼音
    private void PlayPyMp3(int iMode)
    {
        //stop other music
        if(global.MusicPlayMode==1)
        {
            // Any music already playing through the shared intent is stopped before the audio file
            // is overwritten and a new playback starts.
            stopService(global.MusicIntentOne);
        }


        int iMulu0 = myListData.get(iCurrItem).get("Mulu0").hashCode();
        int iMulu1 = myListData.get(iCurrItem).get("Mulu1").hashCode();

        myBaseLib.GoRoot();
        myBaseLib.GoNextPath(iMulu0);
        // Slot 0 of the shared play list is set to py0.mp3, and content field 4 of the current
        // child is written to that file before the service starts.
        global.MusicCurrPlayPosition = 0;
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = "/data/data/com.valtavo.doushuxuezi_xxszb/PYLite/py0.mp3";
        myBaseLib.ReadContentToFileByPosition(iMulu1,4,"/data/data/com.valtavo.doushuxuezi_xxszb/PYLite/py0.mp3");

        if(global.MusicPlayNameOne !=null)
        {
            global.MusicIntentOne = new Intent();
            // MyMusicReceiver advances only on completion broadcasts whose play_mode is 50.
            global.MusicIntentOne.putExtra("play_mode",50);
            global.MusicIntentOne.setClass(PinYinLearnLiteMainActivity.this, MusicServiceOne.class);
            startService(global.MusicIntentOne);
        }

    }
    //停止拼音
    private void StopPyMp3()
    {
        iPlayMode=0;
        kjPlay.setBackgroundResource(R.drawable.selector_title_music_play);
        if(global.MusicPlayMode==1)
        {
            stopService(global.MusicIntentOne);
        }
    }
    //接收器从音乐播放页面接收的广播
    public class MyMusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent){
            Bundle bundle = intent.getExtras();
            // A music value of 1 marks finished playback; other nonzero values fall through the
            // switch with no effect.
            int user_mode= bundle.getInt("music");
            if(user_mode!=0) {
                switch (user_mode) {
                    case 1://播放完成
                        {
                            if(bundle.getInt("play_mode")==50)
                            {
                                if(iPlayMode==1)//1:play
                                {
                                    // Wraps around: with iMaxItem 5, item 4 becomes 5 and resets
                                    // to 0, so continuous play loops over the whole list.
                                    iCurrItem++;
                                    if(iCurrItem>=iMaxItem)
                                        iCurrItem=0;
                                    ShowPyPic();
                                    PlayPyMp3(0);
                                }
                            }
                        }
                        break;
                }
            }
        }
    }
    //接收下载文件服务接收器对象的广播
    public class MyDownloadReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle bundle = intent.getExtras();
            int user_mode = bundle.getInt("user_mode");
            if(user_mode==22)
            {
                int mode= bundle.getInt("mode");
                switch (mode)
                {
                    case 4://下载完成
                    {
                        // Marks the finished entry, stops the service if it is still running, then
                        // advances to the next entry still at 0 and starts its download, or runs
                        // off the end of the queue.
                        arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload",1);
                        //检查是否服务还在运行
                        if(global.isServiceRunning(PinYinLearnLiteMainActivity.this,DownloadFileService.class.getName()))
                            stopService(intentDownloadFile);
                        iCurrDownloadNo++;
                        while(iCurrDownloadNo<arrListDownloadFile.size())
                        {
                            if(arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode()==0)
                            {
                                DownloadOneFile(iCurrDownloadNo);
                                break;
                            }
                            else
                                iCurrDownloadNo++;
                        }
                        //该进行退出了
                        if(iCurrDownloadNo>=arrListDownloadFile.size())
                        {
                            // Once every entry is done, the dialog is dismissed and the main
                            // content starts from the downloaded package.
                            kjDownloadFileDialog.dismiss();
                            myStart();//激活主内容
                            kjDownloadFileProgress.setProgress(1);
                        }
                    }
                    break;
                    case 5://下载出错
                    {
                        // On a download error the failing queue index is shown and the activity
                        // finishes, leaving the main content unopened.
                        Toast.makeText(PinYinLearnLiteMainActivity.this, "下载错误 = "+iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                        EscActivity();
                    }
                    break;
                    case 6://下载中(返回进度值)
                    {
                        // The float progress from the broadcast is passed straight to the progress
                        // view.
                        float fProgress = bundle.getFloat("progress");
                        kjDownloadFileProgress.setProgress(fProgress);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Maps the touch from view coordinates to the image's intrinsic size. Example: intrinsic
        // width 400, bounds width 800, touch 200 px right of bounds.left gives 200 * 400/800 =
        // 100. With no drawable the event still goes to the gesture detector.
        final ImageView view = kjPic;
        final Drawable drawable = view.getDrawable();
        if(drawable==null)
            return mGesture.onTouchEvent(event);
        final Rect imageBounds = drawable.getBounds();

        //original height and width of the image
        final int imageWidth = drawable.getIntrinsicWidth();
        final int imageHeight = drawable.getIntrinsicHeight();

        //size of the image within the ImageView
        final int imageBoundsWidth = imageBounds.width();
        final int imageBoundsHeight = imageBounds.height();

        //The x-coord of the touched point, in the coordinates of
        //the view's content area
        final int touchViewXOntoImageX = (int) (event.getX() - imageBounds.left);
        final int touchViewYOntoImageY = (int) (event.getY() - imageBounds.top);

        //Just relation the touched coord to the original image coordinates
        originalImageOffsetX = (int) (touchViewXOntoImageX * ((float) imageWidth / (float) imageBoundsWidth));
        originalImageOffsetY = (int)  (touchViewYOntoImageY * ((float) imageHeight / (float) imageBoundsHeight));

        return mGesture.onTouchEvent(event);
    }
    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1,MotionEvent e2, float velocityX,float velocityY)
        {
            // A swipe of more than 100 px from right to left shows the next item, and the same
            // distance left to right shows the previous one; both are ignored while continuous
            // play is on.
            if(e1.getX()-e2.getX()>100 && Math.abs(velocityX)>0)//next page
            {
                if(iPlayMode==0)
                {
                    iCurrItem++;
                    if(iCurrItem>=iMaxItem)
                        iCurrItem=0;
                    ShowPyPic();
                    Tencent_ShowIntersitialAD();
                }
            } else if(e2.getX()-e1.getX()>100 && Math.abs(velocityX)>0)//pre page
            {
                if(iPlayMode==0)
                {
                    // Going back from item 0 wraps to the last item, iMaxItem - 1.
                    if (iCurrItem == 0)
                        iCurrItem = iMaxItem - 1;
                    else
                        iCurrItem--;
                    ShowPyPic();
                    Tencent_ShowIntersitialAD();
                }
            }
            // Returning true consumes every fling, whether or not it changed the item.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX,float distanceY)
        {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Counts item changes from flings, but only while ads are enabled.
     */
    int iLearnNum=0;
    //每翻5页展示一次插屏广告
    void Tencent_ShowIntersitialAD()
    {
        if(global.ADFlag==1)
        {
            iLearnNum++;
            // The interstitial is tried on the 5th, 10th, 15th change and so on; if it is not
            // loaded or not valid, a log line is written instead.
            if(iLearnNum % 5 ==0)
            {
                if (null != iad) {
                    if (iad.isValid()) {

                        iad.show();
                        return;
                    }
                }
                Log.i("Ad", "请加载广告后再进行展示 ！ ");
            }
        }
    }

    private String Hua_TencentITWPosId="YOUR_INTERSTITIAL_POS_ID";

    /**
     * Any previous interstitial is closed and destroyed before a new one replaces it, so only one
     * instance is kept in iad.
     */
    void Tencent_LoadIntersitialAD(int iDelay)
    {
        if(global.ADFlag==1)
        {
            if(iad!=null)
            {
                iad.close();
                iad.destroy();
            }
            iad = new UnifiedInterstitialAD(this, Hua_TencentITWPosId, new UnifiedInterstitialADListener() {

                @Override
                public void onADReceive() {
                    Log.i("Ad", "onADReceive");
                }

                @Override
                public void onVideoCached() {
                    Log.i("Ad", "onVideoCached");
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.i("Ad", "onNoAD=" + adError);
                }

                @Override
                public void onADOpened() {
                    Log.i("Ad", "onADOpened");
                }

                @Override
                public void onADExposure() {
                    Log.i("Ad", "onADExposure");
                }

                @Override
                public void onADClicked() {
                    Log.i("Ad", "onADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i("Ad", "onADLeftApplication");
                }

                @Override
                public void onADClosed() {
                    Log.i("Ad", "onADClosed");
                }

                @Override
                public void onRenderSuccess() {
                    Log.i("Ad", "onRenderSuccess");
                }

                @Override
                public void onRenderFail() {
                    Log.i("Ad", "onRenderFail");
                }
            }
            );
            // Must run after iad is assigned, because setVideoOption configures this.iad directly.
            setVideoOption();
            iad.loadAD();
        }
    }

    private void setVideoOption() {
        VideoOption videoOption;
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        // The ad video plays with sound, both when it autoplays and on its detail page, and
        // autoplays only under the Wi-Fi policy.
        videoOption = builder.setAutoPlayMuted(false)//true:video muted;false:video unmuted
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)//自动播放规则
                .setDetailPageMuted(false)//true:detail muted;false:detail unmuted
                .build();
        this.iad.setVideoOption(videoOption);

        this.iad.setMinVideoDuration(5);
        this.iad.setMaxVideoDuration(10);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy()
    {
        // Unregister download Receiver
        unregisterReceiver(receiverDownload);

        // Unregister Broadcast Receiver
        unregisterReceiver(receiverMusic);

        // Stop this service
        if(global.MusicIntentOne!=null) {
            // Stops the music service through the shared intent so the pinyin audio does not keep
            // playing after the screen closes.
            stopService(global.MusicIntentOne);
        }

        //腾讯广告
        if (null != bv) {
            // The banner and interstitial views are destroyed before the activity itself is torn
            // down.
            bv.destroy();
        }
        if (null != iad) {
            iad.destroy();
        }

        super.onDestroy();
    }

}
