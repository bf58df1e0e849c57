/*
 * Shows the text from the "full" extra in an EditText, with an edit toggle and a bottom bar for
 * copy, save, share and translate. Each of those actions hands the field's current text to
 * ControllerCamera, so edits carry over. isEditing tracks whether the field is open for typing and
 * switches the edit button between its edit and done icons. A soft-keyboard listener hides the
 * bottom bar while the keyboard is showing.
 */
package com.app.translate.cameratranslator.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.translate.cameratranslator.R;
import com.app.translate.cameratranslator.controller.utils.Const;
import com.app.translate.cameratranslator.controller.utils.ControllerCamera;
import com.app.translate.cameratranslator.controller.utils.KeyboardUtils;

import java.io.File;

public class SelectFullActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public ImageView copyButton;
    public ImageView editButton;
    public EditText editText;
    public String fullText;
    public boolean isEditing = false;
    public ControllerCamera controller;
    public LinearLayout bottomView;
    public ImageView saveButton;
    public ImageView shareButton;
    public ImageView translateButton;
    /**
     * Request code 101, used here only for the write-storage permission request.
     */
    public static int PERMISSION_REQUEST_CODE = 101;

    /**
     * Static bridge that the keyboard listener set up in initViews calls to reach
     * setBottomBarVisible.
     */
    public static void notifyKeyboardToggled(SelectFullActivity activity, boolean isVisible) {
        activity.setBottomBarVisible(isVisible);
    }

    /**
     * Leaving edit mode restores the edit icon, hides the keyboard and disables the field.
     * Entering edit mode moves the cursor, forces the keyboard up, shows the done icon and enables
     * the field.
     */
    public final void toggleEditMode() {
        if (isEditing) {
            isEditing = false;
            editButton.setImageResource(R.drawable.ic_edit2);
            hideKeyboard();
            editText.setEnabled(false);
            return;
        }
        // Moves the cursor to the end of the text: for 12 characters the selection becomes 12, so
        // typing continues after the last character.
        editText.setSelection(editText.getText().toString().length());
        showKeyboard();
        editButton.setImageResource(R.drawable.ic_done);
        editText.setEnabled(true);
        isEditing = true;
    }

    public final void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @RequiresApi(api = 16)
    public final void initViews() {
        backButton = findViewById(R.id.imgBack);
        editText = findViewById(R.id.edt);
        copyButton = findViewById(R.id.imgCopy);
        editButton = findViewById(R.id.imgEdit);
        saveButton = findViewById(R.id.imgSave);
        shareButton = findViewById(R.id.imgShare);
        translateButton = findViewById(R.id.imgTranslate);
        bottomView = findViewById(R.id.viewBottom);
        // Stored once here and used only by the save action; onClick calls getInstance(this) again
        // for copy, share and translate.
        controller = ControllerCamera.getInstance(this);
        fullText = getIntent().getStringExtra("full");
        editText.setText(fullText);
        KeyboardUtils.addKeyboardToggleListener(this,
                new KeyboardUtils.SoftKeyboardToggleListener() {
                    @Override
                    public void onToggleSoftKeyboard(boolean isVisible) {
                        notifyKeyboardToggled(SelectFullActivity.this, isVisible);
                    }
                });
    }

    /**
     * Without write permission, this only requests it and returns. Nothing here retries after the
     * grant, so the user taps save again. The Const.PATH directory is created before writing.
     */
    public final void saveTextToFile() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            File dir = new File(Const.PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Writes the field's current contents, including any edits, rather than the original
            // fullText.
            controller.writeToFile(editText.getText().toString(), this);
        }
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is explicitly hidden, which hideKeyboard does
     * when edit mode ends.
     */
    public final void showKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Every action reads editText at click time, so changes made in edit mode reach copy,
        // save, share and translate.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                return;
            case R.id.imgCopy:
                ControllerCamera.getInstance(this).copyText(editText.getText().toString());
                return;
            case R.id.imgEdit:
                toggleEditMode();
                return;
            case R.id.imgSave:
                saveTextToFile();
                return;
            case R.id.imgShare:
                ControllerCamera.getInstance(this).shareText(editText.getText().toString());
                return;
            case R.id.imgTranslate:
                ControllerCamera.getInstance(this).translateFull(editText.getText().toString());
                return;
            default:
                return;
        }
    }

    @Override
    @RequiresApi(api = 16)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_full);
        getSupportActionBar().hide();
        initViews();
        // Listeners are attached only after initViews, because the button fields are null until it
        // looks them up.
        backButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
    }

    // Hide the bottom bar while the soft keyboard is shown
    public final void setBottomBarVisible(boolean isVisible) {
        if (isVisible) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
    }
}
