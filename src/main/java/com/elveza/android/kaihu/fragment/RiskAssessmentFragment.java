/*
 * Shows the risk assessment test, restores saved answers and submits them to get the user's risk
 * level. onAnimationLoaded requests the question list, and complete handles it (types 10013 and
 * 10049 alike) by caching it and building one RadioGroupView per question in buildQuestions. It
 * then asks for the saved "risk_evaluation_answer2" record, whose 11001 reply checks the saved
 * choices and reveals the container. questions and questionViews are parallel by index.
 * submitAnswers sends only when every question is answered, and the 10014 reply shows the level in
 * a dialog whose button calls next().
 */
package com.elveza.android.kaihu.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.kaihu.common.KaihuPreferences;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.ui.KaihuCustomerHelpView;
import com.elveza.android.kaihu.ui.KaihuScrollView;
import com.elveza.android.kaihu.ui.RadioGroupView;
import com.elveza.android.util.log.DebugLog;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.AnswerEntity;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 风险评测界面
 */
public class RiskAssessmentFragment extends KaihuBaseFragment {
    private LinearLayout container;
    /**
     * Set from the list reply or the cache; entry i describes the question shown by
     * questionViews[i].
     */
    private List<QAEntity> questions;

    private boolean loaded = true;

    private OnClickListener nextClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == mNextButton) {
                // 提交答案，获取结果后再跳转下一步
                submitAnswers();
            }
        }
    };

    private KaihuScrollView scrollView;
    private View bottomBar;// 底部按钮栏
    private RadioGroupView[] questionViews;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_risk_assessment;
    }

    @Override
    protected void initView() {
        setTitleBarText("风险评测");
        setLeftAsBack(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        container = (LinearLayout) mParentView.findViewById(R.id.container);
        scrollView = (KaihuScrollView) mParentView.findViewById(R.id.view_risk_scroll);
        bottomBar = mParentView.findViewById(R.id.btn_bottom);

        showProgressBar();

        mNextButton.setEnabled(true);
        mNextButton.setOnClickListener(nextClickListener);
        // An empty array makes the loops in submitAnswers and the restore run zero times until
        // buildQuestions replaces it.
        questionViews = new RadioGroupView[0];
    }

    @Override
    public boolean onBackPressed() {
        back();
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // buildQuestions only appends, so clearing on hide keeps a later build from stacking a
            // second copy of the test.
            container.removeAllViews();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onAnimationLoaded() {
        // 获取风险测试题信息
        String version = "-1";
        // On the first open "-1" is sent instead of the cached version and the flag is cleared;
        // later opens send the cached version.
        if (KaihuPreferences.getFirstOpenFlag(mContext)) {
            KaihuPreferences.setFirstOpenFlag(mContext, false);
        } else {
            version = KaihuPreferences.getRiskAssessmentVersion(mContext);
        }

        mKaihuApi.queryQaList(mBaseUrl, version);

        showProgressBar();

        super.onAnimationLoaded();
    }

    @Override
    public void showProgressBar() {
        // The container stays invisible until case 11001 has applied the saved answers or that
        // query has failed, so choices are never shown before the restore is attempted.
        container.setVisibility(View.INVISIBLE);
        super.showProgressBar();
    }

    /**
     * 提交用户填写的风评试题的答案
     * 提交之前判断各题是否已作答，若有未作答的题目则弹出提示并滑动至第一道未作答的题目
     */
    private void submitAnswers() {
        // 两个变量不为空
        if (questionViews == null || questions == null) {
            return;
        }

        List<String> keyValues = new ArrayList<String>();
        List<Integer> questionList = new ArrayList<Integer>();

        // Answered questions become "questionId_answerIds_type_checkedIndexes", and unanswered
        // ones add their 0-based index. A null view counts as neither.
        for (int i = 0; i < questionViews.length; i++) {
            RadioGroupView questionView = questionViews[i];

            if (questionView == null) {
                continue;
            }

            if (questionView.hasCheckedIndex()) {
                // 已作答的题目
                String questionID = questions.get(i).getQuestionId();
                String queType = questions.get(i).getQuestionType();
                String checkedAnswerID = questionViews[i].getFormatCheckedId();// 选中答案的序号字符串

                keyValues.add(questionID + "_" + questionViews[i].getFormatCheckedAnsId() +
                        "_" + queType + "_" + checkedAnswerID);
            } else {
                // 题目未作答时记录题目的序号（从0开始）
                questionList.add(i);
            }
        }
        // 若有题目未作答
        if (questionList.size() > 0) {
            // With five questions and the second and fourth blank, the dialog reads "您还有2道题目没有作答"
            // and the view scrolls to index 1; nothing is sent until all are answered.
            String msg = "您还有" + questionList.size() + "道题目没有作答";
            KaihuUtils.showConfirmDialog(mContext, msg, (KaihuUtils.ButtonCallback) null);

            scrollToQuestion(questionList);//滑动到未作答的第一题
        } else {
            // The 10014 reply hides this loading dialog.
            mKaihuApi.queryOptionValues(mBaseUrl, keyValues);

            showLoadingDialog();
        }
    }

    @Override
    protected void complete(KaihuResponse response) {
        switch (response.type) {
            // When data is null the cached questions are used, and the version is cached only with
            // fresh data. The saved-answer query is made in both branches, and its reply is 11001.
            case 10013: {
                printEvent(response);
                if (response.data != null) {
                    // 测试题获取成功
                    questions = (List<QAEntity>) response.data;

                    Map ext = (Map) response.ext;

                    // 测试题保存至本地
                    KaihuPreferences.setRiskAssessmentContent(mContext, questions);

                    // 测试题的版本保存至本地
                    KaihuPreferences.setRiskAssessmentVersion(mContext, (String) ext.get("ver"));
                } else {
                    // 测试题获取失败，从本地取
                    questions = KaihuPreferences.getRiskAssessmentContent(mContext);
                }

                // Views are built before the saved answers are requested, so the 11001 reply finds
                // questionViews sized to this list.
                buildQuestions(questions);

                // 获取已保存的风评答案
                List<String> keys = new ArrayList<String>();
                keys.add("risk_evaluation_answer2");
                mKaihuApi.queryListByType(mBaseUrl, keys, 3);

            }
            break;


            // Handled exactly like 10013.
            case 10049: {
                printEvent(response);
                if (response.data != null) {
                    // 测试题获取成功
                    questions = (List<QAEntity>) response.data;

                    Map ext = (Map) response.ext;

                    // 测试题保存至本地
                    KaihuPreferences.setRiskAssessmentContent(mContext, questions);

                    // 测试题的版本保存至本地
                    KaihuPreferences.setRiskAssessmentVersion(mContext, (String) ext.get("ver"));
                } else {
                    // 测试题获取失败，从本地取
                    questions = KaihuPreferences.getRiskAssessmentContent(mContext);
                }

                buildQuestions(questions);

                // 获取已保存的风评答案
                List<String> keys = new ArrayList<String>();
                keys.add("risk_evaluation_answer2");
                mKaihuApi.queryListByType(mBaseUrl, keys, 3);

            }
            break;

            case 10014: {
                printEvent(response);

                // 风评答案的提交结果
                hideLoadingDialog();
                if (response.data != null) {
                    String result = (String) response.data;
                    String title = "您的风险等级\n" + result;
                    SpannableString ss = new SpannableString(title);
                    // The fixed prefix "您的风险等级\n" is 7 characters, so the orange span covers just
                    // the result. A 3-character result gives a 10-character title and a span from
                    // 7 to 10; an empty result colours only the final newline.
                    int start = result.length() > 0 ? 7 : title.length() - 1;
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange6)),
                            start, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The only button calls next() and then dismisses the dialog.
                    KaihuUtils.showCommonDialog(mContext, null, null, "确定", ss, false
                            , new KaihuUtils.ButtonCallback() {
                                @Override
                                public void onButtonClick(Dialog dialog, View button) {
                                    next();
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // 返回数据为空时提示上传失败
                    KaihuUtils.showLoadingDialog(mContext, "上传失败，请稍后再试");
                }
            }
            break;
            case 11001: {
                printEvent(response);

                if (response.data != null) {
                    Map<String, String> result = (Map<String, String>) response.data;

                    String answers = result.get("risk_evaluation_answer2");

                    // 当题目答案的缓存不为空时
                    if (!TextUtils.isEmpty(answers)) {
                        // The record holds one "questionId_answerIds" entry per question in
                        // display order, with multi-choice IDs separated by commas, e.g.
                        // "1_A|2_B,C". Entry i is applied to view i, and an entry without an
                        // underscore stops the rest.
                        String[] answer = answers.split("\\|");

                        for (int i = 0; i < answer.length && i < questionViews.length; i++) {
                            //题号,答案序号
                            String[] answerDe = answer[i].split("\\_");

                            if (answerDe.length < 2) {
                                break;
                            }
                            // 多选时答案之间以逗号分隔
                            String[] selectedAnswerID = answerDe[1].split(",");//选中的答案的序号
                            List<Integer> checkedAnswersIndex = new ArrayList<Integer>();

                            // 题目的所有答案列表
                            List<AnswerEntity> allAnswers;
                            // Each saved ID is matched, ignoring case, against the answer IDs of
                            // question i to get its index, and IDs with no match are skipped. With
                            // no questions at all, index 0 is checked instead.
                            for (String answerID : selectedAnswerID) {
                                if (questions == null || questions.size() <= 0) {
                                    checkedAnswersIndex.add(0);
                                    questionViews[i].setChecked(0);
                                } else {// 题目的所有答案列表
                                    allAnswers = questions.get(i).getAnswers();
                                    if (allAnswers == null) {
                                        continue;
                                    }
                                    for (int j = 0; j < allAnswers.size(); j++) {
                                        if (answerID.equalsIgnoreCase(allAnswers.get(j).getAnswerId())) {
                                            checkedAnswersIndex.add(j);
                                            questionViews[i].setChecked(j);
                                            break;
                                        }
                                    }
                                }
                            }

                            if (questionViews.length > 0) {
                                questionViews[i].setmCheckedListIndex(checkedAnswersIndex);
                                questionViews[i].refresh();
                            } else {
                                hideProgressBar();
                                KaihuUtils.showLoadingDialog(mContext, "测试题获取失败");
                            }

                        }


                    }
                }
                // Reached whether or not data arrived, so the container becomes visible once the
                // restore has been attempted.
                hideProgressBar();
                // 收到数据时再展示容器
                container.setVisibility(View.VISIBLE);
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        // For 11001 the container is still shown, so the test can be answered without a restore.
        // For 10013 only the progress bar is hidden.
        if (response.type == 10014) {
            checkNetError(response);
        } else if (response.type == 11001) {

            checkNetError(response);
            hideProgressBar();
            container.setVisibility(View.VISIBLE);
        } else if (response.type == 10013) {
            checkNetError(response);
            hideProgressBar();
        }
    }

    /**
     * 根据回传的未作答题目列表，滑动至第一个未做答的题目
     *
     */
    private void scrollToQuestion(List<Integer> questionList) {
        DebugLog.debug(mLogTag, "未填题目数量为：" + questionList.size());
        if (questionList == null || questionList.size() == 0) {
            return;
        }
        // Only the first unanswered question is the target.
        final int indexToScroll = questionList.get(0);

        if (scrollView == null || indexToScroll < 0 || indexToScroll >= questionViews.length) {
            return;
        }

        RadioGroupView questionView = questionViews[indexToScroll];

        int scrollViewY = scrollView.getScrollY();
        int viewScaleY = questionView.getTop();
        // Animates from the current scrollY to the question's top. The duration is the distance
        // divided by 8, so scrolling from 200 to 1800 takes 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(scrollView, "scroll", scrollViewY, viewScaleY);
        animator.setDuration(Math.abs((viewScaleY - scrollViewY) / 8));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame rounds the animated float, scrolls there and then calls checkScroll
                // on the scroll view.
                int scrollViewY = Math.round((Float) animation.getAnimatedValue());
                scrollView.scrollTo(0, scrollViewY);
                if (scrollView instanceof KaihuScrollView) {
                    scrollView.checkScroll();
                }
            }
        });
        animator.start();
    }

    /**
     * 根据风评试题生成相应的视图方法
     *
     * @param questions 数据源，风评考试的题目内容
     */
    private void buildQuestions(List<QAEntity> questions) {
        // An empty list leaves questionViews empty, and only the bottom row and help view are
        // added.
        int questionsSize = questions.size();
        questionViews = new RadioGroupView[questionsSize];
        for (int i = 0; i < questionsSize; i++) {
            QAEntity questionEntity = questions.get(i);
            questionViews[i] = new RadioGroupView(mContext, scrollView);// 新建一个视图来显示题目

            // 题目类型为1时表示题目为多选
            boolean canSelectMorePanal = "1".equals(questionEntity.getQuestionType());
            // 题目的原始标题
            final String questionTitle = questionEntity.getQuestionId() + "." + questionEntity.getQuestionName()
                    + (canSelectMorePanal ? "(多选)" : "");
            // 题目序号，从1开始修改
            String[] questionTexts = questionTitle.split("\\.");
            // The server's ID prefix is replaced by the position: ID "7" and name "您的年龄" give
            // "7.您的年龄", split into ["7","您的年龄"], shown as "1.您的年龄" for the first question. Only
            // the text between the first and second dot is kept.
            String questionText;
            if (questionTexts.length > 1) {
                questionText = (i + 1) + "." + questionTexts[1];
            } else {
                questionText = (i + 1) + "." + questionTitle;
            }

            questionViews[i].setmTitleValue(questionText);
            questionViews[i].setCanSelectMore(canSelectMorePanal);// 设置题目是否可以多选

            // 设置试题的答案列表
            // 试题的建议答案
            String suggestAnswer = questionEntity.getSuggestAnswerId();

            List<AnswerEntity> answers = questionEntity.getAnswers();
            // Sorting comes first, so the indexes checked below and the list given to
            // setmAnswerEntities share one order.
            Collections.sort(answers);

            // 建议答案（是否存在）
            if (!TextUtils.isEmpty(suggestAnswer) && "1".equalsIgnoreCase(questionEntity.getShowDefaultAnswer())) {
                // 建议答案（正确答案）
                List<Integer> checkedAnswers = new ArrayList<Integer>();

                // 将选中的答案保存至答案列表
                for (int j = 0; j < answers.size(); j++) {
                    // Reached only with a non-empty suggestion and a show-default flag of "1". Any
                    // answer whose ID occurs inside the suggestion string is checked, so a
                    // suggestion "A,C" checks both A and C.
                    if (suggestAnswer.contains(answers.get(j).getAnswerId())) {
                        checkedAnswers.add(j);
                        questionViews[i].setChecked(j);// 选中该答案
                    }
                }
                questionViews[i].setmCheckedListIndex(checkedAnswers);
            }
            questionViews[i].setmAnswerEntities(answers);// 选择题问题的所有可能答案
            questionViews[i].refresh();

            container.addView(questionViews[i]);
        }

        // A second next button and the help view are added below the questions, only when the
        // layout has a fixed bottom bar.
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.layout_kaihu_bottom_btn, null);
        if (rowView != null && bottomBar != null) {
            Button bottomNextButton = (Button) rowView.findViewById(R.id.button_kaihu_next);
            if (bottomNextButton != null) {
                bottomNextButton.setEnabled(true);
                bottomNextButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers();
                    }
                });
            }
            container.addView(rowView);
            container.addView(new KaihuCustomerHelpView(mContext));

            scrollView.setOnScrollListener(new KaihuScrollView.ScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    // The viewport bottom is the height plus scrollY. The fixed bar hides once it
                    // reaches this row's bottom and shows again when it is above it.
                    float position = scrollView.getHeight() + scrollY;
                    if (position >= rowView.getBottom() && KaihuUtils.isVisible(bottomBar)) {
                        bottomBar.setVisibility(View.GONE);
                    } else if (position <= rowView.getBottom() && !KaihuUtils.isVisible(bottomBar)) {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
