/*
 * Holds chat messages for a list. Each row shows the sender's nickname in one color and then the
 * message text in white, in a single TextView. New messages arrive through addData or addMessage;
 * either way they are appended to the backing list and the whole list is refreshed.
 */
package com.elveza.modulemillion.view.adapter;

import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.modulebase.util.span.BlockListUtil;
import com.elveza.modulemillion.R;

import java.util.ArrayList;

public class CommentAdapter extends BaseQuickAdapter<ChatMessageItem, BaseViewHolder> {

    private FragmentManager fragmentManager;

    public CommentAdapter(FragmentManager fragmentManager) {
        super(R.layout.item_comment, new ArrayList());
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessageItem item) {
        // Nickname and content are built as separate colored spans and then joined; the leading
        // space added to the content separates the two.
        SpannableStringBuilder spannableReplaceStatement = new SpannableStringBuilder();
        SpannableString spannableContent =
                BlockListUtil.createColorText(item.getNickName(), "#f3c806");
        SpannableString spannableMessage =
                BlockListUtil.createColorText(" " + item.getContent(), "#ffffff");
        spannableReplaceStatement.append(spannableContent);
        spannableReplaceStatement.append(spannableMessage);
        helper.setText(R.id.tvMessage, spannableReplaceStatement);
    }

    @Override
    public void addData(ChatMessageItem data) {
        addMessage(data);
    }

    public void addMessage(ChatMessageItem chatMessageItem) {
        mData.add(chatMessageItem);
        // notifyDataSetChanged rebinds every row, not only the inserted one.
        notifyDataSetChanged();
    }
}
