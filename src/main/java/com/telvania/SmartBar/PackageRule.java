/*
 * A pattern that matches component strings either by prefix or by package, with an ordering used
 * for sorting rules.
 */
package com.telvania.SmartBar;

class PackageRule implements Comparable {
	
	private final String pattern;	
	private final boolean prefixMatch;
	
	public PackageRule(String pkg, boolean prefix) {
		pattern = pkg;
		prefixMatch = prefix;
	}
	
	/**
	 * Orders by pattern. Null patterns sort first, and a null rule always compares as greater.
	 * When patterns are equal, the prefix rule comes before the exact one.
	 */
	public int compareWith(PackageRule rule) {
		int cmp = -1;
		if (rule != null) {
			if (pattern == null) {
				cmp = (rule.pattern == null) ? 0 : -1;
			} else if (rule.pattern == null) {
				cmp = 1;
			} else {
				cmp = pattern.compareTo(rule.pattern);
				if (cmp == 0) {
					if (prefixMatch) {
						if (!rule.prefixMatch) {
							cmp = -1;
						}
					} else if (rule.prefixMatch) {
						cmp = 1;
					}
				}
			}
		}
		return cmp;
	}
	
	public String getPattern() {
		return pattern;
	}
	
	/**
	 * Prefix rules match any string that starts with the pattern. Otherwise a pattern containing
	 * "/" must equal pkg, and a bare package needs pkg to start with the pattern plus "/": "com.a"
	 * matches "com.a/.Main" but not "com.ab/.Main". If either value is null, they match only when
	 * both are null.
	 */
	public boolean matches(String pkg) {
		if (pattern != null && pkg != null) {
			if (prefixMatch) {
				return pkg.startsWith(pattern);
			} else if (pattern.contains("/")) {
				return (pkg.equals(pattern));
			} else {
				return pkg.startsWith(pattern+"/");
			}
		}
		return (pkg == pattern);
	}
	
    @Override
    public int compareTo(Object rule) {
        return compareWith((PackageRule)rule);
    }
    
    @Override
    public String toString() {
    	return pattern;
    }

}
