/*
 * Robolectric tests of the yearly truck inspection screen against Test_Server, with one user per
 * case. The screen loads a plate and its inspection years and shows submit only within three
 * months of the due date. It fills four photo slots, each through a chooser dialog, a camera or
 * gallery answer and a crop; each cropped photo uploads off the main thread and sets the slot's
 * path and flag, read here by reflection. Confirm sends the year's photos for review, and the
 * tests check them against the server's stored records. Failures come from pointing sudi.base_url
 * at an unreachable port, which each finally block restores.
 */
package com.alvovik.sudi.Module.Index_Mine.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Test_Server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Car_Check_Activity_Test {
    /**
     * The single image fed back as every camera, gallery and crop result; it is absolute so
     * Uri.fromFile gives a full path, and its length is compared with each uploaded copy.
     */
    static final File PHOTO = new File("stubs/server/car.png").getAbsoluteFile();
    /**
     * Front, back, left and right slots, in the order the photo loops fill them.
     */
    static final int[] SLOTS = {R.id.rel_front, R.id.rel_back, R.id.rel_left, R.id.rel_right};

    /** The device's media scanner, which the platform asks about a camera's file:// output: the file keeps its Uri. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Today plus the given days, as in due(40); the year is taken from this date because 40 days
     * ahead can fall in the next year.
     */
    static Calendar due(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    /**
     * Index 0 is the year shown after loading and index 1 the year before it; the item is chosen
     * first, then the positive button confirms it.
     */
    static void pickYear(Activity a, int index) {
        a.findViewById(R.id.txt_years).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(index);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The user taps a slot and chooses 拍照 (0) or 相册 (1): the camera's or gallery's intent. */
    static Intent choose(Activity a, int slot, int source) {
        a.findViewById(slot).performClick();
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The MaterialDialog's list is laid out only once the looper runs; before that, no view
        // holder exists for the chosen position.
        ShadowLooper.idleMainLooper();
        choose.getRecyclerView().findViewHolderForAdapterPosition(source).itemView.performClick();
        // The chooser starts the camera or gallery for a result, and that request is what
        // receiveResult must answer.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** The user takes a photo for a slot; the camera or gallery and then the crop app answer with a photo. */
    static void photo(Activity a, int slot, int source) throws Exception {
        Intent asked = choose(a, slot, source);
        if (source == 0) {
            // The camera writes to the file named in EXTRA_OUTPUT and returns no data, so the
            // photo is copied there first.
            Files.copy(PHOTO.toPath(), new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
        } else {
            // The gallery answers with the photo's Uri as data.
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PHOTO)));
        }
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Each answer starts a crop request with aspectX 3; the crop also writes to its
        // EXTRA_OUTPUT before returning OK.
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        Files.copy(PHOTO.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
    }

    static boolean field(Activity a, String name) {
        // Reads a private boolean flag such as firstIsOk.
        return ReflectionHelpers.<Boolean>getField(a, name);
    }

    /** Each of the four slots has the URL of its uploaded photo. */
    static boolean uploaded(Activity a) {
        // Slot names as the screen's fields spell them, forth included.
        for (String slot : new String[]{"first", "second", "third", "forth"}) {
            // A slot's path stays null until its upload returns a URL.
            if (ReflectionHelpers.getField(a, slot + "ImgPath") == null) return false;
        }
        return true;
    }

    static void confirmed(Activity a) {
        a.findViewById(R.id.btn_confirm).performClick();
        // Upload and submit run off the main thread, so the success dialog's message is polled.
        Test_Server.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "上传成功，请等待审核".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("sudi.base_url") + path).openStream()) {
            // The whole response body is read as one token, because the \A delimiter matches only
            // at the start of input.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** 1001's truck and year load; the picker shows last year's approved photos; four new photos are uploaded and sent for review. */
    @Test
    public void ownerUploadsFourPhotosForThisYear() throws Exception {
        Test_Server.start();
        SD_Application.setUserId("1001");
        // Mounted storage and the media provider let the camera path work.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");
        Activity a = Robolectric.buildActivity(Car_Check_Activity.class).setup().get();
        // The plate for user 1001 comes from the server, and the field is then locked against
        // editing.
        Test_Server.waitFor(() -> text(a, R.id.edit_carNum).equals("京A·D12345"));
        // The first year shown is the year of the due date 40 days ahead.
        String year = "" + due(40).get(Calendar.YEAR);
        assertEquals(year, text(a, R.id.txt_years));
        assertFalse(a.findViewById(R.id.edit_carNum).isFocusable());

        pickYear(a, 1);
        // For last year, which holds approved photos, the txt_status4 view shows and submit stays
        // hidden.
        Test_Server.waitFor(() -> a.findViewById(R.id.txt_status4).getVisibility() == View.VISIBLE);
        assertEquals("" + (Integer.parseInt(year) - 1), text(a, R.id.txt_years));
        assertEquals(View.GONE, a.findViewById(R.id.btn_confirm).getVisibility());
        pickYear(a, 0);
        Test_Server.waitFor(() -> a.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.txt_status1).getVisibility());
        // Back on this year, submit shows, status1 is hidden and the due date is 40 days ahead.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due(40).getTime()), text(a, R.id.txt_dueDay));

        photo(a, R.id.rel_front, 1);
        photo(a, R.id.rel_back, 1);
        photo(a, R.id.rel_left, 1);
        // Three gallery photos and one camera photo cover both sources.
        photo(a, R.id.rel_right, 0);
        Test_Server.waitFor(() -> uploaded(a));
        confirmed(a);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the success dialog closes the screen.
        assertTrue(a.isFinishing());

        JSONArray held = get("/truckYearData/getDataByYear?truckNo=" + URLEncoder.encode("京A·D12345", "UTF-8") + "&year=" + year)
                .getJSONObject("data").getJSONArray("applyInfo");
        HashSet<String> types = new HashSet<>();
        for (int i = 0; i < held.length(); i++) {
            assertEquals("0", held.getJSONObject(i).getString("approval_status"));
            types.add(held.getJSONObject(i).getString("img_type"));
            // Every record is pending (status "0"), the four types 001 to 004 each appear, and
            // each stored image is as long as PHOTO.
            assertEquals(PHOTO.length(), new URL(held.getJSONObject(i).getString("img_url")).openConnection().getContentLengthLong());
        }
        assertEquals(new HashSet<>(Arrays.asList("001", "002", "003", "004")), types);
    }

    /** A new user's plate brings its inspection years; submitting without photos is refused. */
    @Test
    public void typedPlateLoadsYearsAndPhotosAreRequired() {
        Test_Server.start();
        SD_Application.setUserId("1003");
        Activity a = Robolectric.buildActivity(Car_Check_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_carNum)).setText("京C·K24680");
        // Typing a plate starts the year load for it.
        Test_Server.waitFor(() -> text(a, R.id.txt_years).length() > 0);
        assertEquals("" + due(75).get(Calendar.YEAR), text(a, R.id.txt_years));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due(75).getTime()), text(a, R.id.txt_dueDay));
        a.findViewById(R.id.btn_confirm).performClick();
        // Submitting with no slot filled only shows a toast.
        assertEquals("请上传所有图片", ShadowToast.getTextOfLatestToast());
    }

    /** Inspection window: 1002's truck is due in 150 days, more than three months away, so nothing can be submitted yet. */
    @Test
    public void submitHiddenWhileDueDateIsMoreThanThreeMonthsAway() {
        Test_Server.start();
        SD_Application.setUserId("1002");
        Activity a = Robolectric.buildActivity(Car_Check_Activity.class).setup().get();
        Test_Server.waitFor(() -> text(a, R.id.edit_carNum).equals("京B·F67890"));
        // The due date is 150 days ahead, outside the three-month window, so submit stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_confirm).getVisibility());
    }

    /** A cancelled camera or crop and a failed upload leave the slot to do; a plate with no years has nothing to submit for. */
    @Test
    public void slotIsDoneOnlyOnceItsPhotoIsUploadedAndSubmitNeedsAYear() throws Exception {
        // start returns the base URL so it can be restored after the offline step.
        String url = Test_Server.start();
        SD_Application.setUserId("1090");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");
        Activity a = Robolectric.buildActivity(Car_Check_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_carNum)).setText("京D·X00000");
        // A cancelled camera starts no crop.
        shadowOf(a).receiveResult(choose(a, R.id.rel_front, 0), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        shadowOf(a).receiveResult(choose(a, R.id.rel_front, 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PHOTO)));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A gallery photo followed by a cancelled crop leaves the slot undone.
        assertFalse(field(a, "firstIsOk"));
        // With the server unreachable the upload fails, so firstIsOk stays false.
        System.setProperty("sudi.base_url", "http://localhost:1");
        try {
            photo(a, R.id.rel_front, 1);
            Test_Server.waitFor(() -> !field(a, "firstIsOk"));
        } finally {
            System.setProperty("sudi.base_url", url);
        }

        for (int slot : SLOTS) photo(a, slot, 1);
        Test_Server.waitFor(() -> uploaded(a));
        a.findViewById(R.id.btn_confirm).performClick();
        // All four slots are uploaded, but this plate has no inspection year, so submit asks for
        // one.
        assertEquals("请选择年份", ShadowToast.getTextOfLatestToast());
    }

    /** A photo taken for one year, or a record loaded for it, is not sent with the year picked next. */
    @Test
    public void pickingAnotherYearDropsThePhotosAndRecordsOfTheYearBefore() throws Exception {
        String url = Test_Server.start();
        SD_Application.setUserId("1091");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String plate = "京C·K24680", year = "" + due(75).get(Calendar.YEAR);
        Activity a = Robolectric.buildActivity(Car_Check_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_carNum)).setText(plate);
        for (int slot : SLOTS) photo(a, slot, 1);
        Test_Server.waitFor(() -> year.equals(text(a, R.id.txt_years)) && uploaded(a));
        // Screen a submits this year's four photos; its firstImgPath is the URL the final check
        // expects.
        confirmed(a);

        Activity b = Robolectric.buildActivity(Car_Check_Activity.class).setup().get();
        ((EditText) b.findViewById(R.id.edit_carNum)).setText(plate);
        Test_Server.waitFor(() -> year.equals(text(b, R.id.txt_years)));
        // Screen b takes a front photo under last year, then picks this year again and waits for
        // forthIsOk before submitting.
        pickYear(b, 1);
        photo(b, R.id.rel_front, 1);
        Test_Server.waitFor(() -> ReflectionHelpers.getField(b, "firstImgPath") != null);
        pickYear(b, 0);
        Test_Server.waitFor(() -> field(b, "forthIsOk"));
        confirmed(b);

        Activity c = Robolectric.buildActivity(Car_Check_Activity.class).setup().get();
        ((EditText) c.findViewById(R.id.edit_carNum)).setText(plate);
        Test_Server.waitFor(() -> year.equals(text(c, R.id.txt_years)));
        pickYear(c, 1);
        // The plate field locks once the truck's data has loaded.
        Test_Server.waitFor(() -> !c.findViewById(R.id.edit_carNum).isFocusable());
        pickYear(c, 0);
        Test_Server.waitFor(() -> field(c, "forthIsOk"));
        System.setProperty("sudi.base_url", "http://localhost:1");
        try {
            // Last year is picked again while the server is unreachable, and the four photos after
            // it are taken with that pick.
            pickYear(c, 1);
        } finally {
            System.setProperty("sudi.base_url", url);
        }
        for (int slot : SLOTS) photo(c, slot, 1);
        Test_Server.waitFor(() -> uploaded(c));
        confirmed(c);
        JSONArray held = get("/truckYearData/getDataByYear?truckNo=" + URLEncoder.encode(plate, "UTF-8") + "&year=" + year)
                .getJSONObject("data").getJSONArray("applyInfo");
        for (int i = 0; i < held.length(); i++) {
            // This year's front record still holds screen a's URL: neither b's photo taken under
            // last year nor c's later photos replaced it.
            if (held.getJSONObject(i).getString("img_type").equals("001")) assertEquals(ReflectionHelpers.getField(a, "firstImgPath"), held.getJSONObject(i).getString("img_url"));
        }
    }
}
