/*
 * Runs the SMS login against the local test server. The phone field gates the code button and the
 * code field gates the login button, and a wrong code and then the right code are submitted in
 * turn. toast reads the latest toast text whether it uses the app's custom layout or plain text,
 * so waits can poll for messages shown from network callbacks.
 */
package com.alvovik.sudi.Module.Index;

import android.app.Dialog;
import android.view.View;
import android.widget.*;
import com.alvovik.sudi.*;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.Module.Index.Activity.*;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Login_Activity_Test {

    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        View v = t == null ? null : t.getView();
        // A toast with a custom view carries its text in tv_message; without one, Robolectric's
        // recorded toast text is returned.
        TextView m = v == null ? null : (TextView) v.findViewById(R.id.tv_message);
        return m != null ? m.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Phone -> code sent; a wrong code keeps the user here; the right one stores the user, loads the bank, opens Index. */
    @Test
    public void smsCodeLogsInAndLoadsBank() throws Exception {
        Test_Server.start();
        // Clearing the shared toast makes this run create it again, so the context check below
        // sees the instance this screen produced.
        SD_Application.toast = null;
        final Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        EditText phone = login.findViewById(R.id.edt_phonenumber), code = login.findViewById(R.id.edt_securitycode);
        TextView get = login.findViewById(R.id.tv_Get_Securitycode);
        View btn = login.findViewById(R.id.btn_Login);
        phone.setText("1395200002");
        // Ten digits keep the code button disabled; the eleventh digit enables it.
        assertFalse(get.isEnabled());
        phone.setText("13952000021");
        assertTrue(get.isEnabled());
        get.performClick();
        Test_Server.waitFor(() -> "验证码发送成功".equals(toast()));
        // The shared toast keeps the application, not this screen.
        assertSame(login.getApplicationContext(), ReflectionHelpers.getField(SD_Application.toast, "mContext"));
        String right = Test_Server.code("13952000021");
        code.setText("00000");
        // Five digits are too short, so login stays disabled.
        assertFalse(btn.isEnabled());
        // Any six-digit code other than the one the server holds is wrong. When the right one
        // happens to be 000000, 111111 is used instead.
        code.setText(right.equals("000000") ? "111111" : "000000");
        btn.performClick();
        final Dialog bar = ShadowDialog.getLatestDialog();
        // The progress dialog closing marks the reply to the wrong code. The screen stays open and
        // the user id is still -1.
        Test_Server.waitFor(() -> bar != null && !bar.isShowing());
        assertFalse(login.isFinishing());
        assertEquals("-1", SD_Application.getUserId_2());
        code.setText(right);
        btn.performClick();
        Test_Server.waitFor(login::isFinishing);
        // After the right code, the stored user, company 11 and the 32-question bank must all be
        // in place by the time Index is started.
        assertEquals(Index_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Integer.parseInt(SD_Application.getUserId_2()) >= 1004);
        assertEquals("11", SD_Application.getCompanyId());
        assertEquals(32, SubjectDataManager.GetSubject_Data(login).size());
    }
}
