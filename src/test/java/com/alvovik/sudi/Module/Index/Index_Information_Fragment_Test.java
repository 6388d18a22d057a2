/*
 * Checks the news tab's list against /news/list, and the list adapter's handling of item images.
 * The first test fetches the news itself to know the expected titles and urls, opens the news tab
 * for user 1001, then compares rows and clicks. The second test drives Index_Information_Adapter
 * directly with two hand-built items.
 */
package com.alvovik.sudi.Module.Index;

import android.content.Intent;
import android.view.*;
import android.widget.ListView;
import com.alvovik.sudi.*;
import com.alvovik.sudi.Module.Index.Activity.*;
import com.alvovik.sudi.Module.Index.Adapter.Index_Information_Adapter;
import com.alvovik.sudi.Module.Index.Data.Index_Information_Data;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import java.util.ArrayList;
import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Index_Information_Fragment_Test {

    /** The news tab lists /news/list; tapping an item opens the in-app web page with its url. */
    @Test
    public void newsListItemOpensWebPage() throws Exception {
        JSONArray news = Index_Examiation_Fragment_Test.get("/news/list").getJSONArray("data");
        Index_Activity index = Index_Activity_Test.open("1001");
        index.findViewById(R.id.ly_information).performClick();
        View tab = Index_Activity_Test.shown(index).getView();
        // The ListView is the first child of the lv_Record layout, not lv_Record itself.
        final ListView list = (ListView) ((ViewGroup) tab.findViewById(R.id.lv_Record)).getChildAt(0);
        // The list counts five rows for the news; adapter position p shows news item p - 1, so
        // position 1 holds news 0.
        Test_Server.waitFor(() -> list.getCount() == 5);
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(news.getJSONObject(i).getString("title"), Index_Examiation_Fragment_Test.text(row, R.id.tv_title));
        }
        // Clicking positions 1 and 3 must open the urls of news items 0 and 2.
        for (int i : new int[]{1, 3}) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent web = shadowOf(index).getNextStartedActivity();
            assertEquals(Index_Web_Activity.class.getName(), web.getComponent().getClassName());
            assertEquals(news.getJSONObject(i - 1).getString("url"), web.getStringExtra("href"));
        }
        // The empty placeholder stays hidden once the list has items.
        assertEquals(View.GONE, tab.findViewById(R.id.ly_empty).getVisibility());
    }

    /** A recycled row for an item without an image drops the earlier item's picture. */
    @Test
    public void recycledRowWithoutImageIsCleared() throws Exception {
        ArrayList<Index_Information_Data> items = new ArrayList<>();
        // The first item has an imgUrl and the second has none; the row built for item 0 is then
        // reused for item 1.
        items.add(new Index_Information_Data(new JSONObject("{id:'1',title:'a',createTime:'2025-06-01',url:'http://h/1',imgUrl:'http://h/a.png'}")));
        items.add(new Index_Information_Data(new JSONObject("{id:'2',title:'b',createTime:'2025-06-02',url:'http://h/2'}")));
        Index_Information_Adapter adapter = new Index_Information_Adapter(RuntimeEnvironment.getApplication(), items);
        View row = adapter.getView(0, null, null);
        SimpleDraweeView image = row.findViewById(R.id.Sdv_imgUrl);
        PipelineDraweeController first = (PipelineDraweeController) image.getController();
        // The row's current controller matches item 0's image request right after it is bound.
        assertTrue(first.isSameImageRequest(image.getController()));
        // Passing the row as convertView must return that same view, so the row really is
        // recycled.
        assertEquals(row, adapter.getView(1, row, null));
        // After binding item 1 the controller no longer matches item 0's request.
        assertFalse(first.isSameImageRequest(image.getController()));
    }
}
