/*
 * Holds self-stock data already converted to org.json form. Each list setter turns its beans into
 * a JSONArray at once by calling toJson on every element. The sy-trade flag is kept as a plain
 * boolean.
 */
package com.elveza.android.h5.bean;

import com.elveza.android.h5.model.BaseH5JsonInfo;
import com.elveza.android.h5.presenter.CommonWebPresenter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EmH5SelfStockJsonInfo extends CommonWebPresenter.OnGetSelfStockInfoListener.SelfStockH5JsonInfo {
    private boolean isSyTradeStock;
    private JSONArray mStockGroups;
    private JSONArray positionstock;
    private JSONArray localstock;

    public void setSyTradeStock(boolean syTradeStock) {
        isSyTradeStock = syTradeStock;
    }

    public void setStockGroups(List<EmH5SelfStockGroupInfo> stockGroups) {
        mStockGroups = toJsonArray(stockGroups);
    }

    public void setPositionstock(List<EmH5SelfStockInfo> stockInfoList) {
        positionstock = toJsonArray(stockInfoList);
    }

    public void setLocalstock(List<EmH5SelfStockInfo> stockInfoList) {
        localstock = toJsonArray(stockInfoList);
    }

    private JSONArray toJsonArray(List<? extends BaseH5JsonInfo> stockGroups) {
        JSONArray jsonArray = new JSONArray();
        // A null list throws NullPointerException, and an empty list gives an empty array. If one
        // element's put fails, that index is skipped; when a later element is put, the gap is
        // padded with null, so a failure at index 1 of 3 leaves a null at 1.
        for (int i = 0; i < stockGroups.size(); i++) {
            try {
                jsonArray.put(i, stockGroups.get(i).toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
}
