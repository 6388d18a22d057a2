/*
 * Runs a truck annual-inspection application screen: it loads the user's record and year list,
 * lets the user fill four photo slots (front, back, left, right) by camera or gallery plus a 3:2
 * crop, uploads each crop, and posts the slots as one JSON array. The slot tapped in onClick is
 * kept in currentIndex, and startActionCrop stores its target file in protraitPath/protraitFile.
 * The crop result in onActivityResult reads both to pick the slot, show the image and upload the
 * file. getUserDate, getYearFromNet and getPicsFromNet fill userCheckInfo, options1Items and
 * selectedYears. valiteImageSoure then marks slots done from server images, and compareDate and
 * initPicDate decide whether confirm is shown. Changing the year runs clearPics and reloads that
 * year's record.
 */
package com.alvovik.sudi.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.FileUtil;
import com.alvovik.sudi.Util.GlideUtils;
import com.alvovik.sudi.Util.ImageCutUtil;
import com.alvovik.sudi.Util.ImageUtils;
import com.alvovik.sudi.Util.JsonUtil;
import com.alvovik.sudi.Widget.ImagesPopup;
import com.alvovik.sudi.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.alvovik.sudi.Widget.Normal_Dialog.Normal_Dialog;
import com.alvovik.sudi.bean.UserCheckInfo;
import com.alvovik.sudi.bean.YearsBeanInfo;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every view registered in onCreate is handled by one
 * switch on the view id in onClick.
 */
public class Car_Check_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_Back;
    private TextView txt_title;
    private EditText edit_carNum;

    /**
     * Kept as a field so the take-or-pick dialog opened from inside the popup's callback can
     * dismiss the same popup.
     */
    private ImagesPopup imagesPopup;
    private RelativeLayout rel_front, rel_back, rel_left, rel_right;
    private Button btn_confirm;
    private ImageView img_front, img_back, img_left, img_right;
    private TextView txt_status1, txt_status2, txt_status3, txt_status4;
    /**
     * Target of the latest crop, set by getUploadTempFile just before the crop starts. The crop
     * result handler shows protraitPath and uploads protraitFile, so a newer crop overwrites the
     * older one.
     */
    private String protraitPath;
    private File protraitFile;
    /**
     * Done flags for slots 0 to 3 (front, back, left, right), matching currentIndex.
     * valiteImageSoure and a crop result set them true; clearPics and a failed upload set them
     * false.
     */
    private boolean firstIsOk, secondIsOk, thirdIsOk, forthIsOk;
    /**
     * Image URLs returned by the upload endpoint for the year shown. Non-empty means the slot will
     * be sent on confirm.
     */
    private String firstImgPath, secondImgPath, thirdImgPath, forthImgPath;
    /**
     * Server image URLs from valiteImageSoure. showPopup falls back to these when the slot has no
     * fresh upload. clearPics does not reset them, but it clears the done flags, so onClick no
     * longer opens a preview for them.
     */
    private String firstImgPath2, secondImgPath2, thirdImgPath2, forthImgPath2;
    /**
     * Year choices for the picker. The picker's index points straight into this list, and
     * getUserDate or getYearFromNet replaces it.
     */
    private List<UserCheckInfo.DataBean.YearsBean> options1Items = new ArrayList<>();
    private TextView txt_years, txt_buyDay, txt_dueDay;
    private static int Loaded = 1001;
    /**
     * Stays null until a year list arrives. It must be non-null for confirm and for compareDate,
     * and once set it stops afterTextChanged from fetching years again.
     */
    private UserCheckInfo.DataBean.YearsBean selectedYears;
    /**
     * Written in onClick before the camera or gallery starts, and read only when the crop result
     * arrives, so it decides which slot receives the image.
     */
    private int currentIndex;
    private ImageCutUtil imageCutUtil;
    /**
     * Camera output URI from startTakePhoto. The gallery path does not change it.
     */
    private Uri uri;
    /**
     * Recomputed by initPicDate and valiteImageSoure to choose whether the confirm button is
     * visible.
     */
    boolean isEditable = false;
    private boolean isOverTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car__check_);

        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        edit_carNum = findViewById(R.id.edit_carNum);

        txt_title = findViewById(R.id.tv_Title);
        txt_years = findViewById(R.id.txt_years);
        txt_buyDay = findViewById(R.id.txt_buyDay);
        txt_dueDay = findViewById(R.id.txt_dueDay);
        txt_title.setText("年检申请");

        rel_front = findViewById(R.id.rel_front);
        rel_back = findViewById(R.id.rel_back);
        rel_left = findViewById(R.id.rel_left);
        rel_right = findViewById(R.id.rel_right);
        btn_confirm = findViewById(R.id.btn_confirm);
        img_front = findViewById(R.id.img_front);
        img_back = findViewById(R.id.img_back);
        img_left = findViewById(R.id.img_left);
        img_right = findViewById(R.id.img_right);
        txt_status1 = findViewById(R.id.txt_status1);
        txt_status2 = findViewById(R.id.txt_status2);
        txt_status3 = findViewById(R.id.txt_status3);
        txt_status4 = findViewById(R.id.txt_status4);
        // Needs the activity so it can start the camera and gallery on its behalf; their results
        // come back through onActivityResult.
        imageCutUtil = new ImageCutUtil(this);

        rel_front.setOnClickListener(this);
        rel_back.setOnClickListener(this);
        rel_left.setOnClickListener(this);
        rel_right.setOnClickListener(this);
        txt_years.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        // Starts the record request after every view is looked up, because its callback writes
        // into txt_years, edit_carNum and the image slots.
        getUserDate();
        // Registers the truck-number watcher, so a number typed by the user, or written later by
        // initBasicInfo, can trigger a year lookup.
        init();
    }

    private void init() {
        edit_carNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The lookup fires only when the text is exactly 9 characters long and no year is
                // chosen yet. For example, typing an 8-character value sends nothing, the 9th
                // character sends one request, and once selectedYears is set later edits send
                // nothing more.
                if (s.toString().length() == 9) {
                    if(selectedYears == null){
                        Log.e("truckNo", s.toString());
                        getYearFromNet(s.toString());
                    }
                }
            }
        });
    }

    /**
     * Shows url in an ImagesPopup. The popup's callback offers take or pick again, so a done slot
     * can be replaced, and currentIndex has already been set by onClick.
     */
    private void showPopup(String url) {
        imagesPopup = new ImagesPopup(this, url, () -> {
            new MaterialDialog.Builder(Car_Check_Activity.this)
                    .title("上传图片")
                    .items("拍照", "相册")
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            if (which == 0) {
                                // The popup is dismissed before the camera or gallery opens, so it
                                // is gone when the new result returns.
                                imagesPopup.dismiss();
                                // Keeps the camera URI so the camera result can pass it to
                                // startActionCrop.
                                uri = imageCutUtil.startTakePhoto();
                            } else {
                                imagesPopup.dismiss();
                                imageCutUtil.startImagePick();
                            }
                        }
                    })
                    .canceledOnTouchOutside(true)
                    .show();
        });
        imagesPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.txt_years:
                showPickerView();
                break;
            case R.id.rel_front:
                // currentIndex must be set before any dialog opens, because the crop result
                // arrives later and uses it to pick the slot. The four slot cases differ only in
                // this index and their fields.
                currentIndex = 0;
                // A done slot opens a preview instead of the source picker. A fresh upload URL
                // wins over the server URL; for example, a slot with both shows the new upload.
                if (firstIsOk) {
                    if (TextUtils.isEmpty(firstImgPath)) {
                        showPopup(firstImgPath2);
                    } else {
                        showPopup(firstImgPath);
                    }
                } else {
                    // A slot not yet done goes straight to the take-or-pick dialog.
                    new MaterialDialog.Builder(Car_Check_Activity.this)
                            .title("上传图片")
                            .items("拍照", "相册")
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    if (which == 0) {
                                        uri = imageCutUtil.startTakePhoto();
                                    } else {
                                        imageCutUtil.startImagePick();
                                    }
                                }
                            })
                            .canceledOnTouchOutside(true)
                            .show();
                }
                break;
            case R.id.rel_back:
                currentIndex = 1;
                if (secondIsOk) {
                    if (TextUtils.isEmpty(secondImgPath)) {
                        showPopup(secondImgPath2);
                    } else {
                        showPopup(secondImgPath);
                    }
                } else {
                    new MaterialDialog.Builder(Car_Check_Activity.this)
                            .title("上传图片")
                            .items("拍照", "相册")
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    if (which == 0) {
                                        uri = imageCutUtil.startTakePhoto();
                                    } else {
                                        imageCutUtil.startImagePick();
                                    }
                                }
                            })
                            .canceledOnTouchOutside(true)
                            .show();
                }
                break;
            case R.id.rel_left:
                currentIndex = 2;
                if (thirdIsOk) {
                    if (TextUtils.isEmpty(thirdImgPath)) {
                        showPopup(thirdImgPath2);
                    } else {
                        showPopup(thirdImgPath);
                    }
                } else {
                    new MaterialDialog.Builder(Car_Check_Activity.this)
                            .title("上传图片")
                            .items("拍照", "相册")
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    if (which == 0) {
                                        uri = imageCutUtil.startTakePhoto();
                                    } else {
                                        imageCutUtil.startImagePick();
                                    }
                                }
                            })
                            .canceledOnTouchOutside(true)
                            .show();
                }
                break;
            case R.id.rel_right:
                currentIndex = 3;
                if (forthIsOk) {
                    if (TextUtils.isEmpty(forthImgPath)) {
                        showPopup(forthImgPath2);
                    } else {
                        showPopup(forthImgPath);
                    }
                } else {
                    new MaterialDialog.Builder(Car_Check_Activity.this)
                            .title("上传图片")
                            .items("拍照", "相册")
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    if (which == 0) {
                                        uri = imageCutUtil.startTakePhoto();
                                    } else {
                                        imageCutUtil.startImagePick();
                                    }
                                }
                            })
                            .canceledOnTouchOutside(true)
                            .show();
                }
                break;
            case R.id.btn_confirm:
                String carNo;
                // Uses the record's truck number when a record is loaded, otherwise the typed
                // text. Right after a year change, getPicsFromNet has set userCheckInfo to null,
                // so the typed text is used until its reply arrives.
                if(userCheckInfo == null){
                    carNo = edit_carNum.getText().toString();
                } else {
                    carNo = userCheckInfo.getData().getTruckNo();
                }
                // A year must be chosen and all four slots marked done. A slot counts as done
                // either when it has a server image or once a crop result arrives, until its upload
                // fails.
                if (selectedYears != null && firstIsOk && secondIsOk && thirdIsOk && forthIsOk) {
                    JSONArray objects = new JSONArray();
                    try {
                        // Only slots with a fresh upload for this year (a non-empty xxxImgPath)
                        // are sent. Slots showing a server image (xxxImgPath2) are left out.
                        if (!TextUtils.isEmpty(firstImgPath)) {
                            // When the loaded record already has an entry with the same image type
                            // code, the object carries that entry's id, courier id and truck id.
                            // The loop stops at the first match.
                            JSONObject object = null;
                            if (userCheckInfo != null) {
                                for (UserCheckInfo.DataBean.ApplyInfoBean applyInfoBean : userCheckInfo.getData().getApplyInfo()) {
                                    if (applyInfoBean.getImg_type().equals("001")) {
                                        object = new JSONObject();
                                        object.put("id", applyInfoBean.getId());
                                        object.put("courierId", applyInfoBean.getCourier_id());
                                        object.put("imgUrl", firstImgPath);
                                        object.put("imgType", "001");
                                        object.put("truckNo", carNo);
                                        object.put("annualProvincialYear", selectedYears.getYear());
                                        object.put("truckId", applyInfoBean.getTruck_id());
                                        break;
                                    }
                                }
                            }
                            // With no matching entry, id is an empty string, courierId is the
                            // current user's id and there is no truckId key.
                            if (object == null) {
                                object = new JSONObject();
                                object.put("id", "");
                                object.put("courierId", SD_Application.getUserId_2());
                                object.put("imgUrl", firstImgPath);
                                object.put("imgType", "001");
                                object.put("truckNo", carNo);
                                object.put("annualProvincialYear", selectedYears.getYear());
                            }
                            objects.put(object);
                        }
                        // Same building steps as the first slot, for type code "002" and
                        // secondImgPath.
                        if (!TextUtils.isEmpty(secondImgPath)) {
                            JSONObject object = null;
                            if (userCheckInfo != null) {
                                for (UserCheckInfo.DataBean.ApplyInfoBean applyInfoBean : userCheckInfo.getData().getApplyInfo()) {
                                    if (applyInfoBean.getImg_type().equals("002")) {
                                        object = new JSONObject();
                                        object.put("id", applyInfoBean.getId());
                                        object.put("courierId", applyInfoBean.getCourier_id());
                                        object.put("imgUrl", secondImgPath);
                                        object.put("imgType", "002");
                                        object.put("truckNo", carNo);
                                        object.put("annualProvincialYear", selectedYears.getYear());
                                        object.put("truckId", applyInfoBean.getTruck_id());
                                        break;
                                    }
                                }
                            }
                            if (object == null) {
                                object = new JSONObject();
                                object.put("id", "");
                                object.put("courierId", SD_Application.getUserId_2());
                                object.put("imgUrl", secondImgPath);
                                object.put("imgType", "002");
                                object.put("truckNo", carNo);
                                object.put("annualProvincialYear", selectedYears.getYear());
                            }
                            objects.put(object);
                        }
                        // Same building steps as the first slot, for type code "003" and
                        // thirdImgPath.
                        if (!TextUtils.isEmpty(thirdImgPath)) {
                            JSONObject object = null;
                            if (userCheckInfo != null) {
                                for (UserCheckInfo.DataBean.ApplyInfoBean applyInfoBean : userCheckInfo.getData().getApplyInfo()) {
                                    if (applyInfoBean.getImg_type().equals("003")) {
                                        object = new JSONObject();
                                        object.put("id", applyInfoBean.getId());
                                        object.put("courierId", applyInfoBean.getCourier_id());
                                        object.put("imgUrl", thirdImgPath);
                                        object.put("imgType", "003");
                                        object.put("truckNo", carNo);
                                        object.put("annualProvincialYear", selectedYears.getYear());
                                        object.put("truckId", applyInfoBean.getTruck_id());
                                        break;
                                    }
                                }
                            }
                            if (object == null) {
                                object = new JSONObject();
                                object.put("id", "");
                                object.put("courierId", SD_Application.getUserId_2());
                                object.put("imgUrl", thirdImgPath);
                                object.put("imgType", "003");
                                object.put("truckNo", carNo);
                                object.put("annualProvincialYear", selectedYears.getYear());
                            }
                            objects.put(object);
                        }
                        // Same building steps as the first slot, for type code "004" and
                        // forthImgPath.
                        if (!TextUtils.isEmpty(forthImgPath)) {
                            JSONObject object = null;
                            if (userCheckInfo != null) {
                                for (UserCheckInfo.DataBean.ApplyInfoBean applyInfoBean : userCheckInfo.getData().getApplyInfo()) {
                                    if (applyInfoBean.getImg_type().equals("004")) {
                                        object = new JSONObject();
                                        object.put("id", applyInfoBean.getId());
                                        object.put("courierId", applyInfoBean.getCourier_id());
                                        object.put("imgUrl", forthImgPath);
                                        object.put("imgType", "004");
                                        object.put("truckNo", carNo);
                                        object.put("annualProvincialYear", selectedYears.getYear());
                                        object.put("truckId", applyInfoBean.getTruck_id());
                                        break;
                                    }
                                }
                            }
                            if (object == null) {
                                object = new JSONObject();
                                object.put("id", "");
                                object.put("courierId", SD_Application.getUserId_2());
                                object.put("imgUrl", forthImgPath);
                                object.put("imgType", "004");
                                object.put("truckNo", carNo);
                                object.put("annualProvincialYear", selectedYears.getYear());
                            }
                            objects.put(object);
                        }
                        // The body holds zero to four objects. For example, if all four slots are
                        // done only from server images, no fresh path is set and the array posted
                        // is "[]".
                        Http_Util.Http_PostJson(SD_Config.GetUrl("/truckYearSave/saveApplyInfo"), objects.toString(), this, true, true, new HttpResult_InterFace() {
                            @Override
                            public void onResponse(Call call, JSONObject jsonObject) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both dialog buttons dismiss and finish, so any
                                        // successful response closes the screen.
                                        Normal_Dialog.showNormalDialog_OnlySure(Car_Check_Activity.this, "上传成功，请等待审核", "确定", true, new NormalDialog_InterFace() {
                                            @Override
                                            public void onSure(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }

                                            @Override
                                            public void onCancel(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                                    }
                                });

                            }

                            @Override
                            public void onFailure(Call call, IOException e) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A missing year is reported ahead of missing images: with no year chosen, the
                    // year hint appears whatever the slots hold.
                    Toast.makeText(this, selectedYears == null ? getString(R.string.hint_year) : "请上传所有图片", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These are separate if-checks on the request code, so only the block whose code matches
        // runs.
        if (requestCode == 5612) {
            // uri is set only when the camera path is taken. Without it, or when the camera was
            // cancelled, there is nothing to crop.
            if (uri == null || resultCode != RESULT_OK) {
                return;
            }
            startActionCrop(uri);// 拍照后裁剪
        }
        if (requestCode == 56452) {
            // data is null when the gallery returns nothing, so there is no URI to crop.
            if (data == null) {
                return;
            }
            startActionCrop(data.getData());// 选图后裁剪
        }
        // 裁剪完成后显示并上传
        if (requestCode == 23456) {
            // A cancelled crop leaves the slot as it was, so the user can try again.
            if (resultCode != RESULT_OK) {
                return;
            }
            // The slot is chosen by the currentIndex saved when the slot was tapped. A value
            // outside 0 to 3 does nothing.
            switch (currentIndex) {
                case 0:
                    // The local crop file is shown at once, with rounded corners of 10dp converted
                    // to pixels, before the upload finishes.
                    GlideUtils.loadRoundCircleImage(this, protraitPath, img_front, GlideUtils.dip2px(this, 10));
                    // The flag is set before the upload responds and cleared again if the upload
                    // fails. firstImgPath is filled only when the response arrives, and confirm
                    // skips the slot while it is empty.
                    firstIsOk = true;
                    Http_Util.Http_Upload(SD_Config.GetUrl("/ossUpload/upload"), protraitFile, this, true, true, new HttpResult_InterFace() {
                        @Override
                        public void onResponse(Call call, JSONObject jsonObject) {
                            try {
                                // The "data" field of the reply holds the uploaded image URL. If
                                // the key is missing, a JSONException clears the flag, so confirm
                                // asks for all images again.
                                firstImgPath = jsonObject.getString("data");
                                Log.e("uploadPic", firstImgPath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                firstIsOk = false;
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            firstIsOk = false;
                        }
                    });
                    break;
                // Slot 1 (back) follows the same steps as slot 0, using img_back, secondIsOk and
                // secondImgPath.
                case 1:
                    GlideUtils.loadRoundCircleImage(this, protraitPath, img_back, GlideUtils.dip2px(this, 10));
                    secondIsOk = true;
                    Http_Util.Http_Upload(SD_Config.GetUrl("/ossUpload/upload"), protraitFile, this, true, true, new HttpResult_InterFace() {
                        @Override
                        public void onResponse(Call call, JSONObject jsonObject) {
                            try {
                                secondImgPath = jsonObject.getString("data");
                                Log.e("uploadPic", secondImgPath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                secondIsOk = false;
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            secondIsOk = false;
                        }
                    });
                    break;
                // Slot 2 (left) follows the same steps as slot 0, using img_left, thirdIsOk and
                // thirdImgPath.
                case 2:
                    GlideUtils.loadRoundCircleImage(this, protraitPath, img_left, GlideUtils.dip2px(this, 10));
                    thirdIsOk = true;
                    Http_Util.Http_Upload(SD_Config.GetUrl("/ossUpload/upload"), protraitFile, this, true, true, new HttpResult_InterFace() {
                        @Override
                        public void onResponse(Call call, JSONObject jsonObject) {
                            try {
                                thirdImgPath = jsonObject.getString("data");
                                Log.e("uploadPic", thirdImgPath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                thirdIsOk = false;
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            thirdIsOk = false;
                        }
                    });
                    break;
                // Slot 3 (right) follows the same steps as slot 0, using img_right, forthIsOk and
                // forthImgPath.
                case 3:
                    GlideUtils.loadRoundCircleImage(this, protraitPath, img_right, GlideUtils.dip2px(this, 10));
                    forthIsOk = true;
                    Http_Util.Http_Upload(SD_Config.GetUrl("/ossUpload/upload"), protraitFile, this, true, true, new HttpResult_InterFace() {
                        @Override
                        public void onResponse(Call call, JSONObject jsonObject) {
                            try {
                                forthImgPath = jsonObject.getString("data");
                                Log.e("uploadPic", forthImgPath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                forthIsOk = false;
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            forthIsOk = false;
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Builds the crop intent for a source URI from either the camera or the gallery. The result
     * returns to onActivityResult under 23456.
     */
    public void startActionCrop(Uri data) {// 剪裁图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // The read and write grants let the crop app open a content URI it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");// 开启裁剪
        // Asks for a 3:2 crop, so a frame 300 units wide is 200 tall. Scaling up lets small
        // sources fill that frame.
        intent.putExtra("aspectX", 3);// 裁剪宽高比
        intent.putExtra("aspectY", 2);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        try {
            // Sets protraitPath/protraitFile as a side effect, and the crop result handler reads
            // them. Any exception, including IOException, is swallowed, and then no crop is
            // launched; nor is one without an output file.
            Uri output = getUploadTempFile(data);
            if (output == null) {
                return;
            }
            // The cropped image is written to the file URI of protraitFile, which the crop result
            // later uploads.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            startActivityForResult(intent, 23456);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null after a toast when external storage is not mounted. Otherwise it makes sure the
     * save directory exists and returns a file URI under it, without creating the file itself.
     */
    public Uri getUploadTempFile(Uri uri) throws IOException {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(ImageCutUtil.FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
            return null;
        }
        String fileName = "";
        // The 14-digit second-resolution stamp makes the name unique per second; two crops in the
        // same second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // 裁剪头像的绝对路径
        String selectedImagePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
        String filePath = TextUtils.isEmpty(selectedImagePath) ? ImageUtils.getAbsoluteImagePath(Car_Check_Activity.this, uri)//
                : selectedImagePath;
        String fileFormat = FileUtil.getFileFormat(filePath);
        // For example, a source ending in ".png" gives "osc_crop_" plus the stamp plus ".png", and
        // a source with no extension gets ".jpg".
        fileName = "osc_crop_" + timeStamp + "." + (TextUtils.isEmpty(fileFormat) ? "jpg" : fileFormat);
        // Setting both fields here is what connects the crop launch to the later crop result.
        protraitPath = ImageCutUtil.FILE_SAVEPATH + fileName;
        protraitFile = new File(protraitPath);

        return Uri.fromFile(protraitFile);
    }

    /**
     * Null until getUserDate or getPicsFromNet parses a record (getPicsFromNet drops the one before
     * first), and confirm branches on that.
     */
    private UserCheckInfo userCheckInfo;

    /**
     * 获取图片
     */
    public void getUserDate() {
        String url = "/truckYearData/getData/";
        // The user id is appended straight to the path, so the request carries no query
        // parameters.
        Http_Util.Http_Get(SD_Config.GetUrl(url) + SD_Application.getUserId_2(), this, true, true,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        Car_Check_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An empty "data" field ends processing with userCheckInfo
                                    // left null and no year list, so the user must type a
                                    // 9-character truck number to load years.
                                    if (TextUtils.isEmpty(jsonObject.getString("data")))
                                        return;
                                    userCheckInfo = JsonUtil.stringToObject(jsonObject.toString(), UserCheckInfo.class);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (userCheckInfo == null || userCheckInfo.getData() == null) {
                                    return;
                                }
                                options1Items = userCheckInfo.getData().getYears();
                                if (options1Items != null && options1Items.size() > 0) {
                                    // When the record has applications, the year of the first one
                                    // is preselected if it is in the list. For example, with years
                                    // A and B and a first application for B, B is chosen;
                                    // otherwise the first year is used.
                                    if(userCheckInfo.getData().getApplyInfo().size()>0){
                                        for (UserCheckInfo.DataBean.YearsBean yearsBean : options1Items) {
                                            if(yearsBean.getYear().equals(userCheckInfo.getData().getApplyInfo().get(0).getAnnual_provincial_year())){
                                                selectedYears = yearsBean;
                                                break;
                                            }
                                        }

                                    }
                                    if(selectedYears == null) {
                                        selectedYears = options1Items.get(0);
                                    }
                                    txt_years.setText(selectedYears.getYear());
                                    txt_buyDay.setText(selectedYears.getBuyDate());
                                    txt_dueDay.setText(selectedYears.getDueDate());
                                }
                                // Runs even when the year list is empty, so slot images can appear
                                // with no year chosen.
                                initBasicInfo(userCheckInfo);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Car_Check_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NetWorkerror();
                            }
                        });
                    }
                });
    }

    /**
     * 获取用户信息完成后初始化页面信息
     *
     * @param userCheckInfo
     */
    private void initBasicInfo(UserCheckInfo userCheckInfo) {
        // Acts only when the record has a truck number. It writes the number, makes the field
        // unfocusable so it cannot be edited, and loads the slot images from the record's
        // applications.
        if (!TextUtils.isEmpty(userCheckInfo.getData().getTruckNo())) {
            edit_carNum.setText(userCheckInfo.getData().getTruckNo());
            edit_carNum.setFocusable(false);
            List<UserCheckInfo.DataBean.ApplyInfoBean> appInfoList = userCheckInfo.getData().getApplyInfo();
            initPicDate(appInfoList);
        }
    }

    /**
     * 更改年检时间Picker
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The previous year is read before selectedYears is replaced, so this needs a
                // chosen year whenever the picker shows entries.
                String previousYear = selectedYears.getYear();
                selectedYears = options1Items.get(options1);
                txt_years.setText(selectedYears.getYear());
                txt_buyDay.setText(selectedYears.getBuyDate());
                txt_dueDay.setText(selectedYears.getDueDate());
                // Choosing the same year again keeps the slots. A different year clears all four
                // slots and fetches that year's record.
                if (!previousYear.equals(selectedYears.getYear())) {
                    clearPics();
                    getPicsFromNet(selectedYears.getYear());
                }
            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setDividerColor(Color.parseColor("#4A90E2"))//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.show();
    }

    /**
     * isEditable starts false, and valiteImageSoure sets it true for any entry not approved. Fewer
     * than four entries also makes it true. For example, four entries all with approval "1" hide
     * confirm, while three entries show it.
     */
    private void initPicDate(List<UserCheckInfo.DataBean.ApplyInfoBean> appInfoList) {
        isEditable = false;
        for (UserCheckInfo.DataBean.ApplyInfoBean applyInfoBean : appInfoList) {
            valiteImageSoure(applyInfoBean);
        }
        if (appInfoList.size() < 4) {
            isEditable = true;
        }
        if (isEditable) {
            btn_confirm.setVisibility(View.VISIBLE);
        } else {
            btn_confirm.setVisibility(View.GONE);
        }
        // Runs after the visibility is set because compareDate can only hide the button: a due
        // date outside the window hides it even when isEditable is true.
        compareDate();
    }

    /**
     * 根据data为图片赋值和控制状态
     */
    private void valiteImageSoure(UserCheckInfo.DataBean.ApplyInfoBean imgObject) {
        // The window check runs once for each entry; it reads only selectedYears, so every call
        // gives the same answer.
        boolean beyondTime = compareDate();
        if (imgObject != null) {
            switch (imgObject.getImg_type()) {
                case "001":
                    GlideUtils.loadImage(this, imgObject.getImg_url(), img_front);
                    firstImgPath2 = imgObject.getImg_url();
                    firstIsOk = true;
                    // Approval status "1" locks the slot and shows its status label. Any other
                    // status leaves it open for editing and makes it clickable only inside the
                    // window; otherwise its clickability is left as it was.
                    if (imgObject.getApproval_status().equals("1")) {
                        rel_front.setClickable(false);
                        txt_status1.setVisibility(View.VISIBLE);
                    } else {
                        txt_status1.setVisibility(View.GONE);
                        isEditable = true;
                        if (beyondTime)
                            rel_front.setClickable(true);
                    }
                    break;
                case "002":
                    GlideUtils.loadImage(this, imgObject.getImg_url(), img_back);
                    secondIsOk = true;
                    secondImgPath2 = imgObject.getImg_url();
                    if (imgObject.getApproval_status().equals("1")) {
                        rel_back.setClickable(false);
                        txt_status2.setVisibility(View.VISIBLE);
                    } else {
                        txt_status2.setVisibility(View.GONE);
                        isEditable = true;
                        if (beyondTime)
                            rel_back.setClickable(true);
                    }
                    break;
                case "003":
                    GlideUtils.loadImage(this, imgObject.getImg_url(), img_left);
                    thirdImgPath2 = imgObject.getImg_url();
                    thirdIsOk = true;
                    if (imgObject.getApproval_status().equals("1")) {
                        rel_left.setClickable(false);
                        txt_status3.setVisibility(View.VISIBLE);
                    } else {
                        txt_status3.setVisibility(View.GONE);
                        isEditable = true;
                        if (beyondTime)
                            rel_left.setClickable(true);
                    }
                    break;
                case "004":
                    GlideUtils.loadImage(this, imgObject.getImg_url(), img_right);
                    forthImgPath2 = imgObject.getImg_url();
                    forthIsOk = true;
                    if (imgObject.getApproval_status().equals("1")) {
                        rel_right.setClickable(false);
                        txt_status4.setVisibility(View.VISIBLE);
                    } else {
                        txt_status4.setVisibility(View.GONE);
                        isEditable = true;
                        if (beyondTime)
                            rel_right.setClickable(true);
                    }
                    break;
            }
        } else {
            // A null entry shows confirm directly, skipping the isEditable result.
            btn_confirm.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns true once the due date of selectedYears falls before today plus three months, i.e.
     * the apply window is open. For example, a due date two months away is passed by today+3
     * months, so this returns true; a due date four months away returns false and also hides the
     * confirm button. With no year chosen, or on a ParseException, it returns false and leaves
     * the button as it is.
     */
    private boolean compareDate() {
        boolean beforeThreeMonth = false;
        if (selectedYears == null) {
            return beforeThreeMonth;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar cal = Calendar.getInstance();//获取当前日期
            // Compares the due date against today moved forward three months, not against today
            // itself.
            cal.add(Calendar.MONTH, 3);
            Date dueDate = sdf.parse(selectedYears.getDueDate());
            long nowTime = cal.getTime().getTime();
            long otherTime = dueDate.getTime();
            Log.e("Date", "currentTime  = " + nowTime + "  dueTime = " + otherTime);

            // Equal times count as outside the window, so the result stays false.
            if (nowTime > otherTime) {
                beforeThreeMonth = true;
            } else {
                btn_confirm.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return beforeThreeMonth;
    }

    /**
     * 从当前车牌获取年检时间集合
     *
     * @param truckNo 车牌
     */
    private void getYearFromNet(String truckNo) {
        // The user id and the typed truck number go as request parameters.
        Map<String, String> map = new HashMap<>();
        map.put("userId", SD_Application.getUserId_2());
        map.put("truckNo", truckNo);
        Http_Util.Http_Get_Map(SD_Config.GetUrl("/truckYearData/getYearData"), map, this, true, true,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        Car_Check_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                YearsBeanInfo yearsBeanInfo = JsonUtil.stringToObject(jsonObject.toString(), YearsBeanInfo.class);
                                if (yearsBeanInfo == null || yearsBeanInfo.getData() == null) {
                                    return;
                                }
                                // Replaces the year list and preselects its first entry. An empty
                                // list leaves selectedYears as it was.
                                options1Items = yearsBeanInfo.getData().getYears();
                                if (options1Items.size() > 0) {
                                    selectedYears = options1Items.get(0);
                                    txt_years.setText(options1Items.get(0).getYear());
                                    txt_buyDay.setText(options1Items.get(0).getBuyDate());
                                    txt_dueDay.setText(options1Items.get(0).getDueDate());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
    }

    /**
     * 通过车牌+年检时间查询图片信息
     *
     * @param year
     */
    private void getPicsFromNet(String year) {
        // The record of the year shown before is dropped, so that confirm never sends its ids with
        // this year.
        userCheckInfo = null;
        // The query uses the truck number now in the field, which initBasicInfo may have filled
        // and locked.
        String truckNo = edit_carNum.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("userId", SD_Application.getUserId_2());
        map.put("truckNo", truckNo);
        map.put("year", year);
        Http_Util.Http_Get_Map(SD_Config.GetUrl("/truckYearData/getDataByYear"), map, this, true, true,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        Car_Check_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces userCheckInfo with the year-specific record, so confirm
                                // then matches ids against this year's records. A reply without a
                                // record leaves it null.
                                userCheckInfo = JsonUtil.stringToObject(jsonObject.toString(), UserCheckInfo.class);
                                if (userCheckInfo == null || userCheckInfo.getData() == null) {
                                    userCheckInfo = null;
                                    return;
                                }
                                // Redraws the slots from this year's entries and recomputes
                                // whether confirm is shown.
                                initBasicInfo(userCheckInfo);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
    }

    /**
     * 清空图片
     */
    private void clearPics() {
        // Resets the views, done flags and fresh upload paths for all four slots, so a new year
        // starts with nothing to send. The server URLs in the xxxImgPath2 fields are kept.
        img_front.setImageResource(0);
        img_back.setImageResource(0);
        img_left.setImageResource(0);
        img_right.setImageResource(0);
        // All slots become clickable again, undoing any lock from approved entries of the previous
        // year.
        rel_front.setClickable(true);
        rel_back.setClickable(true);
        rel_left.setClickable(true);
        rel_right.setClickable(true);
        firstIsOk = false;
        secondIsOk = false;
        thirdIsOk = false;
        forthIsOk = false;
        firstImgPath = null;
        secondImgPath = null;
        thirdImgPath = null;
        forthImgPath = null;
        txt_status1.setVisibility(View.GONE);
        txt_status2.setVisibility(View.GONE);
        txt_status3.setVisibility(View.GONE);
        txt_status4.setVisibility(View.GONE);
    }
}
