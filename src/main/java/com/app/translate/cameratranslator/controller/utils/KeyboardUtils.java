/*
 * Reports soft-keyboard show and hide by checking, on each layout pass of the window's root, how
 * much of its height the visible frame leaves out.
 */
package com.app.translate.cameratranslator.controller.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    // The keyboard counts as shown while it hides more than a quarter of the window.
    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View root = activity.findViewById(android.R.id.content).getRootView();
        // Null until the first layout, so that pass always reports; later passes report only
        // changes.
        final Boolean[] shown = {null};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // E.g. root 2000 px tall, visible frame 1400 px: 600 > 500, so the keyboard counts as
            // shown.
            boolean isVisible = root.getHeight() - visible.height() > root.getHeight() / 4;
            if (shown[0] == null || shown[0] != isVisible) {
                shown[0] = isVisible;
                listener.onToggleSoftKeyboard(isVisible);
            }
        });
    }
}
