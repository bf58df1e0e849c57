/*
 * Hands the camera page's saved picture path to its listener.
 */
package com.app.translate.cameratranslator.controller.listener;

public interface OnFragment {
    void getFragment(String imgPath);
}
