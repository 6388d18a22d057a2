/*
 * Feeds a list view from a list of information items: each row is inflated from a layout once,
 * then reused, and filled with the item's title, creation time and image. The list is held by
 * reference, so the count and rows reflect whatever it contains when the view asks, and every call
 * looks up the item at that position again.
 */
package com.alvovik.sudi.Module.Index.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvovik.sudi.Module.Index.Data.Index_Information_Data;
import com.alvovik.sudi.R;

import java.util.ArrayList;

public class Index_Information_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Index_Information_Data> index_information_datas;

    public Index_Information_Adapter(Context context, ArrayList<Index_Information_Data> index_information_datas) {
        this.context = context;
        this.index_information_datas = index_information_datas;
    }

    @Override
    public int getCount() {
        return index_information_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return index_information_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id, so ids are not tied to particular items and
        // shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing recycled view is inflated; otherwise the earlier row is refilled, which
        // is why every field below is set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_information_index, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        title.setText(index_information_datas.get(position).getTitle());

        TextView createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        createTime.setText(index_information_datas.get(position).getCreateTime());

        SimpleDraweeView imgUrl = (SimpleDraweeView) convertView.findViewById(R.id.Sdv_imgUrl);
        // A recycled row without an image URL is cleared, so it shows no earlier item's picture.
        if (index_information_datas.get(position).getImgUrl() != null) {
            imgUrl.setImageURI(Uri.parse(index_information_datas.get(position).getImgUrl()));
        } else {
            imgUrl.setImageURI((Uri) null);
        }
        return convertView;
    }

}
