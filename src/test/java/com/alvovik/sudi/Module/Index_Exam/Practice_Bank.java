package com.alvovik.sudi.Module.Index_Exam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.Module.Index.Activity.Index_Activity;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Test_Server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the practice tests: the bank stored as the start job stores it, callers' clicks, pages and icons. */
public final class Practice_Bank {
    private Practice_Bank() {
    }

    /** Fetches /subject/list and stores it unanswered, as Welcome_Activity does; user 1001 logged in. */
    public static ArrayList<Subject_Data> load() throws Exception {
        String base = Test_Server.start();
        SD_Application.setUserId("1001");
        try (InputStream in = new URL(base + "/subject/list").openStream()) {
            JSONArray data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
            ArrayList<Subject_Data> bank = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) bank.add(new Subject_Data(data.getJSONObject(i), "-1", false));
            SubjectDataManager.UpdataDta(RuntimeEnvironment.getApplication(), bank);
            return bank;
        }
    }

    public static ArrayList<Subject_Data> stored() {
        return SubjectDataManager.GetSubject_Data(RuntimeEnvironment.getApplication());
    }

    /** Stores answers and collections by question id, e.g. "1=12" (answer 12) or "3=save". */
    static void set(String... specs) {
        ArrayList<Subject_Data> bank = stored();
        for (String spec : specs) {
            String[] kv = spec.split("=");
            Subject_Data q = bank.get(Integer.parseInt(kv[0]) - 1);
            if (kv[1].equals("save")) q.setSave(true);
            else q.setAlreadyAnswerId(kv[1]);
        }
        SubjectDataManager.UpdataDta(RuntimeEnvironment.getApplication(), bank);
    }

    /** The ListView of a list view or of a pull-to-refresh list. */
    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return (ListView) (v instanceof ListView ? v : ((ViewGroup) v).getChildAt(0));
    }

    /** Util_Toast shows from a timer thread: waits for a custom-view toast with this message. */
    static void toastShows(String message) {
        Test_Server.waitFor(() -> {
            Toast t = ShadowToast.getLatestToast();
            return t != null && t.getView() != null && message.equals(text(t.getView(), R.id.tv_message));
        });
    }

    static View row(ListView l, int position) {
        return l.getAdapter().getView(position, null, l);
    }

    static void tapRow(ListView l, int position) {
        l.performItemClick(row(l, position), position, position);
    }

    /** Answers the latest confirmation dialog (its message is checked) with the given button. */
    static void confirm(String message, int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (!message.equals(shadowOf(d).getMessage().toString())) throw new AssertionError(shadowOf(d).getMessage());
        d.getButton(button).performClick();
        idle();
    }

    /** Clicks a view of the exam home tab (Index_Activity opens on it) and returns the screen it starts. */
    static Intent fromHome(int id) {
        Activity index = Robolectric.buildActivity(Index_Activity.class).setup().get();
        index.findViewById(id).performClick();
        return shadowOf(index).getNextStartedActivity();
    }

    /** Starts the screen an intent names (checked), as the system would. */
    static <T extends Activity> T show(Class<T> cls, Intent intent) {
        if (!cls.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent.getComponent());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The pager's page that shows this question. */
    static View page(Activity a, Subject_Data q) {
        ViewPager vp = a.findViewById(R.id.vp1);
        for (int i = 0; i < vp.getChildCount(); i++) {
            View v = vp.getChildAt(i);
            if (text(v, R.id.tv_content).trim().equals(q.getContent())) return v;
        }
        throw new AssertionError("no page for " + q.getId());
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int icon(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
