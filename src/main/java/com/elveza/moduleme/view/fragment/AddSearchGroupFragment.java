/*
 * Lists the anchor groups returned by the presenter below two header views. The first header is a
 * search prompt that opens SearchGroupActivity through TransitionManager2, and the second is a
 * section title shown only when groups are present. FollowAnchorPresenterImpl is created in
 * onCreate and asked to loadGroups on every onResume. It answers through showAnchorGroups,
 * showMessage or hideLoading, and each callback hides the title, header index 1, when the list is
 * empty.
 */
package com.elveza.moduleme.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.groupmessage.model.FollowAnchorGroupInfo;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.transitionAnim.TransitionManager2;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.GroupPresenter;
import com.elveza.moduleme.presenter.impl.FollowAnchorPresenterImpl;
import com.elveza.moduleme.view.AnchorGroupView;
import com.elveza.moduleme.view.activity.SearchGroupActivity;
import com.elveza.moduleme.view.adapter.GroupJoinAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddSearchGroupFragment extends BaseFragment implements AnchorGroupView {
    /**
     * Created in onCreate; onResume checks it for null before loading.
     */
    public GroupPresenter groupPresenter;

    private RecyclerView recyclerView;
    private GroupJoinAdapter adapter;

    public static AddSearchGroupFragment newInstance() {
        return new AddSearchGroupFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.groupPresenter = new FollowAnchorPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_search_group, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.group_recycler_view);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // Inflated without a parent because addHeaderView places it inside the adapter's header
        // layout.
        View headView = inflater.inflate(R.layout.partial_add_search_group_head, null);
        TextView tip = (TextView) headView.findViewById(R.id.search_tip);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchGroupActivity.class);
                // sliding_tabs is the tab strip inflated by AddSearchFragment. Both views are
                // found through the host activity, and the transition runs with the tapped tip and
                // R.id.search_layout over 200 ms.
                View fromView = getActivity().findViewById(R.id.toolbar);
                View toView = getActivity().findViewById(R.id.sliding_tabs);
                TransitionManager2.getInstance()
                        .addViews(fromView, toView)
                        .setDuration2(200)
                        .startWithTransition(getActivity(), intent, v, R.id.search_layout);
            }
        });
        adapter = new GroupJoinAdapter(new ArrayList<FollowAnchorGroupInfo>());
        TextView groupTitle = new TextView(getContext());
        groupTitle.setText(R.string.follow_user_group_title);
        groupTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        // Fixed 36 dp height, with the text at the bottom-left, 14 dp of left padding and 6 dp of
        // bottom padding.
        groupTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(36f)));
        groupTitle.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        groupTitle.setPadding(DensityUtil.dp2px(14f), 0, 0, DensityUtil.dp2px(6f));

        // The indexes fix the order: the search tip is child 0 and the title is child 1, which
        // every later getChildAt(1) relies on.
        adapter.addHeaderView(headView, 0);
        adapter.addHeaderView(groupTitle, 1);
        recyclerView.setAdapter(adapter);
        // The title stays hidden until showAnchorGroups receives a non-empty list.
        adapter.getHeaderLayout().getChildAt(1).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (groupPresenter != null) {
            // Reloads on each resume, so returning from SearchGroupActivity refreshes the list.
            groupPresenter.loadGroups();
        }
    }

    @Override
    public void showAnchorGroups(List<FollowAnchorGroupInfo> anchorGroups, String msg) {
        if (anchorGroups != null && anchorGroups.size() > 0) {
            adapter.getHeaderLayout().getChildAt(1).setVisibility(View.VISIBLE);
            adapter.setNewData(anchorGroups);
            // Fewer than 10 groups get a padding footer and 10 or more get an end footer. Example:
            // 4 groups take the padding branch and 12 take the end branch.
            if (anchorGroups.size() < 10) {
                LoadMoreEmptyHelper.addPaddingFooter(adapter, LayoutInflater.from(getContext()), recyclerView);
            } else {
                LoadMoreEmptyHelper.addEndFooter(adapter, LayoutInflater.from(getContext()), recyclerView);
            }
        } else {
            // A null or empty result hides the title, clears the data and drops any footer left
            // from an earlier load.
            adapter.getHeaderLayout().getChildAt(1).setVisibility(View.GONE);
            adapter.setNewData(new ArrayList<FollowAnchorGroupInfo>());
            adapter.removeAllFooterView();
        }
    }

    @Override
    public void showMessage(String error) {
        // An error hides the title only when nothing is listed; existing rows stay and no text is
        // shown.
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            adapter.getHeaderLayout().getChildAt(1).setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            adapter.getHeaderLayout().getChildAt(1).setVisibility(View.GONE);
        }
        // Shows the default error toast even when rows are present, after hiding the title for an
        // empty list.
        ToastUtil.showDefaultError();
    }
}
