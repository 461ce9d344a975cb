/*
 * Launches the app the way the launcher does and walks the main screen. It checks that the data
 * file and the app's data object exist, reads the title and every button label, and follows each
 * screen button to the activity it starts. Both text buttons open PrivacyPolicyActivity, which is
 * started here from the recorded intent so its title and body can be checked.
 */
package com.valtavo.doushuxuezi_xxszb.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valtavo.doushuxuezi_xxszb.AppTest;
import com.valtavo.doushuxuezi_xxszb.R;

import org.junit.Test;

import java.io.File;

public class AppStartTest extends AppTest {

    /** Starts the app from its launcher, prints what the first screen shows, then opens both texts. */
    @Test
    public void launcherLeadsToEveryScreenAndTheTexts() {
        // The data file under DATA must exist and be non-empty; File.length gives 0 for a missing
        // file, so that case fails here too.
        assertTrue(new File(DATA + "xxszb.bin").length() > 0);
        assertNotNull(app.mydoushuxuezi);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = start(MainActivity.class, launch);
        // All buttons share one parent, found from the first; every child is cast to Button, so a
        // non-button child would fail the loop.
        ViewGroup buttons = (ViewGroup) ((Button) main.findViewById(R.id.bt_main_books)).getParent();
        StringBuilder shown = new StringBuilder(main.getSupportActionBar().getTitle());
        for (int i = 0; i < buttons.getChildCount(); i++) {
            shown.append("\n[").append(((Button) buttons.getChildAt(i)).getText()).append("]");
        }
        System.out.println(shown);
        assertEquals("小学生字表\n[课本生字表]\n[汉字转拼音]\n[拼音学习]\n[100个多音字]\n[用户协议]\n[隐私政策]", shown.toString());

        String[][] opens = {{"bt_main_books", "MyBooksMainActivity"}, {"bt_main_hz_to_py", "HzToPyActivity"},
                {"bt_main_pin_yin_learn", "PinYinLearnLiteMainActivity"}, {"bt_main_100_dyz", "ChineseLearn100DyzMainActivity"}};
        for (String[] open : opens) {
            main.findViewById(app.getResources().getIdentifier(open[0], "id", app.getPackageName())).performClick();
            // The leading dot lets only the exact simple class name match, not a longer name that
            // ends in the same words.
            assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("." + open[1]));
        }

        main.findViewById(R.id.bt_main_privacy_policy).performClick();
        // Robolectric only records started activities, so each recorded intent is started by hand;
        // one activity shows either text, chosen by what the intent carries.
        PrivacyPolicyActivity privacy = start(PrivacyPolicyActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.actionbar_title_name)).getText().toString());
        assertTrue(((TextView) privacy.findViewById(R.id.tv_my_privacy_policy)).getText().toString().contains("不收集个人信息"));

        main.findViewById(R.id.bt_main_user_agreement).performClick();
        PrivacyPolicyActivity agreement = start(PrivacyPolicyActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.actionbar_title_name)).getText().toString());
        assertTrue(((TextView) agreement.findViewById(R.id.tv_my_privacy_policy)).getText().toString().contains("家长指导"));
        agreement.findViewById(R.id.actionbar_title_esc).performClick();
        assertTrue(agreement.isFinishing());
    }
}
