/*
 * Types mixed text into the hanzi-to-pinyin screen, converts it with the convert icon, and checks
 * the output box against the app-wide HzToPinyin on the same text. The back icon then closes the
 * screen.
 */
package com.valtavo.doushuxuezi_xxszb.ChineseLearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valtavo.doushuxuezi_xxszb.AppTest;
import com.valtavo.doushuxuezi_xxszb.R;

import org.junit.Test;

public class HzToPyTest extends AppTest {

    @Test
    public void convertReadsPolyphonesByTheirWords() {
        HzToPyActivity a = start(HzToPyActivity.class, new Intent());
        String text = "春天长大了，长短abc";
        a.kjetHz.setText(text);
        a.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
        // 长 reads zhǎng in 长大 and cháng in 长短, while 了, the comma and the Latin letters are kept
        // as typed.
        assertEquals("chūn tiān zhǎng dà 了， cháng duǎn abc", a.kjetPy.getText().toString());
        assertEquals(a.kjetPy.getText().toString(), app.mydoushuxuezi.HzToPinyin(text));

        a.kjetHz.setText("长");
        a.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
        assertEquals("chūn tiān zhǎng dà 了， cháng duǎn abc", a.kjetPy.getText().toString());

        a.findViewById(R.id.actionbar_title_hz_to_py_esc).performClick();
        assertTrue(a.isFinishing());
    }
}
