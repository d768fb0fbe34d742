/*
 * Shows withdrawal history rows: a date cut to its first ten characters plus a status suffix, and
 * the actual amount rounded to two decimals with a unit suffix. A status code of 1 takes the date
 * from the account time and uses a fixed suffix. Any other code takes the send time and shows the
 * item's status description in brackets.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.moduleme.R;

import java.math.BigDecimal;
import java.util.List;

public class WithdrawHistoryAdapter extends BaseQuickAdapter<GetCashHistoryItem, BaseViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    public WithdrawHistoryAdapter(Context context, int layoutResId, List<GetCashHistoryItem> data) {
        super(layoutResId, data);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCashHistoryItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final GetCashHistoryItem item) {
        if (item.getStatusCodes() == 1) {
            String time;
            String accountTime = item.getAccountTime();
            // An empty or null account time skips setting the date, so the view keeps what it
            // showed before.
            if (!TextUtils.isEmpty(accountTime)) {
                // Keeps the first ten characters of a longer timestamp; a shorter string is used
                // whole.
                if (accountTime.length() >= 10) {
                    time = accountTime.substring(0, 10);
                } else {
                    time = accountTime;
                }
                helper.setText(R.id.tv_withdrawhistory_date, time + "\uff08\u6210\u529f\uff09");
            }
        } else {
            String time;
            String sendTime = item.getSendTime();
            // Unlike the status-1 branch there is no empty check here, so the send time must not
            // be null.
            if (sendTime.length() >= 10) {
                time = sendTime.substring(0, 10);
            } else {
                time = sendTime;
            }
            helper.setText(R.id.tv_withdrawhistory_date, time + "(" + item.getStatusDes() + ")");
        }
        BigDecimal decimal = item.getActualAmount();
        // Rounds half up to two places, so 12.345 shows as 12.35 and 5 as 5.00. The actual amount
        // must not be null.
        helper.setText(R.id.tv_withdrawhistory_value, decimal.setScale(2, BigDecimal.ROUND_HALF_UP) + "\u5143");
    }

}
