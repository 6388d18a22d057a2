// Stand-in for Android-PickerView's OptionsPickerView: the items (String.valueOf each) in an AlertDialog single-choice
// list; the submit button hands the chosen index to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.graphics.Color;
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
    private final OptionsPickerBuilder builder;
    private final List<String> labels = new ArrayList<>();
    private int chosen;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> items) {
        labels.clear();
        if (items != null) for (Object o : items) labels.add(String.valueOf(o));
        chosen = 0;
    }

    public void show() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_single_choice, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
                if (position == chosen) tv.setTextColor(builder.textColorCenter);
                else tv.setTextColor(Color.GRAY);
                return tv;
            }
        };
        final AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setSingleChoiceItems(adapter, chosen, (d, which) -> {
                    chosen = which;
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(builder.cancelText, null)
                .setPositiveButton(builder.submitText, null)
                .create();
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
        dialog.getListView().setDivider(new ColorDrawable(builder.dividerColor));
        dialog.getListView().setDividerHeight(1);
        final View submit = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // The second and third indices are always 0 and only one column is shown, whereas the
            // library passes each wheel's position when linked second and third lists are set.
            if (chosen >= 0 && chosen < labels.size() && builder.listener != null) builder.listener.onOptionsSelect(chosen, 0, 0, submit);
        });
    }
}
