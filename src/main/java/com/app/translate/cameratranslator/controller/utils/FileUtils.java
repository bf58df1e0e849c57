/*
 * Creates uniquely named empty .jpg temp files for camera and gallery pictures, rethrowing
 * IOException unchecked so callers need no try block.
 */
package com.app.translate.cameratranslator.controller.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    private static final FileUtils INSTANCE = new FileUtils();

    public static FileUtils getInstance() {
        return INSTANCE;
    }

    public String createTempFile() {
        try {
            return File.createTempFile("img", ".jpg").getAbsolutePath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
