/*
 * Gives a screen that turns Chinese text typed by the user into its segmented pinyin form, using
 * an HZSplitClass segmenter over a data file. onCreate registers the download receiver and calls
 * InitInfo to choose one of three paths: show a no-network exit dialog, download the data file
 * first, or go straight to myStart. The download path walks arrListDownloadFile one entry at a
 * time through DownloadFileService, and the receiver advances iCurrDownloadNo until every entry is
 * marked done, then calls myStart. myStart binds the widgets only after the segmenter opens, and
 * the convert button then segments the input and writes the result to the output box.
 */
package com.valtavo.doushuxuezi_xxszb.ChineseLearn;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.DownloadFileService;
import com.valtavo.doushuxuezi_xxszb.System.Global;
import com.valtavo.doushuxuezi_xxszb.System.MyDensityUtil;
import com.valtavo.doushuxuezi_xxszb.System.NumProgressView;
import com.xhp.mylibrary.commonfunc.FileSystemClass;
import com.xhp.mylibrary.hzfunc.HZSplitClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that owns the segmenter, the download queue and the progress dialog; its fields are
 * shared between the startup path and the broadcast receiver.
 */
public class HzToPyActivity extends AppCompatActivity {
    Global global;

    EditText kjetHz, kjetPy;
    ImageView kjivConvert;
    ImageView kjEsc;

    View kjViewDownloadFile;
    AlertDialog kjDownloadFileDialog;
    NumProgressView kjDownloadFileProgress;

    //0 = 内置打开文件 1 = 下载到本地目录
    int iFileExistMode = 0;
    /**
     * Remote and local paths of the data file, set only on the download branch of InitInfo and
     * read by InitKJ when it opens the local file.
     */
    String UrlBookName,LocalBookName;
    FileSystemClass fsLib = new FileSystemClass();
    HZSplitClass hzsplit = new HZSplitClass();

    int iAllDownloadNum = 0;
    int iCurrDownloadNo = 0;
    /**
     * Download queue; each map holds FileMode, Position, URLAddr, LocalAddr and HaveDownload,
     * where HaveDownload is 0 for pending and 1 for done.
     */
    ArrayList<HashMap<String,Object>> arrListDownloadFile = new ArrayList<HashMap<String, Object>>();
    MyDownloadReceiver receiverDownload = null;  //广播接受者对象
    /**
     * One Intent reused for every start of the download service, so stopService in the receiver
     * addresses the same service that DownloadOneFile started.
     */
    final Intent intentDownloadFile=new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_to_py);

        global = (Global) getApplicationContext();
        ActionBar kjActbar =  getSupportActionBar();
        if(kjActbar!=null) {
            kjActbar.setCustomView(R.layout.actionbar_title_hz_to_py);
            kjActbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            //自定义设置---------------------------
            TextView kjActbarTitle = (TextView) findViewById(R.id.actionbar_title_hz_to_py_name);
            kjActbarTitle.setTypeface(global.tf_title);
            kjEsc = (ImageView) findViewById(R.id.actionbar_title_hz_to_py_esc);
            kjEsc.setOnClickListener(listener);
        }

        receiverDownload = new MyDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xhp.pinyinlearn.downloadfileservice");
        // The receiver is not exported, so only broadcasts sent inside this app with this action
        // reach it; onDestroy unregisters it.
        ContextCompat.registerReceiver(this, receiverDownload, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // InitInfo returns 1 when there is no network and no usable local data, 2 when a download
        // is queued, and 0 when the data can be opened now.
        int iret = InitInfo();
        if(iret == 1)
            NoNetExit();
        else if(iret == 2)
            StartDownloadFile();
        else
            myStart();
    }
    private void myStart(){
        InitKJ();                 //初始化控件
    }
    //初始化数据
    private int InitInfo(){
        // With iFileExistMode 0 only the data directory is created and 0 is returned, since InitKJ
        // then opens the segmenter from data already held by Global.
        int iret = 0;
        if(iFileExistMode == 0){
            String piDirectory = "/data/data/com.valtavo.doushuxuezi_xxszb/HZToPy";	//拼音数据目录
            if((global.fileIsExists(piDirectory) == false)){
                global.fileMkDir(piDirectory);				//创建多层目录
            }
        }
        else{
            boolean bDownload=false;
            String LocalDirectory = "/data/data/com.valtavo.doushuxuezi_xxszb/HZToPy";			//拼音数据目录
            UrlBookName = "http://files.example/uploads/hzlearn/hzsplit/hz_splitpy.bin";
            LocalBookName = "/data/data/com.valtavo.doushuxuezi_xxszb/HZToPy/hz_splitpy.bin";
            // With network, a matching server and local version plus an existing data file skip
            // the download; for example equal versions with hz_splitpy.bin present leave bDownload
            // false and return 0.
            if (global.isNetworkAvailable(this)) {
                bDownload = true;
                if(global.fileIsExists("/data/data/com.valtavo.doushuxuezi_xxszb/HZToPy/version.txt")){        //判断本地版本文件是否存在
                    String url = "http://files.example/uploads/hzlearn/hzsplit/version.txt";					//服务器版本文件路径
                    String version1 = global.RealUrlLineContent(url, 0);						//读取服务器版本文件
                    String  version2 = global.RealLocalLineContent("/data/data/com.valtavo.doushuxuezi_xxszb/HZToPy/version.txt", 0);	//读取本地版本文件
                    // A null local version keeps bDownload true without clearing the directory;
                    // only a differing version, or a missing data file, deletes the old data first.
                    if(version2!= null ){
                        if(version2.equals(version1) && global.fileIsExists(LocalBookName))
                            bDownload = false;
                        else
                            global.deleteDirectory(LocalDirectory);
                    }
                }
                //下载需要下载的文件---------------------------
                if(bDownload == true){
                    //版本文件---------------------------
                    global.fileMkDir(LocalDirectory);																			//新建目录
                    // The version file is fetched synchronously here, before the data file itself
                    // is queued for the service.
                    global.DownloadUrlFile("http://files.example/uploads/hzlearn/hzsplit/version.txt",
                            "/data/data/com.valtavo.doushuxuezi_xxszb/HZToPy/version.txt");
                    iAllDownloadNum = 0;
                    arrListDownloadFile.clear();
                    //文件----------------------------
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("FileMode", 0);
                    map.put("Position", 0);
                    map.put("URLAddr", UrlBookName);
                    // If the local version file was missing, the directory was not cleared, so a
                    // data file already on disk is marked done and StartDownloadFile goes directly
                    // to myStart.
                    if(global.fileIsExists(LocalBookName))
                        map.put("HaveDownload", 1);
                    else
                        map.put("HaveDownload", 0);
                    map.put("LocalAddr", LocalBookName);
                    arrListDownloadFile.add(map);
                    iAllDownloadNum++;
                }
                if(bDownload == true)
                    iret = 2;
            }
            else{
                //判断目录和文件是否存在
                if(global.fileIsExists(LocalDirectory) == false)
                    iret = 1;
                else{
                    if(global.fileIsExists(LocalBookName) == false)
                        iret = 1;
                }
            }
        }
        return iret;
    }
    //初始化控件
    private void InitKJ(){
        boolean bOpenOk = false;
        if(iFileExistMode == 0){
            //初始化文件
            hzsplit.Open(global.mydoushuxuezi.linkinfo_hzsplit.fp, global.mydoushuxuezi.linkinfo_hzsplit.Addr);
            bOpenOk = true;
        }
        else{
            // fs_open returning 0 is treated as success; any other value leaves bOpenOk false.
            int iret = fsLib.fs_open(LocalBookName, 0);
            if(iret == 0){
                hzsplit.Open(fsLib, 0);
                bOpenOk = true;
            }
        }

        // The edit boxes and convert button are bound only after a successful open, so the convert
        // listener cannot be reached with an unopened segmenter.
        if(bOpenOk){
            //设置控件
            kjetHz = (EditText)findViewById(R.id.et_input_hz);
            kjetPy = (EditText)findViewById(R.id.et_output_hzpy);
            kjivConvert = (ImageView)findViewById(R.id.iv_hzpy_zhuanhuan);
            kjivConvert.setOnClickListener(listener);
        }
        else{
            // Deleting the whole data directory removes the version file too, so the next launch
            // with network skips the version check and downloads the data again.
            global.deleteDirectory("/data/data/com.valtavo.doushuxuezi_xxszb/HZToPy");
            Toast.makeText(HzToPyActivity.this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
        }

    }
    //无网络时提示并退出
    private void NoNetExit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(HzToPyActivity.this, AlertDialog.THEME_HOLO_LIGHT );
        builder.setTitle(R.string.str_not_net);
        builder.setIcon(R.drawable.setting_tishi);
        builder.setNeutralButton(R.string.str_exit,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EscActivity();
            }
        });
        // Without a cancel path the only exit is the button, which closes the activity.
        builder.setCancelable(false);			//设置Builder对话框不可物理取消
        builder.show();
    }
    //下载拼音数据文件
    private void StartDownloadFile(){
        // Finds the first entry whose HaveDownload is 0; Integer.hashCode returns the value
        // itself, so 0 means pending.
        iCurrDownloadNo=0;
        while(iCurrDownloadNo < arrListDownloadFile.size()){
            if(((arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload")).hashCode()) == 0)
                break;
            iCurrDownloadNo++;
        }

        // If every entry is already done, no dialog or service is started and the screen goes
        // straight to myStart.
        if(iCurrDownloadNo < arrListDownloadFile.size()){
            if(!global.isNetworkAvailable(HzToPyActivity.this))
                NoNetExit();
            else{
                // The service is started before the progress dialog is built; the receiver later
                // reads kjDownloadFileProgress and kjDownloadFileDialog, both assigned just below.
                DownloadOneFile(iCurrDownloadNo);       //下载文件

                LayoutInflater inflater = LayoutInflater.from(HzToPyActivity.this);
                kjViewDownloadFile=inflater.inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = (NumProgressView) kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0);

                TextView title = new TextView(HzToPyActivity.this);
                title.setText(R.string.str_download_learn);				//设置标题
                title.setPadding(20, 30, 20, 20);	  											//设置间距
                title.setGravity(Gravity.CENTER);												//设置居中
                title.setTextSize(32);
                title.setTypeface(global.tf_title);
                title.setTextColor(Color.MAGENTA);

                // The dialog ignores the back key and outside touches, so it closes only when the
                // receiver dismisses it after the last file.
                kjDownloadFileDialog = new AlertDialog .Builder(HzToPyActivity.this)
                        .setCustomTitle(title)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if(keyCode==KeyEvent.KEYCODE_BACK){           //禁止返回键退出
                                    return true;
                                }
                                return false;
                            }
                        })
                        .create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);     //点击空白处不消失
                kjDownloadFileDialog.show();

                MyDensityUtil DensityUtil = new MyDensityUtil();
                Window dialogWindow = kjDownloadFileDialog.getWindow();
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); 		//获取对话框当前的参数值
                p.width = WindowManager.LayoutParams.MATCH_PARENT;            		//宽度铺满全屏
                // Height is half the screen; on a 1920 pixel tall screen the dialog gets 960
                // pixels.
                p.height =DensityUtil.getScreenHeight(HzToPyActivity.this) / 2;	//高度设置为屏幕的一半
                kjDownloadFileDialog.getWindow().setAttributes(p);
            }
        }
        else
            myStart();
    }
    //下载每个文件
    private void DownloadOneFile(int id){
        // Guards on iCurrDownloadNo but reads entry id; both callers pass iCurrDownloadNo, so the
        // two match.
        if( iCurrDownloadNo < arrListDownloadFile.size()){
            // user_mode 20 is the same value the receiver checks, so only broadcasts tied to this
            // request are handled.
            intentDownloadFile.putExtra("user_mode", 20);
            intentDownloadFile.putExtra("in_file", (arrListDownloadFile.get(id).get("URLAddr")).toString());
            intentDownloadFile.putExtra("out_file", (arrListDownloadFile.get(id).get("LocalAddr")).toString());
            intentDownloadFile.setClass(HzToPyActivity.this, DownloadFileService.class); 			//设置Intent的Service类
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiverDownload);			//解绑定
        super.onDestroy();
    }
    private void EscActivity(){
        finish();
        overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
    }
    //点击事件设置---------------------------
    private View.OnClickListener listener=new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_title_hz_to_py_esc:		//返回
                    EscActivity();
                    break;
                case R.id.iv_hzpy_zhuanhuan:		        //转换
                    kjetHz.clearFocus();
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏键盘
                    imm1.hideSoftInputFromWindow( kjetHz.getWindowToken(), 0);

                    String kjInputHz = kjetHz.getText().toString();
                    // Input of one character or less leaves the output box unchanged.
                    if(kjInputHz.length()>1){
                        // The sentence is split first on the same hzsplit object, then
                        // SplitGetAllWordEx reads the words back as one string, so the two calls
                        // must stay in this order.
                        hzsplit.SplitSentenceEx(kjInputHz, 0);				//断词
                        String strHzpy = hzsplit.SplitGetAllWordEx(1);
                        kjetPy.setText(strHzpy);
                    }
                    break;
            }
        }
    };

    //接收下载服务广播---------------------------------------------------
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle=intent.getExtras();
            // getExtras is assumed non-null here; broadcasts with another user_mode are ignored.
            if(bundle.getInt("user_mode")==20){
                int mode=bundle.getInt("mode");
                if(mode==4){      //下载完成
                    // Marks the file at the current index done, then stops the service if it is
                    // still running before moving on.
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload",1);
                    if(global.isServiceRunning(HzToPyActivity.this,DownloadFileService.class.getName()))
                        stopService(intentDownloadFile);
                    iCurrDownloadNo++;
                    // Skips entries already done and starts the next pending one; for a one-entry
                    // queue the index becomes 1 and the loop ends without a new download.
                    while(iCurrDownloadNo < arrListDownloadFile.size()){
                        if(((arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload")).hashCode()) == 0){
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }
                        iCurrDownloadNo++;
                    }
                    // When the index passes the end of the queue, the dialog is closed and myStart
                    // opens the newly downloaded file.
                    if(iCurrDownloadNo >= arrListDownloadFile.size()){
                        kjDownloadFileDialog.dismiss();
                        myStart();
                        kjDownloadFileProgress.setProgress(1);
                    }
                }
                else if(mode==5){		//下载错误
                    // A download error shows the failing queue index and closes the activity
                    // without retrying.
                    Toast.makeText(HzToPyActivity.this,	"下载错误 = " +iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    EscActivity();
                }
                else if(mode==6){       //下载当前进度
                    float progress = bundle.getFloat("progress");
                    // Progress values come straight from the service broadcast and are passed on
                    // to the view unchanged.
                    kjDownloadFileProgress.setProgress(progress);
                }
            }
        }
    }

}
