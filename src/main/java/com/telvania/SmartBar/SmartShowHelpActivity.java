/*
 * Screen that only shows the activity_smartshow_help layout, with no state or input handling of
 * its own.
 */
package com.telvania.SmartBar;

import android.app.Activity;
import android.os.Bundle;

public class SmartShowHelpActivity extends Activity {

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 为指定的 Activity 使用指定的 Layout 文件
        setContentView(R.layout.activity_smartshow_help);
        
    }
}
