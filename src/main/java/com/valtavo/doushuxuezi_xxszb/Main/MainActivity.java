/*
 * Opens one screen per button: all six buttons share one listener, which picks the target activity
 * from the clicked view's id and starts it with a slide-in transition.
 */
package com.valtavo.doushuxuezi_xxszb.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.doushuxuezi_xxszb.ChineseLearn.ChineseLearn100DyzMainActivity;
import com.valtavo.doushuxuezi_xxszb.ChineseLearn.HzToPyActivity;
import com.valtavo.doushuxuezi_xxszb.ChineseLearn.PinYinLearnLiteMainActivity;
import com.valtavo.doushuxuezi_xxszb.R;

/**
 * The launcher: a button for each screen that no other screen opens.
 */
public class MainActivity extends AppCompatActivity {

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch fills this one intent. The final else is reached by both the user
            // agreement and the privacy policy buttons, which are told apart only by the mode
            // extra.
            Intent intent = new Intent();
            int id = v.getId();
            if (id == R.id.bt_main_books) {
                intent.setClass(MainActivity.this, MyBooksMainActivity.class);
            } else if (id == R.id.bt_main_hz_to_py) {
                intent.setClass(MainActivity.this, HzToPyActivity.class);
            } else if (id == R.id.bt_main_pin_yin_learn) {
                intent.setClass(MainActivity.this, PinYinLearnLiteMainActivity.class);
            } else if (id == R.id.bt_main_100_dyz) {
                intent.setClass(MainActivity.this, ChineseLearn100DyzMainActivity.class);
            } else {
                // PrivacyPolicyActivity: mode 1 is the privacy policy, 0 the user agreement.
                intent.setClass(MainActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("mode", id == R.id.bt_main_privacy_policy ? 1 : 0);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only these six ids are routed to the listener, so its else branch sees just the
        // agreement and privacy buttons.
        int[] buttons = {R.id.bt_main_books, R.id.bt_main_hz_to_py, R.id.bt_main_pin_yin_learn,
                R.id.bt_main_100_dyz, R.id.bt_main_user_agreement, R.id.bt_main_privacy_policy};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(listener);
        }
    }
}
