// Stand-in for Android-PickerView's OptionsPickerView: the items (String.valueOf each) in an AlertDialog single-choice
// list; the submit button hands the chosen index to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {
    private final OptionsPickerBuilder b;
    private final List<String> labels = new ArrayList<>();
    private int chosen;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        b = builder;
    }

    public void setPicker(List<?> items) {
        labels.clear();
        if (items != null) for (Object o : items) labels.add(String.valueOf(o));
        chosen = 0;
    }

    public void show() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(b.context, android.R.layout.simple_list_item_single_choice, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize);
                if (position == chosen) tv.setTextColor(b.textColorCenter);
                else tv.setTextColor(0xFF888888);
                return tv;
            }
        };
        final AlertDialog dialog = new AlertDialog.Builder(b.context)
                .setSingleChoiceItems(adapter, chosen, (d, which) -> {
                    chosen = which;
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(b.cancelText, null)
                .setPositiveButton(b.submitText, null)
                .create();
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        dialog.show();
        dialog.getListView().setDivider(new ColorDrawable(b.dividerColor));
        dialog.getListView().setDividerHeight(1);
        final View submit = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (chosen >= 0 && chosen < labels.size() && b.listener != null) b.listener.onOptionsSelect(chosen, 0, 0, submit);
        });
    }
}
