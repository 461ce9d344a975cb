/*
 * Shows either the privacy policy or the user agreement, chosen by the int extra "mode": 1 selects
 * the privacy policy, and any other value selects the user agreement. The title goes into a custom
 * action bar whose back control finishes the screen with a slide animation. The body is an HTML
 * string resource rendered into a TextView.
 */
package com.valtavo.doushuxuezi_xxszb.Main;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.Global;

public class PrivacyPolicyActivity extends AppCompatActivity {

    TextView myPrivacyPolicy;
    int showmode = 0;

    ImageView kjEsc;

    Global global;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.actionbar_title_esc) {
                finish();
                overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // A missing extra defaults to 0, which shows the user agreement.
        showmode = getIntent().getIntExtra("mode", 0);
        // Global supplies the title typeface used below.
        global = (Global)getApplication();

        //标题
        ActionBar actionbar = getSupportActionBar();
        // Without a support action bar, the title and back control are skipped and kjEsc stays
        // null.
        if (actionbar != null) {
            actionbar.setCustomView(R.layout.actionbar_title);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tv = findViewById(R.id.actionbar_title_name);
            if(showmode == 1) {
                tv.setText(R.string.str_privacy_policy);
            } else {
                tv.setText(R.string.str_user_agreement);
            }
            tv.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(listener);
        }

        myPrivacyPolicy = findViewById(R.id.tv_my_privacy_policy);
        if(showmode == 1) {
            // Html.fromHtml turns the resource's HTML tags into styled text before it is shown.
            myPrivacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));
        }else{
            myPrivacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.user_agreement)));
        }
    }

}
