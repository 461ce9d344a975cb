/*
 * Shows one entry of a list passed in by intent in large type with its pinyin, and lets the user
 * step back and forth through it. onCreate reads the list and start position, wires the action
 * bar's back button and both step buttons to one shared listener, then calls ShowHz. The listener
 * moves iCurrPosition and calls ShowHz again, which redraws all three text views from the current
 * entry.
 */
package com.valtavo.doushuxuezi_xxszb.HZInput;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.Global;
import com.xhp.mylibrary.hzfunc.HZInfoClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows item position of hzlist (maps with hz and py) large, steps to the previous and next item,
 * and for a single character shows its radical and stroke count. hzmode 1 holds words.
 */
public class HzShowMainActivity extends AppCompatActivity {

    Global global;
    ArrayList<HashMap<String, Object>> arrListHZ;
    int iCurrPosition = 0;
    TextView kjPy, kjHz, kjInfo;

    /**
     * A step at either end of the list does nothing, so stepping never moves iCurrPosition outside
     * 0 to size - 1.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.actionbar_title_esc) {
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            } else if (id == R.id.bt_hz_show_main_pre && iCurrPosition > 0) {
                iCurrPosition--;
                ShowHz();
            } else if (id == R.id.bt_hz_show_main_next && iCurrPosition < arrListHZ.size() - 1) {
                iCurrPosition++;
                ShowHz();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_show_main);
        global = (Global) getApplication();

        // Callers must pass a position inside hzlist, because ShowHz reads it with get, which
        // throws for any other index.
        iCurrPosition = getIntent().getIntExtra("position", 0);
        arrListHZ = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("hzlist");

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setCustomView(R.layout.actionbar_title);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tv = findViewById(R.id.actionbar_title_name);
            tv.setText(R.string.str_hz_show);
            tv.setTypeface(global.tf_title);
            findViewById(R.id.actionbar_title_esc).setOnClickListener(listener);
        }

        kjPy = findViewById(R.id.tv_hz_show_main_py);
        kjPy.setTypeface(global.tf_py);
        kjHz = findViewById(R.id.tv_hz_show_main_hz);
        // Words (hzmode 1) get the smaller size so that they fit.
        kjHz.setTextSize(getIntent().getIntExtra("hzmode", 0) == 1 ? 64 : 120);
        kjInfo = findViewById(R.id.tv_hz_show_main_info);
        findViewById(R.id.bt_hz_show_main_pre).setOnClickListener(listener);
        findViewById(R.id.bt_hz_show_main_next).setOnClickListener(listener);
        ShowHz();
    }

    private void ShowHz() {
        String strHz = arrListHZ.get(iCurrPosition).get("hz").toString();
        kjPy.setText(arrListHZ.get(iCurrPosition).get("py").toString());
        kjHz.setText(strHz);
        // Only a one-unit string is looked up, by its code point, so words get no info line; for
        // example "行" has length 1 and is looked up.
        HZInfoClass.struOneHzInfo info = strHz.length() == 1 ? global.mydoushuxuezi.GetHZData(strHz.codePointAt(0)) : null;
        // The empty string clears the previous entry's info when stepping onto a word or onto a
        // character with no data.
        kjInfo.setText(info == null ? "" : getString(R.string.str_hz_info, info.bushou, info.bihua));
    }
}
