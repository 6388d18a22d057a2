/*
 * Shows a paper task as a swipeable list of questions with their answers revealed. Each entry in
 * the "Train" extra gives a classify and how many questions it needs. InitView takes that many
 * matching questions from the stored list, keeps them in subject_data_Exam and keeps their indexes
 * into subject_datas in real_poinition. MyAdapter, the page listener and the collect toggle all
 * reach questions through real_poinition, so it and subject_data_Exam must stay in step. Page
 * changes update the counter and collect state, and the preview button opens a dialog at the
 * current 1-based page.
 */
package com.alvovik.sudi.Module.Index_Exam.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.Module.Index.Data.Subject_Class_Data;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import com.alvovik.sudi.Module.Index_Exam.Dialog.Exam_Exam_Dialog;
import com.alvovik.sudi.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Exam_Paper_Task_Info_Activity extends Base_Activity implements View.OnClickListener {

    private Intent intent;
    private LinearLayout ly_Back;
    private TextView tv_Title,tv_rate;
    private TextView tv_save;
    private ImageView imgv_save;
    private LinearLayout ly_save;
    private ViewPager viewPager1;
    /**
     * Holds one entry per selected question. Only its size is used: it gives the adapter its page
     * count and fixed its modulus, while the pages themselves are built in instantiateItem.
     */
    private List<View> imageViews = new ArrayList<>();
    private int currentItem = 0;//当前图片的索引号

    private ScheduledExecutorService scheduledExecutorService;//定时执行器
    private LinearLayout ly_Preview_Exercises;

    /**
     * Full stored question list. The real_poinition indexes point into it, and the pages, counter
     * and collect indicator read its save flags.
     */
    private ArrayList<Subject_Data> subject_datas;
    private ArrayList<Subject_Class_Data> subject_class_datas;
    private MyAdapter myAdapter;
    /**
     * Selected questions in page order, so page i shows the same question as subject_datas at
     * real_poinition index i.
     */
    private ArrayList<Subject_Data> subject_data_Exam = new ArrayList<>();

    /**
     * 1-based page number, so page index 0 gives 1. It is shown in the counter and handed to the
     * preview dialog.
     */
    private int Localtion_Position = 1;//定位当前位置


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        setContentView(R.layout.activity_exam_paper_task_info);


        InitView();

        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        intent = getIntent();
        subject_class_datas = intent.getParcelableArrayListExtra("Train");
        ly_Back = (LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("试卷任务详情");
        ly_Preview_Exercises = (LinearLayout) findViewById(R.id.ly_Preview_Exercises);
        ly_Preview_Exercises.setOnClickListener(this);

        tv_rate = (TextView)findViewById(R.id.tv_rate);
        viewPager1 = (ViewPager) findViewById(R.id.vp1);
        tv_save = (TextView)findViewById(R.id.tv_save);
        imgv_save = (ImageView)findViewById(R.id.imgv_save);
        ly_save = (LinearLayout) findViewById(R.id.ly_save);
        ly_save.setOnClickListener(this);
        imageViews = new ArrayList<>();

        subject_datas = SubjectDataManager.GetSubject_Data(this);
        // For each class entry the stored list is scanned from its start, and the first num
        // questions with an equal classify are taken in stored order. Example: a class with
        // classify X and num 2, with X questions at indexes 1, 4 and 7, adds 1 and 4 to
        // real_poinition. A num of 0 takes nothing, and two entries with the same classify take
        // the same questions again.
        for(int i = 0 ; i < subject_class_datas.size() ; i++){
            //获取当前壹项需要的题目数量
            int num = Integer.valueOf(subject_class_datas.get(i).getNum());
            int real_num = 0;

            for(int j = 0 ; j < subject_datas.size() ; j++){
                //根据每壹项专项找到对应的真正问题的Position
                if (subject_class_datas.get(i).getClassify().equals(subject_datas.get(j).getClassify())){
                    // Once num matches are taken, later matches are skipped, but the scan still
                    // runs to the end of the list.
                    if (real_num != num){
                        real_poinition.add(j);
                        subject_data_Exam.add(subject_datas.get(j));
                        real_num ++;
                    }
                }
            }
        }

        initViewPager();


    }

    private void initViewPager(){
        imageViews = new ArrayList<>();
        // 向imageViews中添加页面
        View view = LayoutInflater.from(this).inflate(R.layout.view_exam_exercises, null, false);
        for(int i = 0 ; i < subject_data_Exam.size() ; i++)
            imageViews.add(view);

        myAdapter = new MyAdapter();

        viewPager1.setAdapter(myAdapter);//设置填充ViewPager页面的适配器
        viewPager1.setOnPageChangeListener(new MyPageChangeListener());

        // The collect indicator starts from the first page's question. With no questions selected
        // it shows the uncollected state.
        if(!real_poinition.isEmpty() && subject_datas.get(real_poinition.get(0)).isSave()) {
            tv_save.setText("已收藏");
            imgv_save.setImageResource(R.mipmap.global_icon_collected);
        }else{
            imgv_save.setImageResource(R.mipmap.global_icon_collect);
            tv_save.setText("收藏");
        }

        // The counter starts on page 1, e.g. "1/5" for five questions, and reads "1/0" when none
        // were selected.
        tv_rate.setText("1/" + subject_data_Exam.size());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_save:
                // The list is reloaded, toggled and written back as a whole. The same flag is
                // mirrored into subject_datas so that paging shows the new state without another
                // reload. Both lists must use the same indexes. With no question shown there is
                // nothing to collect.
                if (real_poinition.isEmpty())
                    break;
                ArrayList<Subject_Data> subject_save = SubjectDataManager.GetSubject_Data(this);
                // current_position is the page index kept by onPageSelected, mapped here to the
                // stored index.
                int real_position = real_poinition.get(current_position);
                if(subject_save.get(real_position).isSave()){
                    subject_save.get(real_position).setSave(false);
                    subject_datas.get(real_position).setSave(false);
                    // The list is written back right after the flag flips, so the stored copy
                    // matches what the page now shows.
                    SubjectDataManager.UpdataDta(this, subject_save);
                    imgv_save.setImageResource(R.mipmap.global_icon_collect);
                    tv_save.setText("收藏");
                } else {
                    subject_save.get(real_position).setSave(true);
                    subject_datas.get(real_position).setSave(true);
                    SubjectDataManager.UpdataDta(this, subject_save);
                    imgv_save.setImageResource(R.mipmap.global_icon_collected);
                    tv_save.setText("已收藏");
                }
                break;
            case R.id.ly_Preview_Exercises:
                    // Passes the selected questions and the 1-based current page so the dialog can
                    // show where the user is.
                    new Exam_Exam_Dialog(this,this,subject_data_Exam,Localtion_Position).show();
                break;


        }
    }

    /**
     *  当Activity显示出来时，启动定时任务，每五秒执行一次
     */
    @Override
    public void onStart() {
        // A new executor is made on each start because onStop shuts the previous one down, and a
        // shut-down executor accepts no new tasks. The first run comes one second after start.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1L, 5L, TimeUnit.SECONDS);
        super.onStart();
    }

    /**
     *  当Activity不可见时，停止定时任务
     */
    @Override
    public void onStop() {
        // After shutdown no further runs are scheduled, and onStart replaces the executor when the
        // activity shows again.
        scheduledExecutorService.shutdown();
        super.onStop();
    }




    private class ScrollTask implements Runnable {

        public void run() {
        }
    }

    /**
     * 切换到指定页面
     *
     */
    public void fixed(int position) {
        // Wraps the requested position into the page range, so with 3 pages position 5 gives page
        // 2. The switch goes through handler, so setCurrentItem runs on the handler's thread and
        // not the caller's.
        currentItem = position % imageViews.size();
        handler.obtainMessage().sendToTarget();
    }

    /**
     * Created with the activity on the main thread, so its messages are handled there. It only
     * applies currentItem.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager1.setCurrentItem(currentItem);
        }
    };

    /**
     * 0-based index of the shown page, read by the collect toggle to find the current question.
     */
    private int current_position = 0;
    // 当ViewPager中页面的状态发生改变时调用
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int position) {
            // Keeps current_position and Localtion_Position in step with the pager, so page index
            // 2 gives "3/N" in the counter.
            current_position = position;
            int real_position = real_poinition.get(position);
            Localtion_Position = position+1;
            tv_rate.setText(Localtion_Position+"/" + subject_data_Exam.size());


            // Reads the flag from subject_datas, which the collect toggle also updates. A question
            // collected on this screen therefore still shows as collected when the user pages back
            // to it.
            if(subject_datas.get(real_position).isSave()) {
                tv_save.setText("已收藏");
                imgv_save.setImageResource(R.mipmap.global_icon_collected);
            }else{
                tv_save.setText("收藏");
                imgv_save.setImageResource(R.mipmap.global_icon_collect);
            }
        }

    }



    /**
     * Pages removed by destroyItem wait here. instantiateItem takes one of these first and
     * inflates a new layout only when the list is empty.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    /**
     * Index into subject_datas for each page, in page order, filled once in InitView.
     */
    private ArrayList<Integer> real_poinition = new ArrayList<>();
    private class MyAdapter extends PagerAdapter {

        @Override
        /**
         * 获得页面展示数目
         */
        public int getCount() {
            return imageViews.size();

        }

        @Override
        /**
         * Determines whether there is an object linked to a key
         * return true is convention that: refers to the same object
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so object identity decides
            // the match.
            return arg0 == arg1;
        }

        @Override
        /**
         * 初始化item布局
         */
        public Object instantiateItem(ViewGroup container, int position) {
            // The page position is mapped to the stored question index before any field is read.
            int real_position = real_poinition.get(position);
            View view;
            // A recycled view still shows its last question, so every field below is set again.
            // Visibilities are reset to GONE first, and the option icons go back to the letter
            // images.
            if(recycledViews != null && recycledViews.size()>0){

                view = recycledViews.getFirst();
                recycledViews.removeFirst();
            }else{
                view = LayoutInflater.from(Exam_Paper_Task_Info_Activity.this).inflate(R.layout.view_exam_exercises, null, false);

            }
            TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
            tv_content.requestFocus();
            TextView tv_type = (TextView)view.findViewById(R.id.tv_type);
            tv_type.setText(subject_datas.get(real_position).getType());

            LinearLayout ly_A = (LinearLayout) view.findViewById(R.id.ly_A);
            LinearLayout ly_B = (LinearLayout) view.findViewById(R.id.ly_B);
            LinearLayout ly_C = (LinearLayout) view.findViewById(R.id.ly_C);
            LinearLayout ly_D = (LinearLayout) view.findViewById(R.id.ly_D);

            FrameLayout fy_imgUrl = (FrameLayout) view.findViewById(R.id.fy_imgUrl);
            SimpleDraweeView Sdv_imgUrl = (SimpleDraweeView) view.findViewById(R.id.Sdv_imgUrl);

            ImageView imgv_answer_A = (ImageView) view.findViewById(R.id.imgv_answer_A);
            ImageView imgv_answer_B = (ImageView) view.findViewById(R.id.imgv_answer_B);
            ImageView imgv_answer_C = (ImageView) view.findViewById(R.id.imgv_answer_C);
            ImageView imgv_answer_D = (ImageView) view.findViewById(R.id.imgv_answer_D);
            imgv_answer_A.setImageResource(R.mipmap.global_icon_answer_a);
            imgv_answer_B.setImageResource(R.mipmap.global_icon_answer_b);
            imgv_answer_C.setImageResource(R.mipmap.global_icon_answer_c);
            imgv_answer_D.setImageResource(R.mipmap.global_icon_answer_d);

            TextView tv_answer_A = (TextView) view.findViewById(R.id.tv_answer_A);
            TextView tv_answer_B = (TextView) view.findViewById(R.id.tv_answer_B);
            TextView tv_answer_C = (TextView) view.findViewById(R.id.tv_answer_C);
            TextView tv_answer_D = (TextView) view.findViewById(R.id.tv_answer_D);

            TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
            TextView tv_classify = (TextView) view.findViewById(R.id.tv_classify);

            // The leading spaces indent the first line of the question text.
            tv_content.setText("            " + subject_datas.get(real_position).getContent());
            tv_description.setText(subject_datas.get(real_position).getDescription());
            tv_classify.setText(subject_datas.get(real_position).getClassify());
            Log.d("请求 专项",real_position+" -- "+subject_datas.get(real_position).getClassify());


            LinearLayout ly_Explain = (LinearLayout) view.findViewById(R.id.ly_Explain);


            // The image frame is shown only when the question has an image address. Hiding it
            // first keeps a reused view from showing the previous question's frame.
            fy_imgUrl.setVisibility(View.GONE);
            if(subject_datas.get(real_position).getImgUrl()!=null) {
                fy_imgUrl.setVisibility(View.VISIBLE);
                Sdv_imgUrl.setImageURI(Uri.parse(subject_datas.get(real_position).getImgUrl()));
            }

            // Up to four options are shown, one row each, in order A to D. Options past the fourth
            // get no row.
            ly_A.setVisibility(View.GONE);
            if(subject_datas.get(real_position).getSubject_answer_datas().size()>0){
                ly_A.setVisibility(View.VISIBLE);
                tv_answer_A.setText(subject_datas.get(real_position).getSubject_answer_datas().get(0).getContent());
            }
            ly_B.setVisibility(View.GONE);
            if(subject_datas.get(real_position).getSubject_answer_datas().size()>1){
                ly_B.setVisibility(View.VISIBLE);
                tv_answer_B.setText(subject_datas.get(real_position).getSubject_answer_datas().get(1).getContent());
            }
            ly_C.setVisibility(View.GONE);
            if(subject_datas.get(real_position).getSubject_answer_datas().size()>2){
                ly_C.setVisibility(View.VISIBLE);
                tv_answer_C.setText(subject_datas.get(real_position).getSubject_answer_datas().get(2).getContent());
            }
            ly_D.setVisibility(View.GONE);
            if(subject_datas.get(real_position).getSubject_answer_datas().size()>3){
                ly_D.setVisibility(View.VISIBLE);
                tv_answer_D.setText(subject_datas.get(real_position).getSubject_answer_datas().get(3).getContent());
            }


            // The rows are disabled because this screen only reviews answers, and the explanation
            // is always shown.
            ly_A.setEnabled(false);
            ly_B.setEnabled(false);
            ly_C.setEnabled(false);
            ly_D.setEnabled(false);


            ly_Explain.setVisibility(View.VISIBLE);


            // The option whose id equals the question's answer id gets the right-answer icon. A
            // match past index 3 changes nothing, and if no option matches, every icon stays a
            // letter.
            for(int i = 0 ; i< subject_datas.get(real_position).getSubject_answer_datas().size()  ; i++){
                if (subject_datas.get(real_position).getSubjectAnswerId().equals(subject_datas.get(real_position).getSubject_answer_datas().get(i).getId())) {
                    switch (i){
                        case 0:
                            imgv_answer_A.setImageResource(R.mipmap.global_icon_answer_right);
                            break;
                        case 1:
                            imgv_answer_B.setImageResource(R.mipmap.global_icon_answer_right);
                            break;
                        case 2:
                            imgv_answer_C.setImageResource(R.mipmap.global_icon_answer_right);
                            break;
                        case 3:
                            imgv_answer_D.setImageResource(R.mipmap.global_icon_answer_right);
                            break;
                    }
                }

            }
            
            // The view is added to the container and returned as the page key that
            // isViewFromObject checks.
            container.addView(view);
            return view;
        }


        @Override
        /**
         * 销毁position位置的界面
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is removed from the pager and queued for reuse by instantiateItem.
            View view = (View)object;
            container.removeView(view);
            if (object!=null) {
                recycledViews.addLast(view);
            }
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }


        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // With a null state the pager keeps no adapter state across restarts, and pages are
            // rebuilt from the lists.
            return null;
        }


        @Override
        public void startUpdate(View container) {

        }

    }



}
