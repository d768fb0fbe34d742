/*
 * Serializable bean for one user action on a page. The constructor fixes the page key, event name
 * and time, and setters optionally add trade, info-channel, search and portfolio details before
 * toJson serializes the whole object through JsonUtil. EventOrder and PreEventKey start as the
 * placeholder tokens "#eventorder#" and "#preEventName#". They keep those values unless
 * setEventOrder or setPreEventName replace them. EventType defaults to "click".
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.util.JsonUtil;

import java.io.Serializable;

/**
 * 单次页面上用户的操作、会发生一些事件、操作、交易等
 */
public class AppLogEventInfo implements Serializable {
    /**顺序*/
    private String EventOrder = "#eventorder#";
    /**前向事件*/
    private String PreEventKey = "#preEventName#";
    /**事件*/
    private String EventName;
    /**事件发生的页面key*/
    private String SourPageKey;
    /**事件发生时间点*/
    private String EventTime;
    /**事件类型用来描述事件在应用中的交互点击、长按其中一个。*/
    private String EventType = "click";
    /**标的代码*/
    private String Tradecode;
    /**沪市深市*/
    private String TradeMarket;
    /**股、债等类型*/
    private String TradeType;
    /**标的代码*/
    private String getcodetype;
    /**标的类型*/
    private String infocode;
    /**信息通道展现的情况下，用户点击某信息的编号，代码*/
    private String infocodetype;
    /**信息通道展现的情况下*/
    private String InfoSource;
    /**搜索的关键字*/
    private String searchkeyword;
    /**搜索的类型*/
    private String searchtype;
    /**组合id*/
    private String PortfolioId;

    /**
     * Only these three fields are set here. The other fields keep their declared defaults, or null
     * when they have none.
     */
    public AppLogEventInfo(String sourPageKey, String eventName, String eventTime) {
        SourPageKey = sourPageKey;
        EventName = eventName;
        EventTime = eventTime;
    }

    /**
     * Delegates to JsonUtil on this object, so the output reflects whatever setters have been
     * called up to this point.
     */
    public String toJson(){
        return JsonUtil.toJson(this);
    }

    public void setTradecode(String tradecode) {
        Tradecode = tradecode;
    }

    public void setTradeMarket(String tradeMarket) {
        TradeMarket = tradeMarket;
    }

    public void setTradeType(String tradeType) {
        TradeType = tradeType;
    }

    public void setGetcodetype(String getcodetype) {
        this.getcodetype = getcodetype;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public void setInfocodetype(String infocodetype) {
        this.infocodetype = infocodetype;
    }

    public void setInfoSource(String infoSource) {
        InfoSource = infoSource;
    }

    /**
     * Returns the name given at construction; no setter changes it.
     */
    public String getEventName() {
        return EventName;
    }

    /**
     * The parameter is named preEventName but it overwrites the PreEventKey field, which replaces
     * its placeholder token.
     */
    public void setPreEventName(String preEventName) {
        PreEventKey = preEventName;
    }

    public void setSearchkeyword(String searchkeyword) {
        this.searchkeyword = searchkeyword;
    }

    public void setSearchtype(String searchtype) {
        this.searchtype = searchtype;
    }

    /**
     * Replaces the "#eventorder#" placeholder with the real order value.
     */
    public void setEventOrder(String eventOrder) {
        EventOrder = eventOrder;
    }
    
    /**
     * 设置用户当前操作的组合id
     * @param portfolioId
     */
    public void setPortfolioId(String portfolioId) {
        PortfolioId = portfolioId;
    }

    public String getSourPageKey() {
        return SourPageKey;
    }

    /**
     * Allows the event to be re-attributed to another page after construction.
     */
    public void setSourPageKey(String sourPageKey) {
        SourPageKey = sourPageKey;
    }
}
