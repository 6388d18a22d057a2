package com.alvovik.sudi.Module.Index_Exam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the practice, exam and task tests: users and the bank stored as the app stores them, server reads, callers' clicks, pages and icons. */
public final class Practice_Bank {
    static final int[] ROWS = {R.id.ly_A, R.id.ly_B, R.id.ly_C, R.id.ly_D};
    static final int[] ICONS = {R.id.imgv_answer_A, R.id.imgv_answer_B, R.id.imgv_answer_C, R.id.imgv_answer_D};

    private Practice_Bank() {
    }

    /** Stores /subject/list unanswered, as Welcome_Activity does; user 1001 logged in. */
    public static ArrayList<Subject_Data> load() throws Exception {
        Test_Server.start();
        SD_Application.setUserId("1001");
        return storeBank();
    }

    /** Signs a new phone in, stores its id and the bank unanswered as the app does; returns the id. */
    static String newUser(String phone) throws Exception {
        Test_Server.start();
        call("/user/sendcode/" + phone, null);
        String id = call("/user/checkcode", "phone=" + phone + "&code=" + Test_Server.code(phone)).getString("userId");
        SD_Application.setUserId(id);
        storeBank();
        return id;
    }

    private static ArrayList<Subject_Data> storeBank() throws Exception {
        JSONObject list = call("/subject/list", null);
        JSONArray data = list.getJSONArray("data");
        ArrayList<Subject_Data> bank = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) bank.add(new Subject_Data(data.getJSONObject(i), "-1", false));
        SubjectDataManager.UpdataDta(RuntimeEnvironment.getApplication(), bank);
        SD_Application.setMaxId(list.getString("version"));
        return bank;
    }

    /** A number from the server's /exam/index reply, e.g. ("train", "paperNum"). */
    static int index(String uid, String part, String key) {
        return call("/exam/index/" + uid, null).optJSONObject(part).optInt(key, -1);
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

    /** GET, or a form POST when form isn't null. */
    static JSONObject call(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("sudi.base_url") + path).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static Activity home() {
        return Robolectric.buildActivity(Index_Activity.class).setup().get();
    }

    /** Clicks a view and returns the screen it starts. */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Clicks a view of the exam home tab (Index_Activity opens on it) and returns the screen it starts. */
    static Intent fromHome(int id) {
        return click(home(), id);
    }

    /** Starts the screen an intent names (checked), as the system would. */
    static <T extends Activity> T show(Class<T> cls, Intent intent) {
        if (!cls.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent.getComponent());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    static void idle() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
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

    /** The shown page, once its scroll has settled (as drawn frames settle it). */
    static View page(Activity a) {
        ViewPager vp = a.findViewById(R.id.vp1);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        vp.computeScroll();
        vp.computeScroll();
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) return vp.getChildAt(i);
        }
        throw new AssertionError("no shown page");
    }

    /** The bank's question a page shows. */
    static Subject_Data question(View page) {
        for (Subject_Data s : SubjectDataManager.GetSubject_Data(RuntimeEnvironment.getApplication())) {
            if (s.getContent().equals(text(page, R.id.tv_content).trim())) return s;
        }
        throw new AssertionError("not in the bank");
    }

    /** Index of a question's right option (0 = A). */
    static int right(Subject_Data q) {
        int i = 0;
        while (!q.getSubject_answer_datas().get(i).getId().equals(q.getSubjectAnswerId())) i++;
        return i;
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

    /** Scrolls a pull-to-refresh list to its end and drags up, or to its top and drags down. */
    static void pull(ViewGroup ptr, boolean up) {
        ((ListView) ptr.getChildAt(0)).scrollListBy(up ? 5000 : -5000);
        idle();
        long t = SystemClock.uptimeMillis();
        int[] ys = up ? new int[]{300, 250, 150, 100} : new int[]{100, 150, 250, 300};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, 100, ys[i], 0));
        }
    }

    /** Runs an action with the server unreachable, then waits for the network-error toast it brings. */
    static void offline(Runnable action) {
        Toast last = ShadowToast.getLatestToast();
        View old = last == null ? null : last.getView();
        String url = System.getProperty("sudi.base_url");
        System.setProperty("sudi.base_url", "http://localhost:1");
        try {
            action.run();
        } finally {
            System.setProperty("sudi.base_url", url);
        }
        Test_Server.waitFor(() -> {
            Toast t = ShadowToast.getLatestToast();
            return t != null && t.getView() != null && t.getView() != old && "网络不给力\n请稍后再试".equals(text(t.getView(), R.id.tv_message));
        });
    }

    /** A task list (6 tasks, 5 a page): failed pulls keep the rows and the page; page 2 (its one row titled last) comes by pulling up, page 1 again by pulling down. */
    static void failedPullsKeepRowsAndPage(Activity a, String last) {
        ViewGroup ptr = a.findViewById(R.id.lv_Record);
        ListView lv = (ListView) ptr.getChildAt(0);
        Test_Server.waitFor(() -> lv.getAdapter().getCount() == 6);
        offline(() -> pull(ptr, false));
        if (lv.getAdapter().getCount() != 6) throw new AssertionError("rows lost: " + lv.getAdapter().getCount());
        offline(() -> pull(ptr, true));
        pull(ptr, true);
        Test_Server.waitFor(() -> lv.getAdapter().getCount() == 7 && last.equals(text(row(lv, 6), R.id.tv_title)));
        pull(ptr, false);
        Test_Server.waitFor(() -> lv.getAdapter().getCount() == 6);
    }

    /** Countdown threads not in before still running after up to 3 s. */
    static int countdowns(Set<Thread> before) throws InterruptedException {
        Set<Thread> left = new HashSet<>();
        for (int t = 0; t < 30; t++, Thread.sleep(100)) {
            left.clear();
            for (Thread th : Thread.getAllStackTraces().keySet()) if (th.isAlive() && th.getClass().getName().endsWith("$TimeThread")) left.add(th);
            left.removeAll(before);
            if (left.isEmpty()) break;
        }
        return left.size();
    }
}
