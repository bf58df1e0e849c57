/*
 * Robolectric tests that drive the app through its screens: main tabs, the rating dialog, history,
 * camera shutter, gallery pick with crop, text actions and translation. Recognized text and
 * translations come from a local server, so expected strings depend on its replies. Robolectric
 * shadows control network state, the content resolver, permissions and the camera, whose picture a
 * test sets in PhotoCamera.picture. The helpers start activities, switch tabs and poll for results
 * that the app's worker threads post, by advancing the main looper.
 */
package com.app.translate.cameratranslator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.hardware.Camera;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.*;
import com.app.translate.cameratranslator.controller.adapter.MyPagerAdapter;
import com.app.translate.cameratranslator.controller.utils.Const;
import com.app.translate.cameratranslator.view.activity.*;
import com.app.translate.cameratranslator.view.fragment.main.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

// Needs stubs/StubServer.java running. start() is also the README's start: it writes a PNG and prints the screen's texts.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppTest.PhotoCamera.class)
public class AppTest {

    @Test
    public void start() throws IOException {
        MainActivity activity = startApp();
        View screen = activity.getWindow().getDecorView();
        // The @Config qualifiers give a 360 by 640 dp screen at xhdpi, twice the density, so about
        // 720 by 1280 px.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // target/ is resolved against the working directory the tests run in.
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/main-screen.png"));
        printTexts(screen);
        Class<?>[] pages = {SimpleTransFragment.class, HistoryFragment.class, SettingsFragment.class};
        // Jumping from tab 0 to 2 reaches a page beyond the pager's default one-page offscreen
        // limit, so it must be created and resumed on selection.
        for (int tab : new int[]{0, 2, 1}) {
            assertTrue(pages[tab].isInstance(page(activity, tab)) && page(activity, tab).isResumed());
            assertEquals(tab, activity.viewPager.getCurrentItem());
        }
        // MainActivity fills these static fields from remote config at start, and here they must
        // point at the local server.
        assertEquals("http://127.0.0.1:8765/ocr http://127.0.0.1:8765/translate", Const.getDataParam + " " + Const.TRANSLATE_GOOGLE);
        // With a network connected, no warning dialog may open.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void warnsWhenNoNetworkIsConnected() {
        // Every network is marked disconnected before the activity starts, so its start-up check
        // sees no connection.
        for (NetworkInfo info : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        startApp();
        // The warning is a MaterialDialog, not an AlertDialog, so its title, content and button
        // are read through its own views.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Warning/No internet connection/OK", dialog.getTitleView().getText()
                + "/" + dialog.getContentView().getText() + "/" + dialog.getActionButton(DialogAction.POSITIVE).getText());
    }

    @Test
    public void rateNowOpensTheStoreOnlyWithANetwork() {
        MainActivity activity = startApp();
        rate(activity, DialogInterface.BUTTON_POSITIVE);
        // With an active network, rate now starts the store page and sets UsedFeature to 2; later
        // sets it to 0.
        assertEquals("market://details?id=com.app.translate.cameratranslator", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(2, activity.preferences.getInt("UsedFeature", -1));
        rate(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, activity.preferences.getInt("UsedFeature", -1));
        // Set back to 2 so the offline case below shows a change to 0.
        activity.preferences.edit().putInt("UsedFeature", 2).apply();
        // A null active network makes rate now skip the store and only reset the count.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        rate(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, activity.preferences.getInt("UsedFeature", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void historyListsTheSavedTextsAndOpensOne() throws IOException {
        MainActivity activity = startApp();
        // Written after startApp but before the history tab is picked, because picking it runs
        // onResume, which reloads the folder.
        File saved = new File(Const.PATH, "text_1.txt");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "saved\ntext".getBytes());
        HistoryFragment history = (HistoryFragment) page(activity, 1);
        // "saved\ntext" is 5 + 1 + 4 = 10 bytes, hence "10 B".
        assertEquals("text_1.txt  10 B", history.listView.getAdapter().getItem(0));
        shadowOf(history.listView).performItemClick(0);
        assertEquals("saved\ntext", shadowOf(activity).getNextStartedActivity().getStringExtra("full"));
    }

    @Test
    public void photoIsReadAndOpensInFullTextThenBackReturnsToCamera() throws Exception {
        startApp();
        // Granted before CameraActivity is built, so FragmentCamera opens the camera in onResume
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PhotoCamera.picture = picture(0, "HELLO WORLD", "GOOD MORNING");
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ((FragmentCamera) activity.fragmentManager.findFragmentById(R.id.container)).shutterButton.performClick();
        FragmentDetect detect = readText(activity);
        assertEquals("HELLO WORLD\nGOOD MORNING", detect.fullText);
        detect.fullButton.performClick();
        assertEquals(detect.fullText, shadowOf(activity).getNextStartedActivity().getStringExtra("full"));
        // The first back returns from the detect page to the camera page; the second finishes the
        // activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.fragmentManager.findFragmentById(R.id.container) instanceof FragmentCamera);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPictureIsRotatedCroppedAndRead() throws Exception {
        MainActivity main = startApp();
        ((SimpleTransFragment) page(main, 0)).galleryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The gallery answer is a content Uri whose stream is a picture turned by -90 degrees.
        shadowOf(main.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(picture(-90, "HELLO WORLD")));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        shadowOf(cropActivity).clickMenuItem(R.id.action_rotate);
        // The idle runs whatever the rotate click posted to the main looper before crop is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(cropActivity).clickMenuItem(R.id.action_crop);
        // Crop's result is fed back to the main activity, which routes it to SimpleTransFragment's
        // onActivityResult.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("HELLO WORLD", readText(activity).fullText);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back from a CameraActivity opened with a path finishes it and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blankPictureAndServiceDownAreSaid() throws Exception {
        startApp();
        assertEquals("No text found in this picture", detect(picture(0)));
        // Nothing listens on port 1, so the connection fails and the failed prefix shows. Const
        // fields are static, so this address stays changed until something sets it again.
        Const.getDataParam = "http://127.0.0.1:1/ocr";
        assertTrue(detect(picture(0, "HELLO")).startsWith("Request failed: "));
    }

    @Test
    public void textIsEditedCopiedSharedSavedAndTranslated() throws Exception {
        Intent intent = new Intent().putExtra("full", "HELLO WORLD\nGOOD MORNING");
        SelectFullActivity activity = Robolectric.buildActivity(SelectFullActivity.class, intent).setup().get();
        // The first edit click unlocks the field and swaps the icon to done; the second locks it
        // again.
        activity.editButton.performClick();
        assertTrue(activity.editText.isEnabled());
        assertEquals(R.drawable.ic_done, shadowOf(activity.editButton.getDrawable()).getCreatedFromResId());
        activity.editText.append("!");
        activity.editButton.performClick();
        assertFalse(activity.editText.isEnabled());
        String text = "HELLO WORLD\nGOOD MORNING!";
        activity.copyButton.performClick();
        assertEquals(text, activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        activity.shareButton.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
        activity.saveButton.performClick();
        // Without the storage permission the save click only asks for it.
        assertEquals(SelectFullActivity.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The latest toast is still the copy one, which shows no save happened.
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.saveButton.performClick();
        // The saved file's name is recovered from the success toast by stripping its prefix.
        File saved = new File(Const.PATH, ShadowToast.getTextOfLatestToast().replace("Saved as ", ""));
        assertEquals(text, new String(Files.readAllBytes(saved.toPath())));
        activity.translateButton.performClick();
        assertEquals(text, shadowOf(activity).getNextStartedActivity().getStringExtra("translate"));
    }

    @Test
    public void translatesBothWaysAndKeepsTheLanguages() throws Exception {
        startApp();
        SimpleTransFragment fragment = open("The dog eats red apples");
        // Target row 1 is Spanish, since the target list starts at English.
        fragment.langRSpinner.setSelection(1);
        assertEquals("El perro come manzanas rojas", translate(fragment));
        fragment.editText.setText("El perro come manzanas rojas");
        // Source row 2 is Spanish and target row 0 is English.
        fragment.langSpinner.setSelection(2);
        fragment.langRSpinner.setSelection(0);
        assertEquals("The dog eats red apples", translate(fragment));
        // A new page reads the last saved pair, so Spanish and English come back selected.
        SimpleTransFragment again = open(null);
        assertEquals("Spanish English", again.langSpinner.getSelectedItem() + " " + again.langRSpinner.getSelectedItem());
    }

    @Test
    public void emptyTextAnUnsupportedPairAndTheServiceDownAreSaid() throws Exception {
        startApp();
        // Only spaces, so trimming empties it and the toast shows without a request.
        SimpleTransFragment fragment = open("  ");
        fragment.translateButton.performClick();
        assertEquals("Enter a text to translate", ShadowToast.getTextOfLatestToast());
        fragment.editText.setText("The dog");
        // Source row 1 is English while the target is English too, so the server answers with an
        // error text.
        fragment.langSpinner.setSelection(1);
        assertEquals("Request failed: unsupported language pair en-en", translate(fragment));
        // Port 1 refuses the connection, so the failed prefix is all that can be checked.
        Const.TRANSLATE_GOOGLE = "http://127.0.0.1:1/translate";
        assertTrue(translate(fragment).startsWith("Request failed: "));
    }

    private static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Selecting the tab and idling lets the pager attach and resume the page; getItem returns the
     * adapter's own instance, not a new one.
     */
    private static androidx.fragment.app.Fragment page(MainActivity activity, int tab) {
        activity.tabLayout.getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        return ((MyPagerAdapter) activity.viewPager.getAdapter()).getItem(tab);
    }

    private static void rate(MainActivity activity, int answer) {
        ((SettingsFragment) page(activity, 2)).rateButton.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void printTexts(View view) {
        // Depth-first, children before the view itself; only shown TextViews print, which includes
        // buttons.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
        if (view instanceof TextView && view.isShown()) {
            System.out.println("screen text: " + ((TextView) view).getText());
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds, each moving looper time 100 ms and sleeping 50 ms of real time for the
        // worker thread: at most about 30 s real and 60 s of looper time.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a result that lands on the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static FragmentDetect readText(CameraActivity activity) throws InterruptedException {
        // Idling lets pending fragment transactions run before the container is read.
        ShadowLooper.idleMainLooper();
        FragmentDetect detect = (FragmentDetect) activity.fragmentManager.findFragmentById(R.id.container);
        await(() -> detect.fullButton.getVisibility() == View.VISIBLE);
        return detect;
    }

    private static String detect(byte[] picture) throws Exception {
        // Written to the cache dir and opened through the "path" extra, which skips the camera
        // page.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        Files.write(file.toPath(), picture);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("path", file.getPath())).setup().get();
        FragmentDetect detect = (FragmentDetect) activity.fragmentManager.findFragmentById(R.id.container);
        // Done once the status leaves the reading text, whether for found text, the no-text
        // message or a failure.
        await(() -> !detect.txtStatus.getText().toString().equals(activity.getString(R.string.reading)));
        return detect.txtStatus.getText().toString();
    }

    private static SimpleTransFragment open(String text) {
        return Robolectric.buildActivity(TranslateActivity.class, new Intent().putExtra("translate", text)).setup().get().simpleTransFragment;
    }

    private static String translate(SimpleTransFragment fragment) throws InterruptedException {
        // Cleared first so the wait ends only on this request's reply.
        fragment.txtResult.setText("");
        fragment.translateButton.performClick();
        await(() -> fragment.txtResult.length() > 0);
        return fragment.txtResult.getText().toString();
    }

    // A JPEG of black lines on white, turned by degrees.
    private static byte[] picture(int degrees, String... lines) {
        // 1000 px wide and 100 px per line plus 100; e.g. two lines give 1000 by 300.
        Bitmap bitmap = Bitmap.createBitmap(1000, 100 + 100 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(64);
        for (int i = 0; i < lines.length; i++) {
            // Baselines at y = 130, 230 and so on, each starting at x = 200.
            canvas.drawText(lines[i], 200, 130 + 100 * i, paint);
        }
        Matrix turn = new Matrix();
        turn.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    // The device's camera, whose shutter gives the picture that a test sets.
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        static byte[] picture;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, at once on the calling thread, with a null camera
            // argument.
            jpeg.onPictureTaken(picture, null);
        }
    }
}
