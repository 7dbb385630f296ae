/*
 * Shows the usage rules layout under the title "iFIT"; the renew screen opens it.
 */
package com.mivobex.fitness;

import android.os.Bundle;

public class UseRuleActivity extends BaseTitleBarActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rule);
        setTitle("iFIT");
    }
}
