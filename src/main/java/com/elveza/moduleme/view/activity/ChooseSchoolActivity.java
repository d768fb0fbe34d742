/*
 * Lets the user search schools by name and pick one. Each edit of the search box lowercases the
 * text into keyword and asks the presenter for matching labels, which showLabels puts into the
 * adapter with pages of 20. Reaching the end of the list asks for the next page for the same
 * keyword. A tap returns the school straight to the caller when the screen was launched with
 * flag_from_complete; otherwise the tap hands the school to the presenter, and onCollegeSaved is
 * the callback that closes the screen.
 */
package com.elveza.moduleme.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.sdk.account.model.InfoLabel;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.InfoLabelPresenter;
import com.elveza.moduleme.view.InfoLabelSelectView;
import com.elveza.moduleme.view.adapter.SchoolAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseSchoolActivity extends BaseActivity
        implements TextWatcher, BaseQuickAdapter.RequestLoadMoreListener, InfoLabelSelectView {

    private InfoLabelPresenter presenter;

    private EditText searchEdit;
    private RecyclerView recyclerView;

    private SchoolAdapter adapter;

    /**
     * onTextChanged, showLabels and the delayed load-more all share this field, so each acts on
     * the latest typed text, lowercased.
     */
    private String keyword;
    /**
     * The same 20 goes to the auto-load size, the footer view and setListDataOrDefault.
     */
    private int pageSize = 20;
    private boolean fromComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableImmersive();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        fromComplete = getIntent().getBooleanExtra("flag_from_complete", false);
        presenter = new InfoLabelPresenter(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.toggleFullScreen();
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.profile_choose_school);
    }

    @Override
    public void initViews() {
        searchEdit = (EditText) findViewById(R.id.cact_choose_school);
        recyclerView = (RecyclerView) findViewById(R.id.rv_choose_school);
    }

    @Override
    public void initData() {
        // The stored college is filled in before the text watcher is attached, so the prefill does
        // not start a search. The cursor is then moved to the end of the text.
        searchEdit.setText(UserManager.getUser2().getCollege());
        searchEdit.setSelection(searchEdit.getText().length());
        searchEdit.addTextChangedListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false leaves the touch to the list, so scrolling still works while the
                // keyboard closes.
                return false;
            }
        });
        adapter = new SchoolAdapter(this, R.layout.item_choose_school, new ArrayList<InfoLabel>());
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(pageSize);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, pageSize));
        setupLoadMore();
        recyclerView.setAdapter(adapter);
        // Adapter 绑定 onSchoolClick
        adapter.setListener(new SchoolAdapter.OnSchoolClickListener() {
            @Override
            public void onSchoolClick(InfoLabel infoLabel) {
                // In the profile completion flow, the school's text and id go back with result -1
                // and the screen ends, with no presenter call.
                if (fromComplete) {
                    searchEdit.setText(infoLabel.getText());
                    Intent intent = new Intent();
                    intent.putExtra("complete_college_txt", infoLabel.getText());
                    intent.putExtra("complete_college_id", infoLabel.getId());
                    setResult(-1, intent);
                    finish();
                } else {
                    // Outside that flow the screen stays open here and the label is handed to the
                    // presenter.
                    presenter.selectLabel(infoLabel);
                }
            }
        });
        KeyboardUtil.showSoftInput(searchEdit);
    }

    private void setupLoadMore() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, this, recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
            }
        });
    }

    @Override
    public void showLabels(List<InfoLabel> infoLabelList, String  msg) {
        // The adapter gets the keyword of the current text, which may be newer than the query that
        // produced this list.
        adapter.setKeyword(keyword);
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), infoLabelList, pageSize, adapter, msg, R.drawable.img_content_default, false, null, null, null);
    }

    @Override
    public void onCollegeSaved(String  msg) {
        // The saved college ends the screen with RESULT_OK, whatever its text.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page request runs 500 ms later and reads keyword at that moment. If the user typed
        // in the meantime, the next page is for the new text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMoreLabels(keyword);
            }
        }, 500);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        keyword = s.toString().toLowerCase();
        // Clearing the box empties the list and hides the empty views instead of searching for
        // everything.
        if (TextUtils.isEmpty(keyword) || keyword.length() <= 0) {
            LoadMoreEmptyHelper.hideEmptyViews(adapter);
            adapter.clear();
            adapter.setNewData(new ArrayList<InfoLabel>());
        } else {
            // For non-empty text, the footers are removed and the adapter is set again before a
            // new first-page search.
            adapter.removeAllFooterView();
            recyclerView.setAdapter(adapter);
            presenter.loadLabels(keyword);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
