/*
 * Keeps two ordered lists of launchable entries, shown and hidden, plus a side list of candidates,
 * built by merging rows of a configuration content provider with the launcher activities the
 * package manager reports. With useProvider true the manager owns the data: it writes the lists
 * back to the provider, listens for package and locale broadcasts, and accepts edits such as add,
 * move, hide, show and remove. With it false every edit is a no-op, and it observes the provider
 * instead. Both lists share visibleItems as their lock, while start, stop, refreshLists and flush
 * also synchronize on the manager; until start has run, refreshLists, stop and flush do nothing.
 */
package com.telvania.SmartBar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListManager {
    /**
     * Provider URI for the stored entry rows; every query, insert, delete and observer
     * registration here targets it.
     */
    private static final Uri CONFIG_URI = Uri.parse("content://com.telvania.pmmlstat/appconfig");
    /**
     * Entries in display order; this list object also serves as the lock guarding both itself and
     * hiddenItems.
     */
    private final ArrayList<AppEntry> visibleItems = new ArrayList<>();
    private final ArrayList<AppEntry> hiddenItems = new ArrayList<>();
    /**
     * Launcher activities set aside by the filter checks in reloadApps, rebuilt from scratch on
     * each reload and never written to the provider.
     */
    private final ArrayList<AppEntry> candidates = new ArrayList<>();
    private final Context context;
    private final PackageManager packageManager;
    private final ContentResolver resolver;
    private final ConfigManager exclusionFilter;
    private final boolean useProvider;
    /**
     * Created on the constructing thread's looper and handed to the config observer.
     */
    final Handler handler = new Handler();

    /**
     * Set once start has finished; it blocks a second start and gates refreshLists, stop and
     * flush.
     */
    private boolean started = false;

    /**
     * Used only to order both lists right after loadFromProvider reads them.
     */
    private final Comparator weightComparator = new ItemComparator(this);
    /**
     * Latest launcher query result minus the activities reloadApps filters out; null until the
     * first reload, and resolveDisplay fails while it is null.
     */
    private List<ResolveInfo> launcherActivities = null;

    Runnable refreshTask = new CollatorInitializer(this);
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

    Runnable reloadTask = new RefreshRunnable(this);
    private ContentObserver configObserver = new BarSettingsObserver(this, handler);

    StateChangeListener listener = null;
    Collator collator = Collator.getInstance();

    /**
     * primaryComparator and secondaryComparator are the two orders sortItems chooses between.
     */
    private final Comparator primaryComparator = new AscendingLabelComparator(this);

    private final Comparator secondaryComparator = new DescendingLabelComparator(this);


    /**
     * Only stores its arguments; nothing is loaded or registered until start is called.
     */
    public AppListManager(Context ctx, boolean useProvider, ConfigManager exclusionFilter) {

        context = ctx;
        resolver = context.getContentResolver();
        packageManager = context.getPackageManager();
        this.useProvider = useProvider;
        this.exclusionFilter = exclusionFilter;
    }

    /**
     * Builds the identity of a single entry as package name, "///", activity class name, for
     * example a.b///a.b.Main; resolveDisplay and launchEntry split on the same separator.
     */
    public static String componentKey(ResolveInfo rinfo) {
        StringBuilder builder = new StringBuilder();
        builder.append(rinfo.activityInfo.packageName);
        builder.append("///");
        builder.append(rinfo.activityInfo.name);

        return builder.toString();
    }

    /**
     * Produces the same string as componentKey; reloadApps stores it as an entry's launch data,
     * which launchEntry parses.
     */
    public static String componentConfig(ResolveInfo rinfo) {
        StringBuilder builder = new StringBuilder();
        builder.append(rinfo.activityInfo.packageName);
        builder.append("///");
        builder.append(rinfo.activityInfo.name);

        return builder.toString();
    }

    /**
     * Joins two entry keys with ";;;", the separator resolveDisplay and launchEntry split combined
     * entries on; pairKey builds the identical string.
     */
    public static String pairConfig(AppEntry left, AppEntry right) {
        StringBuilder builder = new StringBuilder();
        builder.append(left.key);
        builder.append(";;;");
        builder.append(right.key);

        return builder.toString();
    }

    public static String pairKey(AppEntry left, AppEntry right) {
        StringBuilder builder = new StringBuilder();
        builder.append(left.key);
        builder.append(";;;");
        builder.append(right.key);

        return builder.toString();
    }

    // gives the helper classes of this package access to trimText
    static String trimTextOf(AppListManager manager, String text) {
        return manager.trimText(text);
    }

    // gives the helper classes of this package access to reloadApps
    static void reloadAppsOf(AppListManager manager, boolean strong) {
        manager.reloadApps(strong);
    }

    /**
     * Rewrites the provider: it deletes with no selection, then inserts one row per key, visible
     * entries as mode show followed by hidden ones as mode hide. A key already written is skipped,
     * so if the same key sits in both lists only its visible row is kept. Failing deletes and
     * inserts are ignored and the loop moves on. With wipe true the lists are then reloaded from
     * what the provider now holds.
     */
    private void saveToProvider(boolean wipe) {
        Set<String> writtenKeys;
        ContentValues cv;

        synchronized (this.visibleItems) {
            try {
                resolver.delete(CONFIG_URI, null, null);
            } catch (Exception e) {
            }

            writtenKeys = new HashSet<>();
            writtenKeys.clear();

            cv = new ContentValues();
            for (AppEntry info : this.visibleItems) {
                if (!writtenKeys.contains(info.key)) {
                    writtenKeys.add(info.key);
                    cv.put("NAME", info.key);
                    cv.put("DISPLAY_NAME", info.title == null ? "" : info.title);
                    // The FLAGS column carries the package name; loadFromProvider reads it back
                    // into the same field.
                    cv.put("FLAGS", info.packageName == null ? "" : info.packageName);
                    cv.put("CONFIG", info.extra);
                    cv.put("WEIGHT", info.weight);
                    cv.put("MODE", "show");
                    try {
                        resolver.insert(CONFIG_URI, cv);
                    } catch (Exception e) {
                    }
                    // The same ContentValues object is reused for every row, so it is emptied
                    // before the next one.
                    cv.clear();
                }
            }

            for (AppEntry info : this.hiddenItems) {
                if (!writtenKeys.contains(info.key)) {
                    writtenKeys.add(info.key);
                    cv.put("NAME", info.key);
                    cv.put("DISPLAY_NAME", info.title == null ? "" : info.title);
                    cv.put("FLAGS", info.packageName == null ? "" : info.packageName);
                    cv.put("CONFIG", info.extra);
                    cv.put("WEIGHT", info.weight);
                    cv.put("MODE", "hide");
                    try {
                        resolver.insert(CONFIG_URI, cv);
                    } catch (Exception e) {
                    }
                    cv.clear();
                }
            }
        }

        if (wipe) {
            loadFromProvider();
        }
    }


    /**
     * Sorts the selected list in place and then renumbers its weights.
     */
    private void sortList(boolean useShown, Comparator cptr) {
        // Only the sorted list is renumbered: sorting the shown list passes (true, false), sorting
        // the hidden list (false, true).
        synchronized (this.visibleItems) {
            List<AppEntry> source = getItems(useShown);
            Collections.sort(source, cptr);
            renumberWeights(useShown, !useShown);
        }
    }


    /**
     * Fills item.labels and item.icons from the current launcher activities and reports whether
     * both were set. Combined keys of the form a///A;;;b///B need both halves to match an
     * activity; for single keys, strong forces a fresh scan instead of reusing the bound
     * resolveInfo. Returns false for a null item, before any reload, for a key that does not split
     * into enough parts, or when nothing matches.
     */
    private boolean resolveDisplay(AppEntry item, boolean strong) {
        if (item == null || this.launcherActivities == null) {
            return false;
        }

        //reset existing labels and icons
        item.labels = null;
        item.icons = null;

        if (item.isCombo()) {
            String labelA = null, labelB = null;
            Drawable iconA = null, iconB = null;

            String[] keys = item.key.split(";;;");
            if (keys == null || keys.length < 2) {
                return false;
            }

            String[] namesA = keys[0].split("///");
            String[] namesB = keys[1].split("///");

            if (namesA == null || namesA.length < 2 || namesB == null || namesB.length < 2) {
                return false;
            }

            // No break here: both halves are searched in one pass, and if several activities match
            // a half the last one wins.
            for (ResolveInfo rinfo : this.launcherActivities) {
                if (rinfo.activityInfo.packageName.equals(namesA[0]) && rinfo.activityInfo.name.equals(namesA[1])) {
                    labelA = new String(rinfo.activityInfo.loadLabel(packageManager).toString());
                    iconA = rinfo.activityInfo.loadIcon(packageManager);
                }

                if (rinfo.activityInfo.packageName.equals(namesB[0]) && rinfo.activityInfo.name.equals(namesB[1])) {
                    labelB = new String(rinfo.activityInfo.loadLabel(packageManager).toString());
                    iconB = rinfo.activityInfo.loadIcon(packageManager);
                }
            }

            if (labelA != null && labelB != null && iconA != null && iconB != null) {
                item.labels = new String[2];
                item.labels[0] = labelA;
                item.labels[1] = labelB;

                item.icons = new Drawable[2];
                item.icons[0] = iconA;
                item.icons[1] = iconB;
            }


        } else {
            //get package name and activity name
            String[] keys = item.getKey().split("///");
            if (keys == null || keys.length < 2) {
                return false; //not a valid component key
            }

            // With strong false an already bound resolveInfo is reused without checking it against
            // the current list.
            ResolveInfo match = strong ? null : item.resolveInfo; //get bound resolveInfo
            String label = null;
            Drawable icon = null;

            //find resolveInfo
            if (match == null) {
                for (ResolveInfo rinfo : this.launcherActivities) {
                    if (rinfo.activityInfo.packageName.equals(keys[0]) && rinfo.activityInfo.name.equals(keys[1])) {
                        match = rinfo;
                        break;
                    }
                }
            }

            //get labels and icons
            if (match != null) {
                label = new String(match.activityInfo.loadLabel(packageManager).toString());
                icon = match.activityInfo.loadIcon(packageManager);
                // Binds the match so later non-strong calls skip the scan.
                item.resolveInfo = match;
            }

            if (label != null && icon != null) {
                item.labels = new String[1];
                item.labels[0] = label;

                item.icons = new Drawable[1];
                item.icons[0] = icon;
            }
        }


        if (item.labels != null && item.icons != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up an entry by key, hidden list first, and returns the first match or null; its caller
     * holds the visibleItems lock.
     */
    private AppEntry findItem(String fullName) {

        for (AppEntry r : hiddenItems) {
            if (r.key.equals(fullName)) {
                return r;
            }
        }

        for (AppEntry r : visibleItems) {
            if (r.key.equals(fullName)) {
                return r;
            }
        }

        return null;
    }


    /**
     * Inserts a new visible entry at position and returns it, or returns null when key or extra is
     * null or the key is already visible. Hidden entries with the same key are removed first, even
     * when the visible check then rejects the add. A position below zero or past the end appends:
     * with 3 visible entries, -1 or 7 both give index 3. Callers hold the visibleItems lock.
     */
    private AppEntry addItem(String key, String title, String packageName, String extra, int position) {
        if (key == null || extra == null) {
            return null;
        }

        // Walks backwards so removing by index does not skip the element that shifts into the
        // removed slot.
        for (int i = hiddenItems.size() - 1; i >= 0; i--) {
            if (hiddenItems.get(i).key.equals(key)) {
                hiddenItems.remove(i);
            }
        }

        //ensure unique
        for (AppEntry r : visibleItems) {
            if (r.key.equals(key)) {
                return null;
            }
        }

        int N = visibleItems.size();

        AppEntry item = new AppEntry();
        item.key = key;
        item.title = title;
        item.packageName = packageName;
        item.extra = extra;

        if (position < 0 || position > N) {
            position = N;
        }

        visibleItems.add(position, item);
        // Weights follow the new order at once, so a later save records the insert position.
        renumberWeights(true, false);

        // The result is ignored: an entry whose display cannot be resolved is still added and
        // returned, with null labels and icons.
        resolveDisplay(item, false);

        return item;
    }

    /**
     * Derives descending weights from list order: the first of n entries gets n*100 and the last
     * 100, so 3 entries get 300, 200, 100.
     */
    private void renumberWeights(boolean visible, boolean hidden) {
        int n, i;
        if (visible) {
            n = visibleItems.size();
            for (i = 0; i < n; i++) {
                AppEntry r = visibleItems.get(i);
                r.weight = (n - i) * 100;
            }
        }

        if (hidden) {
            n = hiddenItems.size();
            for (i = 0; i < n; i++) {
                AppEntry r = hiddenItems.get(i);
                r.weight = (n - i) * 100;
            }
        }

    }

    // trims whitespace and no-break spaces from both ends
    private String trimText(String text) {
        // text must not be null. Chars up to ' ' count as whitespace, as does U+00A0. An empty
        // string comes back unchanged; for "  " start runs to 2 while end stays 1, so substring(2,
        // 2) gives ""; " ab" gives "ab".
        int last = text.length() - 1;
        int start = 0;
        int end = last;

        while (start <= last && (text.charAt(start) <= ' ' || text.charAt(start) == '\u00a0')) {
            start++;
        }

        while (end >= start && (text.charAt(end) <= ' ' || text.charAt(end) == '\u00a0')) {
            end--;
        }

        // The original object is returned when nothing was trimmed.
        return start != 0 || end != last ? text.substring(start, end + 1) : text;
    }

    /**
     * Rebuilds the launcher activity list, the candidate list and the bindings of the stored
     * entries. Each launcher activity is dropped, diverted into candidates, or found or appended
     * in the lists; afterwards every entry in either list that resolveDisplay cannot resolve is
     * removed, so entries for activities no longer reported disappear. strong is passed on to
     * resolveDisplay.
     */
    private void reloadApps(boolean strong) {
        // build launcher intent
        Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
        launcherIntent.addCategory("android.intent.category.LAUNCHER");

        //get activities that can be launched from launcher
        List<ResolveInfo> apps = packageManager.queryIntentActivities(launcherIntent, PackageManager.GET_RESOLVED_FILTER);
        if (this.launcherActivities != null) {
            this.launcherActivities.clear();
        }
        this.launcherActivities = apps;

        this.candidates.clear();

        int total = apps.size();

        ResolveInfo rinfo;
        // Iterates from the end because activities are removed from apps by index.
        for (int i = total - 1; i >= 0; i--) {
            rinfo = apps.get(i);
            if (rinfo == null) {
                continue;
            }

            // Activities that also declare the HOME category are dropped entirely.
            if (rinfo.filter != null && rinfo.filter.hasCategory("android.intent.category.HOME")) {
                apps.remove(i);

            } else if (WhitelistFilter.isWhitelisted(rinfo) || !exclusionFilter.isResolveAllowed(rinfo)) {
                // Activities that WhitelistFilter matches or the exclusion filter does not allow
                // leave the main list and become candidates instead, with label and icon loaded up
                // front.
                apps.remove(i);

                String key = componentKey(rinfo);

                AppEntry item = new AppEntry();
                item.key = key;
                item.extra = componentConfig(rinfo);


                item.labels = new String[1];
                item.labels[0] = new String(rinfo.activityInfo.loadLabel(packageManager).toString());

                item.icons = new Drawable[1];
                item.icons[0] = rinfo.activityInfo.loadIcon(packageManager);

                // A candidate is kept only when both its label and its icon loaded.
                if (item.labels[0] != null && item.icons[0] != null) {
                    this.candidates.add(item);
                }


            } else if (rinfo.activityInfo.loadLabel(packageManager) == null || rinfo.activityInfo.loadIcon(packageManager) == null) {
                // Any remaining activity whose label or icon loads as null is dropped.
                apps.remove(i);
                Log.d("AppList", "remove items with no resource");
            }
        }

        //reload information from dynamic list
        synchronized (this.visibleItems) {

            // A key already present in either list keeps its place, so a hidden entry stays
            // hidden; a new activity is appended to the visible list with empty title and package
            // name.
            for (ResolveInfo r : apps) {
                String key = componentKey(r);
                AppEntry item = findItem(key);
                if (item == null) {
                    item = addItem(key, "", "", componentConfig(r), -1);
                }
                if (item != null) {
                    // Binding here lets the non-strong resolveDisplay pass below reuse this
                    // activity without a scan.
                    item.resolveInfo = r;
                }
            }

            ArrayList<AppEntry> targets = new ArrayList<>();

            // Pass 0 checks the visible list, pass 1 the hidden list.
            for (int i = 0; i < 2; i++) {

                targets.clear();
                ArrayList<AppEntry> currentList = this.visibleItems;
                if (i != 0) {
                    currentList = this.hiddenItems;
                }

                for (AppEntry r : currentList) {
                    boolean resolveSuccess = resolveDisplay(r, strong);
                    if (!resolveSuccess) {
                        targets.add(r);
                    }
                }

                // Failures are removed after iterating, since removing from currentList inside its
                // for-each loop would throw ConcurrentModificationException.
                for (AppEntry r : targets) {
                    currentList.remove(r);
                }
            }
        }


    }

    /**
     * Reads every stored row with the seven columns loadFromProvider uses; any exception from the
     * query yields null.
     */
    private Cursor queryConfig() {
        String[] projection = new String[]{"_id", "NAME", "DISPLAY_NAME", "FLAGS", "CONFIG", "WEIGHT", "MODE"};
        Cursor c = null;

        try {
            c = resolver.query(CONFIG_URI, projection, null, null, null);
        } catch (Exception e) {
        }
        return c;
    }

    /**
     * Replaces both lists with the provider's rows, but only when the query returned a cursor; a
     * null cursor leaves the lists as they were. The first row for each NAME wins. The lists are
     * sorted with weightComparator afterwards, and the new entries carry no labels, icons or
     * resolveInfo until reloadApps resolves them.
     */
    private void loadFromProvider() {
        synchronized (this.visibleItems) {
            Cursor c = queryConfig();
            if (c != null) {
                visibleItems.clear();
                hiddenItems.clear();

                c.getCount();
                if (c.moveToFirst()) {
                    String mode, key;

                    Set<String> loadedKeys = new HashSet<>();
                    loadedKeys.clear();
                    do {
                        mode = c.getString(c.getColumnIndex("MODE"));

                        key = c.getString(c.getColumnIndex("NAME"));
                        if (loadedKeys.contains(key)) {
                            // Inside a do-while, continue jumps to the moveToNext condition, so a
                            // duplicate row is skipped without ending the loop.
                            continue;
                        }

                        loadedKeys.add(key);

                        AppEntry item = new AppEntry();
                        // position takes the row's _id.
                        item.position = c.getInt(c.getColumnIndex("_id"));
                        item.key = key;
                        item.title = c.getString(c.getColumnIndex("DISPLAY_NAME"));
                        item.packageName = c.getString(c.getColumnIndex("FLAGS"));
                        item.extra = c.getString(c.getColumnIndex("CONFIG"));
                        item.weight = c.getInt(c.getColumnIndex("WEIGHT"));

                        // A row whose MODE is neither show nor hide lands in no list, though its
                        // key still counts as loaded.
                        if ("show".equals(mode)) {
                            visibleItems.add(item);
                        } else if ("hide".equals(mode)) {
                            hiddenItems.add(item);
                        }

                    } while (c.moveToNext());
                }
                closeCursor(c);
                Collections.sort(visibleItems, this.weightComparator);
                Collections.sort(hiddenItems, this.weightComparator);
            }
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * In provider mode the current lists are written out before they are cleared, so edits are not
     * lost.
     */
    private void clearLists() {
        if (useProvider) {
            saveToProvider(false);
        }
        synchronized (this.visibleItems) {
            visibleItems.clear();
            hiddenItems.clear();
        }
    }

    /**
     * Acts only in reader mode after start: it empties the lists, reloads the stored rows and
     * re-resolves them against installed activities.
     */
    final synchronized void refreshLists() {
        if (useProvider) {
            return;
        }
        if (started) {
            clearLists();
            loadFromProvider();
            reloadApps(false);
        }
    }

    /**
     * Package add, remove and change broadcasts carry a package: data URI, so their filter needs
     * that scheme; the locale broadcast carries no data and would not match such a filter, so it
     * gets a separate one. Both go to packageReceiver.
     */
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_CHANGED");
        filter.addDataScheme("package");
        context.registerReceiver(this.packageReceiver, filter);

        IntentFilter localeFilter = new IntentFilter();
        localeFilter.addAction("android.intent.action.LOCALE_CHANGED");
        context.registerReceiver(this.packageReceiver, localeFilter);
    }


    /**
     * Passing true also reports changes to URIs below CONFIG_URI.
     */
    private void registerObserver() {
        resolver.registerContentObserver(CONFIG_URI,
                true, configObserver);
    }

    /**
     * Adds a visible entry through addItem in provider mode only; reader mode returns null. The
     * listener hears (true, false) only when an entry was actually added.
     */
    public AppEntry addEntry(String key, String title, String packageName, String extra, int position) {
        AppEntry item = null;
        if (!useProvider) {
            return item;
        }

        synchronized (this.visibleItems) {
            item = addItem(key, title, packageName, extra, position);
        }

        if (this.listener != null && item != null) {
            this.listener.onStateChanged(true, false);
        }

        return item;
    }

    /**
     * Returns the live list, not a copy; the lock only covers choosing it, so callers that iterate
     * or change it afterwards do so unlocked.
     */
    public ArrayList<AppEntry> getItems(boolean shown) {
        synchronized (this.visibleItems) {
            return shown ? this.visibleItems : this.hiddenItems;
        }
    }

    /**
     * Does its work once. Stored rows are loaded before the launcher query so reloadApps can keep
     * their order and hidden state and append only new activities. In provider mode the merged
     * lists are then written back and package broadcasts are watched; in reader mode the provider
     * is observed instead.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        loadFromProvider();
        reloadApps(false);
        if (useProvider) {
            saveToProvider(false);
            registerPackageReceiver();
        } else {
            registerObserver();
        }

        started = true;
    }

    /**
     * Moves a visible entry in provider mode. to is clamped after removal: with 4 entries, moving
     * from 0 to 3 or to 9 both end at index 3, the last slot. An out-of-range from does nothing,
     * and no listener is told.
     */
    public void moveShown(int from, int to) {
        if (this.useProvider) {
            synchronized (this.visibleItems) {
                int N = this.visibleItems.size();
                if (from >= 0 && from < N) {
                    AppEntry r = this.visibleItems.get(from);
                    this.visibleItems.remove(from);

                    N = this.visibleItems.size();
                    if (to < 0 || to > N) {
                        to = N;
                    }

                    this.visibleItems.add(to, r);
                    renumberWeights(true, false);
                }
            }
        }
    }

    //launch application
    public void launchEntry(AppEntry item, Context context, int shift) {
        if (item == null) {
            return;
        }

        //split component names
        String allNames = item.getExtra();
        // extra holds one or more a///A components joined by ";;;"; each is launched in turn and
        // malformed parts are skipped.
        String[] tokens = allNames.split(";;;");

        if (tokens == null) {
            return;
        }

        String[] names;
        String pkgName, actName;

        for (int i = 0; i < tokens.length; i++) {

            names = tokens[i].split("///");
            if (names == null || names.length < 2) {
                continue;
            }

            pkgName = names[0];
            actName = names[1];

            ComponentName compName = new ComponentName(pkgName, actName);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(compName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // A single component gets the screen extra only for shift >= 0, or the TASK_ON_HOME
            // flag for shift -2; any other negative shift adds neither.
            if (tokens.length == 1) {
                if (shift >= 0) {
                    intent.putExtra(ThemeConfig.initScreenExtra, "0:" + shift + ":1");
                } else if (shift == -2) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                }
            } else {
                if (shift >= 0) {
                    // Rotates the index by shift: with 3 components and shift 1, component 0 gets
                    // "0:1:1", component 1 gets "0:2:1" and component 2 gets "0:0:1".
                    intent.putExtra(ThemeConfig.initScreenExtra, "0:" + ((shift + i) % tokens.length) + ":1");
                } else {
                    // Without a shift each component gets its own index.
                    intent.putExtra(ThemeConfig.initScreenExtra, "0:" + i + ":1");
                }
            }

            try {
                // A start failure is ignored and the remaining components are still tried.
                context.startActivity(intent);
            } catch (Exception e) {
            }

            // Waits 500 ms on the calling thread between launches, not after the last one; an
            // interrupt just ends that wait.
            if (i < tokens.length - 1) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }

        }
    }

    //remove item from both lists
    public void removeItem(String key) {
        // Works only in provider mode; every entry with the key is removed from both lists,
        // walking backwards, and the listener is told (true, true) even when nothing matched.
        if (useProvider) {
            synchronized (this.visibleItems) {
                for (int i = hiddenItems.size() - 1; i >= 0; i--) {
                    if (hiddenItems.get(i).key.equals(key)) {
                        hiddenItems.remove(i);
                    }
                }

                for (int i = visibleItems.size() - 1; i >= 0; i--) {
                    if (visibleItems.get(i).key.equals(key)) {
                        visibleItems.remove(i);
                    }
                }
            }


            if (listener != null) {
                listener.onStateChanged(true, true);
            }
        }
    }

    //sort items
    public void sortItems(boolean shown, boolean order) {
        // true selects primaryComparator and false secondaryComparator; the sorted list's weights
        // are renumbered afterwards.
        sortList(shown, order ? this.primaryComparator : this.secondaryComparator);
    }

    /**
     * In provider mode after start, writes the lists to the provider, clears them and runs
     * reloadApps, which re-appends every allowed launcher activity to the visible list in query
     * order. started stays true.
     */
    public synchronized void stop() {
        if (this.useProvider && started) {
            clearLists();
            reloadApps(false);
        }
    }

    /**
     * Moves visible entry from into the hidden list at to in provider mode, clamping to to the
     * hidden size after removal. If the hidden list already holds that key, the method returns
     * with the entry taken out of the visible list and not reinserted, weights untouched and no
     * listener call; an out-of-range from also returns silently.
     */
    public void hideItem(int from, int to) {
        if (useProvider) {

            synchronized (this.visibleItems) {
                int N = this.visibleItems.size();
                if (from >= 0 && from < N) {
                    AppEntry r = this.visibleItems.get(from);
                    this.visibleItems.remove(from);

                    boolean exist = false;
                    for (AppEntry temp : hiddenItems) {
                        if (temp.key.equals(r.key)) {
                            exist = true;
                            break;
                        }
                    }

                    if (exist) {
                        return;
                    }

                    N = hiddenItems.size();
                    if (to < 0 || to > N) {
                        to = N;
                    }

                    hiddenItems.add(to, r);
                    // Only hidden weights are renumbered; visible weights keep the gap left by the
                    // removal.
                    renumberWeights(false, true);

                } else {
                    return;
                }
            }

            if (this.listener != null) {
                this.listener.onStateChanged(true, true);
            }
        }
    }

    /**
     * Returns the live candidate list, which the next reloadApps clears and refills.
     */
    public ArrayList<AppEntry> getCandidates() {
        return candidates;
    }

    /**
     * Mirror of hideItem: moves hidden entry from into the visible list at to, with the same
     * clamping and the same early return when the key is already visible.
     */
    public void showItem(int from, int to) {
        if (this.useProvider) {
            synchronized (this.visibleItems) {
                int N = this.hiddenItems.size();
                if (from >= 0 && from < N) {
                    AppEntry r = this.hiddenItems.get(from);
                    this.hiddenItems.remove(from);

                    boolean exist = false;
                    for (AppEntry temp : this.visibleItems) {
                        if (temp.key.equals(r.key)) {
                            exist = true;
                            break;
                        }
                    }
                    if (exist) {
                        return;
                    }

                    N = this.visibleItems.size();
                    if (to < 0 || to > N) {
                        to = N;
                    }

                    this.visibleItems.add(to, r);
                    renumberWeights(true, false);

                } else {
                    return;
                }
            }

            if (this.listener != null) {
                this.listener.onStateChanged(true, true);
            }
        }
    }

    /**
     * Writes the lists to the provider only in provider mode after start; the lists themselves are
     * left as they are.
     */
    public synchronized void flush() {
        if (!this.useProvider || !started) {
            return;
        }

        saveToProvider(false);
    }

}
