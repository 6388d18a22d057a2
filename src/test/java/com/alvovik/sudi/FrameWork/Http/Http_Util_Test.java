/*
 * Drives Http_Util's GET, GET-with-query, form POST, JSON POST and upload calls against the server
 * Test_Server starts, and checks the JSON each call hands to the shared callback. The anonymous
 * HttpResult_InterFace stores either the reply or the IOException in fields, and await polls until
 * one of them is set. A test that makes a second call must therefore clear the field it checks
 * first. setUp starts the server and builds a live Activity, which every call takes as its host.
 */
package com.alvovik.sudi.FrameWork.Http;

import android.app.Activity;
import android.app.Dialog;

import com.alvovik.sudi.Test_Server;
import com.alvovik.sudi.Widget.HttpBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Http_Util's five forms reach the backend stand-in and hand its reply over; failures go to onFailure. */
@RunWith(RobolectricTestRunner.class)
public class Http_Util_Test {
    private Activity activity;
    private JSONObject reply;
    private IOException failure;

    /**
     * Keeps only the latest outcome of each kind; tests read these fields after await returns.
     */
    private final HttpResult_InterFace result = new HttpResult_InterFace() {
        @Override
        public void onResponse(Call call, JSONObject jsonObject) {
            reply = jsonObject;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            failure = e;
        }
    };

    @Before
    public void setUp() {
        Test_Server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void await() {
        // Returns once either callback has stored its outcome, whichever arrives first.
        Test_Server.waitFor(() -> reply != null || failure != null);
    }

    @Test
    public void getShowsTheBarOverTheCallerUntilTheReply() throws Exception {
        // With both flags true an HttpBar dialog appears; the test holds on to it before the reply
        // arrives, so it can then check the bar was dismissed.
        Http_Util.Http_Get(SD_Config.GetUrl("/user/info/1001"), activity, true, true, result);
        Test_Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof HttpBar);
        Dialog bar = ShadowDialog.getLatestDialog();
        await();
        Test_Server.waitFor(() -> !bar.isShowing());
        assertFalse(reply.getJSONObject("data").getString("name").isEmpty());
    }

    @Test
    public void getMapSendsTheQueryAndPostSendsTheForm() throws Exception {
        Map<String, String> type = new HashMap<>();
        type.put("type", "2");
        Http_Util.Http_Get_Map(SD_Config.GetUrl("/train/list/1003/1"), type, activity, false, false, result);
        await();
        assertEquals("2", reply.getJSONArray("data").getJSONObject(0).getString("type"));
        // Cleared so the next await waits for the POST's reply, instead of returning at once on
        // the GET's.
        reply = null;
        Map<String, String> where = new HashMap<>();
        where.put("lat", "39.9087");
        where.put("lng", "116.3975");
        Http_Util.Http_Post(SD_Config.GetUrl("/network/list"), where, activity, false, false, result);
        await();
        // The form POST is judged by the number of entries in the reply's data array for the
        // posted point.
        assertEquals(5, reply.getJSONArray("data").length());
    }

    @Test
    public void postJsonSendsTheBody() throws Exception {
        Http_Util.Http_PostJson(SD_Config.GetUrl("/truckYearSave/saveApplyInfo"), "[{\"truckNo\":\"测A00000\"}]", activity, false, false, result);
        await();
        // Finding the posted truck number inside msg shows the JSON body reached the server
        // intact.
        assertTrue(reply.getString("msg").contains("测A00000"));
    }

    @Test
    public void uploadSendsTheFileWhichIsServedBack() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        byte[] bytes = {1, 2, 3, (byte) 0xFF, 13, 10, 45, 45};
        Files.write(photo.toPath(), bytes);
        Http_Util.Http_Upload(SD_Config.GetUrl("/ossUpload/upload"), photo, activity, false, false, result);
        await();
        // The reply's data is a URL where the uploaded file is served, so reading it back checks
        // the upload end to end.
        try (InputStream in = new URL(reply.getString("data")).openStream()) {
            byte[] back = new byte[16];
            // in.read returns how many bytes it read, so copyOf trims the 16-byte buffer to
            // exactly what came back, e.g. 8 bytes for this file.
            assertArrayEquals(bytes, Arrays.copyOf(back, in.read(back)));
        }
    }

    @Test
    public void aReplyThatIsNoJsonObjectAndAnUnreachableServerFail() {
        // The image path answers with a body that is not a JSON object, so onResponse must never
        // receive it.
        Http_Util.Http_Get(SD_Config.GetUrl("/img/q1.png"), activity, false, false, result);
        await();
        assertNull(reply);
        // Reset so the second await waits for the new call rather than the first failure.
        failure = null;
        // Nothing listens on port 1 of localhost, so the connection itself fails.
        Http_Util.Http_Get("http://localhost:1/info", activity, false, false, result);
        await();
        assertNull(reply);
    }
}
