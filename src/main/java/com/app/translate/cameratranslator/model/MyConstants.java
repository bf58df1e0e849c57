/*
 * Shared preference keys, default values and request codes, kept as static constants. The PRO_ and
 * SIMPLE_ groups use identical keys ("lang", "langR") and identical defaults ("Auto Detect",
 * "English"). The two groups differ only in their PRO_SETTINGS and SIMPLE_SETTINGS values.
 */
package com.app.translate.cameratranslator.model;

public class MyConstants {
    public static final String FIRST_KEY = "key_first_open";
    public static final String FIRST_OPEN = "appdev.translator.first.open";
    public static final String KEY_INTENT_CROP = "key_crop";
    public static final String KEY_PDF_FILE_PATH = "key_pdf_file_path";
    public static final String KEY_PDF_OUT_IMAGE = "key_pdf_out_image";
    public static final String PRO_LANG = "lang";
    public static final String PRO_LANG_DEFAULT = "Auto Detect";
    public static final String PRO_LANG_R = "langR";
    public static final String PRO_LANG_R_DEFAULT = "English";
    public static final String PRO_SETTINGS = "appdev.translator.pro.settings";
    /**
     * The REQUEST_ codes are distinct values from 1 to 5, so one result handler can tell camera,
     * gallery, crop, file and PDF results apart.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_CROP = 3;
    public static final int REQUEST_FILE = 4;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_PDF = 5;
    public static final String SIMPLE_LANG = "lang";
    public static final String SIMPLE_LANG_DEFAULT = "Auto Detect";
    public static final String SIMPLE_LANG_R = "langR";
    public static final String SIMPLE_LANG_R_DEFAULT = "English";
    public static final String SIMPLE_SETTINGS = "appdev.translator.simple.settings";
}
