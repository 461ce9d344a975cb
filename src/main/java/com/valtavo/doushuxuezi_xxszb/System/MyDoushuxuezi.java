/*
 * Opens one packed data file, splits it into eleven numbered sub-libraries through LinkLibClass,
 * and binds each to a reader or keeps its link record: two textbook base libraries, character
 * info, two pinyin libraries, the stroke and radical search tables, a splitter, and three
 * dictionaries. The constructor must run first, because every other method uses the readers or
 * records it fills. The voice methods build an mp3 path from a prefix and nTree and hand it to a
 * pinyin reader. The search and split methods open fresh readers on the stored records for each
 * call, and InitMyDictionary picks one of the three dictionary records by type.
 */
package com.valtavo.doushuxuezi_xxszb.System;

import android.content.Context;

import com.valtavo.doushuxuezi_xxszb.R;
import com.xhp.mylibrary.commonfunc.FileSystemClass;
import com.xhp.mylibrary.dictfunc.DictOpenClass;
import com.xhp.mylibrary.hzfunc.HZInfoClass;
import com.xhp.mylibrary.hzfunc.HZPinyinClass;
import com.xhp.mylibrary.hzfunc.HZSplitClass;
import com.xhp.mylibrary.zuokufunc.BaseLibClass;
import com.xhp.mylibrary.zuokufunc.LinkLibClass;

public class MyDoushuxuezi {
    private Context myContext;
    Global global;

    /**
     * Holds a position found by the search methods: Mulu0 is the outer index and Mulu1 the inner
     * one; no method here sets Mulu2.
     */
    static public class classMulu{
        public int Mulu0;
        public int Mulu1;
        public int Mulu2;
    }

    FileSystemClass fslib = new FileSystemClass();
    LinkLibClass linklib = new LinkLibClass();

    /**
     * MY_TEXTBOOK_bb and MY_TEXTBOOK_rj index both myBaseLib and hint_book, so each array needs
     * MY_TEXTBOOK_NUM entries in this order.
     */
    public final int MY_TEXTBOOK_NUM = 2;
    public final int MY_TEXTBOOK_bb = 0;//部编版
    public final int MY_TEXTBOOK_rj = 1;//人教版
    public int hint_book[]={R.string.str_book_name_bubianban_1,//0
            R.string.str_book_name_renjiao_1};//1

    /**
     * The constructor fills this with the same objects as myBaseBBLib and myBaseRJLib, so either
     * name reaches the same reader.
     */
    public BaseLibClass [] myBaseLib = new BaseLibClass[MY_TEXTBOOK_NUM];

    public LinkLibClass.struLinkLibContentInfo linkinfo_base_bb = new LinkLibClass.struLinkLibContentInfo();
    public BaseLibClass myBaseBBLib = new BaseLibClass();
    public LinkLibClass.struLinkLibContentInfo linkinfo_base_rj = new LinkLibClass.struLinkLibContentInfo();
    public BaseLibClass myBaseRJLib = new BaseLibClass();

    public LinkLibClass.struLinkLibContentInfo linkinfo_hzinfo = new LinkLibClass.struLinkLibContentInfo();
    public HZInfoClass myhzinfoclass = new HZInfoClass();

    public LinkLibClass.struLinkLibContentInfo linkinfo_py = new LinkLibClass.struLinkLibContentInfo();
    public HZPinyinClass mypinyinclass = new HZPinyinClass();
    public LinkLibClass.struLinkLibContentInfo linkinfo_py_pd = new LinkLibClass.struLinkLibContentInfo();
    public HZPinyinClass mypinyinpdclass = new HZPinyinClass();

    /**
     * Only link records are kept for the stroke and radical tables; GetBiHuaPosition and
     * GetBuShouPosition open their own readers from them on every call.
     */
    public LinkLibClass.struLinkLibContentInfo linkinfo_hzsearchbh = new LinkLibClass.struLinkLibContentInfo();
    public LinkLibClass.struLinkLibContentInfo linkinfo_hzsearchbs = new LinkLibClass.struLinkLibContentInfo();

    public LinkLibClass.struLinkLibContentInfo linkinfo_hzsplit = new LinkLibClass.struLinkLibContentInfo();
    public HZSplitClass myHZSplit = new HZSplitClass();

    public LinkLibClass.struLinkLibContentInfo linkinfo_dict_chi_chi_characters = new LinkLibClass.struLinkLibContentInfo();
    public LinkLibClass.struLinkLibContentInfo linkinfo_dict_chi_chi_ancient = new LinkLibClass.struLinkLibContentInfo();
    public LinkLibClass.struLinkLibContentInfo linkinfo_dict_chi_chi_synant = new LinkLibClass.struLinkLibContentInfo();

    public HZInfoClass.struOneHzInfo GetHZData(int nHZ){
        return myhzinfoclass.GetOneHzInfo(nHZ);
    }

    /**
     * Each nTree gives its own file (nTree 3 gives ".../xxszb/py3.mp3"), so callers passing
     * different values do not share one output file.
     */
    public String GetPyVoice(String py,int nTree){
        String myVPath = "/data/data/com.valtavo.doushuxuezi_xxszb/xxszb/" + "py" + nTree + ".mp3";
        return mypinyinclass.GetPyVoice(py,myVPath);
    }

    public String GetPyVoiceEx(String py,int nTree){
        String myVPath = "/data/data/com.valtavo.doushuxuezi_xxszb/xxszb/" + "py" + nTree + ".mp3";
        return mypinyinclass.GetPyVoiceEx(py,myVPath);
    }

    public String GetPinduPy(String py){
        return mypinyinclass.GetPinduPy(py);
    }

    /**
     * Uses the second pinyin reader and a "pypd" prefix, so its files never share a name with
     * GetPyVoice's "py" files.
     */
    public String GetPyPdVoice(String py,int nTree){
        String myVPath = "/data/data/com.valtavo.doushuxuezi_xxszb/xxszb/" + "pypd" + nTree + ".mp3";
        return mypinyinpdclass.GetPyVoice(py,myVPath);
    }

    /**
     * Opens a new splitter per call instead of using myHZSplit, splits the whole string from
     * position 0, and returns all the words with mode 1.
     */
    public String HzToPinyin(String myHz){
        HZSplitClass myhzspclass = new HZSplitClass();
        myhzspclass.Open(linkinfo_hzsplit.fp,linkinfo_hzsplit.Addr);
        myhzspclass.SplitSentenceEx(myHz,0);
        return myhzspclass.SplitGetAllWordEx(1);
    }

    /**
     * Walks a two-level tree: for each top entry i it descends, compares each child j's text with
     * BuShou, then climbs back. On the first match it sets Mulu0 = i and Mulu1 = j and returns 1;
     * otherwise it returns -1 and leaves myBs untouched.
     */
    public int GetBuShouPosition(String BuShou,classMulu myBs){
        BaseLibClass myBaseLib_Bs = new BaseLibClass();
        myBaseLib_Bs.Open(linkinfo_hzsearchbs.fp,linkinfo_hzsearchbs.Addr);
        myBaseLib_Bs.GoRoot();
        int myBuShouMaxMlq = myBaseLib_Bs.GetMaxItem();

        for(int i=0;i<myBuShouMaxMlq;i++){
            myBaseLib_Bs.GoNextPath(i);
            int myBuShouMaxCount = myBaseLib_Bs.GetMaxItem();
            for(int j=0;j<myBuShouMaxCount;j++){
                String in = myBaseLib_Bs.ReadContentEx(myBaseLib_Bs.GetData(j),0);
                if(in.equals(BuShou)){
                    myBs.Mulu0 = i;
                    myBs.Mulu1 = j;
                    return 1;
                }
            }
            // Without climbing back, GoNextPath(i + 1) would be taken inside the current child
            // instead of from the root.
            myBaseLib_Bs.GoPrePath();
        }
        return -1;
    }
    /**
     * Scans only the root level; a match sets Mulu0 to its index and Mulu1 to 0 and returns 1,
     * else -1.
     */
    public int GetBiHuaPosition(String BiHua,classMulu myBs){
        BaseLibClass myBaseLib_Bh = new BaseLibClass();
        myBaseLib_Bh.Open(linkinfo_hzsearchbh.fp,linkinfo_hzsearchbh.Addr);
        myBaseLib_Bh.GoRoot();
        int myBiHuaMaxMlq = myBaseLib_Bh.GetMaxItem();

        for(int i=0;i<myBiHuaMaxMlq;i++){
            String in = myBaseLib_Bh.ReadContentEx(myBaseLib_Bh.GetData(i),0);
            if(in.equals(BiHua)){
                myBs.Mulu0 = i;
                myBs.Mulu1 = 0;
                return 1;
            }
        }
        return -1;
    }

    /**
     * The application context must be a Global, or the cast throws ClassCastException.
     */
    public MyDoushuxuezi(Context MyContext){
        myContext = MyContext;
        global = (Global)myContext.getApplicationContext();

        // Every sub-library comes from this single file; the indices 0 to 10 passed to
        // GetSubLibAddr below fix which record each field gets.
        fslib.fs_open("/data/data/com.valtavo.doushuxuezi_xxszb/xxszb.bin", 0);
        linklib.Open(fslib,0);

        // Creates the directory that the voice methods write their mp3 files into.
        if(global.fileIsExists("/data/data/com.valtavo.doushuxuezi_xxszb/xxszb") == false){
            global.fileMkDir("/data/data/com.valtavo.doushuxuezi_xxszb/xxszb");
        }

        //基本库
        linkinfo_base_bb = linklib.GetSubLibAddr(0);
        myBaseBBLib.Open(linkinfo_base_bb.fp,linkinfo_base_bb.Addr);
        myBaseLib[MY_TEXTBOOK_bb] = myBaseBBLib;
        linkinfo_base_rj = linklib.GetSubLibAddr(1);
        myBaseRJLib.Open(linkinfo_base_rj.fp,linkinfo_base_rj.Addr);
        myBaseLib[MY_TEXTBOOK_rj] = myBaseRJLib;

        //汉字库
        linkinfo_hzinfo = linklib.GetSubLibAddr(2);
        myhzinfoclass.Open(linkinfo_hzinfo.fp,linkinfo_hzinfo.Addr);
        //拼音库
        linkinfo_py = linklib.GetSubLibAddr(3);
        mypinyinclass.Open(linkinfo_py.fp,linkinfo_py.Addr);
        linkinfo_py_pd = linklib.GetSubLibAddr(4);
        mypinyinpdclass.Open(linkinfo_py_pd.fp,linkinfo_py_pd.Addr);

        //部首库\笔画库
        linkinfo_hzsearchbh = linklib.GetSubLibAddr(5);
        linkinfo_hzsearchbs = linklib.GetSubLibAddr(6);

        //拆字库
        linkinfo_hzsplit = linklib.GetSubLibAddr(7);
        myHZSplit.Open(linkinfo_hzsplit.fp,linkinfo_hzsplit.Addr);

        //词典相关
        linkinfo_dict_chi_chi_characters = linklib.GetSubLibAddr(8);
        linkinfo_dict_chi_chi_ancient = linklib.GetSubLibAddr(9);
        linkinfo_dict_chi_chi_synant = linklib.GetSubLibAddr(10);
    }

    /**
     * Reads the records through global.mydoushuxuezi, not through this instance. A type of 65539
     * picks the synant record, 65538 the ancient one, and any other value the characters one.
     * Returns null if the open call or DictionaryIsOpen returns nonzero.
     */
    public DictOpenClass InitMyDictionary(int type){
        DictOpenClass mydoc = new DictOpenClass();
        if(type == 65539){
            if(mydoc.OpenDictionary1(global.mydoushuxuezi.linkinfo_dict_chi_chi_synant.fp,global.mydoushuxuezi.linkinfo_dict_chi_chi_synant.Addr) != 0){
                return null;
            }
        }else if(type == 65538){
            if(mydoc.OpenDictionary1(global.mydoushuxuezi.linkinfo_dict_chi_chi_ancient.fp,global.mydoushuxuezi.linkinfo_dict_chi_chi_ancient.Addr) != 0){
                return null;
            }
        }else{
            if(mydoc.OpenDictionary1(global.mydoushuxuezi.linkinfo_dict_chi_chi_characters.fp,global.mydoushuxuezi.linkinfo_dict_chi_chi_characters.Addr) != 0){
                return null;
            }
        }
        if(mydoc.DictionaryIsOpen() != 0)
            return null;
        return mydoc;
    }
}
