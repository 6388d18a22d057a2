/*
 * Runs a timed mock exam: it draws a question set from the locally stored pool, shows one question
 * per page, records the chosen answer on each question, counts down the remaining time and scores
 * the result. InitView binds the views and posts to /info, and that reply starts the countdown
 * thread, picks questions per class from the "Train" extra, marks each one unanswered with "-1"
 * and installs the pager. The adapter, the preview and pause dialogs, the submit check and the
 * scoring all read and write the answers stored on the Subject_Data objects in subject_data_Exam.
 * Commit computes the score and either shows it directly, when the launch intent carries "Model",
 * or first posts it to /exam/submit. Time_Sub gates the countdown: backgroundAlpha(0.3f), onPause
 * and Commit clear it, and a failed submit sets it again.
 */
package com.alvovik.sudi.Module.Index_Exam.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index.Data.Subject_Answer_Data;
import com.alvovik.sudi.Module.Index.Data.Subject_Class_Data;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import com.alvovik.sudi.Module.Index_Exam.Dialog.Exam_Exam_Dialog;
import com.alvovik.sudi.Module.Index_Exam.Dialog.Exam_Pause_Dialog;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.Time_Util;
import com.alvovik.sudi.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.alvovik.sudi.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *模拟考试界面
 */

public class Exam_Exam_Activity extends Base_Activity implements View.OnClickListener{
    /**
     * Created in onStart and shut down in onStop, so each visible period gets its own executor; it
     * runs ScrollTask every 5 seconds after a 1 second delay.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private LinearLayout ly_Preview_Exercises,ly_Clock,ly_Commit;
    private ImageView imgv_back;
    private TextView tv_rate,tv_Time;
    private ViewPager viewPager1;

    /**
     * Only its size is read: getCount returns it, and Manager and fixed take page positions modulo
     * it; initViewPager fills it with one entry per exam question.
     */
    private List<View> imageViews = new ArrayList<View>();
    /**
     * Target page for the handler; Manager and fixed write it just before sending a message.
     */
    private int currentItem = 0;

    private Intent intent;
    /**
     * Questions of this exam in page order; each item's AlreadyAnswerId holds the chosen answer
     * id, or "-1" while unanswered.
     */
    private ArrayList<Subject_Data> subject_data_Exam =new ArrayList<>();
    /**
     * Per-class quotas from the "Train" extra: each item's getClassify names a class and getNum,
     * parsed with Integer.valueOf, gives how many questions to draw from it.
     */
    private ArrayList<Subject_Class_Data> subject_class_datas;
    /**
     * The whole local question pool that Get_examindex draws from.
     */
    private ArrayList<Subject_Data> subject_datas;
    private MyAdapter myAdapter;

    /**
     * Decremented once per TimeThread tick while Time_Sub is true and shown through
     * Time_Util.secToTime.
     */
    private int examTimes = 0;//剩余考试时间
    /**
     * Starting value of examTimes, kept so ShowScore can report AllTime - examTimes as the time
     * used.
     */
    private int AllTime = 0;//总共考试时间
    private int totalScore = 0;//总分
    private int examNum = 0;//总题数
    /**
     * Read from /info and only forwarded to the score screen.
     */
    private int examScore;
    /**
     * True lets TimeThread decrement examTimes; backgroundAlpha sets it false for exactly 0.3f and
     * true for any other alpha.
     */
    private boolean Time_Sub = true;
    /**
     * Started once, when the /info reply contains examTimes; onDestroy interrupts it.
     */
    private TimeThread timeThread;
    /**
     * 当前浏览的题目位置
     */
    private int Localtion_Position = 1;

    /**
     * 判断跳转他页面时，给是否点击标记
     */
    private boolean Click = false;

    /**
     * 分数
     */
    private int Score = 0;

    /**
     * 对的题数
     */
    private int count = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout has to be set before InitView looks up its views.
        setContentView(R.layout.activity_exam_exam);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds views and click handlers, reads the quotas and loads the pool, then starts the /info
     * request; the pager is set up only when that request answers.
     */
    private void InitView(){
        intent=getIntent();
        // First read inside the /info response handler, where each quota is iterated.
        subject_class_datas=intent.getParcelableArrayListExtra("Train");
        imgv_back=(ImageView)findViewById(R.id.imgv_back);
        imgv_back.setOnClickListener(this);
        ly_Preview_Exercises=(LinearLayout) findViewById(R.id.ly_Preview_Exercises);
        ly_Preview_Exercises.setOnClickListener(this);
        ly_Clock=(LinearLayout)findViewById(R.id.ly_Clock);
        ly_Clock.setOnClickListener(this);
        ly_Commit=(LinearLayout)findViewById(R.id.ly_Commit);
        ly_Commit.setOnClickListener(this);
        tv_rate=(TextView)findViewById(R.id.tv_rate);
        tv_Time=(TextView)findViewById(R.id.tv_Time);
        viewPager1 = (ViewPager)findViewById(R.id.vp1);
        imageViews = new ArrayList<View>();
        // Loaded before Get_examindex so its response handler has the pool to draw from.
        subject_datas= SubjectDataManager.GetSubject_Data(Exam_Exam_Activity.this);

        Get_examindex();
    }

    /**
     * Called from the /info response once subject_data_Exam is filled; imageViews must already
     * hold one entry per question when the adapter is set, because getCount reads its size.
     */
    private void initViewPager(){
        imageViews = new ArrayList<View>();
        // The same inflated view is added once per question; instantiateItem inflates each real
        // page itself.
        View view=LayoutInflater.from(Exam_Exam_Activity.this).inflate(R.layout.view_exam_exercises,null,false);

        for(int i=0;i<subject_data_Exam.size();i++){
            imageViews.add(view);
        }

        myAdapter = new MyAdapter();

        viewPager1.setAdapter(myAdapter);
        viewPager1.setOnPageChangeListener(new MyPageChangeListener());

        // Progress starts at the first page, e.g. "1/30" for 30 questions, and onPageSelected
        // updates it from then on.
        tv_rate.setText("1/"+subject_data_Exam.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imgv_back:
                // Marks the exit as chosen by the user, so onPause does not open the pause dialog
                // while the confirmation or finish is in progress.
                Click = true;
                Finish();
                break;
            case R.id.ly_Preview_Exercises:
                // The preview dialog receives the live question list and the current 1-based
                // position.
                new Exam_Exam_Dialog(Exam_Exam_Activity.this,this,subject_data_Exam,Localtion_Position).show();
                break;
            case R.id.ly_Clock:
                // Alpha 0.3f dims the window and also clears Time_Sub, so the countdown stops
                // while the pause dialog is open.
                backgroundAlpha(0.3f);
                Exam_Pause_Dialog exam_pause_dialog=new Exam_Pause_Dialog(Exam_Exam_Activity.this,this, R.style.CustomDialog,subject_data_Exam,examTimes);
                exam_pause_dialog.show();
                break;
            case R.id.ly_Commit:
                // Unanswered questions are those still marked "-1"; any remaining need a
                // confirmation before Commit, e.g. 3 left shows "您还有3道题未做，是否确定交卷？".
                int count =0;
                for (int i = 0;i<subject_data_Exam.size();i++){
                    if (subject_data_Exam.get(i).getAlreadyAnswerId().equals("-1")){
                        count ++;
                    }
                }
                if (count >0){
                    Normal_Dialog.showNormalDialog(Exam_Exam_Activity.this, "您还有" + count + "道题未做，是否确定交卷？", "交卷", "继续考试", new NormalDialog_InterFace() {
                        @Override
                        public void onSure(DialogInterface dialog, int which) {
                            Commit();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    // Every question answered: submit without asking.
                    Commit();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        // A new executor each time the screen starts, because onStop shuts the previous one down
        // and a shut-down executor takes no new tasks.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Ends further scheduled runs while the screen is not visible.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Treated like the back icon: the exit counts as chosen by the user before the
        // confirmation appears.
        Click = true;
        Finish();
    }

    //关闭页面 已答题则弹出提示框，否则直接退出页面
    private void Finish(){
        // Counts answered questions, those not marked "-1"; with none the screen closes at once,
        // otherwise a confirmation is shown whose sure button ("继续考试") keeps the exam and whose
        // cancel button ("放弃") closes it.
        int count =0;
        for (int i = 0;i<subject_data_Exam.size();i++){
            if (!subject_data_Exam.get(i).getAlreadyAnswerId().equals("-1")){
                count ++;
            }
        }
        if (count >0){
            Normal_Dialog.showNormalDialog(Exam_Exam_Activity.this, "您已回答了" + count + "题，确定放弃本次考试？", "继续考试", "放弃", new NormalDialog_InterFace() {
                @Override
                public void onSure(DialogInterface dialog, int which) {
                    // Sure here means continue the exam, so it only closes the dialog.
                    dialog.dismiss();
                }

                @Override
                public void onCancel(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Closing the activity leads to onDestroy, which interrupts the countdown
                    // thread.
                    finish();
                }
            });
        }else{
            finish();
        }
    }

    /**
     * Dims or restores the window and ties the countdown to it: exactly 0.3f pauses Time_Sub, any
     * other value resumes it; 1 clears the dim flag and any other value sets it, e.g.
     * backgroundAlpha(1f) restores full brightness and restarts the countdown.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // The float comparison matches because callers pass the same 0.3f literal that is tested
        // here.
        Time_Sub=bgAlpha!=0.3f;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Changes to the attributes take effect only once they are set back on the window.
        getWindow().setAttributes(lp);
    }

    /**
     * The countdown ticks once a second. examTimes is written on this thread and read on the UI
     * thread, and it is decremented only while Time_Sub is true. It stops when the screen finishes
     * or is destroyed (onDestroy interrupts it).
     */
    class TimeThread extends Thread{
        @Override
        public void run() {
            // The sleep comes first, so the first decrement happens one second after start; the
            // label update is posted to the main thread because views may only be touched there.
            do {
                try {
                    Thread.sleep(1000);
                    // While paused the loop keeps ticking and refreshing the label, but the value
                    // stays the same.
                    if(Time_Sub)
                        examTimes--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_Time.setText("倒计时：" + Time_Util.secToTime(examTimes));
                            // The time-up prompt shows when the posted check sees exactly 0, and
                            // it offers only a submit button.
                            if (examTimes == 0 && !isFinishing()){
                                Normal_Dialog.showNormalDialog_OnlySure(Exam_Exam_Activity.this, "考试时间已到，请交卷", "交卷", true, new NormalDialog_InterFace() {
                                    @Override
                                    public void onSure(DialogInterface dialog, int which) {
                                        // Commit disables the submit row and stops the countdown
                                        // before scoring.
                                        Commit();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog, int which) {

                                    }
                                });
                            }
                        }
                    });

                } catch (InterruptedException e) {
                    // Interrupted by onDestroy: the countdown ends with its screen.
                    return;
                }
            } while (examTimes>0 && !isFinishing());
        }
    }
    /**
     * 随机选取指定范围内的 count 个互不相同的整数
     *
     * @param min
     *            指定范围最小值
     * @param max
     *            指定范围最大值
     * @param count
     *            随机数数量
     * @return int[] 返回长度为 count 的随机数组，失败返回 null
     */
    public int[] randomCommon(int min, int max, int count) {
        // 范围起始数值
        int begin = min;
        // 范围结束数值
        int end = max;
        // 数量/随机个数（新数组的长度）
        int num = count;

        // 数量检查。注，这里不进行范围检查，由调用者控制
        if (end < begin || num > (end - begin + 1)) {
            // An empty range fails here, e.g. min 0 and max -1 for an empty pool gives end < begin
            // and returns null.
            return null;
        }

        // 范围数组
        int[] temp = new int[end - begin + 1];
        // 范围数组的下标
        int index = 0;
        // 给范围数组赋值（范围小的时候，直接赋值，比随机生成快）
        for (int i = begin; i < begin + temp.length; i++) {
            // Fills temp with begin..end in order, e.g. min 2 and max 5 gives [2, 3, 4, 5].
            temp[index++] = i;
        }
        // 结果数组
        int[] results = new int[num];
        // 随机数
        Random rand = new Random();
        // 范围数组的长度
        int len = temp.length;
        // 随机下标
        int rIndex;
        // Each pick takes a random slot among the first len live slots, then copies the last live
        // slot over it and shrinks len, so no value is drawn twice; Math.abs of the remainder
        // keeps the index in 0..len-1 even for negative nextInt values. Trace for [0,1,2]: index 1
        // gives 1 and leaves [0,2]; index 0 gives 0 and leaves [2]; the last pick gives 2, result
        // [1,0,2].
        for (int i = 0; i < results.length; i++) {
            // 随机下标，生成范围（0，temp.length - 1）
            // 注意这里必须用 temp.length 作为基数，不能用 temp.length - 1，否则出现数组越界
            rIndex = Math.abs((rand.nextInt()) % (len--));
            results[i] = temp[rIndex];
            // 直接用最后一个数将本次选中的数替换掉即可
            temp[rIndex] = temp[len];
        }

        // When count equals the range size, as in Get_examindex, the result is a full random
        // permutation of min..max.
        return results;
    }
    /**
     * 模拟考试接口
     */
    private void Get_examindex(){
        // The request carries the user id and version from SD_Application; the reply supplies
        // examNum, examScore, totalScore and examTimes, and each is read only when present, so a
        // missing key leaves its field at the default.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", SD_Application.getUserId_2());
        map.put("version", SD_Application.getMaxId());

        Http_Util.Http_Post(SD_Config.GetUrl("/info"), map, Exam_Exam_Activity.this, true, true,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        // The handler touches views and starts the countdown, so its work is
                        // posted to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(!jsonObject.isNull("examNum"))
                                        examNum = jsonObject.getInt("examNum");

                                    if(!jsonObject.isNull("examScore"))
                                        examScore=jsonObject.getInt("examScore");

                                    if(!jsonObject.isNull("totalScore"))
                                        totalScore=jsonObject.getInt("totalScore");

                                    // The countdown starts only when the reply has examTimes;
                                    // otherwise no TimeThread exists and the time label is not set
                                    // here.
                                    if(!jsonObject.isNull("examTimes")){
                                        examTimes = jsonObject.getInt("examTimes");
                                        AllTime=examTimes;
                                        tv_Time.setText("倒计时："+Time_Util.secToTime(examTimes));
                                        timeThread=new TimeThread();
                                        timeThread.start();
                                    }

                                    // For each quota a fresh random order of the whole pool is
                                    // walked, and the first num questions whose classify matches
                                    // are appended. Example: quota {X, 2} with X questions at
                                    // shuffled positions 4, 9 and 12 takes those at 4 and 9; fewer
                                    // matches than num simply yields fewer questions.
                                    for(int i=0;i<subject_class_datas.size();i++){
                                        int num=Integer.valueOf(subject_class_datas.get(i).getNum());
                                        int order[]=randomCommon(0,subject_datas.size()-1,subject_datas.size());
                                        int count=0;
                                        for(int j=0;j<order.length;j++){
                                            // count != num stops adding once the quota is met,
                                            // while the loop still runs to the end of order.
                                            if(subject_class_datas.get(i).getClassify().equals(subject_datas.get(order[j]).getClassify())&&count!=num){
                                                subject_data_Exam.add(subject_datas.get(order[j]));
                                                count++;
                                            }
                                        }
                                    }

                                    // Marks every drawn question unanswered with "-1", the marker
                                    // that Commit, Finish, Manager and instantiateItem test.
                                    for(int i=0;i<subject_data_Exam.size();i++)
                                        subject_data_Exam.get(i).setAlreadyAnswerId("-1");

                                    // The pager is built last so its page count reflects the final
                                    // question list.
                                    initViewPager();

                                } catch (JSONException e) {
                                    // A JSONException from getInt skips the rest of this block,
                                    // including question selection and initViewPager.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Failures go to the inherited NetWorkerror on the main thread; no
                                // questions are loaded in that case.
                                NetWorkerror();
                            }
                        });
                    }
                });
    }

    /**
     * Sends the user id and the computed Score as a string; only when a response arrives does the
     * screen move on to the score page.
     */
    private void Post_examsubmit(){
        Map<String, String> map = new HashMap<String, String>();

        map.put("userId", SD_Application.getUserId_2());
        map.put("score",Score+"");

        Http_Util.Http_Post(SD_Config.GetUrl("/exam/submit"), map, Exam_Exam_Activity.this, true, true,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply body is not inspected: any response that reaches
                                // onResponse leads to ShowScore.
                                ShowScore();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Not submitted: the exam goes on and can be submitted again.
                                ly_Commit.setEnabled(true);
                                ly_Commit.setAlpha(1f);
                                // Restarts the countdown that Commit stopped, since the exam
                                // continues after a failed submit.
                                Time_Sub = true;
                                NetWorkerror();
                            }
                        });
                    }
                });
    }

    /**
     * 提交结果
     */
    private void Commit(){
        // Disabling the row blocks a second submit while the request is pending; the failure path
        // enables it again.
        ly_Commit.setEnabled(false);
        ly_Commit.setAlpha(0.5f);
        // Freezes examTimes so the reported time used matches the moment of submission.
        Time_Sub = false;
        Score = 0;
        count = 0;
        // A question counts as correct only when its stored answer id equals its correct answer
        // id.
        for (int i = 0;i<subject_data_Exam.size();i++){
            if (subject_data_Exam.get(i).getAlreadyAnswerId().equals(subject_data_Exam.get(i).getSubjectAnswerId())){
                count ++;
            }
        }

        // Multiplying first keeps a fully correct exam at totalScore: totalScore 100, examNum 30
        // and 30 correct give 100. Without an examNum from /info the score is 0.
        Score = examNum > 0 ? totalScore * count / examNum : 0;

        // With a "Model" extra the score is shown without contacting the server; without it the
        // score is posted first.
        if(intent.getStringExtra("Model")!=null)
            ShowScore();
        else
            Post_examsubmit();
    }
    /**
     * Passes the time used, the score, examScore, the count of wrong or unanswered questions and
     * the question list to Exam_Score_Activity, then closes this screen. Example: AllTime 2700 and
     * examTimes 900 give Time 1800; 30 questions with 24 correct give Count 6.
     */
    private void ShowScore(){
        // This local intent shadows the field; this.intent below still refers to the launch
        // intent.
        Intent intent=new Intent();
        intent.setClass(Exam_Exam_Activity.this, Exam_Score_Activity.class);
        intent.putExtra("Time",AllTime-examTimes);
        intent.putExtra("Score",Score);
        intent.putExtra("examScore",examScore);
        intent.putExtra("Count",subject_data_Exam.size()-count);
        intent.putParcelableArrayListExtra("subject", subject_data_Exam);
        // The "Model" flag is forwarded as "True" so the score screen receives it as well.
        if(this.intent.getStringExtra("Model")!=null)
            intent.putExtra("Model","True");
        startActivity(intent);
        finish();
    }
    /**
     * Run every five seconds by the executor that onStart creates.
     */
    private class ScrollTask implements Runnable {

        public void run() {
        }

    }

    // 切换当前显示的图片
    private Handler handler = new Handler() {
        // Page changes go through this handler so they run on the main looper after the current
        // click has been handled; currentItem has to be set before the message is sent.
        @Override
        public void handleMessage(Message msg) {
            viewPager1.setCurrentItem(currentItem);
        }

    }
            ;

    /**
     * Builds each question page on demand from subject_data_Exam; the number of pages comes from
     * imageViews.
     */
    private class MyAdapter extends PagerAdapter{
        public int getCount() {
            return imageViews.size();
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view that instantiateItem returned.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the chosen answer remains on the question, so
            // instantiateItem can show it again later.
            container.removeView((View)object);
        }

        public Object instantiateItem(ViewGroup container, final int position) {
            // A fresh view for each page; option rows A to D pass answer indexes 0 to 3 to
            // Manager.
            final View itemView = LayoutInflater.from(Exam_Exam_Activity.this).inflate(R.layout.view_exam_exercises, null, false);

            LinearLayout ly_A=(LinearLayout)itemView.findViewById(R.id.ly_A);
            ly_A.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(itemView,position,0);
                }
            });
            LinearLayout ly_B=(LinearLayout)itemView.findViewById(R.id.ly_B);
            ly_B.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(itemView,position,1);
                }
            });
            LinearLayout ly_C=(LinearLayout)itemView.findViewById(R.id.ly_C);
            ly_C.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(itemView,position,2);
                }
            });
            LinearLayout ly_D=(LinearLayout)itemView.findViewById(R.id.ly_D);
            ly_D.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Manager(itemView,position,3);
                }
            });
            TextView tv_type=(TextView)itemView.findViewById(R.id.tv_type);
            TextView tv_content=(TextView)itemView.findViewById(R.id.tv_content);
            FrameLayout fy_imgUrl=(FrameLayout) itemView.findViewById(R.id.fy_imgUrl);
            SimpleDraweeView sdv_imgUrl=(SimpleDraweeView)itemView.findViewById(R.id.Sdv_imgUrl);
            ImageView imgv_answer_A=(ImageView)itemView.findViewById(R.id.imgv_answer_A);
            ImageView imgv_answer_B=(ImageView)itemView.findViewById(R.id.imgv_answer_B);
            ImageView imgv_answer_C=(ImageView)itemView.findViewById(R.id.imgv_answer_C);
            ImageView imgv_answer_D=(ImageView)itemView.findViewById(R.id.imgv_answer_D);
            TextView tv_answer_A=(TextView) itemView.findViewById(R.id.tv_answer_A);
            TextView tv_answer_B=(TextView)itemView.findViewById(R.id.tv_answer_B);
            TextView tv_answer_C=(TextView)itemView.findViewById(R.id.tv_answer_C);
            TextView tv_answer_D=(TextView)itemView.findViewById(R.id.tv_answer_D);
            TextView tv_description=(TextView)itemView.findViewById(R.id.tv_description);
            TextView tv_classify=(TextView)itemView.findViewById(R.id.tv_classify);
            tv_type.setText(subject_data_Exam.get(position).getType());
            // The leading spaces indent the first line of the question text.
            tv_content.setText("          "+subject_data_Exam.get(position).getContent());
            tv_description.setText(subject_data_Exam.get(position).getDescription());
            tv_classify.setText(subject_data_Exam.get(position).getClassify());
            // The image frame stays hidden unless the question has an image URL.
            fy_imgUrl.setVisibility(View.GONE);
            if(subject_data_Exam.get(position).getImgUrl()!=null){
                fy_imgUrl.setVisibility(View.VISIBLE);
                sdv_imgUrl.setImageURI(Uri.parse(subject_data_Exam.get(position).getImgUrl()));
            }
            // Each option row is shown only when that many answers exist, e.g. a two-answer
            // question shows only A and B.
            ly_A.setVisibility(View.GONE);
            if(subject_data_Exam.get(position).getSubject_answer_datas().size()>0){
                ly_A.setVisibility(View.VISIBLE);
                tv_answer_A.setText(subject_data_Exam.get(position).getSubject_answer_datas().get(0).getContent());
            }
            ly_B.setVisibility(View.GONE);
            if(subject_data_Exam.get(position).getSubject_answer_datas().size()>1){
                ly_B.setVisibility(View.VISIBLE);
                tv_answer_B.setText(subject_data_Exam.get(position).getSubject_answer_datas().get(1).getContent());
            }
            ly_C.setVisibility(View.GONE);
            if(subject_data_Exam.get(position).getSubject_answer_datas().size()>2){
                ly_C.setVisibility(View.VISIBLE);
                tv_answer_C.setText(subject_data_Exam.get(position).getSubject_answer_datas().get(2).getContent());
            }
            ly_D.setVisibility(View.GONE);
            if(subject_data_Exam.get(position).getSubject_answer_datas().size()>3){
                ly_D.setVisibility(View.VISIBLE);
                tv_answer_D.setText(subject_data_Exam.get(position).getSubject_answer_datas().get(3).getContent());
            }

            // When a page is rebuilt for an answered question, the index of the stored answer id
            // among its answers decides which icon shows as selected.
            if (!"-1".equals(subject_data_Exam.get(position).getAlreadyAnswerId())){
                for (int i = 0;i<subject_data_Exam.get(position).getSubject_answer_datas().size();i++){
                    if (subject_data_Exam.get(position).getAlreadyAnswerId().equals(subject_data_Exam.get(position).getSubject_answer_datas().get(i).getId())){
                        switch (i){
                            case 0:
                                imgv_answer_A.setImageResource(R.mipmap.global_icon_answer_selected);
                                break;
                            case 1:
                                imgv_answer_B.setImageResource(R.mipmap.global_icon_answer_selected);
                                break;
                            case 2:
                                imgv_answer_C.setImageResource(R.mipmap.global_icon_answer_selected);
                                break;
                            case 3:
                                imgv_answer_D.setImageResource(R.mipmap.global_icon_answer_selected);
                                break;
                        }
                    }
                }
            }
            container.addView(itemView);
            return itemView;
        }

        /**
         * answerIndex is the option index, 0 to 3 for A to D. Its row is only clickable when that
         * answer exists.
         */
        private void Manager(View itemView,int position,int answerIndex) {
            ImageView imgv_answer_A = (ImageView) itemView.findViewById(R.id.imgv_answer_A);
            ImageView imgv_answer_B = (ImageView) itemView.findViewById(R.id.imgv_answer_B);
            ImageView imgv_answer_C = (ImageView) itemView.findViewById(R.id.imgv_answer_C);
            ImageView imgv_answer_D = (ImageView) itemView.findViewById(R.id.imgv_answer_D);

            // All four icons are reset before the chosen one is marked, so only one option looks
            // selected.
            imgv_answer_A.setImageResource(R.mipmap.global_icon_answer_a);
            imgv_answer_B.setImageResource(R.mipmap.global_icon_answer_b);
            imgv_answer_C.setImageResource(R.mipmap.global_icon_answer_c);
            imgv_answer_D.setImageResource(R.mipmap.global_icon_answer_d);

            subject_data_Exam.get(position).setAlreadyAnswerId("-1");

            // The loop below finds the index of the stored id among the answers and marks the icon
            // at that index.
            subject_data_Exam.get(position).setAlreadyAnswerId(subject_data_Exam.get(position).getSubject_answer_datas().get(answerIndex).getId());
            for (int i = 0; i < subject_data_Exam.get(position).getSubject_answer_datas().size(); i++) {
                if (subject_data_Exam.get(position).getAlreadyAnswerId().equals(subject_data_Exam.get(position).getSubject_answer_datas().get(i).getId())) {
                    switch (i) {
                        case 0:
                            imgv_answer_A.setImageResource(R.mipmap.global_icon_answer_selected);
                            break;
                        case 1:
                            imgv_answer_B.setImageResource(R.mipmap.global_icon_answer_selected);
                            break;
                        case 2:
                            imgv_answer_C.setImageResource(R.mipmap.global_icon_answer_selected);
                            break;
                        case 3:
                            imgv_answer_D.setImageResource(R.mipmap.global_icon_answer_selected);
                            break;
                    }
                }
            }

            // Counts questions still unanswered after this choice: with any left the pager
            // advances unless this is the last page, and with none the user is offered to submit.
            // Example: answering page index 5 of 30 sets currentItem 6, which shows the 7th
            // question.
            int count = 0;
            for (int i = 0; i < subject_data_Exam.size(); i++) {
                if (subject_data_Exam.get(i).getAlreadyAnswerId().equals("-1"))
                    count++;
            }
            if (count > 0) {
                subject_data_Exam.get(position).setAlreadyAnswerId(subject_data_Exam.get(position).getSubject_answer_datas().get(answerIndex).getId());
                if (position < subject_data_Exam.size() - 1) {
                    // Because position is below the last index, the modulo leaves position + 1
                    // unchanged.
                    currentItem = (position + 1) % imageViews.size();
                    handler.obtainMessage().sendToTarget();
                }
            } else {
                // "交卷" submits and "再看看" keeps the user on the current page.
                Normal_Dialog.showNormalDialog(Exam_Exam_Activity.this, "您已答完所有题目，是否交卷？", "交卷", "再看看", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Commit();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
        @Override
        public void finishUpdate(View arg0) {}

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {}

        /**
         * Returning null leaves the pager without adapter state to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {}
    }

    /**
     * Jumps to a 0-based page through the handler, e.g. 4 shows the 5th of 30 questions; it needs
     * a non-empty imageViews for the modulo.
     */
    public void fixed(int position){
        currentItem = position % imageViews.size();
        handler.obtainMessage().sendToTarget();
    }

    @Override
    protected void onDestroy() {
        // timeThread stays null when /info gave no examTimes or has not answered; interrupting it
        // wakes the sleep and ends the loop.
        if (timeThread != null)
            timeThread.interrupt();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Cleared every time the screen comes back, so a later pause counts as leaving the screen
        // again.
        Click = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Leaving the screen without the back icon or the back key stops the countdown and shows
        // the pause dialog with the remaining time; if Time_Sub is already false, as while paused
        // or submitting, nothing happens.
        if (Time_Sub && !Click){
            Time_Sub = false;
            backgroundAlpha(0.3f);
            Exam_Pause_Dialog exam_pause_dialog=new Exam_Pause_Dialog(Exam_Exam_Activity.this,Exam_Exam_Activity.this, R.style.CustomDialog,subject_data_Exam,examTimes);
            exam_pause_dialog.show();
        }
        super.onPause();
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageSelected(int arg0) {
            // The pager reports a 0-based index and the display is 1-based, e.g. index 4 of 30
            // shows "5/30".
            Localtion_Position  = arg0+1;
            tv_rate.setText(Localtion_Position+"/"+subject_data_Exam.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}
