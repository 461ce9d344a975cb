/*
 * Builds each book's chapter list once in onCreate from the shared library, writing each chapter's
 * cover image to a file as it goes. It then shows the lists in two grids whose adapter reloads the
 * covers from those files by grid and position. Tapping a cell opens ShengZiBiaoMainActivity with
 * the book, the tapped position and a caption. A native ad is requested into the banner container
 * after both grids are set up, and the ad view is destroyed in onDestroy when it is non-null.
 */
package com.valtavo.doushuxuezi_xxszb.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.Global;
import com.valtavo.doushuxuezi_xxszb.System.NoScrollGridView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the two textbooks in two grids: MY_TEXTBOOK_bb is the BB grid and MY_TEXTBOOK_rj the RJ
 * grid; lists, cover files and click extras all use this mapping.
 */
public class MyBooksMainActivity extends Activity {

    ViewGroup myBanner;
    NativeExpressADView nativeAdView;       // 原生广告
    NativeExpressAD nativeAD;               // 腾讯

    TextbookSimpleAdapter myAdapterBB,myAdapterRJ;
    /**
     * The empty lists here are replaced in onCreate by GetMuluList results, and the click listener
     * reads cell titles from these fields by tapped position.
     */
    List<Map<String, Object>> myListBB=new ArrayList<>();
    List<Map<String, Object>> myListRJ=new ArrayList<>();

    Global global;

    NoScrollGridView kjBookBB;
    NoScrollGridView kjBookRJ;

    /**
     * Shared by both grids; it tells them apart only by the parent view id, so any grid other than
     * the RJ one is treated as the BB book.
     */
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        //点击书表项代码
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            int whichBook;
            String caption;

            //建立参数包
            Intent intent = new Intent();

            //设置参数值
            if (parent.getId() == R.id.gv_my_books_main_rj) {
                // Example: the book-name string, then "•", then a title such as "ABC•DE", giving a
                // caption with two separators.
                caption = getString(R.string.str_book_name_renjiao_1) + "•" + myListRJ.get(position).get("title").toString();
                whichBook = global.mydoushuxuezi.MY_TEXTBOOK_rj;
            } else {
                caption = getString(R.string.str_book_name_bubianban_1) + "•" + myListBB.get(position).get("title").toString();
                whichBook = global.mydoushuxuezi.MY_TEXTBOOK_bb;
            }
            // Gives the next screen the book, the chapter index and the display title.
            intent.putExtra("CurrBook", whichBook);
            // The grid position equals the loop index i in GetMuluList, so it also names the
            // chapter's cover file.
            intent.putExtra("Position", position);
            intent.putExtra("BookName", caption);

            //装载参数并启动
            intent.setClass(MyBooksMainActivity.this,ShengZiBiaoMainActivity.class);
            startActivity(intent);
            // Called right after startActivity so the slide animation applies to this transition.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_books_main);

        // The cast works only while the manifest declares Global as the application class;
        // otherwise it throws ClassCastException.
        global = (Global)getApplicationContext();

        kjBookBB = findViewById(R.id.gv_my_books_main_bb);
        // GetMuluList must run before the grid shows cells, because getView decodes the cover
        // files that it writes.
        myListBB = GetMuluList(global.mydoushuxuezi.MY_TEXTBOOK_bb,1);
        myAdapterBB = new TextbookSimpleAdapter(this, myListBB, R.layout.item_my_books_main,
                new String[]{"title", "maxhz"}, new int[]{R.id.tv_my_books_main_title, R.id.tv_my_books_main_max_hz});
        kjBookBB.setAdapter(myAdapterBB);
        kjBookBB.setOnItemClickListener(myItemClickListener);

        kjBookRJ = findViewById(R.id.gv_my_books_main_rj);
        myListRJ = GetMuluList(global.mydoushuxuezi.MY_TEXTBOOK_rj,1);
        myAdapterRJ = new TextbookSimpleAdapter(this, myListRJ, R.layout.item_my_books_main,
                new String[]{"title", "maxhz"}, new int[]{R.id.tv_my_books_main_title, R.id.tv_my_books_main_max_hz});
        kjBookRJ.setAdapter(myAdapterRJ);
        kjBookRJ.setOnItemClickListener(myItemClickListener);

        myBanner = findViewById(R.id.ads_my_books_main);
        global.Tencent_ShowNativeAD(myBanner, nativeAD, nativeAdView,1);
    }

    /**
     * Walks the book's entries from GoRoot up to GetMaxItem. For each entry it reads field 0 as
     * the title and field 2 as the character count via the entry's serial number, and it writes
     * field 3 to a per-chapter jpg.
     */
    public List<Map<String, Object>> GetMuluList(int whichBook,int style) {
        List<Map<String, Object>> datalist = new ArrayList<>();

        datalist.clear();

        global.mydoushuxuezi.myBaseLib[whichBook].GoRoot();

        int count = global.mydoushuxuezi.myBaseLib[whichBook].GetMaxItem();

        for (int i = 0; i < count; i++) {
            Map<String, Object> itemmap = new HashMap<>();

            //读取书名与字数
            int ItemSN = global.mydoushuxuezi.myBaseLib[whichBook].GetData(i);
            String strtmp = global.mydoushuxuezi.myBaseLib[whichBook].ReadContentEx(ItemSN, 0);
            // The title must have at least 5 characters or substring throws; "ABCDEFG" becomes
            // "ABC•DE", and characters after the fifth are dropped.
            itemmap.put("title", strtmp.substring(0, 3) + "•" + strtmp.substring(3, 5));
            // Example: a field-2 value of "120" gives "(共 120 字)".
            strtmp = "(共 " + global.mydoushuxuezi.myBaseLib[whichBook].ReadContentEx(ItemSN, 2) + " 字)";
            itemmap.put("maxhz", strtmp);
            datalist.add(itemmap);

            //保存图片文件
            strtmp = "/data/data/com.valtavo.doushuxuezi_xxszb" + "/xxszb/book" + String.format("%03d%03d", whichBook, i) + ".jpg";
            // The cover is read by position i, while the text fields above use the serial number
            // from GetData(i).
            global.mydoushuxuezi.myBaseLib[whichBook].ReadContentToFileByPosition(i, 3, strtmp);
        }
        return datalist;
    }

    /**
     * This is a non-static inner class so getView can reach the activity's global field.
     */
    public class TextbookSimpleAdapter extends SimpleAdapter {

        private Context myContext;

        public TextbookSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int whichBook;
            View v = super.getView(position, convertView, parent);
            // The book is picked by grid id, with the same rule as the click listener.
            if (parent.getId() == R.id.gv_my_books_main_rj) {
                whichBook = global.mydoushuxuezi.MY_TEXTBOOK_rj;
            } else {
                whichBook = global.mydoushuxuezi.MY_TEXTBOOK_bb;
            }

            ImageView myImage = v.findViewById(R.id.iv_my_books_main_picture);
            String FileName = "/data/data/com.valtavo.doushuxuezi_xxszb" + "/xxszb/book" + String.format("%03d%03d", whichBook, position) + ".jpg";
            // decodeFile returns null when the file is missing or cannot be decoded, and
            // setImageBitmap(null) then leaves the cell without a picture; decoding runs on each
            // getView call.
            Bitmap tmpbmp = BitmapFactory.decodeFile(FileName);
            myImage.setImageBitmap(tmpbmp);

            return v;
        }
    }

    @Override
    protected void onDestroy() {
        // The null check avoids a NullPointerException when no ad view was ever stored.
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        super.onDestroy();
    }

}
