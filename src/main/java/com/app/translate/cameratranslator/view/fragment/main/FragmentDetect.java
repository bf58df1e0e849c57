/*
 * Shows a picture from a file path, sends it to a text-recognition service, then outlines each
 * found word in red and shows the whole text with a button to the full-text screen. onCreateView
 * decodes the image and starts a worker thread for detectText. That thread posts either showText
 * or an error line back through txtStatus, so the views are only touched on the main thread.
 * fullText is set only when results arrive, and the button stays hidden until then.
 */
package com.app.translate.cameratranslator.view.fragment.main;

import android.content.Intent;
import android.graphics.*;
import android.os.Bundle;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.app.translate.cameratranslator.R;
import com.app.translate.cameratranslator.controller.utils.Const;
import com.app.translate.cameratranslator.controller.utils.ControllerCamera;
import com.app.translate.cameratranslator.model.Point;
import com.app.translate.cameratranslator.model.ToaDoDiem;
import com.app.translate.cameratranslator.view.activity.SelectFullActivity;
import com.google.gson.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class FragmentDetect extends Fragment {

    public ImageView imageView;
    public TextView txtStatus;
    public Button fullButton;
    public String fullText;

    public static FragmentDetect newInstance(String imgPath) {
        FragmentDetect fragment = new FragmentDetect();
        Bundle args = new Bundle();
        // The path rides in the arguments so a recreated fragment can read it again in
        // onCreateView.
        args.putString("path", imgPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        txtStatus = new TextView(getContext());
        txtStatus.setText(R.string.reading);
        root.addView(txtStatus);
        fullButton = new Button(getContext());
        fullButton.setText(R.string.full_text);
        fullButton.setVisibility(View.GONE);
        fullButton.setOnClickListener(v -> startActivity(new Intent(getContext(), SelectFullActivity.class).putExtra("full", fullText)));
        root.addView(fullButton);
        imageView = new ImageView(getContext());
        root.addView(imageView);
        String imgPath = requireArguments().getString("path");
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        imageView.setImageBitmap(bitmap);
        // The decoded bitmap is passed along so showText draws on the same image that is already
        // shown.
        new Thread(() -> detectText(imgPath, bitmap)).start();
        return root;
    }

    // Off the main thread: the first of the textAnnotations is the whole text, then each word.
    public final void detectText(String imgPath, Bitmap bitmap) {
        try {
            // NO_WRAP keeps the base64 on one line, since it is placed inside a JSON string.
            String image = Base64.encodeToString(Files.readAllBytes(Paths.get(imgPath)), Base64.NO_WRAP);
            // Plain concatenation is enough because base64 uses only letters, digits, +, / and =,
            // none of which need JSON escaping.
            String reply = ControllerCamera.request(Const.getDataParam, "{\"requests\":[{\"image\":{\"content\":\""
                    + image + "\"},\"features\":[{\"type\":\"TEXT_DETECTION\"}]}]}");
            // One image is sent, so only responses[0] is read.
            JsonElement annotations = JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("responses")
                    .get(0).getAsJsonObject().get("textAnnotations");
            Point[] points = new Gson().fromJson(annotations, Point[].class);
            txtStatus.post(() -> showText(points, bitmap));
        } catch (Exception e) {
            txtStatus.post(() -> txtStatus.setText(txtStatus.getContext().getString(R.string.failed, e.getMessage())));
        }
    }

    public final void showText(Point[] points, Bitmap bitmap) {
        // An empty list means the service found no text in the picture.
        if (points.length == 0) {
            txtStatus.setText(R.string.no_text);
            return;
        }
        fullText = points[0].getDescription();
        // A bitmap decoded from a file is immutable by default, so the boxes go on a mutable
        // ARGB_8888 copy and the original stays unmarked.
        Bitmap boxed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(boxed);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // Starting at 1 leaves the whole-text entry unboxed.
        for (int i = 1; i < points.length; i++) {
            List<ToaDoDiem> box = points[i].getBoundingPoly().getVertices();
            // Vertices 0 and 2 are taken as opposite corners, e.g. (200,70) and (560,130) give a
            // 360 by 60 rectangle; a slanted box is drawn axis-aligned, and each entry needs at
            // least three vertices.
            canvas.drawRect(box.get(0).getX(), box.get(0).getY(), box.get(2).getX(), box.get(2).getY(), paint);
        }
        imageView.setImageBitmap(boxed);
        txtStatus.setText(fullText);
        // Showing the button last is the signal the test's readText waits for.
        fullButton.setVisibility(View.VISIBLE);
    }
}
