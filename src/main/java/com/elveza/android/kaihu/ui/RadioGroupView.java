/*
 * Shows a titled ListView of answer rows that can work in single or multiple choice. The selection
 * lives in this view's checkedIndex and checkedListIndex, and the inner adapter reads and writes
 * them directly: each getView paints a row from checkedListIndex and installs click handlers that
 * change both fields and redraw the list. Callers set answerEntities and titleValue and then call
 * refresh to push them into the adapter and the title. getFormatCheckedId and
 * getFormatCheckedAnsId turn the selection into comma-joined 1-based positions or answer ids. In
 * single-choice mode a row tap can also animate the enclosing ScrollView down to this view's
 * bottom.
 */
package com.elveza.android.kaihu.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.AnswerEntity;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupView extends LinearLayout {
    private final String tag = RadioGroupView.class.getSimpleName();
    private Context context;
    private ListView listView;
    private TextView titleView;
    private AnswerAdapter adapter;
    /**
     * List position of the chosen row, -1 for none; in multiple choice it holds the position
     * tapped last.
     */
    private int checkedIndex = -1;
    /**
     * Positions that are highlighted, in the order they were tapped; single choice keeps at most
     * one entry here.
     */
    private List<Integer> checkedListIndex;
    private List<AnswerEntity> answerEntities;
    private String titleValue;
    private String value;
    private String key;
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    /**
     * Enclosing scroll view used for the scroll after a single-choice tap; when null that scroll
     * is skipped.
     */
    private ScrollView scrollView;
    private OnItemChangedListener changedListener;
    private boolean canSelectMore = false;//是否允许多选
    private boolean needWrite = false;

    public RadioGroupView(Context context, ScrollView scrollView) {
        super(context);
        this.context = context;
        this.scrollView = scrollView;
        initView();
    }

    public List<AnswerEntity> getmAnswerEntities() {
        return answerEntities;
    }

    public void setmAnswerEntities(List<AnswerEntity> answerEntities) {
        this.answerEntities = answerEntities;
    }

    public void setmCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public int getmCheckedIndex() {
        return checkedIndex;
    }

    public void setmCheckedListIndex(List<Integer> checkedListIndex) {
        this.checkedListIndex = checkedListIndex;
    }

    public List<Integer> getmCheckedListIndex() {
        return this.checkedListIndex;
    }

    public void setCanSelectMore(boolean canSelectMore) {
        this.canSelectMore = canSelectMore;
    }

    public String getmValue() {
        return value;
    }

    public void setmKey(String key) {
        this.key = key;
    }

    public void setmTitleValue(String titleValue) {
        this.titleValue = titleValue;
    }

    public void setmEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setmEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public void setNeedWrite(boolean needWrite) {
        this.needWrite = needWrite;
    }

    /**
     * The adapter is handed this same list reference, and notifyDataSetChanged makes the ListView
     * rebuild its rows from it.
     */
    public void refresh() {
        if (answerEntities == null) {
            adapter.setAnswers(null);
        } else {
            adapter.setAnswers(answerEntities);
        }
        adapter.notifyDataSetChanged();
        titleView.setText(titleValue);
    }

    /**
     * Rows are painted from checkedListIndex, so this changes the value read by hasCheckedIndex
     * and the format methods without moving the highlighted row.
     */
    public void setChecked(int index) {
        setmCheckedIndex(index);
        adapter.notifyDataSetChanged();
    }

    public boolean hasCheckedIndex() {
        return checkedIndex >= 0;
    }

    /**
     * Multiple choice turns positions into 1-based numbers in tap order, so [2, 0] gives "3,1"
     * once the trailing comma is cut off; no selection gives "". Single choice gives checkedIndex
     * + 1, so no selection yields "0".
     */
    public String getFormatCheckedId() {
        String selectId = "";
        if (canSelectMore) {
            if (checkedListIndex == null || checkedListIndex.isEmpty()) {
                selectId = "";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (int value : checkedListIndex) {
                    stringBuilder.append(value + 1);
                    stringBuilder.append(",");
                }
                String format = stringBuilder.toString();
                selectId = format.substring(0, format.length() - 1);
            }
        } else {
            selectId += (checkedIndex + 1);
        }
        return selectId;
    }

    /**
     * Same shapes as getFormatCheckedId but with answer ids; in single choice it indexes
     * answerEntities with checkedIndex, so a row must be chosen and the list set first.
     */
    public String getFormatCheckedAnsId() {
        String selectId = "";
        if (canSelectMore) {
            if (checkedListIndex == null || checkedListIndex.isEmpty()) {
                selectId = "";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (int value : checkedListIndex) {
                    stringBuilder.append(answerEntities.get(value).getAnswerId());
                    stringBuilder.append(",");
                }
                String format = stringBuilder.toString();
                selectId = format.substring(0, format.length() - 1);
            }
        } else {
            selectId = answerEntities.get(checkedIndex).getAnswerId();
        }
        return selectId;
    }

    /**
     * Called from the constructor before any setter, so answerEntities is still null here and the
     * adapter starts empty until refresh supplies the answers.
     */
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_radio_group_view, this);
        listView = (ListView) findViewById(R.id.radio_group);
        titleView = (TextView) findViewById(R.id.title);
        checkedListIndex = new ArrayList<>();
        if (answerEntities == null) {
            adapter = new AnswerAdapter(context, null);
        } else {
            adapter = new AnswerAdapter(context, answerEntities);
        }
        listView.setAdapter(adapter);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.changedListener = listener;
    }

    public interface OnItemChangedListener {

    }

    /**
     * Inner class, so it shares checkedIndex, checkedListIndex, canSelectMore and scrollView with
     * the enclosing view rather than keeping its own selection.
     */
    private class AnswerAdapter extends BaseAdapter {

        private List<AnswerEntity> answers;
        private Context context;

        public AnswerAdapter(Context context, List<AnswerEntity> answers) {
            this.context = context;
            this.answers = answers;
        }

        public void setAnswers(List<AnswerEntity> answers) {
            this.answers = answers;

        }

        @Override
        public int getCount() {
            if (answers != null)
                return answers.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled row views keep their child views in a ViewHolder tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_list_radio, null);
                holder = new ViewHolder();
                holder.itemContent = (RelativeLayout) convertView.findViewById(R.id.item_content);
                holder.optionIcon = (ImageView) convertView.findViewById(R.id.option);
                holder.radioIcon = (ImageView) convertView.findViewById(R.id.radio);
                holder.contentText = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Spaces are removed from the answer name before it is shown.
            String answer = answers.get(position).getAnswerName().replace(" ", "");
            // Ids "1" to "10" pick a lettered icon; any other id leaves whatever icon the view
            // already shows.
            switch (answers.get(position).getAnswerId()) {
                case "1":
                    holder.optionIcon.setImageResource(R.drawable.ic_kaihu_answer_a);
                    break;
                case "2":
                    holder.optionIcon.setImageResource(R.drawable.ic_kaihu_answer_b);
                    break;
                case "3":
                    holder.optionIcon.setImageResource(R.drawable.ic_kaihu_answer_c);
                    break;
                case "4":
                    holder.optionIcon.setImageResource(R.drawable.ic_kaihu_answer_d);
                    break;
                case "5":
                    holder.optionIcon.setImageResource(R.drawable.ic_kaihu_answer_e);
                    break;
                case "6":
                    holder.optionIcon.setImageResource(R.drawable.ic_kaihu_answer_f);
                    break;
                case "7":
                    holder.optionIcon.setImageResource(R.drawable.ic_kaihu_answer_g);
                    break;
                case "8":
                    holder.optionIcon.setImageResource(R.drawable.ic_kaihu_answer_h);
                    break;
                case "9":
                    holder.optionIcon.setImageResource(R.drawable.ic_kaihu_answer_i);
                    break;
                case "10":
                    holder.optionIcon.setImageResource(R.drawable.ic_kaihu_answer_j);
                    break;
                default:
                    break;
            }
            holder.contentText.setText(answer);
            // Highlight depends only on checkedListIndex, not on checkedIndex.
            if (checkedListIndex.contains(position)) {
                holder.radioIcon.setBackgroundResource(R.drawable.ic_kaihu_rist_selected);
                holder.itemContent.setBackgroundResource(R.color.risk_assessment_answer_selected);
            } else {
                holder.radioIcon.setBackgroundResource(R.color.white);
                holder.itemContent.setBackgroundResource(R.color.risk_assessment_answer_unselect);
            }
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.d(tag, "onClick position=" + position + ",mCheckedIndex=" + checkedIndex);
                    // Single choice: tapping the already chosen row changes nothing; tapping
                    // another replaces the one entry and moves checkedIndex.
                    if (!canSelectMore) {
                        if (!checkedListIndex.contains(position)) {
                            checkedListIndex.clear();
                            checkedListIndex.add(position);
                            checkedIndex = position;
                            AnswerAdapter.this.notifyDataSetChanged();
                        }
                    } else {
                        if (checkedListIndex.contains(position)) {
                            // Removing by Integer value matters: with [0, 3] and a tap on row 3,
                            // remove(Integer.valueOf(3)) leaves [0], while remove(3) would treat 3
                            // as an index.
                            checkedListIndex.remove(Integer.valueOf(position));
                        } else {
                            checkedListIndex.add(position);
                        }
                        // checkedIndex follows the tapped row even when that tap just cleared it,
                        // and drops to -1 only when nothing is left checked.
                        if (checkedListIndex.size() == 0) {
                            checkedIndex = -1;
                        } else {
                            checkedIndex = position;
                        }
                        AnswerAdapter.this.notifyDataSetChanged();
                    }
                    if (!canSelectMore && scrollView != null && !canSelectMore) {
                        // Scrolls only when content extends below the visible area: a 2000-pixel
                        // child in an 800-pixel viewport scrolled to 500 gives 2000 > 1300, so it
                        // animates.
                        if (scrollView.getChildAt(0).getMeasuredHeight() > scrollView.getHeight() + scrollView.getScrollY()) {
                            int sy = scrollView.getScrollY();
                            // The target is this view's bottom edge in its parent's coordinates,
                            // reached from the current scroll position over 400 ms.
                            int diffY = RadioGroupView.this.getBottom();
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scrollView, "scroll", sy, diffY);
                            objectAnimator.setDuration(400);
                            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // Each animation frame scrolls to the rounded animated value,
                                    // and a KaihuScrollView also gets its checkScroll call after
                                    // each step.
                                    int y = Math.round((Float) animation.getAnimatedValue());
                                    scrollView.scrollTo(0, y);
                                    if (scrollView instanceof KaihuScrollView) {
                                        ((KaihuScrollView) scrollView).checkScroll();
                                    }
                                }
                            });
                            objectAnimator.start();
                        }
                    }
                }
            });
            // A tap on the icon is handled here, so the row's listener does not fire. With single
            // choice it moves the choice and highlight as a row tap does; with multiple choice it
            // changes only checkedIndex, leaving checkedListIndex and the highlight as they were.
            holder.radioIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(tag, "onClick position=" + position + ",mCheckedIndex=" + checkedIndex);
                    if (!canSelectMore) {
                        if (!checkedListIndex.contains(position)) {
                            checkedListIndex.clear();
                            checkedListIndex.add(position);
                            checkedIndex = position;
                            AnswerAdapter.this.notifyDataSetChanged();
                        }
                    } else if (position != checkedIndex) {
                        checkedIndex = position;
                        AnswerAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            RelativeLayout itemContent;
            ImageView optionIcon;
            ImageView radioIcon;
            TextView contentText;
        }
    }
}
