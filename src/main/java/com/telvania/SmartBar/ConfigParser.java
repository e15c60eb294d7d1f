/*
 * Reads an XML configuration file into three maps and answers lookups on them. The root element is
 * skipped, and each child falls into one of three kinds. An app-control-list is stored in lists
 * under its name attribute, and an app-displaymode-list is stored in displayModes under its type
 * attribute. Any other section has its child elements turned into "section.child" keys in values.
 * The constructor loads the file at once, so getValue, hasList and isAllowed see only what that
 * load found, and toString writes the maps back as indented XML-like text for debug logging.
 */
package com.telvania.SmartBar;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigParser {
    // /////////////////////////
    // private defines
    private final static String LOG_TAG = "ConfigParser";
    
    public static boolean DEBUG = false;

    // const
    private static final String TAG_APPCTRLLIST = "app-control-list";
    private static final String TAG_CTRLLIST_DISPLAYMODELIST = "app-displaymode-list";
    private static final String TAG_ITEM = "item";
    private static final String TAG_EXCEPTION = "exception";
    private static final String ATTR_VALUE = "value";
    private static final String NAME_ATTR = "name";
    private static final String TYPE_ATTR = "type";

    /**
     * Flat key/value pairs from generic sections; each key joins the section and child tag names
     * with a dot.
     */
    private HashMap<String, String> values = new HashMap<>();
    /**
     * Control lists keyed by their name attribute; a later list with the same name replaces the
     * earlier one.
     */
    private HashMap<String, ComponentFilter> lists = new HashMap<>();
    /**
     * Keyed by the type attribute rather than the name, so of two display-mode lists with one type
     * only the last is kept.
     */
    private HashMap<String, ComponentFilter> displayModes = new HashMap<>();
    
    /**
     * True only after a file was opened and closed, whether or not parsing succeeded.
     */
    private boolean loaded = false;
    
    private Context context;

    // /////////////////////////
    // public static functions
    public static String toXml(ComponentFilter filter, String tagName, int level) {
        // Writes an opening tag with the filter's name and type, then one item line per allowed
        // rule and one exception line per excluded rule, each one level deeper, then the closing
        // tag. A null filter gives an empty string.
        StringBuffer buffer = new StringBuffer();
        if (filter != null) {
        	buffer.append(indent("<" + tagName + " name=\"" + filter.name + "\" type=\"" + filter.type + "\">\n", level));
            buffer.append(serializeItems(filter.allowed, level+1, TAG_ITEM, ATTR_VALUE));
            buffer.append(serializeItems(filter.excluded, level+1, TAG_EXCEPTION, ATTR_VALUE));
            buffer.append(indent("</" + tagName + ">\n", level));
        }
        return buffer.toString();
    }
    
    /**
     * Prepends four spaces per level, so level 2 puts eight spaces before the text. A null string
     * becomes empty before indenting.
     */
    private static String indent(String str, int level) {
    	String result = (str != null) ? str : "";
    	for (int i = 0; i < level; ++i) {
    		result = "    " + result;
    	}
    	return result;
    }

    /**
     * Each entry is written through its toString, so a PackageRule appears as its pattern, e.g.
     * value="com.example".
     */
    private static String serializeItems(ArrayList<PackageRule> items, int level, String tagName, String attrName) {
        StringBuffer buffer = new StringBuffer();
        if (items != null) {
            int n = items.size();
            for (int i = 0; i < n; i++) {
                buffer.append(indent("<" + tagName + " " + attrName + "=\""
                        + items.get(i) + "\"/>\n", level));
            }
        }
        return buffer.toString();
    }
    
    // ////////////////////////////
    // private method
    private void parseGeneric(String tag, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // Stores every child of the current section under tag.child; for example,
        // <global><defaultlist value="x"/></global> yields "global.defaultlist" -> "x". A child
        // without a value attribute is logged and dropped.
        int outerDepth = parser.getDepth();
        int type;
        // Depth loop: it stops at the end of the document or at the END_TAG whose depth equals the
        // section's own depth, which closes the section.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
            if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                continue;
            }

            String appTagName = parser.getName();
            String value = parser.getAttributeValue(null, ATTR_VALUE);
            if (appTagName != null && value != null) {
                values.put(tag + "." + appTagName, value);
            } else {
                android.util.Log.e(LOG_TAG, "Read element exception name:"
                        + appTagName + " value:" + value);
            }
            // Consumes the child's subtree so nested elements are not read as siblings.
            skipElement(parser);
        }
    }

    /**
     * Advances past the current element's matching END_TAG and discards everything inside it. The
     * parser must be positioned on that element's START_TAG.
     */
    public static void skipElement(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
        }
    }

    /**
     * Adds the value attribute once. Duplicates and items without a value are ignored, and the
     * order of first appearance is kept.
     */
    private void readItem(XmlPullParser parser, ArrayList<String> list) {
        String pkgName = parser.getAttributeValue(null, ATTR_VALUE);
        if (pkgName != null) {
            if (!list.contains(pkgName)) {
                list.add(pkgName);
            }
        }
    }

    /**
     * Sorts item children into the allowed list and exception children into the excluded list.
     * Other tags are logged and skipped together with their subtrees.
     */
    private void readList(XmlPullParser parser, ArrayList<String> item, ArrayList<String> exception)
            throws IOException, XmlPullParserException {
        int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
            if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(TAG_ITEM)) {
                readItem(parser, item);
            } else if (name.equals(TAG_EXCEPTION)) {
                readItem(parser, exception);
            } else {
                android.util.Log.e(LOG_TAG, "Read unknown element name:" + name);
                skipElement(parser);
                continue;
            }
        }
    }

    /**
     * A null encoding lets the parser detect it from the stream. A parser error during setup is
     * logged and gives false.
     */
    private boolean parseStream(InputStream stream) {
        boolean result = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, null);
            result = parseDocument(parser);
        } catch (XmlPullParserException e) {
            Log.w(LOG_TAG, "Error reading name list settings", e);
        }
        return result;
    }

    /**
     * Clears all three maps first, so a failed parse leaves them holding only what was read before
     * the error. Returns true only if the document was read to its end.
     */
    private boolean parseDocument(XmlPullParser parser) {
        boolean result = false;
        int type;
        lists.clear();
        displayModes.clear();
        values.clear();

        try {
            // Skips to the root element; its tag name is not checked.
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
            }

            if (type != XmlPullParser.START_TAG) {
                Log.w(LOG_TAG, "No start tag found in name list settings");
                return false;
            }

            // Children of the root sit one level below outerDepth, and the loop ends at the root's
            // END_TAG.
            int outerDepth = parser.getDepth();
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                    continue;
                }

                // depth is 2
                String name = parser.getName();
                if (name.equals(TAG_APPCTRLLIST)) {
                    String listName = parser.getAttributeValue(null, NAME_ATTR);
                    String listType = parser.getAttributeValue(null, TYPE_ATTR);
                    ArrayList<String> allowedList = new ArrayList<>();
                    ArrayList<String> excludedList = new ArrayList<>();
                    readList(parser, allowedList, excludedList);
                    // ComponentFilter receives this parser, the tag kind, the name, the type and
                    // both raw string lists.
                    ComponentFilter filter = new ComponentFilter(this, TAG_APPCTRLLIST, listName, listType, allowedList, excludedList);
                    lists.put(listName, filter);
                } else if (name.equals(TAG_CTRLLIST_DISPLAYMODELIST)) {
                    String listName = parser.getAttributeValue(null, NAME_ATTR);
                    String listType = parser.getAttributeValue(null, TYPE_ATTR);
                    ArrayList<String> allowedList = new ArrayList<>();
                    ArrayList<String> excludedList = new ArrayList<>();
                    readList(parser, allowedList, excludedList);
                    ComponentFilter filter = new ComponentFilter(this, TAG_CTRLLIST_DISPLAYMODELIST, listName, listType, allowedList, excludedList);
                    displayModes.put(listType, filter);
                } else {
                    parseGeneric(name, parser);
                }

            }

            result = true;
        } catch (XmlPullParserException e) {
            Log.w(LOG_TAG, "Error reading name list settings", e);
        } catch (IOException e) {
            Log.w(LOG_TAG, "Error reading name list settings", e);
        }
        return result;
    }

    /**
     * loaded is reset first and set again only after a successful close.
     */
    private void loadFile(String fileName) {
        InputStream ins;
        loaded = false;
        if (fileName == null) {
            android.util.Log.e(LOG_TAG, "Null config file");
        } else {
            try {
                // A leading '/' marks an absolute path that is opened directly. Any other name is
                // looked up in the app's private files through openFileInput. Any failure,
                // including a missing file, leaves ins null.
                char chars[] = new char[1];
                fileName.getChars(0, 1, chars, 0);
                if (chars[0] == '/') {
                    File file = new File(fileName);
                    ins = new FileInputStream(file);
                } else {
                    ins = context.openFileInput(fileName);
                }
            } catch (Exception e) {
                android.util.Log.d(LOG_TAG, "Config file" + fileName
                        + " do not exist. Use internal defaults.");
                ins = null;
            }

            if (ins != null) {
                // The parse result is not checked here; the stream is closed either way.
                parseStream(ins);
                try {
                    ins.close();
                    loaded = true;
                } catch(IOException e) {
                    android.util.Log.e(LOG_TAG, "Close config file"+fileName+" error", e);
                }
            }
        }
    }

    // ////////////////////////////
    // public method
    public ConfigParser(Context context, String configFile) {
        this.context = context;
        loadFile(configFile);
    }

    /**
     * Returns null for keys that are not present.
     */
    public String getValue(String name) {
        return values.get(name);
    }

    /**
     * Writes each pair as <key value="..."/> in HashMap iteration order, which is unspecified.
     */
    String serializeMap(HashMap<String, String> map, int level) {
        StringBuffer buffer = new StringBuffer();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            buffer.append(indent("<" + key + " " + ATTR_VALUE + "=\"" + value + "\"/>\n", level));
        }
        return buffer.toString();
    }

    String serializeLists(HashMap<String, ComponentFilter> map, String typeName, int level) {
        StringBuffer buffer = new StringBuffer();
        Iterator<Map.Entry<String, ComponentFilter>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComponentFilter> entry = iterator.next();
            ComponentFilter filter = entry.getValue();
            buffer.append(ConfigParser.toXml(filter, typeName, level));
        }
        return buffer.toString();
    }
    
    public boolean isLoaded() {
        return loaded;
    }
    
    /**
     * A list name with no list, or a list whose type is neither "white-list" nor "black-list",
     * allows everything. A white list allows only matching components; a black list allows
     * everything except matching components.
     */
    public boolean isAllowed(String listName, ComponentName component) {
        boolean inList = true;
        ComponentFilter list = this.lists.get(listName);
        if (list != null) {
            String type = list.type;
            if ("white-list".equals(type)){
                inList = list.matches(component);            
            } else if ("black-list".equals(type)){
                inList = !list.matches(component);
            }
        }
        return inList;
    }

    /**
     * A null name gives false without a map lookup.
     */
    public boolean hasList(String listName) {
        return listName != null ? lists.containsKey(listName) : false;
    }

    /**
     * Sections appear in the order values, control lists, display-mode lists, separated by dashed
     * rules.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(indent("------------------------------------------------------------\n", 0));
        buffer.append(indent("              ConfigParser Information begin\n",0));
        buffer.append(indent("------------------------------------------------------------\n", 0));
        buffer.append(serializeMap(values, 0));

        buffer.append(indent("------------------------------------------------------------\n", 0));
        buffer.append(serializeLists(lists, TAG_APPCTRLLIST, 0));

        buffer.append(indent("------------------------------------------------------------\n", 0));
        buffer.append(serializeLists(displayModes, TAG_CTRLLIST_DISPLAYMODELIST, 0));

        buffer.append(indent("------------------------------------------------------------\n", 0));
        buffer.append(indent("              ConfigParser Information end\n", 0));
        buffer.append(indent("------------------------------------------------------------\n", 0));

        return buffer.toString();
    }

}
