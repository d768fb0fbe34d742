/*
 * Computes the differences between two snapshots of user-info lists so that DiffUtil can dispatch
 * minimal list updates. A null list counts as size zero. Two entries match only when both their
 * IntegratedSysUserID (compared null-safely with TextUtils.equals) and their SortNo are equal.
 * Content equality applies the same test, so every matched pair counts as unchanged, and only
 * moves, insertions and removals are reported.
 */
package com.elveza.modulelive.live.widget;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;

import java.util.List;

public class TopFiftyDiffCallback extends DiffUtil.Callback {

    private List<LvbIM_UserInfo> oldList;
    private List<LvbIM_UserInfo> newList;

    public TopFiftyDiffCallback(List<LvbIM_UserInfo> oldList, List<LvbIM_UserInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // A user whose SortNo changes is treated as a different item, so a re-rank shows up as a
        // removal plus an insertion, not as a move.
        return oldList != null && TextUtils.equals(oldList.get(oldItemPosition).IntegratedSysUserID, newList.get
                (newItemPosition).IntegratedSysUserID)
                && oldList.get(oldItemPosition).SortNo.equals(newList.get(newItemPosition).SortNo);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // This repeats the identity test exactly, so once areItemsTheSame is true no change event
        // is ever raised for the pair.
        return oldList != null && TextUtils.equals(oldList.get(oldItemPosition).IntegratedSysUserID, newList.get
                (newItemPosition).IntegratedSysUserID)
                && oldList.get(oldItemPosition).SortNo.equals(newList.get(newItemPosition).SortNo);
    }
}
