/*
 * Builds the text-translation page in code: buttons to the camera and gallery, source and target
 * language spinners, an input box seeded from the "text" argument, and a result line. A
 * translation saves the chosen pair to SharedPreferences, then a worker thread calls the translate
 * service with a GET and posts the reply or error to txtResult. Spinner positions map into
 * LANGUAGES, the target one shifted by one. Picking from the gallery chains two activity results
 * before CameraActivity opens.
 */
package com.app.translate.cameratranslator.view.fragment.main;

import android.app.Activity;
import android.content.*;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.app.translate.cameratranslator.R;
import com.app.translate.cameratranslator.controller.utils.*;
import com.app.translate.cameratranslator.model.Language;
import com.app.translate.cameratranslator.model.MyConstants;
import com.app.translate.cameratranslator.view.activity.CameraActivity;
import com.app.translate.cameratranslator.view.activity.CropActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.*;
import java.util.*;

public class SimpleTransFragment extends Fragment {

    // The target spinner shows these without Auto Detect.
    public static final List<Language> LANGUAGES = Arrays.asList(new Language("Auto Detect", "auto", 0),
            new Language("English", "en", 0), new Language("Spanish", "es", 0));
    public SharedPreferences settings;
    public EditText editText;
    public Spinner langSpinner;
    public Spinner langRSpinner;
    public Button galleryButton;
    public Button translateButton;
    public TextView txtResult;

    /**
     * text may be null, as for the main screen's first page, which leaves the input empty.
     */
    public static SimpleTransFragment getInstance(String text) {
        SimpleTransFragment fragment = new SimpleTransFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        settings = context.getSharedPreferences(MyConstants.SIMPLE_SETTINGS, Context.MODE_PRIVATE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addButton(root, R.string.camera).setOnClickListener(v -> startActivity(new Intent(context, CameraActivity.class)));
        galleryButton = addButton(root, R.string.gallery);
        galleryButton.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK).setType("image/*"), MyConstants.REQUEST_GALLERY));
        langSpinner = addSpinner(root, 0, settings.getString(MyConstants.SIMPLE_LANG, MyConstants.SIMPLE_LANG_DEFAULT));
        langRSpinner = addSpinner(root, 1, settings.getString(MyConstants.SIMPLE_LANG_R, MyConstants.SIMPLE_LANG_R_DEFAULT));
        editText = new EditText(context);
        editText.setText(requireArguments().getString("text"));
        root.addView(editText);
        translateButton = addButton(root, R.string.translate);
        translateButton.setOnClickListener(v -> translate());
        txtResult = new TextView(context);
        root.addView(txtResult);
        return root;
    }

    public final Button addButton(LinearLayout root, int text) {
        Button button = new Button(root.getContext());
        button.setText(text);
        root.addView(button);
        return button;
    }

    /**
     * first is 0 for the source list (all three names) or 1 for the target list (English and
     * Spanish). Position p then stands for LANGUAGES[p + first]; e.g. a saved target "Spanish"
     * selects row 1, which is LANGUAGES[2]. An unknown saved name gives indexOf -1, which Math.max
     * turns into row 0.
     */
    public final Spinner addSpinner(LinearLayout root, int first, String lang) {
        List<String> names = new ArrayList<>();
        for (Language language : LANGUAGES.subList(first, LANGUAGES.size())) {
            // Rows show getLang, the display name, which is also what the preferences store and
            // compare against.
            names.add(language.getLang());
        }
        Spinner spinner = new Spinner(root.getContext());
        spinner.setAdapter(new ArrayAdapter<>(root.getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setSelection(Math.max(0, names.indexOf(lang)));
        root.addView(spinner);
        return spinner;
    }

    public final void translate() {
        // Trimmed first, so input of only spaces counts as empty and shows the toast without a
        // request.
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(getContext(), R.string.empty_text, Toast.LENGTH_SHORT).show();
            return;
        }
        Language from = LANGUAGES.get(langSpinner.getSelectedItemPosition());
        // The + 1 makes up for the target list's missing Auto Detect row; e.g. target row 0 is
        // LANGUAGES[1], English.
        Language to = LANGUAGES.get(langRSpinner.getSelectedItemPosition() + 1);
        // Saved before the request, so the pair is kept even if the call fails; apply writes in
        // the background.
        settings.edit().putString(MyConstants.SIMPLE_LANG, from.getLang()).putString(MyConstants.SIMPLE_LANG_R, to.getLang()).apply();
        new Thread(() -> {
            String result;
            try {
                // sl and tl carry the codes, e.g. auto and es, and q is URL-encoded so spaces and
                // accents survive. A pair the service rejects comes back as its error text through
                // the IOException, e.g. the test's en-en case.
                result = ControllerCamera.request(Const.TRANSLATE_GOOGLE + "?sl=" + from.getCode() + "&tl=" + to.getCode()
                        + "&q=" + URLEncoder.encode(text, "UTF-8"), null);
            } catch (IOException e) {
                result = txtResult.getContext().getString(R.string.failed, e.getMessage());
            }
            // Copied to a local that is never reassigned, because result gets its value in two
            // branches and the lambda can only capture an effectively final variable.
            String shown = result;
            txtResult.post(() -> txtResult.setText(shown));
        }).start();
    }

    // A picked image is copied to a temp file and cropped; the cropped file opens in CameraActivity.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and crops stop here, so data is only read after RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == MyConstants.REQUEST_GALLERY) {
            String path = FileUtils.getInstance().createTempFile();
            try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
                // REPLACE_EXISTING is needed because createTempFile has already made the empty
                // file at this path.
                Files.copy(in, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Toast.makeText(getContext(), getString(R.string.failed, e.getMessage()), Toast.LENGTH_SHORT).show();
                return;
            }
            // The temp path goes out under KEY_INTENT_CROP, and the cropped path is read back
            // under the same key.
            startActivityForResult(new Intent(getContext(), CropActivity.class)
                    .putExtra(MyConstants.KEY_INTENT_CROP, path), MyConstants.REQUEST_CROP);
        } else if (requestCode == MyConstants.REQUEST_CROP) {
            // The cropped path travels as "path", the same extra the test's detect helper uses to
            // open a saved picture directly.
            startActivity(new Intent(getContext(), CameraActivity.class)
                    .putExtra("path", data.getStringExtra(MyConstants.KEY_INTENT_CROP)));
        }
    }
}
