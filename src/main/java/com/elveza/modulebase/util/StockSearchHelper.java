/*
 * Keeps a shared dictionary of stock codes and names and uses the inherited word matcher to wrap
 * each stock mention in a message between "-$" markers. A background thread fills the dictionary
 * from the stock cache. needUpdateMap and the dictionary size decide whether another load runs, so
 * loadDictionaryIfNeeded must run before markStockNames can find any keyword. The class also
 * builds a request URL from a stock name or numeric code.
 */
package com.elveza.modulebase.util;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.WordMatcher;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.stock.StockUrls;
import com.elveza.emlive.sdk.stock.local.StockCache;
import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.List;

public class StockSearchHelper extends WordMatcher {

    private static final String TAG = StockSearchHelper.class.getSimpleName();
    private static StockSearchHelper instance;
    /**
     * Starts true so the first loadDictionaryIfNeeded call always loads; it is cleared when a load
     * thread starts.
     */
    private boolean needUpdateMap = true;

    public static StockSearchHelper getInstance() {
        if (instance == null) {
            instance = new StockSearchHelper();
        }
        return instance;
    }

    /**
     * Loading is skipped only when the dictionary has entries and no update is flagged; an empty
     * dictionary always triggers a load.
     */
    public synchronized void loadDictionaryIfNeeded(){
        if(dictionary.size()!=0&&!needUpdateMap){
            LogUtil.d(TAG,"不需要初始化数据 mapSize:" + dictionary.size() + " mIsNeedUpdateMap:" + needUpdateMap);
            return ;
        }
        loadDictionaryFromDb();
    }

    public void loadDictionaryFromDb() {
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                List<StockData> items = StockCache.getAllStocks();
                if(items==null||items.size()==0){
                    LogUtil.d(TAG,"从数据库中加载词典失败");
                    return;
                }
                // Old entries are dropped only after the cache returned stocks, so a failed read
                // keeps the previous dictionary. Code and name both become keys with value 0, so a
                // message can match either form.
                dictionary.clear();
                for (StockData item : items) {
                    dictionary.put(item.getCode(), 0);
                    dictionary.put(item.getName(), 0);
                }
                LogUtil.d(TAG,"从数据库中加载词典成功");
            }
        });
        // This runs right after the thread starts, before its load completes.
        needUpdateMap = false;
    }

    /**
     * 处理消息中的股票名称标记
     */
    public String markStockNames(String msg){
        if (!TextUtils.isEmpty(msg.trim())) {
            StringBuilder stringBuilder = new StringBuilder();
            List<Token> list = tokenize(msg, true, false);
            for (Token chunk : list) {
                if (chunk.isKeyword()) {
                    // Example: a keyword token "ABC" is appended as "-$ABC-$"; other tokens are
                    // copied unchanged.
                    stringBuilder.append("-$").append(chunk.getText()).append("-$");
                } else {
                    stringBuilder.append(chunk.getText());
                }
            }
            // A blank result leaves the original message in place.
            if (!TextUtils.isEmpty(stringBuilder.toString().trim())) {
                msg = stringBuilder.toString();
            }
        }
        return msg;
    }

    public String  buildRequestUrl(String src,int type){
        Account account = AccountManager.getAccount2();
        String appid = "";
        String uid = "";
        String apptype = "Android";
        String apuid = DeviceIdUtil.getDeviceId();
        String appVer = VersionUtil.getVersionName();
        String netWork = NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString();
        // Without an account, the two token parameters stay empty strings.
        if(account!=null){
            appid = AccountManager.getAccount2().getCtoken();
            uid = AccountManager.getAccount2().getUtoken();
        }
        String apCode = resolveStockCode(src);
        return String.format(StockUrls.stockUrlFormat, apCode , type, apptype, apuid, appVer, netWork,appid, uid);
    }

    private String resolveStockCode(String src){
        String code = "";
        if (TextUtils.isEmpty(src)) return code;
        // Digits-only input is used as the code; anything else is uppercased and looked up by
        // name, e.g. "abc" becomes a lookup of "ABC".
        if (!src.matches("^[0-9]*$")) {
            code = StockCache.getCodeByName(src.toUpperCase());
        }else{
            code = src;
        }
        LogUtil.d(TAG, "getStockCode word:" + src + " code:" + code);
        return code;
    }
}
