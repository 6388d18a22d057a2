/*
 * Builds an exam question list: it fetches each category's question count for the current user
 * from the server, then takes that many questions per category from the given bank. The returned
 * list is empty when the method returns. It is filled later on the UI thread when the response
 * arrives, so a caller must wait for that callback to see any questions. On a network failure the
 * list stays empty and a toast is shown. The context must be an Activity, because both callbacks
 * cast it to one.
 */
package com.alvovik.sudi.Module.Index_Exam.Util;

import android.app.Activity;
import android.content.Context;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index.Data.Subject_Class_Data;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Widget.Util_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题库处理
 */

public class Subject_Util {
    /**
     * 按分类过滤题库（结果在请求返回后异步填充）
     *
     * @param subject_datas 题库数据
     * @return 过滤后的题库
     */
    public static ArrayList<Subject_Data> SubjectFilter(final Context context, ArrayList<Subject_Data> subject_datas) {
        // Returned at once, before the request finishes. The response callback fills this same
        // list object in place.
        final ArrayList<Subject_Data> subject_data_exam = new ArrayList<>();
        // Holds the parsed categories in response order, so the exam list ends up grouped by
        // category in that order.
        final ArrayList<Subject_Class_Data> subject_class_datas = new ArrayList<>();
        Http_Util.Http_Get(SD_Config.GetUrl("/exam/index/" + SD_Application.getUserId_2()), context, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("classifys");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject classJsonObject = jsonArray.getJSONObject(i);
                                Subject_Class_Data data = new Subject_Class_Data(classJsonObject);
                                subject_class_datas.add(data);
                            }
                            // 每个分类按题库顺序取前 num 道该分类的题，不足 num 道则全取
                            for (int i = 0; i < subject_class_datas.size(); i++) {
                                // Example: category A has num 2 and the bank is [A1, B1, A2, A3],
                                // which gives A1 then A2. A num of zero or less adds nothing for
                                // that category.
                                int count = Integer.valueOf(subject_class_datas.get(i).getNum());
                                // Checking count > 0 stops the scan once the category's quota is
                                // met. Without it every matching question would be added.
                                for (int j = 0; j < subject_datas.size() && count > 0; j++) {
                                    if (subject_class_datas.get(i).getClassify().equals(subject_datas.get(j).getClassify())) {
                                        subject_data_exam.add(subject_datas.get(j));
                                        count--;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShowText(context, "网络错误");
                    }
                });
            }
        });
        // The list is still empty here. Its contents appear only after the UI-thread runnable
        // runs.
        return subject_data_exam;
    }


}
