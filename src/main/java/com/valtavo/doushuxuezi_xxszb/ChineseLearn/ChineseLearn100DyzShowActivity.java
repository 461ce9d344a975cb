package com.valtavo.doushuxuezi_xxszb.ChineseLearn;

import com.valtavo.doushuxuezi_xxszb.HZInput.HzShowMainActivity;

/**
 * Shows one of the polyphonic characters (position in hzlist) large with its readings, and steps
 * to the previous and next one, as the character details do.
 */
public class ChineseLearn100DyzShowActivity extends HzShowMainActivity {
}
