/*
 * Shows one question as a title over a row of single-choice answer options, filled from a
 * QAEntity. bind copies the entity's fields through chained setters, setAnswers rebuilds the
 * option views with dividers between them, and refresh pushes the title and the current choice
 * onto those views. bind does not call refresh, so the title and highlight appear only after
 * refresh runs, and refresh needs setAnswers to have run first because it walks optionViews. A tap
 * on an option stores its answer id as selectedValue, refreshes, then tells the listener;
 * isSuggestionSelected and buildRecordKey read that same state.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.common.DensityUtil;
import com.elveza.android.util.DensityUtils;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.AnswerEntity;
import com.elveza.server.kaihu.bean.QAEntity;

import java.util.ArrayList;
import java.util.List;

public class QuestionChoiceView  extends LinearLayout {
    private final String tag = getClass().getSimpleName();
    private Context context;
    private TextView titleView;
    private LinearLayout optionContainer;
    private CharSequence title;
    /**
     * answerIds and answerNames are parallel: entry i of one belongs with entry i of the other,
     * and setAnswers refills both together.
     */
    private List<String> answerIds;
    private List<String> answerNames;
    /**
     * Answer id of the current choice; an empty string or null means nothing is chosen.
     */
    private String selectedValue;
    /**
     * One TextView per answer in answerIds order; the dividers added between them are not in this
     * list.
     */
    private ArrayList<TextView> optionViews;
    private OnAnswerSelectListener listener;
    private QAEntity data;
    private String suggestAnswerId;
    /**
     * The value "1", in any case, allows the suggested answer to be preselected.
     */
    private String showDefaultAnswer;
    private String questionType;
    private String questionId;

    public QuestionChoiceView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public QuestionChoiceView setQuestionType(String questionType) {
        this.questionType = questionType;
        return this;
    }

    public QuestionChoiceView bind(QAEntity qaEntity) {
        // The choice starts as the suggested answer only when showDefaultAnswer is "1"; otherwise
        // it starts empty. The title joins id and name with a dot, so question 3 named "Income"
        // reads "3.Income".
        this.setSuggestAnswerId(qaEntity.getSuggestAnswerId())
                .setShowDefaultAnswer(qaEntity.getShowDefaultAnswer())
                .setSelectedValue("1".equalsIgnoreCase(qaEntity.getShowDefaultAnswer()) ? qaEntity.getSuggestAnswerId() : "")
                .setQuestionId(qaEntity.getQuestionId())
                .setTitle(qaEntity.getQuestionId() + "." + qaEntity.getQuestionName())
                .setAnswers(qaEntity.getAnswers())
                .setQuestionType(qaEntity.getQuestionType());
        this.data = qaEntity;
        return this;
    }

    public QAEntity getData() {
        return data;
    }

    public boolean isSuggestionSelected() {
        // False when there is no suggestion or when selectedValue is null, empty or any other id.
        return suggestAnswerId != null && suggestAnswerId.equals(selectedValue);
    }

    public QuestionChoiceView setSuggestAnswerId(String suggestAnswerId) {
        this.suggestAnswerId = suggestAnswerId;
        return this;
    }

    public String getmValue() {
        return selectedValue;
    }

    public QuestionChoiceView setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        return this;
    }

    public void setSelect(String selectValue) {
        if (data == null) {
            return;
        }
        data.getAnswers();
    }

    public QuestionChoiceView setQuestionId(String questionId) {
        this.questionId = questionId;
        return this;
    }

    public QuestionChoiceView setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public QuestionChoiceView setOnAnswerSelectListener(OnAnswerSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isShowDefaultAnswer() {
        return "1".equalsIgnoreCase(showDefaultAnswer);
    }

    public QuestionChoiceView setShowDefaultAnswer(String showDefaultAnswer) {
        this.showDefaultAnswer = showDefaultAnswer;
        return this;
    }

    /**
     * Lists are reused and cleared rather than replaced; a null answer list leaves an empty row.
     */
    public QuestionChoiceView setAnswers(List<AnswerEntity> answers) {
        if (answerNames == null) {
            answerNames = new ArrayList<>();
        } else {
            answerNames.clear();
        }

        if (answerIds == null) {
            answerIds = new ArrayList<>();
        } else {
            answerIds.clear();
        }
        if (answers != null) {
            for (AnswerEntity answerEntity : answers) {
                answerIds.add(answerEntity.getAnswerId());
                answerNames.add(answerEntity.getAnswerName());
            }
        }
        // Drops both the old options and the old dividers so a second call does not stack a new
        // row beside the first.
        optionContainer.removeAllViews();
        if (optionViews != null) {
            optionViews.clear();
        } else {
            optionViews = new ArrayList<>();
        }

        int i = 0;
        for (String answerId : answerIds) {
            final TextView option = new TextView(context);
            option.setTag(answerId);
            option.setText(answerNames.get(i));
            final String finalAnswerId = answerId;
            option.setTextSize(17);
            option.setGravity(Gravity.CENTER_VERTICAL);
            // The view is added before its layout params are read, so getLayoutParams returns the
            // LinearLayout params the container created and the cast holds.
            optionContainer.addView(option);

            LayoutParams layoutParams = (LayoutParams) option.getLayoutParams();
            // Width 0 with weight 1 makes every option take an equal share of the row.
            layoutParams.weight = 1;
            layoutParams.width = 0;
            layoutParams.height = DensityUtil.dpToPx(context, 55);
            // Only options after the first get the left margin, so the first sits flush with the
            // row start.
            if (i > 0)
                layoutParams.leftMargin = DensityUtils.dpToPx(context, 18);
            option.setLayoutParams(layoutParams);
            option.setPadding(DensityUtils.dpToPx(context, 35), 0, 0, 0);

            Drawable drawable = getResources().getDrawable(R.drawable.selector_choose_item_btn);
            if (drawable != null) {
                // setCompoundDrawables draws nothing useful without bounds, so they are set from
                // the drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                option.setCompoundDrawables(drawable, null, null, null);
                option.setCompoundDrawablePadding(30);
            }
            option.setTextColor(context.getResources().getColorStateList(R.color.selector_choose_item_text));
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is recorded first so refresh can restyle every option before the
                    // listener hears about the change.
                    setSelectedValue((String) option.getTag());
                    refresh();
                    if (listener != null) {
                        listener.onAnswerSelected(finalAnswerId);
                    }
                }
            });
            optionViews.add(option);
            // Dividers go only between options: three answers give option, divider, option,
            // divider, option.
            if (i != answerIds.size() - 1) {
                // 每个间隔使用独立的分割线，同一个View不能重复添加
                View divide = new View(context);
                divide.setLayoutParams(new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                divide.setBackgroundColor(getResources().getColor(R.color.general_list_divider));
                optionContainer.addView(divide);
            }
            i++;
        }
        return this;
    }

    /**
     * Key is questionId_selectedValue_questionType_index, where index is the 1-based position of
     * the choice in answerIds, or -1 when no id matches. With ids A, B, C, choice B, question 5
     * and type 1, the key is "5_B_1_2"; an empty choice runs the loop to 4, which exceeds 3 and
     * becomes -1. Null fields are appended as "null".
     */
    public String buildRecordKey() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(questionId)
                .append("_")
                .append(selectedValue)
                .append("_")
                .append(questionType);
        int index = 1;
        for(String id:answerIds){
            if(id != null && selectedValue != null && id.equals(selectedValue)){
                break;
            }
            index++;
        }
        if(index > answerIds.size()){
            index = -1;
        }
        stringBuilder.append("_")
                .append(index);
        return stringBuilder.toString();
    }

    public void setRevisitTitle(OnClickListener onClickListener) {
        // Reads the text already on titleView, so refresh must have set the title before this
        // runs; an empty title leaves everything as it was.
        String tempTitle = titleView.getText().toString();
        if(!TextUtils.isEmpty(tempTitle)) {
            //用图标ImageSpan替换末尾的占位文字
            String temp = tempTitle + "  temp";
            SpannableString span = new SpannableString(temp);
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_kaihu_revisit_question);
            int targetHeight = DensityUtil.dpToPxScaled(context, 16);
            // Scales the icon so its height is targetHeight and its width keeps the drawable's
            // aspect ratio; the paddings shrink by the same factor.
            double scale = (targetHeight +0.0)/ drawable.getIntrinsicHeight();
            int targetWidth = (int) (scale * drawable.getIntrinsicWidth());
            int leftPadding = (int) (scale * DensityUtil.dpToPxScaled(context, 1));
            int topPadding = (int) (scale * DensityUtil.dpToPxScaled(context, 2));
            drawable.setBounds(leftPadding, topPadding, targetWidth, targetHeight);
            // For a title "3.Q" (length 3) the text is "3.Q  temp" and the span covers positions 5
            // to 9, exactly the placeholder.
            int start = tempTitle.length()+2;
            int end = temp.length();
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            span.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(onClickListener != null)
                titleView.setOnClickListener(onClickListener);
            // The spanned text replaces the stored title, and refresh puts it on screen.
            this.setTitle(span);
            this.refresh();
        }
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_choose_item_view, this);
        titleView = (TextView) findViewById(R.id.title);
        optionContainer = (LinearLayout) findViewById(R.id.select_item_array);
    }

    public void refresh() {
        if (title != null) {
            titleView.setText(title);
        }
        // When nothing is chosen and defaults are allowed, the suggested answer becomes the choice
        // here, so a later bind-less refresh still shows it.
        if (TextUtils.isEmpty(selectedValue) && isShowDefaultAnswer() && !TextUtils.isEmpty(suggestAnswerId)) {
            selectedValue = suggestAnswerId;
        }
        for (TextView textView : optionViews) {
            // The selected state drives the drawable and text-color selectors set on each option
            // in setAnswers.
            if (!TextUtils.isEmpty(selectedValue) && selectedValue.equals(textView.getTag())) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    public interface OnAnswerSelectListener {
        void onAnswerSelected(String answerId);
    }
}
