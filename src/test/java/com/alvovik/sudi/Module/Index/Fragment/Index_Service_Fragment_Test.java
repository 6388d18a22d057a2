/*
 * Opens the main screen as user 1001 and switches to the service tab. It waits for the reply to
 * fill the card, then decodes the shown QR bitmap with ZXing to check that it encodes the card
 * number. decode is also applied directly to BitmapUtil.createQRCode output, to check that text
 * outside Latin-1 is kept.
 */
package com.alvovik.sudi.Module.Index.Fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.Module.Index.Activity.Index_Activity;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Test_Server;
import com.alvovik.sudi.Util.Qcode.BitmapUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Index_Service_Fragment_Test {

    /** The service tab shows 1001's card with a QR code of its number. */
    @Test
    public void cardHolderSeesCardAndQrCode() throws Exception {
        Test_Server.start();
        SD_Application.setUserId("1001");
        Activity index = Robolectric.buildActivity(Index_Activity.class).setup().get();
        index.findViewById(R.id.ly_service).performClick();
        // Idling runs the click's fragment switch, and whatever it posts, before the test starts
        // waiting.
        ShadowLooper.idleMainLooper();
        TextView idCard = index.findViewById(R.id.tv_idCard);
        // The card text is filled only once the reply arrives; the later checks assume the other
        // card fields are set by then.
        Test_Server.waitFor(() -> idCard.getText().length() > 0);
        assertEquals("卡号：SD202503121001", idCard.getText().toString());
        assertEquals(View.VISIBLE, index.findViewById(R.id.ly_card_has).getVisibility());
        // Holding a card shows the card layout and hides the no-card one.
        assertEquals(View.GONE, index.findViewById(R.id.ly_card_nohas).getVisibility());
        assertEquals("姓名：张建国", ((TextView) index.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("有效期限：2025-03-12至2028-03-12", ((TextView) index.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("SD202503121001", decode(((BitmapDrawable) ((ImageView) index.findViewById(R.id.img_Qcode)).getDrawable()).getBitmap()));
    }

    /** The card's QR code keeps text outside Latin-1 as written. */
    @Test
    public void qrCodeKeepsChineseText() throws Exception {
        assertEquals("苏递卡SD1001", decode(BitmapUtil.createQRCode("苏递卡SD1001", 500)));
    }

    /**
     * Reads the bitmap's ARGB pixels into an array, turns fully transparent pixels white, and has
     * QRCodeReader decode a binarized copy; it throws if no code is found.
     */
    static String decode(Bitmap qr) throws Exception {
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        // px >>> 24 is the alpha byte; the unsigned shift keeps it in 0..255 even when the top bit
        // is set.
        for (int i = 0; i < px.length; i++) if (px[i] >>> 24 == 0) px[i] = Color.WHITE; // seen on the view's white background
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }
}
