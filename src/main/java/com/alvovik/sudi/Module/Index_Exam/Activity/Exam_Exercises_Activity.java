/*
 * Runs a paged quiz screen that loads every stored question, keeps those that match the intent
 * extras "Classify", "Error" and "Save", and shows one question per page. real_poinition maps each
 * page to the question's index in the full list, so the adapter, the page listener and the click
 * handler all reach the same objects through it. Tapping an option goes through MyAdapter.Manager,
 * which records the choice, updates the shared counters in SD_Application, persists the list
 * through SubjectDataManager and may advance the page. All page jumps go through the main-thread
 * handler, which reads the target from currentItem.
 */
package com.alvovik.sudi.Module.Index_Exam.Activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.Module.Index.Data.Subject_Answer_Data;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import com.alvovik.sudi.Module.Index_Exam.Dialog.Exam_Exsrcises_Dialog;
import com.alvovik.sudi.Module.Index_Exam.Dialog.Exam_Preview_Dialog;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Widget.Util_Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Exam_Exercises_Activity extends Base_Activity implements View.OnClickListener {
    /**
     * Pager that shows one question per page; its adapter reads the lists below.
     */
    private ViewPager viewPager1;
    private MyAdapter myAdapter;
    /**
     * Holds one entry per kept question. Only its size is read: as the adapter's page count, in
     * the rate text and as the modulo for page jumps.
     */
    private List<View> imageViews = new ArrayList<View>();
    /**
     * Target page for the handler, 0-based. It is set before each handler message so that the
     * message moves the pager there.
     */
    private int currentItem = 0;
    /**
     * Page last reported by onPageSelected; the save toggle uses it to find the question to flag.
     * It stays 0 until a page is selected.
     */
    private int current_position = 0;
    private TextView tv_answer, tv_memory,tv_set,tv_subject_true,tv_subject_false,tv_rate,tv_save;
    private ImageView imgv_back,imgv_save;
    private LinearLayout ly_count,ly_Preview_Exercises,ly_save;
    /**
     * Kept questions in page order, parallel to real_poinition; the counters and the preview
     * dialog use this list.
     */
    private ArrayList<Subject_Data> subject_data_Filter = new  ArrayList <Subject_Data>();
    /**
     * Full question list as loaded from SubjectDataManager; real_poinition values index into it,
     * and it is the list written back on each answer.
     */
    private ArrayList<Subject_Data> subject_datas;
    /**
     * Page-to-index map: if questions 2 and 5 of subject_datas pass the filter, this holds [2, 5]
     * and page 1 shows subject_datas[5].
     */
    private ArrayList<Integer> real_poinition = new ArrayList<>();
    /**
     * true is answer mode, where options are clickable and the explanation appears only once
     * answered; false is memory mode, where the right option and explanation show at once.
     */
    private boolean Answer_Model = true;
    /**
     * Created in onStart and shut down in onStop, so each started period has its own executor.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Launch intent. Its "Classify", "Error" and "Save" extras choose the filter, and with none of
     * them the screen runs in plain mode with saved progress.
     */
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView comes first so that InitView can find views; InitView then runs before
        // super.onCreate.
        setContentView(R.layout.activity_exam_exercises);
        InitView();
        super.onCreate(savedInstanceState);

    }

    private void InitView() {
        // intent must be set before initViewPager, which reads its extras on every question.
        intent = getIntent();
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        imgv_back.setOnClickListener(this);

        tv_answer = (TextView) findViewById(R.id.tv_answer);
        tv_answer.setOnClickListener(this);
        tv_memory = (TextView) findViewById(R.id.tv_memory);
        tv_memory.setOnClickListener(this);

        ly_count = (LinearLayout) findViewById(R.id.ly_count);
        ly_count.setOnClickListener(this);
        tv_set = (TextView) findViewById(R.id.tv_set);
        // The settings entry is hidden, so its dialog opens only if the view is shown elsewhere.
        tv_set.setVisibility(View.GONE);
        tv_set.setOnClickListener(this);
        ly_Preview_Exercises = (LinearLayout) findViewById(R.id.ly_Preview_Exercises);
        ly_Preview_Exercises.setOnClickListener(this);
        tv_subject_true = (TextView) findViewById(R.id.tv_subject_true);
        tv_subject_false = (TextView) findViewById(R.id.tv_subject_false);
        tv_rate = (TextView) findViewById(R.id.tv_rate);

        ly_save = (LinearLayout)findViewById(R.id.ly_save);
        ly_save.setOnClickListener(this);
        tv_save = (TextView)findViewById(R.id.tv_save);
        imgv_save = (ImageView)findViewById(R.id.imgv_save);

        viewPager1 = (ViewPager) findViewById(R.id.vp1);
        // Built last, because initViewPager writes the save label, the counters and the rate text
        // found above.
        initViewPager();

    }

    /**
     * Filters the full list into pages, wires the pager, sets the first page's save label, picks
     * the start page and fills the counters. In "Error" mode a kept question has its answer reset
     * to "-1" in memory only, so it can be answered again.
     */
    public void initViewPager() {
        // One inflated view is added for every kept question. The adapter inflates its own page
        // views, so these entries only count pages.
        View item = LayoutInflater.from(Exam_Exercises_Activity.this).inflate(R.layout.view_exam_exercises, null, false);
        imageViews = new ArrayList<View>();
        subject_data_Filter.clear();
        // Loads a fresh list each call; the filter below mutates these objects, not the stored
        // data.
        subject_datas = SubjectDataManager.GetSubject_Data(this);
        for (int i = 0; i < subject_datas.size(); i++) {
            // A Classify filter applies first: questions of another classify are skipped before
            // the Error and Save tests.
            if (intent.getStringExtra("Classify") != null) {
                if (!intent.getStringExtra("Classify").equals(subject_datas.get(i).getClassify()))
                    continue;
               // Keeps only wrongly answered questions: with correct id "3", a stored "3" (right)
               // or "-1" (unanswered) is skipped, while "2" is kept and reset to "-1".
               if(intent.getStringExtra("Error") != null) {
                   if (subject_datas.get(i).getAlreadyAnswerId().equals(subject_datas.get(i).getSubjectAnswerId()) || subject_datas.get(i).getAlreadyAnswerId().equals("-1"))
                       continue;
                   else
                       subject_datas.get(i).setAlreadyAnswerId("-1");
               }
                // Inside a classify, the Save filter keeps only collected questions and leaves
                // their stored answer as it is.
                if (intent.getStringExtra("Save") != null) {
                    if (!subject_datas.get(i).isSave())
                        continue;
                }

            } else {
                // Same wrong-answer filter and reset as in the classify branch.
                if (intent.getStringExtra("Error") != null) {
                    if (subject_datas.get(i).getAlreadyAnswerId().equals(subject_datas.get(i).getSubjectAnswerId()) || subject_datas.get(i).getAlreadyAnswerId().equals("-1"))
                        continue;
                    else
                        subject_datas.get(i).setAlreadyAnswerId("-1");
                }
                // Only the kept (collected) questions are reset in memory.
                if (intent.getStringExtra("Save") != null) {
                    if (!subject_datas.get(i).isSave())
                        continue;
                    subject_datas.get(i).setAlreadyAnswerId("-1");
                }
            }
            // The three lists grow together, so a page index is valid in all of them.
            subject_data_Filter.add(subject_datas.get(i));
            real_poinition.add(i);
            imageViews.add(item);
        }
        myAdapter = new MyAdapter();
        viewPager1.setAdapter(myAdapter);
        viewPager1.setOnPageChangeListener(new MyPageChangeListener());
        // The first page's save label is set here. The guard keeps an empty filter result from
        // indexing real_poinition.
        if(real_poinition.size() > 0) {
            if (subject_datas.get(real_poinition.get(0)).isSave()) {
                tv_save.setText("已收藏");
                imgv_save.setImageResource(R.mipmap.global_icon_collected);
            } else {
                imgv_save.setImageResource(R.mipmap.global_icon_collect);
                tv_save.setText("收藏");
            }
        }
        // Plain mode resumes at the saved progress, wrapped to the page count: a stored 23 with 20
        // questions opens page 3. The modulo relies on at least one question being loaded.
        if(intent.getStringExtra("Classify")==null&&intent.getStringExtra("Error")==null&&intent.getStringExtra("Save")==null) {
            currentItem = SD_Application.getSubject_Rate_Count() % imageViews.size();
        }else{
            currentItem = 0;
        }
        // The pager moves through the handler, which reads currentItem when the message runs on
        // the main thread.
        handler.obtainMessage().sendToTarget();
        // Runs after currentItem is chosen, because the rate text it writes uses it.
        InitRata();
    }

    /**
     * Shows the shared counters after Manager has changed them; it does not recount the list.
     */
    private void Refu_Text(){
        tv_subject_true.setText(SD_Application.getSubject_True_Count()+"");
        tv_subject_false.setText(SD_Application.getSubject_False_Count()+"");
    }

    /**
     * Counts over the kept questions: a stored answer equal to the correct id is right, and any
     * other answer except "-1" is wrong. For answers right, wrong and unanswered this gives 1 and
     * 1.
     */
    private void InitRata(){
        int subject_True_Count = 0,subject_False_Count = 0;
        for(int i = 0;i < subject_data_Filter.size();i++){
            if(subject_data_Filter.get(i).getAlreadyAnswerId().equals(subject_data_Filter.get(i).getSubjectAnswerId())){
                subject_True_Count++;
            }else{
                if(!subject_data_Filter.get(i).getAlreadyAnswerId().equals("-1")){
                    subject_False_Count++;
                }
            }
        }
        // Stores the right count in every mode. In Error mode all kept questions were reset to
        // "-1", so this count is 0 there.
        SD_Application.setSubject_True_Count(subject_True_Count);
        // In Error mode the labels start at 0 and the shared wrong count keeps its earlier value;
        // Manager then bumps only the label text.
        if(intent.getStringExtra("Error") != null){
            tv_subject_true.setText(0+"");
            tv_subject_false.setText(0+"");
        }else {
            SD_Application.setSubject_False_Count(subject_False_Count);
            tv_subject_true.setText(SD_Application.getSubject_True_Count() + "");
            tv_subject_false.setText(SD_Application.getSubject_False_Count() + "");
        }
        // Shows the 1-based page over the total, for example "4/20" for currentItem 3.
        tv_rate.setText((currentItem+1)+"/"+imageViews.size());
    }

    /**
     * Builds each page from subject_datas through real_poinition. getItemPosition returns
     * POSITION_NONE so that notifyDataSetChanged rebuilds every page, which is how a mode switch
     * redraws.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object, as instantiateItem returns the view it adds.
            return view == object;
        }
        @Override
        public int getCount() {
            return imageViews.size();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // A new view is inflated for each page, so icon changes made by Manager stay on that
            // page's view.
            final View view = LayoutInflater.from(Exam_Exercises_Activity.this).inflate(R.layout.view_exam_exercises, null, false);
            ((ScrollView)view.findViewById(R.id.sv_sv)).smoothScrollBy(0,20);
            // Converts the pager position into the index in subject_datas, used for every read
            // below.
            final int real_position = real_poinition.get(position);
            final TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
            tv_content.requestFocus();
            TextView tv_type = (TextView)view.findViewById(R.id.tv_type);
            tv_type.setText(subject_datas.get(real_position).getType());
            final LinearLayout ly_A = (LinearLayout)view.findViewById(R.id.ly_A);
            final LinearLayout ly_B = (LinearLayout)view.findViewById(R.id.ly_B);
            final LinearLayout ly_C = (LinearLayout)view.findViewById(R.id.ly_C);
            final LinearLayout ly_D = (LinearLayout)view.findViewById(R.id.ly_D);
            // The four rows pass option indexes 0 to 3, which match the order of
            // getSubject_answer_datas.
            ly_A.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(view,position,0);
                }
            });
            ly_B.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(view,position,1);
                }
            });
            ly_C.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(view,position,2);
                }
            });
            ly_D.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(view,position,3);
                }
            });
            FrameLayout fy_imgUrl = (FrameLayout)view.findViewById(R.id.fy_imgUrl);
            SimpleDraweeView Sdv_imgUrl = (SimpleDraweeView)view.findViewById(R.id.Sdv_imgUrl);
            ImageView imgv_answer_A = (ImageView)view.findViewById(R.id.imgv_answer_A);
            ImageView imgv_answer_B = (ImageView)view.findViewById(R.id.imgv_answer_B);
            ImageView imgv_answer_C = (ImageView)view.findViewById(R.id.imgv_answer_C);
            ImageView imgv_answer_D = (ImageView)view.findViewById(R.id.imgv_answer_D);
            TextView tv_answer_A = (TextView)view.findViewById(R.id.tv_answer_A);
            TextView tv_answer_B = (TextView)view.findViewById(R.id.tv_answer_B);
            TextView tv_answer_C = (TextView)view.findViewById(R.id.tv_answer_C);
            TextView tv_answer_D = (TextView)view.findViewById(R.id.tv_answer_D);
            TextView tv_description = (TextView)view.findViewById(R.id.tv_description);
            TextView tv_classify = (TextView)view.findViewById(R.id.tv_classify);

            // The leading spaces indent the first line of the question text.
            tv_content.setText("            "+subject_datas.get(real_position).getContent());
            tv_description.setText(subject_datas.get(real_position).getDescription());
            tv_classify.setText(subject_datas.get(real_position).getClassify());

            final LinearLayout ly_Explain = (LinearLayout)view.findViewById(R.id.ly_Explain);

            // The image frame shows only when the question has a URL, which the Fresco view loads.
            fy_imgUrl.setVisibility(View.GONE);
            if(subject_datas.get(real_position).getImgUrl() != null){
                fy_imgUrl.setVisibility(View.VISIBLE);
                Sdv_imgUrl.setImageURI(Uri.parse(subject_datas.get(real_position).getImgUrl()));
            }

            // Each row shows only if that many answers exist, so a question with two answers shows
            // A and B. No more than four answers are ever shown.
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

            // In answer mode the rows stay enabled even once answered; Manager ignores taps on a
            // question whose answer is not "-1".
            if(Answer_Model){
                ly_A.setEnabled(true);
                ly_B.setEnabled(true);
                ly_C.setEnabled(true);
                ly_D.setEnabled(true);
                ly_Explain.setVisibility(View.INVISIBLE);
                // For an answered question the chosen option gets the wrong icon and the correct
                // one the right icon. The right test runs second, so when the choice is correct
                // its icon is the right one. With choice "b" and correct "d", B shows wrong and D
                // right.
                if(!"-1".equals(subject_datas.get(real_position).getAlreadyAnswerId())){
                    ly_Explain.setVisibility(View.VISIBLE);
                    for(int i = 0;i < subject_datas.get(real_position).getSubject_answer_datas().size();i++){
                        if(subject_datas.get(real_position).getAlreadyAnswerId().equals(subject_datas.get(real_position).getSubject_answer_datas().get(i).getId())){
                            switch (i){
                                case 0:
                                    imgv_answer_A.setImageResource(R.mipmap.global_icon_answer_wrong);
                                    break;
                                case 1:
                                    imgv_answer_B.setImageResource(R.mipmap.global_icon_answer_wrong);
                                    break;
                                case 2:
                                    imgv_answer_C.setImageResource(R.mipmap.global_icon_answer_wrong);
                                    break;
                                case 3:
                                    imgv_answer_D.setImageResource(R.mipmap.global_icon_answer_wrong);
                                    break;
                            }
                        }
                        if(subject_datas.get(real_position).getSubjectAnswerId().equals(subject_datas.get(real_position).getSubject_answer_datas().get(i).getId())){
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
                }
            }else {
                // Memory mode disables the rows, shows the explanation and marks only the correct
                // option.
                ly_A.setEnabled(false);
                ly_B.setEnabled(false);
                ly_C.setEnabled(false);
                ly_D.setEnabled(false);
                ly_Explain.setVisibility(View.VISIBLE);
                for(int i = 0;i < subject_datas.get(real_position).getSubject_answer_datas().size();i++){
                    if(subject_datas.get(real_position).getSubjectAnswerId().equals(subject_datas.get(real_position).getSubject_answer_datas().get(i).getId())){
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
            }


            // The view must be added to the container here, as destroyItem removes it by the same
            // reference.
            container.addView(view);
            return view;
        }

        /**
         * Handles a tap on option i of the page at position, only while the question is unanswered
         * ("-1"), so a second tap is ignored. It marks the icons as instantiateItem does, then
         * updates counters, storage and the page by outcome.
         */
        private void Manager(View view ,int position,int i){
            int real_p = real_poinition.get(position);
            if(subject_datas.get(real_p).getAlreadyAnswerId().equals("-1")){
                final ImageView imgv_answer_A = (ImageView)view.findViewById(R.id.imgv_answer_A);
                final ImageView imgv_answer_B = (ImageView)view.findViewById(R.id.imgv_answer_B);
                final ImageView imgv_answer_C = (ImageView)view.findViewById(R.id.imgv_answer_C);
                final ImageView imgv_answer_D = (ImageView)view.findViewById(R.id.imgv_answer_D);
                // Resets all four icons to their letter images before marking, so only the two
                // marks from this tap show.
                imgv_answer_A.setImageResource(R.mipmap.global_icon_answer_a);
                imgv_answer_B.setImageResource(R.mipmap.global_icon_answer_b);
                imgv_answer_C.setImageResource(R.mipmap.global_icon_answer_c);
                imgv_answer_D.setImageResource(R.mipmap.global_icon_answer_d);
                final LinearLayout ly_Explain = (LinearLayout)view.findViewById(R.id.ly_Explain);
                ly_Explain.setVisibility(View.INVISIBLE);
                // The choice is stored in memory before the icon loop, which compares against it.
                // In Error mode nothing writes it back to storage.
                subject_datas.get(real_p).setAlreadyAnswerId(subject_datas.get(real_p).getSubject_answer_datas().get(i).getId());
                ly_Explain.setVisibility(View.VISIBLE);
                for(int index = 0;index < subject_datas.get(real_p).getSubject_answer_datas().size();index++) {
                    if (subject_datas.get(real_p).getAlreadyAnswerId().equals(subject_datas.get(real_p).getSubject_answer_datas().get(index).getId())) {
                        switch (index) {
                            case 0:
                                imgv_answer_A.setImageResource(R.mipmap.global_icon_answer_wrong);
                                break;
                            case 1:
                                imgv_answer_B.setImageResource(R.mipmap.global_icon_answer_wrong);
                                break;
                            case 2:
                                imgv_answer_C.setImageResource(R.mipmap.global_icon_answer_wrong);
                                break;
                            case 3:
                                imgv_answer_D.setImageResource(R.mipmap.global_icon_answer_wrong);
                                break;
                        }
                    }
                    if (subject_datas.get(real_p).getSubjectAnswerId().equals(subject_datas.get(real_p).getSubject_answer_datas().get(index).getId())) {
                        switch (index) {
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
                if(subject_datas.get(real_p).getSubjectAnswerId().equals(subject_datas.get(real_p).getSubject_answer_datas().get(i).getId())){
                    // A right answer increments the shared right count in every mode.
                    SD_Application.setSubject_True_Count(SD_Application.getSubject_True_Count()+1);
                    if(intent.getStringExtra("Save") == null&&intent.getStringExtra("Error") == null&&intent.getStringExtra("Classify") == null){
                        // In plain mode the saved progress moves to the next page, so a later
                        // launch resumes after this question.
                        SD_Application.setSubject_Rate_Count(position+1);
                    }
                    if(intent.getStringExtra("Error") == null) {
                        subject_datas.get(real_p).setAlreadyAnswerId(subject_datas.get(real_p).getSubject_answer_datas().get(i).getId());
                        // Writes the whole full list, including this answer, and then redisplays
                        // the shared counters.
                        SubjectDataManager.UpdataDta(Exam_Exercises_Activity.this, subject_datas);
                        Refu_Text();
                    }else{
                        // In Error mode only the label changes: "2" becomes "3" and the shared
                        // counters stay as they are.
                        tv_subject_true.setText((Integer.valueOf(tv_subject_true.getText().toString())+1)+"");
                    }
                    // Advances after a right answer except on the last page: with 10 pages, a
                    // right answer on position 9 stays put.
                    if(position < subject_data_Filter.size()-1) {
                        currentItem = (position + 1) % imageViews.size();
                        handler.obtainMessage().sendToTarget();
                    }
                }else {
                    if(intent.getStringExtra("Error") != null){
                        // In Error mode a wrong answer bumps only the label text.
                        tv_subject_false.setText((Integer.valueOf(tv_subject_false.getText().toString())+1)+"");
                    }else {
                        // Otherwise the shared wrong count is incremented and the wrong choice is
                        // persisted, so Error mode can later find it.
                        SD_Application.setSubject_False_Count(SD_Application.getSubject_False_Count() + 1);
                        subject_datas.get(real_p).setAlreadyAnswerId(subject_datas.get(real_p).getSubject_answer_datas().get(i).getId());
                        SubjectDataManager.UpdataDta(Exam_Exercises_Activity.this,subject_datas);
                        Refu_Text();
                    }
                }
            }
        }

        @Override
        public void finishUpdate(View container) {
        }
        @Override
        public void startUpdate(View container) {
        }
        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so notifyDataSetChanged destroys and rebuilds all
            // loaded pages.
            return POSITION_NONE;
        }
        @Override
        public Parcelable saveState() {
            // The adapter keeps no state of its own to restore.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there. initViewPager,
     * Manager and fixed each set currentItem and then post one empty message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager1.setCurrentItem(currentItem);
        }
    };

    private class ScrollTask implements Runnable {
        @Override
        public void run() {
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Keeps the header in step with the shown page: it updates current_position, the save
         * label, the plain-mode progress, the rate text and currentItem.
         */
        @Override
        public void onPageSelected(int position) {
            current_position = position;
            int r_position = real_poinition.get(position);
            // With only one page, both the first and the last toasts show.
            if(position == 0){
                Util_Toast.ToastShowText(Exam_Exercises_Activity.this,"当前是第一题哦");
            }
            if(subject_data_Filter.size()-1 == position){
                Util_Toast.ToastShowText(Exam_Exercises_Activity.this,"当前是最后一题哦");
            }
            // Reads the save flag from subject_datas, which the save toggle keeps in step with
            // storage.
            if(subject_datas.get(r_position).isSave()){
                tv_save.setText("已收藏");
                imgv_save.setImageResource(R.mipmap.global_icon_collected);
            }else {
                tv_save.setText("收藏");
                imgv_save.setImageResource(R.mipmap.global_icon_collect);
            }
            // Progress is saved only in plain mode, as the page index with no offset.
            if(intent.getStringExtra("Save") == null&&intent.getStringExtra("Error") == null&&intent.getStringExtra("Classify") == null) {
                SD_Application.setSubject_Rate_Count(position);
            }
            tv_rate.setText((position+1)+"/"+imageViews.size());
            // currentItem is the shown page, 0-based; ShowPreview passes it 1-based to the dialog.
            currentItem = position;
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches the header clicks that InitView wired to this listener.
        switch (view.getId()){
            case R.id.imgv_back:
                finish();
                break;
            // Switches to answer mode and rebuilds the pages. Outside Save and Error modes it
            // reloads from storage and points each kept entry at the fresh objects through
            // real_poinition.
            case R.id.tv_answer:
                Util_Toast.ToastShowText(this,"已为您隐藏答案");
                SetTitleBackGround(tv_answer,true);
                Answer_Model = true;
                // In Save and Error modes the list is not reloaded, so the in-memory "-1" resets
                // survive; a reload would bring back the stored answers.
                if (intent.getStringExtra("Save") == null&&intent.getStringExtra("Error") == null) {
                    subject_datas = SubjectDataManager.GetSubject_Data(this);
                    for (int i = 0; i < subject_data_Filter.size(); i++) subject_data_Filter.set(i, subject_datas.get(real_poinition.get(i)));
                }
                // Rebuilds the shown pages, which works because getItemPosition returns
                // POSITION_NONE.
                myAdapter.notifyDataSetChanged();
                break;
            // Switches to memory mode, with the same reload rule and rebuild as the answer tab.
            case R.id.tv_memory:
                Util_Toast.ToastShowText(this,"已为您显示答案");
                SetTitleBackGround(tv_memory,false);
                Answer_Model = false;
                if (intent.getStringExtra("Save") == null&&intent.getStringExtra("Error") == null) {
                    subject_datas = SubjectDataManager.GetSubject_Data(this);
                    for (int i = 0; i < subject_data_Filter.size(); i++) subject_data_Filter.set(i, subject_datas.get(real_poinition.get(i)));
                }
                myAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_set:
                new Exam_Exsrcises_Dialog(this).show();
                break;
            // Both the preview area and the counter area open the same preview dialog.
            case R.id.ly_Preview_Exercises:
                ShowPreview();
                break;
            case R.id.ly_count:
                ShowPreview();
                break;
            case R.id.ly_save:
                // Toggles the current question's save flag. The flag is flipped in a freshly
                // loaded list and that list is written, so the in-memory answer resets are never
                // stored. The in-memory copy is flipped too, for the labels.
                ArrayList<Subject_Data> dataArrayList = SubjectDataManager.GetSubject_Data(this);
                if(dataArrayList.get(real_poinition.get(current_position)).isSave()){
                    imgv_save.setImageResource(R.mipmap.global_icon_collect);
                    tv_save.setText("收藏");
                    dataArrayList.get(real_poinition.get(current_position)).setSave(false);
                    subject_datas.get(real_poinition.get(current_position)).setSave(false);
                    SubjectDataManager.UpdataDta(Exam_Exercises_Activity.this,dataArrayList);
                }else{
                    imgv_save.setImageResource(R.mipmap.global_icon_collected);
                    tv_save.setText("已收藏");
                    dataArrayList.get(real_poinition.get(current_position)).setSave(true);
                    subject_datas.get(real_poinition.get(current_position)).setSave(true);
                    SubjectDataManager.UpdataDta(Exam_Exercises_Activity.this,dataArrayList);
                }
                break;
        }
    }

    /**
     * Opens the preview on the kept questions at the current page. Its last argument is true only
     * in plain mode, with none of the three extras set.
     */
    private void ShowPreview() {
        if (intent.getStringExtra("Save") == null&&intent.getStringExtra("Error") == null&&intent.getStringExtra("Classify") == null){
            new Exam_Preview_Dialog(this,Exam_Exercises_Activity.this,subject_data_Filter,currentItem+1,true).show();
        }else{
            new Exam_Preview_Dialog(this,Exam_Exercises_Activity.this,subject_data_Filter,currentItem+1,false).show();
        }
    }

    /**
     * The tapped tab gets white text and the other green. left true gives the answer tab the filled
     * shape; false gives it to the memory tab.
     */
    private void SetTitleBackGround(TextView textView, boolean left){
        tv_answer.setTextColor(Color.parseColor("#00D681"));
        tv_memory.setTextColor(Color.parseColor("#00D681"));
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        if(left){
            tv_answer.setBackgroundResource(R.drawable.util_shape_green_full_left);
            tv_memory.setBackgroundResource(R.drawable.util_shape_green_white_right);
        }else{
            tv_answer.setBackgroundResource(R.drawable.util_shape_green_white_left);
            tv_memory.setBackgroundResource(R.drawable.util_shape_green_full_right);
        }
    }

    //当Activity显示出来时，每五秒执行一次ScrollTask
    @Override
    public void onStart() {
        // A new executor is made on each start, because onStop shuts the old one down and a
        // shut-down executor takes no new tasks. ScrollTask first runs after one second.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    //当Activity不可见的时候停止定时任务
    @Override
    public void onStop() {
        // Ends the periodic runs while the screen is hidden; the next onStart makes a new
        // executor.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * Public jump to page i, wrapped to the page count: i = 25 with 20 pages goes to page 5. It
     * uses the handler like every other jump.
     */
    public void fixed(int i){
        currentItem = i%imageViews.size();
        handler.obtainMessage().sendToTarget();
    }

}
