/*
 * Builds the header above search results, with up to three sections: a list of matching labels, a
 * short list of matching users with a "more" button, and a title for image-and-text results. init
 * inflates the layout, starts the whole view hidden and attaches one adapter to each list.
 * setLabelAndUser later decides what each section shows, and makes the view visible only when at
 * least one list has items. setKeyWord passes the search term to both adapters. Clicks on the
 * "more" button go to the registered OnUserMoreClickListener.
 */
package com.elveza.moduleme.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.elveza.emlive.sdk.user.model.UserAndLabelList;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.adapter.FollowListAdapter;
import com.elveza.moduleme.view.adapter.LabelAdapter2;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索头部的用户和标签布局
 **/
public class SearchHeaderView extends LinearLayout {

    private RecyclerView mHeaderLabelRecyclerView;
    private RecyclerView mHeaderUserRecyclerView;
    private View mHeaderLabelTitle;
    private View mHeaderUserTitle;
    private View mHeaderSocialTitle;
    /**
     * Adapter for the label list; it is created in init and filled or emptied by setLabelAndUser.
     */
    private LabelAdapter2 mSearchHeaderLabelAdapter;

    private FollowListAdapter mUserAdapter; // 关注用户列表适配器
    private OnUserMoreClickListener mOnUserMoreClickListener;
    /**
     * Shown only when there are more than three users to show; its click is forwarded to
     * mOnUserMoreClickListener.
     */
    private RelativeLayout mHeaderUserMore;
    /**
     * Passed to the user adapter as its auto-load-more size, although the header registers no
     * load-more listener.
     */
    private static int PAGE_SIZE = 20;


    public SearchHeaderView(Context context) {
        this(context, null);
    }

    public SearchHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * A null argument changes nothing, so the header keeps whatever it showed before. A list
     * counts as present only when it is non-null and non-empty. The three checks are independent:
     * if only labels are present, the label section shows while the user section and the social
     * title are hidden.
     */
    public void setLabelAndUser(UserAndLabelList data) {
        if (data != null) {
            if (data.getLabelEntityList() != null && !data.getLabelEntityList().isEmpty()) {
                showHeaderLabelView(data.getLabelEntityList());
            } else {
                hiddenHeaderLabelView();
            }

            // The second argument is true when the social list is missing or empty.
            if (data.getUserSimpleList() != null && !data.getUserSimpleList().isEmpty()) {
                showHeaderUserView(data.getUserSimpleList(),
                        data.getSocialEntityList() == null || data.getSocialEntityList().isEmpty());
            } else {
                hiddenHeaderUserView();
            }

            //如果有图文则显示图文标题，如果没有，隐藏图文标题
            if (data.getSocialEntityList() != null && !data.getSocialEntityList().isEmpty()) {
                mHeaderSocialTitle.setVisibility(View.VISIBLE);
            } else {
                mHeaderSocialTitle.setVisibility(View.GONE);
            }

            // The header stays visible if any of the three lists has items. Otherwise it is set to
            // GONE, which removes it and all its titles from the layout.
            if ((data.getLabelEntityList() != null && !data.getLabelEntityList().isEmpty())
                    || (data.getUserSimpleList() != null && !data.getUserSimpleList().isEmpty())
                    || (data.getSocialEntityList() != null && !data.getSocialEntityList().isEmpty())) {
                this.setVisibility(View.VISIBLE);
            }
            else{
                this.setVisibility(View.GONE);
            }
        }
    }

    private void showHeaderLabelView(List<LabelEntity> list) {
        mHeaderLabelTitle.setVisibility(View.VISIBLE);
        mSearchHeaderLabelAdapter.setNewData(list);
    }

    /**
     * hideSocial is true when there are no social items. In that case the user title is shown, but
     * the adapter is emptied and the "more" button is hidden. Otherwise at most three users are
     * shown. With 5 users the first 3 appear and "more" becomes visible; with 3 users all appear
     * and "more" stays hidden.
     */
    private void showHeaderUserView(List<UserSimple> list, boolean hideSocial) {
        mHeaderUserTitle.setVisibility(VISIBLE);
        if (!hideSocial) {
            //最多显示三个用户，超过时显示查看更多
            List<UserSimple> userSimpleList = list.size() > 3 ? list.subList(0, 3) : list;
            mUserAdapter.setNewData(userSimpleList);
            mHeaderUserMore.setVisibility(list.size() > 3 ? VISIBLE : GONE);
        } else {
            mUserAdapter.setNewData(null);
            mHeaderUserMore.setVisibility(GONE);
        }
    }

    private void hiddenHeaderLabelView() {
        mHeaderLabelTitle.setVisibility(View.GONE);
        mSearchHeaderLabelAdapter.setNewData(null);
    }

    /**
     * Clearing the adapter as well as hiding the title keeps results from an earlier search out of
     * the header.
     */
    private void hiddenHeaderUserView() {
        mHeaderUserTitle.setVisibility(GONE);
        mUserAdapter.setNewData(null);
        mHeaderUserMore.setVisibility(GONE);
    }

    /**
     * Both adapters receive the same term.
     */
    public void setKeyWord(String keyWord) {
        mSearchHeaderLabelAdapter.setKeyword(keyWord);
        mUserAdapter.setKeyword(keyWord);
    }

    /**
     * Must run before any other method, since every other method uses the views and adapters
     * assigned here. The view starts GONE, so an empty header takes no space until setLabelAndUser
     * finds data. A click on "more" is forwarded only when a listener is set; clicks before
     * setOnUserMoreClickListener are ignored.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.header_search_label, this, true);
        mHeaderLabelRecyclerView = (RecyclerView) findViewById(R.id.header_label_recyclerview);
        mHeaderUserRecyclerView = (RecyclerView) findViewById(R.id.header_user_recyclerview);
        mHeaderLabelTitle = findViewById(R.id.header_label_title);
        mHeaderUserTitle = findViewById(R.id.header_user_title);
        mHeaderSocialTitle = findViewById(R.id.header_social_title);
        mHeaderUserMore = (RelativeLayout) findViewById(R.id.header_user_more);
        setFlexLayoutManager(mHeaderLabelRecyclerView);
        setHeaderUserRecyclerView();
        mSearchHeaderLabelAdapter = new LabelAdapter2(new ArrayList<LabelEntity>());
        mHeaderLabelRecyclerView.setAdapter(mSearchHeaderLabelAdapter);

        mHeaderUserMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnUserMoreClickListener != null) {
                    mOnUserMoreClickListener.onUserMoreClick();
                }
            }
        });
    }

    /**
     * Labels use a FlexboxLayoutManager set up with numeric wrap, direction, justification and
     * alignment values, instead of the vertical list used for users.
     */
    private void setFlexLayoutManager(RecyclerView recyclerview) {
        FlexboxLayoutManager flexboxlayoutmanager = new FlexboxLayoutManager(getContext());
        flexboxlayoutmanager.setFlexWrap(1);
        flexboxlayoutmanager.setFlexDirection(0);
        flexboxlayoutmanager.setJustifyContent(0);
        flexboxlayoutmanager.setAlignItems(0);
        recyclerview.setLayoutManager(flexboxlayoutmanager);
    }

    /**
     * The user list must have its layout manager and adapter before setLabelAndUser pushes data
     * into mUserAdapter.
     */
    private void setHeaderUserRecyclerView() {
        mHeaderUserRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initUserAdapter();
    }

    //初始化关注用户的Adapter
    private void initUserAdapter() {
        mUserAdapter = new FollowListAdapter(getContext(), R.layout.item_user_relationship, new ArrayList<UserSimple>());
        // No load-more listener is set, so this list only shows what setLabelAndUser passes in.
        mUserAdapter.setOnLoadMoreListener(null);
        mUserAdapter.setAutoLoadMoreSize(PAGE_SIZE);
        mHeaderUserRecyclerView.setAdapter(mUserAdapter);
    }

    public void setOnUserMoreClickListener(OnUserMoreClickListener onUserMoreClickListener) {
        mOnUserMoreClickListener = onUserMoreClickListener;
    }

    public interface OnUserMoreClickListener {
        void onUserMoreClick();
    }
}
