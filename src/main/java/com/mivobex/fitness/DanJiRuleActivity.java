/*
 * Screen that shows the activity_danjirule layout inside the shared title-bar frame under a fixed
 * title.
 */
package com.mivobex.fitness;

import android.os.Bundle;

public class DanJiRuleActivity extends BaseTitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danjirule);
        setTitle("会员升级规则");
    }
}
