/*
 * Shows a live camera preview on a SurfaceView with a shutter button, and hands each taken picture
 * on as the path of a temp JPEG. The camera is opened in onResume, after asking for permission
 * when needed, and released in onPause, so the field is null while paused and the shutter then
 * does nothing. surfaceCreated is reached both from the holder callback and from openCamera. The
 * shutter callback writes the JPEG bytes and then calls CameraActivity.onFragment, which must be
 * set before a picture is taken.
 */
package com.app.translate.cameratranslator.view.fragment.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.translate.cameratranslator.R;
import com.app.translate.cameratranslator.controller.utils.FileUtils;
import com.app.translate.cameratranslator.model.MyConstants;
import com.app.translate.cameratranslator.view.activity.CameraActivity;

import java.io.FileOutputStream;
import java.io.IOException;

public class FragmentCamera extends Fragment implements SurfaceHolder.Callback {

    public Camera camera;
    public SurfaceView surfaceView;
    public Button shutterButton;

    public static FragmentCamera newInstance() {
        return new FragmentCamera();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        root.addView(surfaceView);
        shutterButton = new Button(getContext());
        shutterButton.setText(R.string.shutter);
        shutterButton.setOnClickListener(v -> takePicture());
        root.addView(shutterButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // The answer comes back through onRequestPermissionsResult; a refusal leaves camera
            // null, so there is no preview and the shutter is ignored.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MyConstants.REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults can be empty when the request is cancelled, hence the length check before
        // reading index 0.
        if (requestCode == MyConstants.REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // Releasing frees the device while paused; resetting to null makes takePicture return
            // early until the next resume opens it again.
            camera.release();
            camera = null;
        }
    }

    public final void openCamera() {
        camera = Camera.open();
        // Turns only the on-screen preview a quarter turn; the JPEG bytes given to the picture
        // callback are not rotated by this.
        camera.setDisplayOrientation(90);
        // Called directly because the surface may already exist when the camera opens late, as
        // after a permission grant, and the holder would not report it again.
        surfaceCreated(surfaceView.getHolder());
    }

    // The preview starts once both the camera and the surface are there.
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Nothing is stopped here; onPause is where the camera is released.
     */
    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    }

    public final void takePicture() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is passed; the shutter and raw callbacks are null. The callback
        // runs on the thread that opened the camera, here the main thread from onResume, which is
        // what lets it show a Toast.
        camera.takePicture(null, null, (data, cam) -> {
            // Each shot gets a new temp file, so paths handed out earlier stay valid.
            String path = FileUtils.getInstance().createTempFile();
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(data);
            } catch (IOException e) {
                Toast.makeText(getContext(), getString(R.string.failed, e.getMessage()), Toast.LENGTH_SHORT).show();
                // After a failed write the listener is not called, so the camera page stays.
                return;
            }
            // The listener moves on to the detect page for this path; the test finds a
            // FragmentDetect in the container right after a shutter click.
            CameraActivity.onFragment.getFragment(path);
        });
    }
}
