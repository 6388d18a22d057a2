/*
 * Robolectric test that builds the message activity through its full lifecycle, then checks its
 * title, the number of list rows, the text of one row and that the back control closes the screen.
 */
package com.alvovik.sudi.Module.Index_Mine.Activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.sudi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Mine_Message_Activity_Test {

    /** The messages screen lists its six static rows; back closes it. */
    @Test
    public void showsSixStaticRows() {
        Activity a = Robolectric.buildActivity(Mine_Message_Activity.class).setup().get();
        assertEquals("消息", ((TextView) a.findViewById(R.id.tv_Title)).getText().toString());
        // The view with id lv_Record is a container whose first child is the ListView. The
        // adapter's count includes header views, so subtracting them leaves only the data rows.
        ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.lv_Record)).getChildAt(0);
        assertEquals(6, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Adapter positions count header views first, so position 1 is not necessarily the first
        // data row.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals(a.getString(R.string.msg_title), ((TextView) row.getChildAt(0)).getText().toString());
        // Back must call finish(), which isFinishing() then reports without the activity being
        // destroyed.
        a.findViewById(R.id.ly_Back).performClick();
        assertTrue(a.isFinishing());
    }
}
