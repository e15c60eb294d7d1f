/*
 * Holds program-wide configuration as static fields. These cover platform window types and
 * resource ids resolved by reflection with numeric fallbacks, fixed settings keys and intent
 * strings, and style options and split-bar sizes that start at defaults. applyConfig then
 * overwrites the mutable options from a ConfigManager. Most style keys are scoped by the product
 * name, so product must be read first. The static initializer runs once, when the class is first
 * used.
 */
package com.telvania.SmartBar;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.Locale;

public final class ThemeConfig {

	/**
	 * Resource id of the internal panel-volume dialog theme, used for overlay dialogs such as the
	 * split hint.
	 */
	public static final int themePanelVolume;
	public static final int statusBarHeight;
	public static final int navigationBarConfig;
	public static final int typePresentWindow;
	public static final int typeSmartBarWindow;
	public static final int typeImeDockWindow;
	public static final int typeControlPanelWindow;
	public static final int typeDisplayThumbnail;
	public static final String stateEnabledKey;

	public static final String appCtrlListKey;
	
	public static final String initScreenExtra;
	public static final String forceFullscreenExtra;

	public static final String idlerCategory;
	public static final String pauseCoverCategory;
	public static final String conflictCoverCategory;
	public static final String coverCategory;

	/**
	 * These three are always set together from the style-ml-dock-mode key.
	 */
	public static int dockGravity;
	public static int dockOrientation;
	public static int dockGravityAlt;

	public static boolean withShopm;
    /**
     * 0 is auto, 1 is force-show and 2 is force-hide, as parsed in applyConfig.
     */
    public static int shopmBottomBarMode;
    public static boolean shopmBottomBarAutoHide;
	public static boolean mleNoSort;
	public static boolean cpNoHome;
	public static boolean cpNoMove;
	/**
	 * 0 for back, 1 for menu.
	 */
	public static int entryKey;
	/**
	 * 0 for edge, 1 for center.
	 */
	public static int cpAlignment;
	public static String product;
	public static String helpEntry;

	/**
	 * Display density; it stays 2 until applyConfig reads the real value, so the pixel sizes below
	 * start as density-2 values.
	 */
	public static float density;
	/**
	 * Total split bar thickness in pixels: splitBarSize plus the overlap size.
	 */
	public static int splitBarTotalSize;
	public static int splitBarSize;
	/**
	 * Half of the overlap size, used to offset the drag hint and the touchable region.
	 */
	public static int splitBarHalfOverlap;
	public static String defaultList;
	public static String aclsList;
	public static String aclsPackageName;

	static {

		// Each reflective lookup reads a hidden platform constant and keeps the hard-coded
		// fallback when the class or field is missing or the read fails; every exception is
		// swallowed, so class initialization cannot fail here.
		int panelVolume = 16974590;
		try {
			Class<?> c = Class.forName("com.android.internal.R$style");
			// An instance is created only to pass to Field.get, which ignores the object argument
			// for static fields.
			Object o = c.newInstance();
			Field f = c.getField("Theme_Panel_Volume");
			Object value = f.get(o);
			// Parsing the boxed value's toString converts the field value to an int.
			panelVolume = Integer.parseInt(value.toString());
		} catch (Exception e) {
		}
		themePanelVolume = panelVolume;


		int statusBHeight = 17104908;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field f = c.getField("status_bar_height");
			Object value = f.get(o);
			statusBHeight = Integer.parseInt(value.toString());
		} catch (Exception e) {
		}
		statusBarHeight = statusBHeight;


		int navConfig = 17891390;
		try {
			Class<?> c = Class.forName("com.android.internal.R$bool");
			Object o = c.newInstance();
			Field f = c.getField("config_showNavigationBar");
			// Here the value is cast directly; a non-Integer value throws ClassCastException and
			// the fallback is kept.
			navConfig = (Integer) f.get(o);
		} catch (Exception e) {
		}
		navigationBarConfig = navConfig;


		// This layout params instance only supplies the class for the window-type lookups below;
		// types the platform does not define keep their fallback values.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

		int tmpTypePW = 0x834;
		try {
			Field f = layoutParams.getClass().getField("TYPE_PRESENT_WINDOW");
			Object value = f.get(layoutParams);
			tmpTypePW = Integer.parseInt(value.toString());
		} catch (Exception e) {
		}
		typePresentWindow = tmpTypePW;


		int tmpTypeSBW = 0x835;
		try {
			Field f = layoutParams.getClass().getField("TYPE_SMART_BAR_WINDOW");
			Object value = f.get(layoutParams);
			tmpTypeSBW = Integer.parseInt(value.toString());
		} catch (Exception e) {
		}
		typeSmartBarWindow = tmpTypeSBW;


		int tmpTypeIDW = 0x836;
		try {
			Field f = layoutParams.getClass().getField("TYPE_IME_DOCK_WINDOW");
			Object value = f.get(layoutParams);
			tmpTypeIDW = Integer.parseInt(value.toString());
		} catch (Exception e) {
		}
		typeImeDockWindow = tmpTypeIDW;


		int tmpTypeCPW = 0x837;
		try {
			Field f = layoutParams.getClass().getField("TYPE_CONTROL_PANEL_WINDOW");
			Object value = f.get(layoutParams);
			tmpTypeCPW = Integer.parseInt(value.toString());
		} catch (Exception e) {
		}
		typeControlPanelWindow = tmpTypeCPW;

		int tmpTypeDisplayThumbnail = 0x838;
		try {
			Field f = layoutParams.getClass().getField("TYPE_DISPLAY_THUMBNAIL");
			Object value = f.get(layoutParams);
			tmpTypeDisplayThumbnail = Integer.parseInt(value.toString());
		} catch (Exception e) {
		}
		typeDisplayThumbnail = tmpTypeDisplayThumbnail;


		// Settings keys, intent extras and category strings shared with the rest of the program.
		stateEnabledKey = "ss_s_btn_enabled";

		appCtrlListKey = "ss_app_ctrl_list_name";

		initScreenExtra = "android.intent.extra.init_screen";

		forceFullscreenExtra = "android.intent.extra.force_fullscreen";


		idlerCategory = "android.intent.category.IDLER";


		pauseCoverCategory = "android.intent.category.PAUSECOVER";


		conflictCoverCategory = "android.intent.category.CONFLICTCOVER";


		coverCategory = "android.intent.category.COVER";


		// These defaults match the corner dock mode in applyConfig.
		dockGravity = Gravity.BOTTOM;
		dockOrientation = LinearLayout.VERTICAL;
		dockGravityAlt = Gravity.BOTTOM | Gravity.LEFT;

		withShopm = true;

        shopmBottomBarMode = 0;

        shopmBottomBarAutoHide = true;

		mleNoSort = false;

		cpNoHome = false;
		cpNoMove = false;

		entryKey = 0;
		cpAlignment = 0;

		product = "POWERMOREF";
		helpEntry = null;

		// Default sizes at density 2: total 64, bar 32 and half overlap 16 pixels.
		density = 2;
		splitBarTotalSize = (int) (32 * density);
		splitBarSize = (int) (16 * density);
		splitBarHalfOverlap = (int) (8 * density);

		defaultList = "hack-mode";

		aclsList = "hack-mode";

		aclsPackageName = "com.telvania.smartshow.hack";
	}

	/**
	 * Scopes a key by product; with product POWERMOREF, the key help-entry becomes
	 * smartbar-POWERMOREF.help-entry.
	 */
	private static String keyFor(String key) {
		return "smartbar-" + product + "." + key;
	}

	/**
	 * A null configuration leaves every default in place; otherwise, absent or unrecognised values
	 * keep the current ones.
	 */
	public static void applyConfig(Context context, ConfigManager configuration) {
		if (configuration != null) {
			String tmpText;
			// Product is read first because every keyFor call below depends on it.
			if(null != (tmpText = configuration.getString("global.product"))) {
				product = tmpText;
			}

			mleNoSort = configuration.getBoolean(keyFor("style-mle-nosort"), mleNoSort);
			cpNoHome = configuration.getBoolean(keyFor("style-cp-nohome"), cpNoHome);
			cpNoMove = configuration.getBoolean(keyFor("style-cp-nomove"), cpNoMove);
			withShopm = configuration.getBoolean(keyFor("config-with-shopm"), withShopm);
			if(null != (tmpText = configuration.getString(keyFor("style-entry-key")))) {
				// Lowercasing with the default locale makes the match case-insensitive; other
				// values leave entryKey unchanged.
				if ("menu".equals(tmpText.toLowerCase(Locale.getDefault()))) {
					entryKey = 1;
				} else if ("back".equals(tmpText.toLowerCase(Locale.getDefault()))) {
					entryKey = 0;
				}
			}

			if(null != (tmpText = configuration.getString(keyFor("style-cp-alignment")))) {
				if ("edge".equals(tmpText.toLowerCase(Locale.getDefault()))) {
					cpAlignment = 0;
				} else if ("center".equals(tmpText.toLowerCase(Locale.getDefault()))) {
					cpAlignment = 1;
				}
			}
            if(null != (tmpText = configuration.getString(keyFor("style-shopm-bottom-bar-mode")))) {
                if ("auto".equals(tmpText.toLowerCase(Locale.getDefault()))) {
                    shopmBottomBarMode = 0;
                } else if ("force-show".equals(tmpText.toLowerCase(Locale.getDefault()))) {
                    shopmBottomBarMode = 1;
                } else if ("force-hide".equals(tmpText.toLowerCase(Locale.getDefault()))) {
                    shopmBottomBarMode = 2;
                }
            }

            shopmBottomBarAutoHide = configuration.getBoolean(keyFor("style-shopm-bottom-bar-auto-hide"), shopmBottomBarAutoHide);

			if(null != (tmpText = configuration.getString(keyFor("style-ml-dock-mode")))) {
				// Both "corner" and "coner" select the corner layout.
				if ("corner".equals(tmpText.toLowerCase(Locale.getDefault()))
						|| "coner".equals(tmpText.toLowerCase(Locale.getDefault()))) {
					dockGravity = Gravity.BOTTOM;
					dockOrientation = LinearLayout.VERTICAL;
					dockGravityAlt = Gravity.BOTTOM | Gravity.LEFT;
				} else if ("middle".equals(tmpText.toLowerCase(Locale.getDefault()))) {
					dockGravity = Gravity.CENTER_VERTICAL;
					dockOrientation = LinearLayout.VERTICAL;
					dockGravityAlt = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				}
			}
			if(null != (tmpText = configuration.getString(keyFor("help-entry")))) helpEntry = tmpText;
			// Density is taken from the given context and scales the configured sizes to pixels.
			density = context.getResources().getDisplayMetrics().density;

			// Both sizes come from global keys and default to 16 each; at density 2 that gives bar
			// 32 and overlap 32, so the total is 64 and the half overlap is 16.
			int barSize = (int) (density * configuration.getInt("global.split-bar-size", 16));
			int shadowSize = (int) (density * configuration.getInt("global.split-bar-overlap-size", 16));
			// A non-positive overlap is carved out of the bar instead: bar 32 with overlap 0
			// becomes overlap 16 and bar 16, so the total stays 32.
			if (0 >= shadowSize) {
				shadowSize = barSize / 2;
				barSize -= shadowSize;
			}
			splitBarTotalSize = barSize + shadowSize;
			splitBarSize = barSize;
			splitBarHalfOverlap = shadowSize / 2;

			// The list names and the package name are global keys, not scoped by product.
			if(null != (tmpText = configuration.getString("global.defaultlist"))) defaultList = tmpText;
			if(null != (tmpText = configuration.getString("global.aclslist"))) aclsList = tmpText;
			if(null != (tmpText = configuration.getString("global.acls-package-name"))) aclsPackageName = tmpText;
		}
	}

}
