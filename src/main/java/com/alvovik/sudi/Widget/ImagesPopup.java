/*
 * A full-screen popup showing an image loaded from a URL, with a close icon and one action button.
 * The constructor inflates the layout, finds the views, sets the popup's size and touch behaviour,
 * and wires the close icon to dismiss and the button to the caller's listener.
 */
package com.alvovik.sudi.Widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.GlideUtils;

public class ImagesPopup extends PopupWindow {
    private OnBtnClickListener listener;
    private ImageView img_close,image;
    private RelativeLayout rel_root;
    private Button btn;

    /**
     * The listener is stored and also captured by the button's lambda; the caller is expected to
     * show the popup after construction.
     */
    public ImagesPopup(Context context,String url, OnBtnClickListener listener) {
        super(context);
        this.listener = listener;

        View contentView = LayoutInflater.from(context).inflate(R.layout.images_layout, null);
        img_close = (ImageView) contentView.findViewById(R.id.img_close);
        image= (ImageView) contentView.findViewById(R.id.image);
        rel_root= (RelativeLayout) contentView.findViewById(R.id.rel_root);
        btn= (Button) contentView.findViewById(R.id.btn);

        setContentView(contentView);
        // Both sizes match the parent, so the popup fills the window it is shown over.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);

        // Gives the popup a non-null background, which PopupWindow needs on older platform
        // versions for outside touches to dismiss it.
        setBackgroundDrawable(new BitmapDrawable());

        img_close.setOnClickListener(v -> dismiss());
        GlideUtils.loadInsideImage(context,url,image);
        // The button only calls the listener; it does not dismiss the popup.
        btn.setOnClickListener(v -> listener.btnClicked());
    }

    public interface OnBtnClickListener {
        void btnClicked();
    }
}
