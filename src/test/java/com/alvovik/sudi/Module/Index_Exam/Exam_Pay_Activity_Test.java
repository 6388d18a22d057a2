/*
 * Robolectric tests of the resit fee payment. From the exam tab of user 1002, whose not-passed
 * panel shows, the pay screen shows the fee and ignores pay until the rules box is ticked. After
 * an AliPay or a WeChat attempt it stays open with pay enabled. A second test calls AliPay
 * directly with an order from the server and reads the code it sends to its Handler.
 */
package com.alvovik.sudi.Module.Index_Exam;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Pay_Activity;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Test_Server;
import com.alvovik.sudi.Util.Alipay.AliPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.alvovik.sudi.Module.Index_Exam.Practice_Bank.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Exam_Pay_Activity_Test {

    /** A finger tap: a disabled view takes it without clicking. */
    static void tap(View v) {
        // Down and up events 50 ms apart at (1,1) go through dispatchTouchEvent, unlike
        // performClick, so a disabled view consumes them and no click fires; idle then runs the
        // click that a touch posts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Waits out the pay request's loading bar and the pay answer. */
    static void paid(int bars) throws InterruptedException {
        // Waits until a new dialog has been shown and the latest one is closed; the 300 ms sleep
        // and idle then let the pay answer, handed over from another thread, reach the main
        // looper.
        Test_Server.waitFor(() -> ShadowDialog.getShownDialogs().size() > bars && !ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(300);
        idle();
    }

    // The resit fee from the exam tab; pay waits for the rules box; AliPay answers unpaid, WeChat isn't there.
    @Test
    public void resitPayStaysUnpaid() throws Exception {
        Test_Server.start();
        SD_Application.setUserId("1002");
        Activity home = home();
        // The home screen loads the exam state from the server; the resit commit button can be
        // clicked only once this panel shows.
        Test_Server.waitFor(() -> home.findViewById(R.id.ly_exam_no_pass).getVisibility() == View.VISIBLE);
        Exam_Pay_Activity pay = show(Exam_Pay_Activity.class, click(home, R.id.tv_Exam_NoPass_Commit));
        assertEquals("￥30.00", text(pay, R.id.tv_Money));
        View button = pay.findViewById(R.id.tv_Pay);
        int bars = ShadowDialog.getShownDialogs().size();
        tap(button);
        // Without the rules box ticked, the tap starts no request and shows no loading bar.
        assertEquals(bars, ShadowDialog.getShownDialogs().size());
        pay.findViewById(R.id.imgv_Rule).performClick();
        assertEquals(R.mipmap.global_ico_agree, icon(pay.getWindow().getDecorView(), R.id.imgv_Rule));
        tap(button);
        paid(bars);
        assertFalse(pay.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        // The unpaid answer leaves the screen open, shows no toast and enables pay again.
        assertTrue(button.isEnabled());
        pay.findViewById(R.id.ly_WxPay).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.imgv_WxPay).getVisibility());
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.imgv_AliPay).getVisibility());
        bars = ShadowDialog.getShownDialogs().size();
        tap(button);
        paid(bars);
        assertFalse(pay.isFinishing());
        // With WeChat chosen, nothing is started either.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    // Rule: AliPay pays the server's order off the main thread and hands its Handler the answer: 6001, not paid (9000).
    @Test
    public void aliPayAnswersUnpaid() throws Exception {
        Test_Server.start();
        final List<Integer> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        };
        // The order comes from a form POST to /exam/pay; PayStart runs with a bare, fully set-up
        // Activity.
        new AliPay(Robolectric.buildActivity(Activity.class).setup().get(), call("/exam/pay", "userId=1002&payType=alipay"), handler).PayStart();
        Test_Server.waitFor(() -> !answers.isEmpty());
        assertEquals(6001, (int) answers.get(0));
    }
}
