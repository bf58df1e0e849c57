/*
 * Shows the image whose path arrives under KEY_INTENT_CROP in a CropImageView. The menu lets the
 * user rotate it or crop it, and the crop is returned to the caller. The home button finishes
 * without a result.
 */
package com.app.translate.cameratranslator.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.app.translate.cameratranslator.R;
import com.app.translate.cameratranslator.controller.utils.FileUtils;
import com.app.translate.cameratranslator.model.MyConstants;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public class CropActivity extends AppCompatActivity {
    public CropImageView cropImageView;
    public String imagePath = null;

    public final void loadIntentPath() {
        try {
            this.imagePath = getIntent().getStringExtra(MyConstants.KEY_INTENT_CROP);
        } catch (Exception e) {
            finish();
        }
    }

    public final void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void loadImage() {
        this.cropImageView = findViewById(R.id.CropImageView);
        this.cropImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // decodeFile returns null for a null or unreadable path, and that null is passed to the
        // view unchanged.
        Bitmap realImage = BitmapFactory.decodeFile(this.imagePath);
        this.cropImageView.setImageBitmap(realImage);
    }

    public final void rotateImage() {
        // Each tap adds 90 degrees, so four taps bring the image back to its starting orientation.
        this.cropImageView.rotateImage(90);
    }

    /**
     * The crop is written as JPEG at quality 100 to a new temp file. Its path is returned under
     * the same key with RESULT_OK. On any write error the activity finishes without
     * setting a result, so the caller receives a cancel.
     */
    public final void saveCroppedImage() {
        Bitmap croppedImage = this.cropImageView.getCroppedImage();
        String croppedPath = FileUtils.getInstance().createTempFile();
        File img = new File(croppedPath);
        try (FileOutputStream out = new FileOutputStream(img)) {
            croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Intent returnIntent = new Intent();
            returnIntent.putExtra(MyConstants.KEY_INTENT_CROP, croppedPath);
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            // Removes the partly written file, so a failed save leaves no stray temp file.
            img.delete();
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        setupActionBar();
        // Must run before loadImage, which decodes imagePath.
        loadIntentPath();
        loadImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_crop) {
            saveCroppedImage();
            return true;
        } else if (id != R.id.action_rotate) {
            return super.onOptionsItemSelected(item);
        } else {
            rotateImage();
            return true;
        }
    }
}
