/*
 * Stand-in, not the original class: the 4.34 platform no longer ships
 * org.eclipse.jface.util.Assert, but GEF/Draw2d 3.2 still call it. This holds just
 * the members they call (found with javap), written for this project. It is put into
 * the JFace bundle by a fragment (stubs/jface-assert/MANIFEST.MF).
 */
package org.eclipse.jface.util;

public final class Assert {

    private Assert() {
    }

    public static void isNotNull(Object object) {
        isNotNull(object, "");
    }

    public static void isNotNull(Object object, String message) {
        if (object == null) {
            // This stub throws IllegalArgumentException, and IllegalStateException in isTrue,
            // where the JFace class threw its own AssertionFailedException.
            throw new IllegalArgumentException("null argument: " + message);
        }
    }

    public static boolean isTrue(boolean expression) {
        return isTrue(expression, "");
    }

    public static boolean isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException("assertion failed: " + message);
        }
        return true;
    }
}
