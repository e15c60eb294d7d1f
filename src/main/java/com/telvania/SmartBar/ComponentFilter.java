/*
 * Decides whether a component, taken as its flattened short name, passes a named filter built from
 * allow and exclude pattern lists. Each list becomes sorted PackageRule objects: a trailing
 * asterisk is stripped and recorded as the rule's wildcard flag, and rules matched by an earlier
 * rule are dropped. isAllowed then requires a match among the allowed rules and none among the
 * excluded rules, so an empty allow list admits nothing.
 */
package com.telvania.SmartBar;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.Collections;

class ComponentFilter {
    final ConfigParser owner;
    final String name;
    final String type;
    final ArrayList<PackageRule> allowed;
    final ArrayList<PackageRule> excluded;
    private final String tagName;

    public ComponentFilter(ConfigParser config, String tagName, String name, String type, ArrayList<String> allow, ArrayList<String> exclude) {
        owner = config;
        this.tagName = tagName;
        this.name = name;
        this.type = type;
        allowed = new ArrayList<>();
        normalizeList(allow, allowed);
        excluded = new ArrayList<>();
        normalizeList(exclude, excluded);
    }

    /**
     * Clears output first, so a null input leaves it empty; a null output makes the call do
     * nothing.
     */
    private void normalizeList(ArrayList<String> input, ArrayList<PackageRule> output) {
        if (output != null) {
            output.clear();
        }
        if (input == null || output == null) {
            return;
        }

        ArrayList<PackageRule> rules = new ArrayList<PackageRule>();
        for (String item : input) {
            if (item != null) {
                boolean wildcard = false;
                try {
                    if (item.endsWith("*")) {
                        item = item.substring(0, item.length() - 1);
                        wildcard = true;
                    }
                } catch (Exception e) {
                }
                rules.add(new PackageRule(item, wildcard));
            }
        }
        Collections.sort(rules);

        // Rules already covered by a preceding rule in sorted order are redundant.
        ArrayList<PackageRule> duplicates = new ArrayList<PackageRule>();
        int total = rules.size();
        int i = 0;
        // Each pass takes rules[i] as prev and marks the following rules that prev matches,
        // stopping at the first it does not; that rule becomes the next prev. E.g. sorted [a, ab,
        // b] where a matches ab but not b: ab is marked and b starts the next pass.
        while (i < total - 1) {
            PackageRule prev = rules.get(i);
            i++;
            for (; i < total; i++) {
                PackageRule curr = rules.get(i);
                if (!prev.matches(curr.getPattern())) {
                    break;
                }
                duplicates.add(curr);
            }
        }
        // Removal happens after the scan so the indices the loop walks stay valid.
        for (PackageRule dup : duplicates) {
            rules.remove(dup);
        }

        output.addAll(rules);
    }

    private boolean matchesAny(ArrayList<PackageRule> rules, String key) {
        if (rules != null) {
            for (PackageRule rule : rules) {
                if (rule != null && rule.matches(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean matches(ComponentName component) {
        String key = null;
        if (component != null) {
            key = component.flattenToShortString();
        }
        return isAllowed(key);
    }

    /**
     * Exclusion wins: a key matching both lists is rejected.
     */
    public boolean isAllowed(String key) {
        return !matchesAny(excluded, key) && matchesAny(allowed, key);
    }

    @Override
    public String toString() {
        // Renders the filter as XML under the tag name it was constructed with.
        return ConfigParser.toXml(this, tagName, 0);
    }
}
