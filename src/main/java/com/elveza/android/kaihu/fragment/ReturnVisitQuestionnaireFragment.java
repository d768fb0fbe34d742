/*
 * Shows the return-visit questionnaire, restores answers saved earlier and submits the answers
 * before moving on. initView and onHiddenChanged request the questions with the cached version.
 * complete handles reply 10015 by building one QuestionChoiceView per question, using the cached
 * list when no data arrives, and then asks for the saved "review" record. The 11005 reply to that
 * request preselects answers in the built views. Both next buttons call submitAnswers, which runs
 * validateAnswers before sending one record per view. allViews stays null until the first build,
 * so submit and restore do nothing before then.
 */
package com.elveza.android.kaihu.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.common.KaihuPreferences;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.ui.KaihuCustomerHelpView;
import com.elveza.android.kaihu.ui.KaihuScrollView;
import com.elveza.android.kaihu.ui.QuestionChoiceView;
import com.elveza.android.util.DensityUtils;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.AnswerEntity;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReturnVisitQuestionnaireFragment extends KaihuBaseFragment {

	private LinearLayout container;
	private KaihuScrollView scrollView;

	private boolean loaded = true;
	/**
	 * Filled by showQuestions from questions whose type is "0". optionalViews takes the rest, and
	 * allViews holds every view in display order, which validateAnswers uses for the question
	 * numbers it reports.
	 */
	private ArrayList<QuestionChoiceView> mustAnswerViews;//必答的view list
	private ArrayList<QuestionChoiceView> optionalViews;
	private ArrayList<QuestionChoiceView> allViews;


	private Button bottomNextButton;//底部的下一步按钮

	private View bottomBar;// 底部的按钮栏

	/**
	 * Acts only for a view whose id is button_kaihu_next; initView attaches it to mNextButton.
	 */
	private OnClickListener nextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.button_kaihu_next) {
				submitAnswers();
			}
		}
	};

	private String[] commitmentTexts = {"本次开户必须是您本人操作",
			"本次开户您必须了解相关的风险",
			"本次开户的账户密码必须由您本人设置",
			"我司不允许工作人员出现代客理财、承诺保底收益的行为"};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_return_visit_questionnaire;
	}

	@Override
	protected void initView() {
		setTitleBarText("回访问卷");
		setLeftAsBack(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		container = (LinearLayout) mParentView.findViewById(R.id.container);
		scrollView = (KaihuScrollView) mParentView.findViewById(R.id.scroll_kaihu_rvq);
		bottomBar = mParentView.findViewById(R.id.btn_bottom);

		mNextButton.setEnabled(true);
		mNextButton.setOnClickListener(nextClickListener);

		// The stored version goes with the request, and the reply is handled as type 10015 in
		// complete.
		mKaihuApi.queryQaDetail(mBaseUrl, KaihuPreferences.getRevisitVersion(mContext));
	}

	@Override
	public boolean onBackPressed() {
		back();
		return true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Asking again each time the fragment is shown makes showQuestions rebuild the list,
			// and it clears the container first, so views are not stacked.
			mKaihuApi.queryQaDetail(mBaseUrl, KaihuPreferences.getRevisitVersion(mContext));
		}
	}

	@Override
	protected void complete(KaihuResponse response) {
		switch (response.type) {
		// The questions and the "ver" entry of ext are cached only when the server returned data.
		// The saved-answer query runs in both branches, so a restore is attempted even over the
		// cached list.
		case 10015: {
			if (response.data != null) {
				showQuestions((List<QAEntity>) response.data);
				Map ext = (Map) response.ext;
				KaihuPreferences.setRevisitContent(mContext, (List<QAEntity>) response.data);
				KaihuPreferences.setRevisitVersion(mContext, (String) ext.get("ver"));
			} else {
				showQuestions(KaihuPreferences.getRevisitContent(mContext));
			}
			List<String> keys = new ArrayList<String>();
			keys.add("review");

			mKaihuApi.queryListByType(mBaseUrl, keys, 6);
		}
			break;

		case 10016: {
			printEvent(response);
			hideLoadingDialog();
			if (response.data != null) {
				// A Boolean true advances; false and null data both show the same failure message.
				if ((Boolean) response.data) {
					next();
				} else {
					KaihuUtils.showLoadingDialog(mContext, "上传失败，请稍后重试");
				}
			} else {
				KaihuUtils.showLoadingDialog(mContext, "上传失败，请稍后重试");

			}
		}
			break;

		case 11005: {
			printEvent(response);
			hideLoadingDialog();
			if (response.data != null) {
				Map<String, String> result = (Map<String, String>) response.data;

				String answersStr = result.get("review");

				// The saved record looks like "q1_1|q2_0", one question ID and flag per entry. At
				// most min(entries, views) entries are read, and an entry without an underscore
				// stops the rest.
				if (!TextUtils.isEmpty(answersStr) && allViews != null) {
					String[] answered = answersStr.split("\\|");
					int i = Math.min(answered.length, allViews.size());
					for (int j = 0; j < i; j++) {
						//题号,选择答案的标识
						String[] answerDe = answered[j].split("\\_");
						if (answerDe.length < 2)
							break;
						String questionID = answerDe[0];
						String choseAnswerFlag = answerDe[1];
						for (QuestionChoiceView answerView : allViews) {
							if (answerView.getData().getQuestionId().equals(questionID)) {
								List<AnswerEntity> answers = answerView.getData().getAnswers();
								if (answers.size() < 2)
									continue;
								// Answers are sorted before picking, so flag "1" selects the first
								// sorted answer and any other flag the second; "q2_0" selects the
								// second sorted answer of q2. Questions with fewer than two
								// answers are left as they are.
								Collections.sort(answers);
								String AnswerId = null;
								if ("1".equals(choseAnswerFlag)) {
									AnswerId = answers.get(0).getAnswerId();
								} else {
									AnswerId = answers.get(1).getAnswerId();
								}
								answerView.setSelectedValue(AnswerId);
								answerView.refresh();
							}
						}
					}
				}
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void error(KaihuResponse response) {
		super.error(response);

		// Only a failed submission (10016) gets the network check here, besides super.error.
		switch (response.type) {
		case 10016:
			printEvent(response);
			checkNetError(response);
			break;
		}

	}

	private void submitAnswers() {

		// No views are built yet, so a tap before the first 10015 reply does nothing.
		if (allViews == null) {
			return;
		}
		if (!validateAnswers()) {
			return;
		}

		// One record per view, in display order; the reply arrives as 10016 and hides the loading
		// dialog shown below.
		List<String> keyValues = new ArrayList<String>();

		for (QuestionChoiceView v : allViews) {
			// 将各题的作答记录添加到keyValues
			keyValues.add(v.buildRecordKey());
		}

		mKaihuApi.verifyValues(mBaseUrl, keyValues);

		showLoadingDialog();
	}

	private void showQuestions(List<QAEntity> questions) {
		if (questions == null) {
			return;
		}

		mustAnswerViews = new ArrayList<QuestionChoiceView>();
		optionalViews = new ArrayList<QuestionChoiceView>();
		allViews = new ArrayList<QuestionChoiceView>();

		container.removeAllViews();

		for (int i = 0; i < questions.size(); i++) {
			QAEntity question = questions.get(i);
			// Type "0" marks a must-answer question. Its listener shows the error hint whenever
			// the chosen answer differs from the suggested one, while other questions never warn.
			final boolean mustAnswer = "0".equals(question.getQuestionType());

			QuestionChoiceView questionView = new QuestionChoiceView(mContext).bind(question)
					.setOnAnswerSelectListener(new QuestionChoiceView.OnAnswerSelectListener() {

						@Override
						public void onAnswerSelected(String answer) {
							if (!mustAnswer) {
								return;
							}

							if (!answer.equals(question.getSuggestAnswerId())) {
								KaihuUtils.showTitledDialog(mContext, question.getErrorHint(), "我知道了", null);
							}
						}
					});
			questionView.refresh();

			if (!TextUtils.isEmpty(question.getQuestionHint())) {
				questionView.setRevisitTitle(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击查看对应的协议
						List<ProtocolInfo> protocols = KaihuPreferences.getProtocolContent(mContext);
						// The question hint is matched against protocol IDs. The index of the last
						// match goes to KaihuPaperActivity, and 0 is sent when nothing matches.
						int j = 0;
						if (!protocols.isEmpty()) {
							for (int i = 0; i < protocols.size(); i++) {
								if (question.getQuestionHint().equals(protocols.get(i).getProtocolID()))
									j = i;
							}
						}
						Intent intent = new Intent(getActivity(), KaihuPaperActivity.class);
						intent.putExtra("protocol_position", j);
						startActivity(intent);
					}
				});
			}

			container.addView(questionView);

			if (mustAnswer) {
				mustAnswerViews.add(questionView);
			} else {
				optionalViews.add(questionView);
			}

			allViews.add(questionView);


			// The params are read after addView, since the container supplies the LinearLayout
			// params; each question gets a 3dp bottom gap.
			LinearLayout.LayoutParams questionViewParam = (LinearLayout.LayoutParams) questionView
					.getLayoutParams();
			questionViewParam.bottomMargin = DensityUtils.dip2px(mContext, 3.0F);
			questionView.setLayoutParams(questionViewParam);
		}

		// A second next button and the help view are added to the scrolling content below the
		// questions, only when the layout has a fixed bottom bar.
		View rowView = LayoutInflater.from(mContext).inflate(R.layout.layout_kaihu_bottom_btn, null);
		if (rowView != null && bottomBar != null) {
			bottomNextButton = (Button) rowView.findViewById(R.id.button_kaihu_next);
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
					// The viewport bottom is the height plus scrollY: with height 1000 and scrollY
					// 600 it is 1600. If the inline row ends at 1500, the fixed bar hides, and it
					// shows again once the viewport bottom is above the row.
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

	/**
	 * Stops at the first failing question and shows one dialog for it, numbered from 1. A
	 * must-answer question passes only with its suggested answer, otherwise its error hint is
	 * shown. Other questions pass with the suggestion or any non-empty value, otherwise the dialog
	 * reads e.g. "第2题，未作答".
	 */
	private boolean validateAnswers() {
		boolean valid = true;
		for (int i = 0; i < allViews.size(); i++) {
			QuestionChoiceView view = allViews.get(i);
			if (!valid || !(view.isSuggestionSelected()
					|| (!"0".equals(view.getData().getQuestionType()) && !TextUtils.isEmpty(view.getmValue())))) {
				valid = false;
			}

			if (!view.isSuggestionSelected() && "0".equalsIgnoreCase(allViews.get(i).getData().getQuestionType())) {
				KaihuUtils.showConfirmDialog(mContext, "第" + (i + 1) + "题，" + allViews.get(i).getData().getErrorHint(),
						(KaihuUtils.ButtonCallback) null);
				break;
			}

			if (!valid) {
				KaihuUtils.showConfirmDialog(mContext, "第" + (i + 1) + "题，未作答", (KaihuUtils.ButtonCallback) null);
				break;
			}
		}


		return valid;
	}
}
