/*
 * Wires the main screen's buttons to listener classes that each hold this activity. A
 * SettingObserver, registered in onCreate and unregistered in onDestroy, keeps the enable switch
 * in step with the system setting. The handler and resolver are fields so those listeners and the
 * observer can reach them.
 */
package com.telvania.SmartBar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.CompoundButton;

/**
 * The launcher screen: the floating button's switch, single-handed mode, the launcher's app
 * editor, help, FAQ and clearing the app's data.
 */
public class MasterEntryActivity extends Activity {
    Handler handler;
    ContentResolver contentResolver;
    CompoundButton enableSwitch;
    private SettingObserver settingObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_entry);
        handler = new Handler();
        contentResolver = getContentResolver();

        enableSwitch = findViewById(R.id.me_enable_switch);
        // A missing setting reads as 0, so the switch starts off. The state is set before the
        // listener is attached, so this first change does not write the setting back.
        enableSwitch.setChecked(Settings.System.getInt(contentResolver, ThemeConfig.stateEnabledKey, 0) != 0);
        enableSwitch.setOnCheckedChangeListener(new SettingToggleListener(this));
        settingObserver = new SettingObserver(this);
        settingObserver.register();

        findViewById(R.id.me_shopm).setOnClickListener(new StartServiceClickListener(this));
        findViewById(R.id.me_editor).setOnClickListener(new OpenAppListEditorListener(this));
        findViewById(R.id.me_help).setOnClickListener(new OpenHelpClickListener(this));
        findViewById(R.id.me_faq).setOnClickListener(new OpenFaqClickListener(this));
        findViewById(R.id.me_reset).setOnClickListener(new ShowDialogListener(this));
        findViewById(R.id.me_menu_shopm).setOnClickListener(new ServiceRefreshListener(this));
        findViewById(R.id.me_menu_help).setOnClickListener(new OpenHelpFromMenuListener(this));
        findViewById(R.id.me_menu_faq).setOnClickListener(new OpenFaqFromMenuListener(this));
    }

    @Override
    protected void onDestroy() {
        // Paired with register in onCreate, so changes made after the screen closes no longer
        // reach it.
        settingObserver.unregister();
        super.onDestroy();
    }

    /**
     * OK runs ClearDataClickListener and Cancel does nothing. The dialog is only built here, and
     * the caller must show it.
     */
    Dialog createResetDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.me_reset)
                .setMessage(R.string.me_reset_confirm)
                .setPositiveButton(android.R.string.ok, new ClearDataClickListener(this))
                .setNegativeButton(android.R.string.cancel, new NoOpClickListener(this))
                .create();
    }
}
