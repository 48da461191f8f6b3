package com.zt.jrebel.android.java.incremental.plugins;

/**
 * Builds AnnotationMatchers over fully qualified annotation names. Each one tries its candidates
 * in order and stops at the first hit, and with no candidates it never matches.
 */
public class AnnotationMatchers {

    public static AnnotationMatcher specific(final String... classNames) {
        return new AnnotationMatcher() {
            @Override
            public boolean matches(String fullClassName) {
                for (String className : classNames) {
                    // Uses exact, case-sensitive equality, and a null name simply fails to match.
                    if (className.equals(fullClassName)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    public static AnnotationMatcher prefix(final String... prefixes) {
        return new AnnotationMatcher() {
            @Override
            public boolean matches(String fullClassName) {
                for (String prefix : prefixes) {
                    // Example: prefix("a.b.") matches "a.b.C" but not "a.bc.D". A null name would
                    // throw here.
                    if (fullClassName.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    public static AnnotationMatcher union(final AnnotationMatcher... matchers) {
        return new AnnotationMatcher() {
            @Override
            public boolean matches(String fullClassName) {
                // Matches when any nested matcher does, so exact and prefix matchers can be
                // combined.
                for (AnnotationMatcher matcher : matchers) {
                    if (matcher.matches(fullClassName)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

}
