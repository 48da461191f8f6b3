/*
 * Checks a sibling delete spec built from a nested binary class name: the package folder comes
 * from the dotted prefix, only sources are targeted, and the one-argument shouldDelete passes the
 * simple name, including its $ part, to the override.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import org.junit.Test;

import java.nio.file.Paths;
import java.util.EnumSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SiblingDeleteSpecTest {

    @Test
    public void deletesSourceSiblingsInThePackageFolderOfTheClass() {
        DeleteSpec spec = new SiblingDeleteSpec("a.b.Outer$Inner") {
            @Override
            public boolean shouldDelete(String simpleName, String fileName) {
                return fileName.equals(simpleName + "_ViewBinding.java");
            }
        };

        assertEquals(Paths.get("a", "b"), spec.getRelativePackagePath());
        assertEquals(EnumSet.of(DeleteSpec.Kind.SOURCES), spec.getFileKinds());
        // The simple name taken from a.b.Outer$Inner is Outer$Inner, so only the inner class's
        // file matches and the outer class's does not.
        assertTrue(spec.shouldDelete("Outer$Inner_ViewBinding.java"));
        assertFalse(spec.shouldDelete("Outer_ViewBinding.java"));
    }
}
