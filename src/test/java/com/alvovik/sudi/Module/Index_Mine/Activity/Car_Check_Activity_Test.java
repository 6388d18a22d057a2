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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Car_Check_Activity_Test {
    static final File PHOTO = new File("stubs/server/car.png").getAbsoluteFile();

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

    static Calendar due(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    static void pickYear(Activity a, int index) {
        a.findViewById(R.id.txt_years).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(index);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The user taps a slot, chooses 拍照 (0) or 相册 (1); the camera or gallery and then the crop app answer with a photo. */
    static void photo(Activity a, int slot, int source) throws Exception {
        a.findViewById(slot).performClick();
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        choose.getRecyclerView().findViewHolderForAdapterPosition(source).itemView.performClick();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        if (source == 0) {
            Files.copy(PHOTO.toPath(), new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
        } else {
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PHOTO)));
        }
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        Files.copy(PHOTO.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
    }

    static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("sudi.base_url") + path).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Job 13: 1001's truck and year load; the picker shows last year's approved photos; four new photos are uploaded and sent for review. */
    @Test
    public void ownerUploadsFourPhotosForThisYear() throws Exception {
        Test_Server.start();
        SD_Application.setUserId("1001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");
        Activity a = Robolectric.buildActivity(Car_Check_Activity.class).setup().get();
        Test_Server.waitFor(() -> text(a, R.id.edit_carNum).equals("京A·D12345"));
        String year = "" + due(40).get(Calendar.YEAR);
        assertEquals(year, text(a, R.id.txt_years));
        assertFalse(a.findViewById(R.id.edit_carNum).isFocusable());

        pickYear(a, 1);
        Test_Server.waitFor(() -> a.findViewById(R.id.txt_status4).getVisibility() == View.VISIBLE);
        assertEquals("" + (Integer.parseInt(year) - 1), text(a, R.id.txt_years));
        assertEquals(View.GONE, a.findViewById(R.id.btn_confirm).getVisibility());
        pickYear(a, 0);
        Test_Server.waitFor(() -> a.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.txt_status1).getVisibility());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due(40).getTime()), text(a, R.id.txt_dueDay));

        photo(a, R.id.rel_front, 1);
        photo(a, R.id.rel_back, 1);
        photo(a, R.id.rel_left, 1);
        photo(a, R.id.rel_right, 0);
        Test_Server.waitFor(() -> ReflectionHelpers.getField(a, "firstImgPath") != null && ReflectionHelpers.getField(a, "secondImgPath") != null
                && ReflectionHelpers.getField(a, "thirdImgPath") != null && ReflectionHelpers.getField(a, "forthImgPath") != null);
        a.findViewById(R.id.btn_confirm).performClick();
        Test_Server.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "上传成功，请等待审核".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());

        JSONArray held = get("/truckYearData/getDataByYear?truckNo=" + URLEncoder.encode("京A·D12345", "UTF-8") + "&year=" + year)
                .getJSONObject("data").getJSONArray("applyInfo");
        HashSet<String> types = new HashSet<>();
        for (int i = 0; i < held.length(); i++) {
            assertEquals("0", held.getJSONObject(i).getString("approval_status"));
            types.add(held.getJSONObject(i).getString("img_type"));
            assertEquals(PHOTO.length(), new URL(held.getJSONObject(i).getString("img_url")).openConnection().getContentLengthLong());
        }
        assertEquals(new HashSet<>(Arrays.asList("001", "002", "003", "004")), types);
    }

    /** Job 13: a new user's plate brings its inspection years; submitting without photos is refused. */
    @Test
    public void typedPlateLoadsYearsAndPhotosAreRequired() {
        Test_Server.start();
        SD_Application.setUserId("1003");
        Activity a = Robolectric.buildActivity(Car_Check_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_carNum)).setText("京C·K24680");
        Test_Server.waitFor(() -> text(a, R.id.txt_years).length() > 0);
        assertEquals("" + due(75).get(Calendar.YEAR), text(a, R.id.txt_years));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due(75).getTime()), text(a, R.id.txt_dueDay));
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请上传所有图片", ShadowToast.getTextOfLatestToast());
    }

    /** Inspection window: 1002's truck is due in 150 days, more than three months away, so nothing can be submitted yet. */
    @Test
    public void submitHiddenWhileDueDateIsMoreThanThreeMonthsAway() {
        Test_Server.start();
        SD_Application.setUserId("1002");
        Activity a = Robolectric.buildActivity(Car_Check_Activity.class).setup().get();
        Test_Server.waitFor(() -> text(a, R.id.edit_carNum).equals("京B·F67890"));
        assertEquals(View.GONE, a.findViewById(R.id.btn_confirm).getVisibility());
    }
}
