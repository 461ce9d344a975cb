/*
 * Shows a grid of "py"/"hz" string pairs read from a local data file, downloading that file first
 * when needed. onCreate registers a download broadcast receiver, then InitInfo picks one of three
 * paths: an exit dialog when there is no network and no usable local copy, a download through
 * DownloadFileService when the remote version differs or the book is missing, or an immediate
 * start. During a download, MyDownloadReceiver moves through arrListDownloadFile and calls myStart
 * once every entry is done. myStart fills the grid and shows a native ad. Tapping a cell opens
 * ChineseLearn100DyzShowActivity with the whole list.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.DownloadFileService;
import com.valtavo.doushuxuezi_xxszb.System.Global;
import com.valtavo.doushuxuezi_xxszb.System.MyDensityUtil;
import com.valtavo.doushuxuezi_xxszb.System.NoScrollGridView;
import com.valtavo.doushuxuezi_xxszb.System.NumProgressView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.xhp.mylibrary.commonfunc.FileSystemClass;
import com.xhp.mylibrary.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChineseLearn100DyzMainActivity extends AppCompatActivity {
    /*----变量----*/
    int iFileExistMode=1;//0=文件已经准备好
    /**
     * UrlBookName and LocalBookName are assigned only in InitInfo's non-zero-mode branch, so they
     * stay null when iFileExistMode is 0.
     */
    String UrlBookName;
    String LocalBookName;

    /*----系统参数----*/
    Global global;
    /**
     * nativeExpressAD is handed to global for showing the ad; nativeExpressADView is destroyed in
     * onDestroy when it is not null.
     */
    NativeExpressAD nativeExpressAD;
    NativeExpressADView nativeExpressADView;
    ViewGroup myBanner;

    /*----工具----*/
    ImageView kjEsc;
    FileSystemClass fsLib=new FileSystemClass();
    NoScrollGridView myListBook;
    BaseLibClass myBaseLib=new BaseLibClass();
    /**
     * Each map holds "py", "hz" and its grid "position". The whole list is passed to the show
     * activity on a tap.
     */
    ArrayList<HashMap<String, Object>> myListData=new ArrayList<HashMap<String, Object>>();
    ListSimpleAdapter myAdapter;

    /*----下载----*/
    AlertDialog kjDownloadFileDialog;
    NumProgressView kjDownloadFileProgress;
    View kjViewDownloadFile;
    /**
     * Download queue state: iCurrDownloadNo indexes arrListDownloadFile, and each entry's
     * "HaveDownload" Integer marks whether that file is already local.
     */
    int iAllDownloadNum=0;
    int iCurrDownloadNo=0;
    ArrayList<HashMap<String, Object>> arrListDownloadFile=new ArrayList<HashMap<String, Object>>();
    MyDownloadReceiver receiverDownload=null;
    /**
     * A single Intent is reused, so stopService in the receiver targets the same service started
     * by DownloadOneFile.
     */
    final Intent intentDownloadFile=new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_learn_100_dyz_main);

        // The cast only succeeds if the manifest's application class is Global.
        global=(Global)getApplicationContext();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_chinese_learn_100_dyz_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView kjName=(TextView)findViewById(R.id.actionbar_title_chinese_learn_100_dyz_main_name);
            kjName.setTypeface(global.tf_title);
            kjEsc=(ImageView)findViewById(R.id.actionbar_title_chinese_learn_100_dyz_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        /*--广播--*/
        receiverDownload=new MyDownloadReceiver();
        IntentFilter filterDownload=new IntentFilter();
        filterDownload.addAction("com.valtavo.doushuxuezi_xxszb.downloadfileservice");
        registerReceiver(receiverDownload, filterDownload);

        // The result is 1 for no network and no local data, 2 for a download queued in
        // arrListDownloadFile, and 0 for ready to display.
        int iRes=InitInfo();
        if(iRes==1){
            NoNetExit();
        }else if(iRes==2){
            StartDownloadFile();
        }else{
            myStart();
        }
    }

    /*----自定义函数----*/
    private void myStart(){
        // InitKJ builds the grid before the banner is requested, so the content shows even if the
        // ad fails.
        InitKJ();
        /*----广点通----*/
        myBanner=(ViewGroup)this.findViewById(R.id.ads_chinese_learn_100_dyz_main);
        global.Tencent_ShowNativeAD(myBanner,this.nativeExpressAD,nativeExpressADView,2);
    }
    /**
     * Decides whether local data can be used. Example: the local version.txt exists, but its
     * content differs from the remote one. The directory is deleted, recreated, and the version
     * file fetched again. One queue entry for the book is added with HaveDownload 0, and the
     * method returns 2.
     */
    private int InitInfo(){
        if(iFileExistMode==0){
            String filedir="/data/data/com.valtavo.doushuxuezi_xxszb/ChineseLearn100DYZ";
            if(!global.fileIsExists(filedir)) global.fileMkDir(filedir);
            return 0;
        }else{
            UrlBookName="http://www.files-host.example/uploads/hzlearn/012_hz_knowledge/100_dyz/hz_knowledge_100_dyz.bin";
            LocalBookName="/data/data/com.valtavo.doushuxuezi_xxszb/ChineseLearn100DYZ/hz_knowledge_100_dyz.bin";
            if(global.isNetworkAvailable(ChineseLearn100DyzMainActivity.this)){
                Integer iReDownload=0;
                String FlagFile="/data/data/com.valtavo.doushuxuezi_xxszb/ChineseLearn100DYZ/version.txt";

                if(global.fileIsExists(FlagFile)){
                    String str,real_curr,real_future;

                    str="http://www.files-host.example/uploads/hzlearn/012_hz_knowledge/100_dyz/version.txt";
                    // A null remote result never equals a non-null local one, so an unreachable
                    // version file also forces a redownload.
                    real_future=global.RealUrlLineContent(str,0);
                    str="/data/data/com.valtavo.doushuxuezi_xxszb/ChineseLearn100DYZ/version.txt";
                    real_curr=global.RealLocalLineContent(str,0);
                    if(real_curr!=null){
                        if(!real_curr.equals(real_future)||!global.fileIsExists(LocalBookName)){
                            str="/data/data/com.valtavo.doushuxuezi_xxszb/ChineseLearn100DYZ";
                            // The whole directory is removed so the stale book and its version
                            // file are refetched together.
                            global.deleteDirectory(str);
                            iReDownload=1;
                        }
                    }else iReDownload=1;
                }else iReDownload=1;

                if(iReDownload==1){//重新下载
                    String str,realurl;

                    str="/data/data/com.valtavo.doushuxuezi_xxszb/ChineseLearn100DYZ";
                    global.fileMkDir(str);

                    str="http://www.files-host.example/uploads/hzlearn/012_hz_knowledge/100_dyz/version.txt";
                    realurl="/data/data/com.valtavo.doushuxuezi_xxszb/ChineseLearn100DYZ/version.txt";
                    // The version file is fetched through global.DownloadUrlFile rather than the
                    // queued service download. Only the book goes through DownloadFileService.
                    global.DownloadUrlFile(str,realurl);

                    iAllDownloadNum=0;
                    arrListDownloadFile.clear();
                    HashMap<String, Object> map=new HashMap<String, Object>();
                    map.put("FileMode",0);
                    map.put("Position",0);
                    map.put("URLAddr",UrlBookName);
                    // If the version file was missing but the book is still present, HaveDownload
                    // is 1. StartDownloadFile then skips the entry and goes straight to myStart.
                    if(global.fileIsExists(LocalBookName)) map.put("HaveDownload",1);
                    else map.put("HaveDownload",0);
                    map.put("LocalAddr",LocalBookName);
                    arrListDownloadFile.add(map);
                    iAllDownloadNum++;
                    return 2;
                }else{
                    return 0;
                }
            }else{//没网络
                // Without network, a cached book is used without any version check. A missing
                // directory or book gives 1.
                String str;

                str="/data/data/com.valtavo.doushuxuezi_xxszb/ChineseLearn100DYZ";
                if(!global.fileIsExists(str)){
                    return 1;
                }else{
                    if(!global.fileIsExists(LocalBookName)){
                        return 1;
                    }else return 0;
                }
            }
        }
    }
    private void InitKJ(){
        boolean bOpen=true;
        if(iFileExistMode==0){
            bOpen=true;
        }else{
            // A non-zero result from fs_open is treated as failure; on success myBaseLib reads its
            // data through fsLib.
            if(fsLib.fs_open(LocalBookName,0)!=0){
                bOpen=false;
            }else{
                myBaseLib.Open(fsLib,0);
                bOpen=true;
            }
        }
        if(bOpen==true){
            String py,hz;
            int maxItem,ID;

            // Goes to the root, then into child path 0, and reads GetMaxItem entries. Each index
            // maps to an ID, whose content 0 becomes "hz" and content 1 becomes "py".
            myBaseLib.GoRoot();
            myBaseLib.GoNextPath(0);
            myListData.clear();
            maxItem=myBaseLib.GetMaxItem();
            for(int i=0;i<maxItem;i++){
                ID=myBaseLib.GetData(i);
                hz=myBaseLib.ReadContentEx(ID,0);//hzlian ciset
                py=myBaseLib.ReadContentEx(ID,1);//pylian ciset
                HashMap<String, Object> map=new HashMap<String, Object>();
                map.put("py",py);
                map.put("hz",hz);
                map.put("position",i);
                myListData.add(map);
            }
            myListBook=(NoScrollGridView)findViewById(R.id.gridview_chinese_learn_100_dyz_list_content);
            int iFontSizePx,iFont;
            MyDensityUtil myInit=new MyDensityUtil();
            // The font-size table yields a dp value, which is converted to pixels. The same size
            // is used by ListSimpleAdapter for each cell, so columns and cells match.
            iFontSizePx=global.FontSizePx[global.FontSize];
            iFont=myInit.dip2px(ChineseLearn100DyzMainActivity.this,iFontSizePx);
            myListBook.setColumnWidth(iFont);
            myAdapter=new ListSimpleAdapter(
                    ChineseLearn100DyzMainActivity.this,
                    myListData,
                    R.layout.item_pyhz,
                    new String[]{"py","hz"},
                    new int[]{R.id.pyhz_py,R.id.pyhz_hz}
            );
            myListBook.setAdapter(myAdapter);
            myListBook.setOnItemClickListener(myItemClickListener);
        }else{
            Toast.makeText(ChineseLearn100DyzMainActivity.this,getString(R.string.str_open_error),Toast.LENGTH_SHORT).show();
            String str;

            str="/data/data/com.valtavo.doushuxuezi_xxszb/ChineseLearn100DYZ";
            // Deleting the directory after a failed open means the next launch finds no version
            // file and downloads again.
            global.deleteDirectory(str);
        }
    }
    private void NoNetExit(){
        // The dialog is not cancelable, so its only way out is the exit button, which closes the
        // activity.
        AlertDialog.Builder builder=new AlertDialog.Builder(ChineseLearn100DyzMainActivity.this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.str_not_net).setIcon(R.drawable.setting_tishi).setNeutralButton(R.string.str_exit,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int id){
                EscActivity();
            }
        }).setCancelable(false);
        builder.show();
    }
    private void StartDownloadFile(){
        // The loop compares the Integer's hashCode, which equals its int value, so 0 means not yet
        // downloaded.
        iCurrDownloadNo=0;
        //跳过已下载的文件
        while(iCurrDownloadNo<arrListDownloadFile.size()
                && arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode()!=0){
            iCurrDownloadNo++;
        }
        if(iCurrDownloadNo<arrListDownloadFile.size()){
            // Network is checked again because this path can be reached after InitInfo's own
            // check.
            if(!global.isNetworkAvailable(ChineseLearn100DyzMainActivity.this)){
                NoNetExit();
                return;
            }else{
                // The download starts before the progress dialog exists. The receiver's progress
                // updates assume the dialog gets created right after.
                DownloadOneFile(iCurrDownloadNo);
                kjViewDownloadFile=LayoutInflater.from(ChineseLearn100DyzMainActivity.this).inflate(R.layout.item_file_download,null);
                kjDownloadFileProgress=(NumProgressView)kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0);
                TextView customTitle=new TextView(ChineseLearn100DyzMainActivity.this);
                customTitle.setText(R.string.str_download_learn);
                customTitle.setPadding(20, 30, 20, 20);
                customTitle.setGravity(Gravity.CENTER);
                customTitle.setTextSize(32);
                customTitle.setTypeface(global.tf_title);
                customTitle.setTextColor(Color.MAGENTA);
                kjDownloadFileDialog = new AlertDialog.Builder(ChineseLearn100DyzMainActivity.this)
                        .setCustomTitle(customTitle)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            // Consuming the back key, together with
                            // setCanceledOnTouchOutside(false), keeps the dialog open until the
                            // receiver dismisses it.
                            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                                if(keyCode==KeyEvent.KEYCODE_BACK){
                                    return true;
                                }else{
                                    return false;
                                }
                            }
                        })
                        .create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();
                MyDensityUtil myInit=new MyDensityUtil();
                WindowManager.LayoutParams layoutParams = kjDownloadFileDialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // The window takes full width and half the screen height.
                layoutParams.height = myInit.getScreenHeight(ChineseLearn100DyzMainActivity.this) / 2;
                kjDownloadFileDialog.getWindow().setAttributes(layoutParams);
            }
        }else{
            // When every queued file is already present, no dialog is shown and the grid is built
            // at once.
            myStart();
        }
    }
    private void DownloadOneFile(int iCurrNo) {
        if (iCurrNo < arrListDownloadFile.size()) {
            // The receiver only acts on broadcasts whose "user_mode" is 23, so this value ties the
            // service's replies to this activity.
            intentDownloadFile.putExtra("user_mode", 23);
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(iCurrNo).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(iCurrNo).get("LocalAddr").toString());
            intentDownloadFile.setClass(ChineseLearn100DyzMainActivity.this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }

    /*----重写函数----*/
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();//释放广点通
        }
        // Unregistering here pairs with the registration in onCreate.
        unregisterReceiver(receiverDownload);
        super.onDestroy();
    }

    /*----退出----*/
    private void EscActivity(){
        finish();
        overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
    }

    /*----开关监听----*/
    private View.OnClickListener myClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int buttonId=v.getId();
            if(buttonId==R.id.actionbar_title_chinese_learn_100_dyz_main_esc){
                EscActivity();
            }
        }
    };
    private AdapterView.OnItemClickListener myItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            // An ArrayList of HashMaps is Serializable, so the full list can travel as an extra
            // along with the tapped index.
            intent.putExtra("hzlist", myListData);
            intent.setClass(ChineseLearn100DyzMainActivity.this, ChineseLearn100DyzShowActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    /*----其它扩展定义----*/
    public class ListSimpleAdapter extends SimpleAdapter{
        private Context mContext;
        public ListSimpleAdapter(Context myContext,List<? extends  Map<String,?>> data,int resource, String[] from,int[] to){
            super(myContext,data,resource,from,to);
            this.mContext=myContext;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=super.getView(position, convertView, parent);
            RelativeLayout.LayoutParams param;

            MyDensityUtil myInit=new MyDensityUtil();
            int iFontSizePx,iFont;
            // The size is recomputed for every cell, so a change to global.FontSize takes effect
            // when views are redrawn.
            iFontSizePx=global.FontSizePx[global.FontSize];
            iFont=myInit.dip2px(ChineseLearn100DyzMainActivity.this,iFontSizePx);
            param=new RelativeLayout.LayoutParams(iFont, iFont);
            view.setLayoutParams(param);
            return view;
        }
    }

    //广播---------------------------------------------------------------
    public class MyDownloadReceiver  extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bData=intent.getExtras();
            // The "mode" extra is handled as 4 for finished, 5 for error and 6 for progress.
            int iUserMode=bData.getInt("user_mode");
            if(iUserMode==23){
                int iDownMode=bData.getInt("mode");
                if(iDownMode==4){
                    // Marks the current entry done and stops the service if it is still running.
                    // It then advances iCurrDownloadNo past entries whose HaveDownload is non-zero
                    // and starts the first one still at 0.
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload",1);
                    if(global.isServiceRunning(ChineseLearn100DyzMainActivity.this,DownloadFileService.class.getName())){
                        stopService(intentDownloadFile);
                    }
                    iCurrDownloadNo++;
                    for(int i=iCurrDownloadNo;i<arrListDownloadFile.size();i++){
                        if(arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode()==0){
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }else{
                            iCurrDownloadNo++;
                        }
                    }
                    // With the single queued book, iCurrDownloadNo becomes 1, which equals the
                    // list size, so the dialog closes and the grid is built.
                    if(iCurrDownloadNo>=arrListDownloadFile.size()){
                        kjDownloadFileDialog.dismiss();
                        myStart();
                        kjDownloadFileProgress.setProgress(1);
                    }
                }else if(iDownMode==5){
                    // The toast shows the queue index that failed, then the activity closes.
                    Toast.makeText(ChineseLearn100DyzMainActivity.this,"下载错误 = "+iCurrDownloadNo,Toast.LENGTH_SHORT).show();
                    EscActivity();
                }else if(iDownMode==6){
                    float fPa;

                    // The float from the service is passed unchanged to the progress view.
                    fPa=bData.getFloat("progress");
                    kjDownloadFileProgress.setProgress(fPa);
                }
            }
        }
    }
}
