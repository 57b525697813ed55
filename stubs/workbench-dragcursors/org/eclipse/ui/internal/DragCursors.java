/*
 * Stand-in, not the original class: the 4.34 platform no longer ships
 * org.eclipse.ui.internal.DragCursors, but GEF 3.2's FlyoutPaletteComposite calls
 * getCursor(int) while the palette is dragged (with 0 = no dock, 1 = left, 2 = right).
 * This holds just that member, written for this project, and answers with SWT system
 * cursors (owned by the Display, so the caller must not dispose them, and GEF does not).
 * It is put into the workbench bundle by a fragment (stubs/workbench-dragcursors/MANIFEST.MF).
 */
package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public final class DragCursors {

    public static final int INVALID = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int CENTER = 5;

    private DragCursors() {
    }

    public static Cursor getCursor(int which) {
        int style;
        switch (which) {
            case INVALID: style = SWT.CURSOR_NO; break;
            case LEFT: style = SWT.CURSOR_SIZEW; break;
            case RIGHT: style = SWT.CURSOR_SIZEE; break;
            case TOP: style = SWT.CURSOR_SIZEN; break;
            case BOTTOM: style = SWT.CURSOR_SIZES; break;
            case CENTER: style = SWT.CURSOR_SIZEALL; break;
            default: style = SWT.CURSOR_ARROW; break;
        }
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }
        // The workbench class made its drag cursors from its own images; this stub returns shared
        // SWT system cursors instead.
        return display.getSystemCursor(style);
    }
}
