/*
 * Wraps one private SharedPreferences file with typed getters and setters for a few config flags
 * and a count. Reads fall back to the given default if the store throws, and writes go through an
 * editor with apply(). The static helpers wipe the app's private storage directories. clearAll
 * runs them in the order cache, databases, shared prefs, files.
 */
package com.telvania.SmartBar;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class AppPreferences {
    private final Context context;
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
            this.context = context;
            // Every instance read and write in this class goes to this one named preferences file.
            prefs = this.context.getSharedPreferences("com.telvania.configurations", Context.MODE_PRIVATE);
    }
    
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }
    
    // Deletes the direct children of the directory only
    private static void deleteContents(File dir) {
            if (dir != null && dir.exists() && dir.isDirectory()) {
                    for (File f : dir.listFiles()) {
                        // File.delete returns false for a directory that still has contents, so
                        // such a child is left in place. The result is not checked.
                        f.delete();
                    }
            }
    }

    public static void clearDatabases(Context context) {
            // The databases and shared_prefs directories are reached as siblings of the files
            // directory through "/../", so they are assumed to share its parent.
            deleteContents(new File(context.getFilesDir().getAbsolutePath() + "/../databases"));
    }

    public static void clearSharedPrefs(Context context) {
            deleteContents(new File(context.getFilesDir().getAbsolutePath() + "/../shared_prefs"));
    }

    public static void clearFiles(Context context) {
            deleteContents(context.getFilesDir());
    }

    private SharedPreferences getPrefs() {
            return prefs;
    }

    public static void clearAll(Context context) {
            clearCache(context);
            clearDatabases(context);
            clearSharedPrefs(context);
            clearFiles(context);
    }

    /**
     * Returns defVal when the key is absent. It also returns defVal when the read throws, for
     * example a ClassCastException when the key holds a different type.
     */
    public int getInt(String key, int defVal) {
            try {
                    return getPrefs().getInt(key, defVal);
            } catch (Exception e) {
                    return defVal;
            }
    }
    
    /**
     * Uses the same key getFitHlCount reads, where the default is 0.
     */
    public void setFitHlCount(int val) {
            putInt("cfg_cp_fit_hl_count", val);
    }
    
    public void setShowDisabledMle(boolean val) {
        putBoolean("cfg_show_disabled_mle", val);
    }
    /**
     * Defaults to false, so the flag is off until it has been written.
     */
    public boolean isShowDisabledMle() {
        return getBoolean("cfg_show_disabled_mle", false);
    }

    public boolean getBoolean(String key, boolean defVal) {
            try {
                    return getPrefs().getBoolean(key, defVal);
            } catch (Exception e) {
                    return defVal;
            }
    }
    /**
     * apply() queues the write asynchronously. A read through the same SharedPreferences object
     * still sees the new value at once.
     */
    public void putInt(String key, int val) {
            SharedPreferences.Editor editor = getPrefs().edit();
            if (editor != null) {
                    editor.putInt(key, val);
                    editor.apply();
            }
    }

    public void putBoolean(String key, boolean val) {
            SharedPreferences.Editor editor = getPrefs().edit();
            if (editor != null) {
                    editor.putBoolean(key, val);
                    editor.apply();
            }
    }
    
    public void setShowHelpMle(boolean val) {
        putBoolean("cfg_showhelp_mle", val);
    }
    /**
     * Both help flags default to true, so help shows until a setter stores false.
     */
    public boolean isShowHelpMle() {
        return getBoolean("cfg_showhelp_mle", true);
    }
    public void setShowHelpS(boolean val) {
        putBoolean("cfg_showhelp_s", val);
    }
    public boolean isShowHelpS() {
        return getBoolean("cfg_showhelp_s", true);
    }
    public int getFitHlCount() {
            return getInt("cfg_cp_fit_hl_count", 0);
    }
}
