/*
 * Wraps what a user can do with a piece of text (clipboard, share chooser, translate screen, saved
 * file) around the Context given at construction, plus a static blocking HTTP call. getInstance
 * builds a fresh object each time, so callers share no state. The detect and translate pages call
 * request from their own worker threads and post its text or error message back to their views.
 */
package com.app.translate.cameratranslator.controller.utils;

import android.app.Activity;
import android.content.*;
import android.widget.Toast;

import com.app.translate.cameratranslator.R;
import com.app.translate.cameratranslator.view.activity.TranslateActivity;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class ControllerCamera {

    public final Context context;

    public ControllerCamera(Context context) {
        this.context = context;
    }

    public static ControllerCamera getInstance(Context context) {
        return new ControllerCamera(context);
    }

    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
    }

    public void shareText(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, context.getString(R.string.share)));
    }

    public void translateFull(String text) {
        context.startActivity(new Intent(context, TranslateActivity.class).putExtra("translate", text));
    }

    // Const.PATH is made by the caller.
    public void writeToFile(String text, Activity activity) {
        // The millisecond timestamp gives each save its own name, text_<millis>.txt, and the .txt
        // suffix is what the history page filters on.
        File file = new File(Const.PATH, "text_" + System.currentTimeMillis() + ".txt");
        String message;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            message = activity.getString(R.string.saved, file.getName());
        } catch (IOException e) {
            message = activity.getString(R.string.failed, e.getMessage());
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Off the main thread: posts the body, or gets the url when it is null. A reply other than 200
     * throws with the server's text.
     */
    public static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            // setDoOutput makes the connection send a POST; with a null body it stays a GET.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request and blocks until the reply arrives, which is why
        // callers run this on a worker thread.
        boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        // The \A delimiter makes the Scanner return the whole stream as one token; an empty body
        // has no token, hence the empty-string fallback. On an error the body becomes the
        // exception message, which callers show after their failed prefix.
        Scanner reply = new Scanner(ok ? connection.getInputStream() : connection.getErrorStream(), "UTF-8").useDelimiter("\\A");
        String text = reply.hasNext() ? reply.next() : "";
        if (!ok) {
            throw new IOException(text);
        }
        return text;
    }
}
