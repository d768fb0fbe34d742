/*
 * Extracts out_trade_no and sign from an &-separated string of key="value" items into a
 * PayExtraInfo, which PayCallbackHandler compares against the requested trade number.
 */
package com.elveza.third.pay.codec;

import android.text.TextUtils;

import com.elveza.third.pay.bean.PayExtraInfo;

public final class PayOrderParser {

    /**
     * Returns null for empty input, or when a matching item is too short for its prefix and last
     * character to be cut, since the exception is caught. Otherwise it returns a PayExtraInfo
     * whose fields stay unset if neither key appears.
     */
    public static PayExtraInfo parse(String obj)
    {
        PayExtraInfo info = null;
        if(!TextUtils.isEmpty(obj))
        {
            try{
                String[] values = obj.split("&");
                if(values != null && values.length > 0)
                {
                    PayExtraInfo parsed = new PayExtraInfo();
                    for(int i = 0;i<values.length;i++)
                    {
                        String item = values[i];
                        if(item.replaceAll(" ","").startsWith("out_trade_no="))
                        {
                            // Spaces are removed from the whole item first. The value is then
                            // taken after the prefix plus one character, without the last
                            // character, so out_trade_no="A 1" yields A1. A later duplicate key
                            // overwrites an earlier one.
                            parsed.setValue(item.replaceAll(" ","").substring("out_trade_no=\"".length(),item.replaceAll(" ","").length()-1));
                        }

                        if(item.replaceAll(" ","").startsWith("sign="))
                        {
                            parsed.setExtra(item.replaceAll(" ","").substring("sign=\"".length(),item.replaceAll(" ","").length()-1));
                        }
                    }
                    info = parsed;
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return  info;
    }
}
