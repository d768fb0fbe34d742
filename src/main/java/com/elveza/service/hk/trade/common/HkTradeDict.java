/*
 * Enum pairing a display label with the code value used by the trade system, grouped by constant
 * prefix: order type, order time limit, market code, order channel, currency type and buy/sell
 * direction. Values repeat across groups (for example "3" is both the revoke order type and USD),
 * so a value is only meaningful within its own group.
 */
package com.elveza.service.hk.trade.common;

/**
 * 交易模块公共字典数据
 */
public enum HkTradeDict {
    /// 委托类型
    wtlx_buy_sell("买卖", "1"),
    wtlx_query("查询", "2"),
    wtlx_revoke("撤单", "3"),
    wtlx_resubmit_order("补单", "4"),
    wtlx_change_order("改单", "5"),
    /// 委托时限
    wtsx_zqxjp("增强限价盘", "3"),
    wtsx_jjxjp("竞价限价盘", "4"),
    wtsx_xjp("限价盘", "5"),
    wtsx_tbxjp("特别限价盘", "7"),
    /**
     * Shares its label with wtsx_xjp but carries a different value, so the two cannot be told
     * apart by label.
     */
    wtsx_usa_xjp("限价盘","1"),
    /// 市场代码
    scdm_ha("HA", "17"),
    scdm_sa("SA", "18"),
    scdm_hk("SEHK", "15"),
    scdm_usa("USA", "8"),
    scdm_hk_and_usa("港股和美股", "0"),
    /// 委托分类
    czwtfs_account("账户系统", "1"),
    czwtfs_internet("网上委托", "3"),
    /// 币种类型
    hblx_usd("USD", "3"),
    hblx_hkd("HKD", "11"),
    hblx_cny("CNY", "7"),
    /// 买卖方向
    mmfx_buy("buy", "1"),
    mmfx_sell("sell", "2");

    private HkTradeDict(String label, String value) {
        this.label = label;
        this.value = value;
    }

    private String label;
    private String value;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
