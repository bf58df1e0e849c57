package com.app.translate.cameratranslator.controller.utils;

import android.os.Environment;

public class Const {
    // The services' addresses, which MainActivity copies from remote config.
    public static String TRANSLATE_GOOGLE = "";
    public static String getDataParam = "";
    // The saved .txt files, which the history page lists.
    public static final String PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/CameraTranslator";
}
