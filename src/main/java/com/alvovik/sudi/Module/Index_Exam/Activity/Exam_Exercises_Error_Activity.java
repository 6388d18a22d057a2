/*
 * Shows the questions passed in the launching intent as swipeable pages, one question per page,
 * with the learner's chosen answer given the wrong icon and the correct answer the right icon. The
 * page listener keeps the current index, the collect button and the "n/total" counter in step with
 * the shown page. The collect button writes its toggled state both to the in-memory question and
 * to the full question store held by SubjectDataManager. Pages are built lazily by the adapter,
 * which refills views taken off screen instead of inflating new ones. A single-thread scheduler
 * runs while the activity is started, and fixed() moves the pager through a Handler bound to the
 * activity's thread.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.Module.Index.Data.Subject_Answer_Data;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import com.alvovik.sudi.Module.Index_Exam.Dialog.Exam_Preview_Dialog;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Widget.Util_Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 练习 错题练习
 */
public class Exam_Exercises_Error_Activity extends Base_Activity implements View.OnClickListener{

    private LinearLayout ly_save,ly_Preview_Exercises;

    private TextView tv_rate,tv_set;

    private LinearLayout ly_count;

    private TextView tv_save;

    private ImageView imgv_save;

    private ImageView imgv_back;

    /**
     * Pager that shows one question per page; its adapter is MyAdapter and its listener
     * MyPageChangeListener.
     */
    private ViewPager viewPager1;          //滑动的图片

    /**
     * Only the size of this list is read: it sets the page count and the denominator of the
     * progress text, so it must hold one entry per question.
     */
    private List<View> imageViews = new ArrayList<>();//滑动的图片集合

    /**
     * Runs ScrollTask on its own background thread while the activity is started.
     */
    private ScheduledExecutorService scheduledExecutorService;  //定时滚动每隔5秒执行一次

    /**
     * Index the pager is moved to by fixed() and the Handler; kept equal to the selected page by
     * onPageSelected and passed one-based to the preview dialog.
     */
    private int currentItem = 0;  //当前图片的索引号

    /**
     * Index into subject_data_Exam of the question whose collect state the collect button shows
     * and toggles.
     */
    private int current_position=0;//当前的题号

    private MyAdapter myAdapter;

    private Intent intent;

    /**
     * Questions read from the "subject" extra; every page index, current_position included,
     * indexes this list.
     */
    private ArrayList<Subject_Data> subject_data_Exam;
    /**
     * Page views removed by destroyItem, kept so instantiateItem can refill them instead of
     * inflating a new layout.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate is called.
        setContentView(R.layout.activity_exam_exercises_error);
        InitView();

        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    private void InitView() {
        intent = getIntent();
        ly_count = findViewById(R.id.ly_count);
        ly_count.setVisibility(View.INVISIBLE);
        // The list must be present in the launching intent, since initViewPager calls size() on
        // it.
        subject_data_Exam = intent.getParcelableArrayListExtra("subject");
        imgv_back = findViewById(R.id.imgv_back);
        imgv_back.setOnClickListener(this);
        tv_set = findViewById(R.id.tv_set);
        tv_set.setVisibility(View.GONE);
        tv_set.setOnClickListener(this);
        ly_Preview_Exercises=findViewById(R.id.ly_Preview_Exercises);
        ly_Preview_Exercises.setOnClickListener(this);
            tv_rate = findViewById(R.id.tv_rate);
        ly_save = findViewById(R.id.ly_save);
        ly_save.setOnClickListener(this);
        tv_save = findViewById(R.id.tv_save);
        imgv_save = findViewById(R.id.imgv_save);
        viewPager1 = findViewById(R.id.vp1);
        // Must run after the text and image views above are bound, because it sets the collect
        // button and the progress text.
        initViewPager();
    }

    /**
     * 初始化viewPager
     */
    public void initViewPager() {

    imageViews = new ArrayList<View>();
    // 初始化图片资源
    View view= LayoutInflater.from(Exam_Exercises_Error_Activity.this).inflate(R.layout.view_exam_exercises, null, false);;
    // The adapter builds its own page views, so only the number of entries added here matters:
    // three questions give three pages and a counter of 1/3.
    for(int i=0;i<subject_data_Exam.size();i++){
        imageViews.add(view);
    }
        // The first page is shown at start, so the collect button is set from question 0; with an
        // empty list it keeps its layout defaults.
        if (subject_data_Exam.size()>0){
            if (subject_data_Exam.get(0).isSave()){
                tv_save.setText("已收藏");
                imgv_save.setImageResource(R.mipmap.global_icon_collected);
            }else {
                imgv_save.setImageResource(R.mipmap.global_icon_collect);
                tv_save.setText("收藏");
            }
        }
        // 设置适配器
        myAdapter=new MyAdapter();
        viewPager1.setAdapter(myAdapter);
        // From here on, page selection drives the index fields, collect button and counter; the
        // values for the first page were set just above.
        viewPager1.setOnPageChangeListener(new MyPageChangeListener());
        // 将下方文字设为第一页的说明文字
        tv_rate.setText("1/"+imageViews.size());
    }

    /**
     * 监听器
     * @param view
     */
    @Override
    public void onClick(View view) {
        ArrayList<Subject_Data> datas;
        switch (view.getId()){
            case R.id.imgv_back:
                finish();
                break;
            case R.id.ly_Preview_Exercises:
                // The dialog is given the current position as a one-based number, so page index 0
                // is passed as 1.
                new Exam_Preview_Dialog(this,Exam_Exercises_Error_Activity.this,subject_data_Exam,currentItem+1,false).show();
                break;
            case R.id.ly_save:
                // Loads the full question store so the toggle can be mirrored there by question id
                // and handed back with UpdataDta.
                datas= SubjectDataManager.GetSubject_Data(this);
                // Flips the collect state of the shown question: the exercise copy and every store
                // entry with the same id get the new value, then the icon and label follow it.
                if (subject_data_Exam.get(current_position).isSave()){//已收藏
                    //1.将练习的题设为未收藏
                    subject_data_Exam.get(current_position).setSave(false);
                    //2.将总题库的题设为未收藏
                        for (int i=0;i<datas.size();i++){
                            if (subject_data_Exam.get(current_position).getId().equals(datas.get(i).getId())){
                                datas.get(i).setSave(false);
                            }
                        }
                    // The whole store list, not just the changed entry, is handed back to
                    // SubjectDataManager after the loop.
                    SubjectDataManager.UpdataDta(this,datas);
                    imgv_save.setImageResource(R.mipmap.global_icon_collect);
                    tv_save.setText("收藏");
                }else {                                                 //未收藏
                    //1.将练习题设为已收藏
                    subject_data_Exam.get(current_position).setSave(true);
                    //2.将总题库设为已收藏
                    for (int i=0;i<datas.size();i++){
                        if (subject_data_Exam.get(current_position).getId().equals(datas.get(i).getId())){
                            datas.get(i).setSave(true);
                        }
                    }
                    SubjectDataManager.UpdataDta(this,datas);
                    imgv_save.setImageResource(R.mipmap.global_icon_collected);
                    tv_save.setText("已收藏");
                }

                break;

        }
    }
    /**
     * 设置选中的标题背景为绿色、文字为白色
     *
     * @param view
     */
    private void SetTitleBackGround(TextView view){
        view.setBackgroundResource(R.drawable.util_shape_green_full);
        view.setTextColor(Color.parseColor("#FFFFFF"));
    }



    @Override
    public void onStart() {
        // A fresh executor is created on every start because onStop shuts the previous one down,
        // and a shut-down executor accepts no further tasks.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First run one second after start, then every five seconds; runs happen off the main
        // thread, so any page change from them has to go through the Handler.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // 当Activity不可见的时候停止切换
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * 跳转到指定页
     *
     * @param i
     */
    public void fixed(int i){
        // Wraps the requested index into the page range, e.g. 7 with 5 pages gives 2; there must
        // be at least one page or the modulo throws. The Handler then applies the index on the
        // thread that owns the pager.
        currentItem = i % imageViews.size();
        handler.obtainMessage().sendToTarget();
    }



    /**
     * 定时执行的任务，当前不做任何操作
     */
    private class ScrollTask implements Runnable {

        /**
         * Called on the scheduler thread every five seconds while the activity is started.
         */
        public void run() {

        }

    }

    /**
     * Created on the activity's thread, so its messages run there; it moves the pager to
     * currentItem, which the sender sets before sending.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager1.setCurrentItem(currentItem);
        }

        ;
    };

    /**
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        public void onPageSelected(int position) {
            // Both index fields follow the selected page, so the collect button and the preview
            // dialog act on the question being shown.
            currentItem = position;
             current_position=position;
            // With a single question both toasts appear, since position 0 is also the last
            // position.
            if(position==0){
                Util_Toast.ToastShowText(Exam_Exercises_Error_Activity.this,"当前是第一题哦");
            }
            if((subject_data_Exam.size()-1)==position){
                Util_Toast.ToastShowText(Exam_Exercises_Error_Activity.this,"当前是最后一题哦");
            }
           if (subject_data_Exam.get(position).isSave()){//收藏按钮的显示更迭
               tv_save.setText("已收藏");
               imgv_save.setImageResource(R.mipmap.global_icon_collected);
           }else {
               tv_save.setText("收藏");
               imgv_save.setImageResource(R.mipmap.global_icon_collect);
           }
            // Shows a one-based counter: position 2 of ten pages reads 3/10.
            tv_rate.setText(position + 1 + "/" + imageViews.size());
        }

        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING://手势滑动
                    break;
                case ViewPager.SCROLL_STATE_SETTLING://界面切换
                    break;
                case ViewPager.SCROLL_STATE_IDLE://滑动结束
                    break;
            }
        }
        public void onPageScrolled(int position, float arg1, int arg2) {

        }
    }

    /**
     * 填充ViewPager页面的适配器
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per entry in imageViews, that is, one per question.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a key to its view.
            return arg0 == arg1;
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view;
            // Recycled views still hold the previous question's text, icons and visibility, so the
            // fields below are reset before being filled.
            if (recycledViews != null && recycledViews.size() > 0) {
                //有可复用的view就取出复用，否则重新创建
                view = recycledViews.getFirst();
                //取出后从缓存中移除
                recycledViews.removeFirst();
            } else {
                view = LayoutInflater.from(Exam_Exercises_Error_Activity.this).inflate(R.layout.view_exam_exercises, null, false);
            }
            TextView tv_type=view.findViewById(R.id.tv_type);
            TextView tv_content=view.findViewById(R.id.tv_content);
            FrameLayout fy_imgUrl=view.findViewById(R.id.fy_imgUrl);
            SimpleDraweeView simple_imgUrl=view.findViewById(R.id.Sdv_imgUrl);;
            ImageView imgv_answer_A=view.findViewById(R.id.imgv_answer_A);
            ImageView imgv_answer_B=view.findViewById(R.id.imgv_answer_B);
            ImageView imgv_answer_C=view.findViewById(R.id.imgv_answer_C);
            ImageView imgv_answer_D=view.findViewById(R.id.imgv_answer_D);
            // Resets the four option icons to their plain letters, clearing any right or wrong
            // mark left from a recycled page.
            imgv_answer_A.setImageResource(R.mipmap.global_icon_answer_a);
            imgv_answer_B.setImageResource(R.mipmap.global_icon_answer_b);
            imgv_answer_C.setImageResource(R.mipmap.global_icon_answer_c);
            imgv_answer_D.setImageResource(R.mipmap.global_icon_answer_d);
            TextView tv_answer_A=view.findViewById(R.id.tv_answer_A);
            TextView tv_answer_B=view.findViewById(R.id.tv_answer_B);
            TextView tv_answer_C=view.findViewById(R.id.tv_answer_C);
            TextView tv_answer_D=view.findViewById(R.id.tv_answer_D);
            TextView tv_description=view.findViewById(R.id.tv_description);
            TextView tv_classify=view.findViewById(R.id.tv_classify);
                tv_type.setText("");
                tv_content.setText("");
                tv_description.setText("");
                tv_classify.setText("");
            tv_type.setText(subject_data_Exam.get(position).getType());
            // The leading spaces indent the first line of the question text.
            tv_content.setText("            "+subject_data_Exam.get(position).getContent());
            tv_description.setText(subject_data_Exam.get(position).getDescription());
            tv_classify.setText(subject_data_Exam.get(position).getClassify());
            LinearLayout ly_Explain=view.findViewById(R.id.ly_Explain);
            ly_Explain.setVisibility(View.INVISIBLE);
            // The image area stays hidden unless the question has an image link, which the Fresco
            // view loads from the parsed URI.
            fy_imgUrl.setVisibility(View.GONE);
            if (subject_data_Exam.get(position).getImgUrl()!=null){//如果图片的链接为空的话就不关联数据
                fy_imgUrl.setVisibility(View.VISIBLE);
                simple_imgUrl.setImageURI(Uri.parse(subject_data_Exam.get(position).getImgUrl()));
            }
            if (subject_data_Exam.get(position).getSubject_answer_datas().size()>0){
                tv_answer_A.setText(subject_data_Exam.get(position).getSubject_answer_datas().get(0).getContent());
            }
            if (subject_data_Exam.get(position).getSubject_answer_datas().size()>1) {
                tv_answer_B.setText(subject_data_Exam.get(position).getSubject_answer_datas().get(1).getContent());
            }
            // Options C and D are hidden by default and shown only when the question has a third
            // or fourth answer; a two-answer question shows just A and B.
            view.findViewById(R.id.ly_C).setVisibility(View.GONE);
            if (subject_data_Exam.get(position).getSubject_answer_datas().size()>2){
                view.findViewById(R.id.ly_C).setVisibility(View.VISIBLE);
                tv_answer_C.setText(subject_data_Exam.get(position).getSubject_answer_datas().get(2).getContent());
            }
            view.findViewById(R.id.ly_D).setVisibility(View.GONE);
            if (subject_data_Exam.get(position).getSubject_answer_datas().size()>3){
                view.findViewById(R.id.ly_D).setVisibility(View.VISIBLE);
                tv_answer_D.setText(subject_data_Exam.get(position).getSubject_answer_datas().get(3).getContent());
            }
            // "-1" marks a question with no chosen answer; such pages keep the explanation hidden
            // and the plain option icons.
            if (!"-1".equals(subject_data_Exam.get(position).getAlreadyAnswerId())){//答对答错的图标显示
                ly_Explain.setVisibility(View.VISIBLE);
                // Answer index 0 to 3 maps to option A to D; answers past the fourth get no mark.
                for (int i=0;i<subject_data_Exam.get(position).getSubject_answer_datas().size(); i++){//获取正确答案，错误的答案，
                    // The chosen answer is marked wrong first and the correct answer marked right
                    // after it, so when the learner chose the correct answer its wrong icon is
                    // replaced and only the right mark remains.
                    if (subject_data_Exam.get(position).getAlreadyAnswerId().equals(subject_data_Exam.get(position).getSubject_answer_datas().get(i).getId())) {
                        switch (i){//             选中就做标识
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
                    if (subject_data_Exam.get(position).getSubjectAnswerId().equals(subject_data_Exam.get(position).getSubject_answer_datas().get(i).getId())){//正确答案标为答对
                        switch (i){//             选中就做标识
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
                // The view is both added to the container and returned as the key object for this
                // page.
                container.addView(view);
                return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After removal from the pager the view is appended to recycledViews, and the next
            // instantiateItem takes views from the front of that list.
            View view = (View) object;//强转成View
            container.removeView(view);
            //将离开屏幕的view加入缓存等待复用
            if(object != null) {
               recycledViews.addLast(view);
            }
            container.removeView(view);
        }
    }
}
