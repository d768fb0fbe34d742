/*
 * Static helpers for a trading client. They mask account and bank numbers, map stock codes to
 * trading and quote markets and markets to currencies, classify order actions and statuses, and
 * convert between strings and fixed-size byte buffers. Most methods are plain string checks with
 * no state. getStockHolderWithMarket, getCreditStockHolderWithMarket and isGgtAuthenticated
 * instead read holder lists from UserInfo.getInstance().getUser(), so their answers depend on
 * which user UserInfo currently selects. The market codes that getMarketWithCode returns, such as
 * SB and HB, are the ones marketToCurrency maps to currencies.
 */
package com.elveza.service.trade.common;

import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.service.trade.bean.StockHolder;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TradeRule {

    // 交易类型
    public final static String TRADE_XYJY = "0";
    // 风险等级发送的status
    public final static String RISK_STATUS = "Z";
    public final static String PRICE_UNKNOWN = DataFormatter.DASH;
    /**
     * Returned by toGbkString when the decoded text is blank.
     */
    public final static String DATA_UNKNOWN = "-";
    // 不可以撤单状态
    final static String[] UNREVOKEABLE_ENTRUST_STATUS = {"已报待撤", "部成待撤", "已撤", "废单", "已成", "部撤"};

    public enum BS {
        B, S, O
    }

    public enum BZ {
        RMB, USD, HKD
    }

    /**
     * 校验数字
     */
    public static boolean isZeroValue(String number) {
        // Null or empty input counts as not zero. An unparsable string leaves doubleTemp at -1
        // after the stack trace is printed, so it also returns false; "0", "0.00" and "-0" all
        // parse to zero and return true.
        boolean isZero = false;
        if (!TextUtils.isEmpty(number)) {
            Double doubleTemp = -1d;// 无效的数字，默认
            try {
                doubleTemp = Double.parseDouble(number);
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
            }
            isZero = 0 == doubleTemp;
        }
        return isZero;
    }

    public static String toGbkString(byte[] bytes) throws UnsupportedEncodingException {
        // Decodes as GB2312 and trims; trim also strips NUL characters, so a zero-filled buffer,
        // such as unused space from fillBytes, comes back as DATA_UNKNOWN.
        String result = new String(bytes, "GB2312").trim();
        if (result != null && result.isEmpty()) {
            result = DATA_UNKNOWN;
        }
        return result;
    }

    /**
     * <pre>
     * 账号隐藏样式，小于等于5位的仅首尾显示,6-10位的显示前一后四位,大于等于11位的显示前三后四位
     * </pre>
     */
    public static String getHiddenAccount(String accountid) {
        // Strings shorter than three characters, and null, come back unchanged. Examples: "12345"
        // gives "1****5", "12345678" gives "1****5678", "12345678901" gives "123****8901"; the
        // middle is always four asterisks however many characters are hidden.
        if (accountid == null || accountid.length() < 3) {
            return accountid;
        } else if (accountid.length() <= 5) {
            String head = accountid.substring(0, 1);
            String tail = accountid.substring(accountid.length() - 1);
            return head + "****" + tail;
        } else if (accountid.length() > 5 && accountid.length() < 11) {
            String head = accountid.substring(0, 1);
            String tail = accountid.substring(accountid.length() - 4);
            return head + "****" + tail;
        } else {
            String head = accountid.substring(0, 3);
            String tail = accountid.substring(accountid.length() - 4);
            return head + "****" + tail;
        }
    }

    /**
     * 银行账号隐藏处理
     */
    public static String getHiddenBankcode(String bankcode) {
        // Codes shorter than eight characters come back as they are; longer ones keep the first
        // and last four, e.g. "1234567890123456" gives "1234****3456".
        if (bankcode == null || bankcode.length() < 8) {
            return bankcode;
        }
        String head = bankcode.substring(0, 4);
        String tail = bankcode.substring(bankcode.length() - 4);
        return head + "****" + tail;

    }

    /**
     * 获取跨行转账行号前四位
     */
    public static String getBranchCode(String branchcode) {
        if (branchcode == null || branchcode.length() < 4) {
            return branchcode;
        }
        // Values of at least four characters are cut to their first four; null or shorter ones
        // come back unchanged.
        return branchcode.substring(0, 4);

    }

    /**
     * 获取相应的市场的股东代码
     */
    public static String getStockHolderWithMarket(String market) {

        // Returns the holder code of the first holder whose market equals the argument, or an
        // empty string when the list is null, empty or has no match.
        List<StockHolder> stockholderList = UserInfo.getInstance().getUser().getmHolderList();
        if (stockholderList != null && !stockholderList.isEmpty()) {
            int size = stockholderList.size();
            for (int i = 0; i < size; i++) {
                StockHolder sh = stockholderList.get(i);
                if (sh.getMarket().equals(market)) {
                    return sh.getGddm();
                }
            }
        }
        return "";
    }

    /**
     * 判断港股通是否认证
     */
    public static boolean isGgtAuthenticated(String market) {

        // Same scan, but true as soon as a holder for the market has a khqx containing lowercase
        // "s"; a null khqx is passed over rather than failing.
        List<StockHolder> stockholderList = UserInfo.getInstance().getUser().getmHolderList();
        if (stockholderList != null && !stockholderList.isEmpty()) {
            int size = stockholderList.size();
            for (int i = 0; i < size; i++) {
                StockHolder sh = stockholderList.get(i);
                //如果市场对应，并且开通权限包含s表示港股通
                if (sh.getMarket().equals(market) && sh.getKhqx() != null && sh.getKhqx().contains("s")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取相应的市场的信用股东代码
     */
    public static String getCreditStockHolderWithMarket(String market) {
        // Same lookup as getStockHolderWithMarket, but over the credit holder list.
        List<StockHolder> stockholderList = UserInfo.getInstance().getUser().getmCreditHolderList();
        if (stockholderList != null && !stockholderList.isEmpty()) {
            int size = stockholderList.size();
            for (int i = 0; i < size; i++) {
                StockHolder sh = stockholderList.get(i);
                if (sh.getMarket().equals(market)) {
                    return sh.getGddm();
                }
            }
        }
        return "";
    }

    /**
     * 获取股票交易代码的市场
     *
     * @param stockcode 例如：600000、000001、601006、150209
     * @return HA, SA, SB, HB，无法识别时为空串
     */
    public static String getMarketWithCode(String stockcode) {
        // The order of checks matters: codes starting with 204 go to HA while other codes starting
        // with 2 go to SB, and 9 only matches through the full 900 prefix. E.g. "600000" gives HA,
        // "000001" gives SA, "204001" gives HA, "200002" gives SB, "900901" gives HB, "800000"
        // gives "".
        String market = "";
        if (!TextUtils.isEmpty(stockcode)) {
            if (stockcode.startsWith("5") || stockcode.startsWith("6")
                    || stockcode.startsWith("7")) {
                market = "HA";
            } else if (stockcode.startsWith("0") || stockcode.startsWith("3")
                    || stockcode.startsWith("1")) {
                market = "SA";
            } else if (stockcode.startsWith("2")) {
                if (stockcode.startsWith("204")) {
                    market = "HA";
                } else {
                    market = "SB";
                }
            } else if (stockcode.startsWith("900")) {
                market = "HB";
            }
        }
        return market;
    }

    /**
     * 根据股票交易代码获取股票行情的查询市场
     *
     * @param stockcode
     * @return SH, SZ
     */
    public static String getQuoteMarket(String stockcode) {
        // Same prefix rules as getMarketWithCode folded into two quote markets: codes that would
        // be HA or HB give SH, SA or SB give SZ, so "900901" gives SH and "200002" gives SZ; an
        // empty string matches no branch and gives "".
        String market = "";
        if (stockcode.startsWith("5") || stockcode.startsWith("6")
                || stockcode.startsWith("7")) {
            market = "SH";
        } else if (stockcode.startsWith("0") || stockcode.startsWith("3")
                || stockcode.startsWith("1")) {
            market = "SZ";
        } else if (stockcode.startsWith("2")) {
            if (stockcode.startsWith("204")) {
                market = "SH";
            } else {
                market = "SZ";
            }
        } else if (stockcode.startsWith("900")) {
            market = "SH";
        }
        return market;
    }

    public static boolean isHgtOrSgt(String stockCode) {
        // True only for exactly five ASCII digits, e.g. "00700"; "600000" or "0070A" give false.
        // The pattern is compiled on every call.
        if (null != stockCode) {
            String regEx = "^[0-9]{5}$";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(stockCode);
            return m.matches();
        }
        return false;
    }

    public static byte[] fillBytes(int isize, String svalue)
            throws UnsupportedEncodingException {
        // The result is always isize bytes long: the UTF-8 bytes go at the start and the rest stay
        // zero, e.g. isize 8 and "AB" give 'A', 'B' and six zero bytes. The encoded value must fit
        // in isize, or System.arraycopy throws IndexOutOfBoundsException.
        byte[] buffer = new byte[isize];
        if (!TextUtils.isEmpty(svalue)) {
            byte btmp[] = svalue.getBytes("UTF-8");
            System.arraycopy(btmp, 0, buffer, 0, btmp.length);
        }
        return buffer;
    }

    public static byte[] fillBytes(int isize, String svalue, String encoding)
            throws UnsupportedEncodingException {
        // Same as the two-argument form with a caller-chosen charset, which changes how many bytes
        // non-ASCII text needs.
        byte[] buffer = new byte[isize];
        if (!TextUtils.isEmpty(svalue)) {
            byte btmp[] = svalue.getBytes(encoding);
            System.arraycopy(btmp, 0, buffer, 0, btmp.length);
        }
        return buffer;
    }

    /**
     * 从服务器返回的时间转换为界面显示的时间
     *
     * @param time
     * @return
     */
    public static String convertTime(String time) {
        // Only lengths 6 and 8 are accepted; null, empty or any other length throws
        // IllegalArgumentException. An 8-character value keeps its first six characters, so
        // "09301512" and "093015" both give "09:30:15".
        if (TextUtils.isEmpty(time) || time.length() != 8 && time.length() != 6) {
            throw new IllegalArgumentException("time is not illegal");
        }
        if (time.length() == 8) {
            time = time.substring(0, 6);
        }
        StringBuilder strb = new StringBuilder();
        // Appends each two-character pair, with a colon after every pair but the last.
        for (int i = 0; i < time.length() / 2; i++) {
            strb.append(time.substring(i * 2, (i * 2) + 2));
            if (i != (time.length() / 2) - 1) {
                strb.append(":");
            }
        }

        return strb.toString();
    }

    public static boolean isShowYesterdayPrice(String yestPrice) {
        // True for empty input, the dash, or a zero written with two to four decimals; other
        // spellings of zero such as "0" or "0.0" give false.
        return TextUtils.isEmpty(yestPrice)
                || "0.00".equals(yestPrice)
                || "0.000".equals(yestPrice)
                || "0.0000".equals(yestPrice)
                || DataFormatter.DASH.equals(yestPrice);
    }

    /**
     * 将BZ（RMB,USD,HKD）转换为（CNY,USD,HKD）
     *
     * @param bz
     * @return
     */
    public static String changeMoneyType(String bz) {
        // RMB maps to CNY and HKD and USD pass through; any other value, including lowercase
        // names, falls back to CNY.
        if (bz.equals(BZ.RMB.name())) {
            return "CNY";
        } else if (bz.equals(BZ.HKD.name())) {
            return "HKD";
        } else if (bz.equals(BZ.USD.name())) {
            return "USD";
        } else {
            return "CNY";
        }
    }

    public static String currencyToMarket(String bz) {
        // Empty or unrecognised currency names give an empty string.
        if (TextUtils.isEmpty(bz))
            return "";
        if (bz.equals(BZ.RMB.name())) {
            return "人民币持仓";
        } else if (bz.equals(BZ.HKD.name())) {
            return "港币持仓";
        } else if (bz.equals(BZ.USD.name())) {
            return "美元持仓";
        }
        return "";
    }

    public static String marketToCurrency(String market) {
        // Starts at RMB, so empty markets and every market except SB and HB, including HA and SA,
        // map to RMB.
        String currency = BZ.RMB.name();
        if (!TextUtils.isEmpty(market)) {
            switch (market) {
                case "SB":
                    currency = BZ.HKD.name();
                    break;
                case "HB":
                    currency = BZ.USD.name();
                    break;
            }
        }
        return currency;
    }

    /**
     * 获取这个操作是不是买入操作
     *
     * @param action
     * @return
     */
    public static boolean isEntrustBuyOrSell(String action) {
        // True only for the three listed buy action labels; sell actions and empty input give
        // false.
        return !TextUtils.isEmpty(action)
                && (action.equals("证券买入")
                || action.equals("增强限价买入")
                || action.equals("竞价限价买入"));
    }

    /**
     * 买为"B",卖为"S",其他则为"O"
     *
     * @param action
     * @return
     */
    public static BS isBuyOrSellRuleAsMmlb(String action) {
        // Matches a single B or S in either case; anything else, including longer strings or empty
        // input, gives O.
        if (TextUtils.isEmpty(action)) {
            return BS.O;
        }
        if (action.equalsIgnoreCase("B")) {
            return BS.B;
        }
        if (action.equalsIgnoreCase("S")) {
            return BS.S;
        }
        return BS.O;
    }

    /**
     * 撤单时判断能不能撤单
     *
     * @param status
     * @return
     */
    public static boolean isRevokeable(String status) {
        // Linear scan of the fixed list; a null or unlisted status gives true, because
        // String.equals(null) is false.
        for (int i = 0; i < UNREVOKEABLE_ENTRUST_STATUS.length; i++) {
            if (UNREVOKEABLE_ENTRUST_STATUS[i].equals(status)) {
                return false;
            }
        }
        return true;
    }

    /**
     * entrustway判断是买卖
     *
     * @param entrustway
     * @return
     */
    public static boolean isBSTrade(String entrustway) {
        // Only the texts of EntrustMode.B and EntrustMode.S count as a buy/sell trade.
        if (EntrustMode.B.getText().equals(entrustway)) {
            return true;
        }
        if (EntrustMode.S.getText().equals(entrustway)) {
            return true;
        }
        return false;
    }

    /**
     * 获取股票类型，只分港股通和沪深
     * 如果market==null || isEmpty return 沪深
     *
     * @param market
     */
    public static String getStockType(String market) {

        // Only a market starting with HK gives 港股通; every other value, including null, empty and
        // unrecognised ones, is treated as 沪深.
        if (!TextUtils.isEmpty(market)) {
            if (market.startsWith("HK")) {
                return "港股通";
            } else if (market.startsWith("SH") || market.startsWith("SZ")) {
                return "沪深";
            }
        }

        return "沪深";
    }

}
