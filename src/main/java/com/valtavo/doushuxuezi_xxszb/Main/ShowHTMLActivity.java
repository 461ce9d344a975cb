/*
 * Loads the URL given by the intent into a WebView under a custom action bar that shows the passed
 * title and closes the screen with a slide-back transition.
 */
package com.valtavo.doushuxuezi_xxszb.Main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.doushuxuezi_xxszb.R;
import com.valtavo.doushuxuezi_xxszb.System.Global;

/**
 * Shows the page at HtmlName under the title TitleName.
 */
public class ShowHTMLActivity extends AppCompatActivity {

    Global global;
    WebView kjWeb;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.actionbar_title_esc) {
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_html);
        global = (Global) getApplication();

        ActionBar actionbar = getSupportActionBar();
        // The title and back button are only set up when the theme provides an action bar.
        if (actionbar != null) {
            actionbar.setCustomView(R.layout.actionbar_title);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tv = findViewById(R.id.actionbar_title_name);
            // A missing TitleName gives null, which the TextView shows as empty text.
            tv.setText(getIntent().getCharSequenceExtra("TitleName"));
            tv.setTypeface(global.tf_title);
            findViewById(R.id.actionbar_title_esc).setOnClickListener(listener);
        }

        kjWeb = findViewById(R.id.wv_show_html);
        // Links open inside this view, not in a browser.
        kjWeb.setWebViewClient(new WebViewClient());
        // HtmlName must be a complete URL, since it is handed to loadUrl unchanged.
        kjWeb.loadUrl(getIntent().getStringExtra("HtmlName"));
    }
}
