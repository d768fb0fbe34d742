/*
 * Holds one account record with dates and times, business code and description, security code and
 * name, amounts, fees, balances, bank details and order identifiers. Every field is text or an
 * int, exposed through get/set pairs with no validation. A nested enum lets the record be tagged
 * as a daily or a history query result.
 */
package com.elveza.service.trade.bean;

/**
 * Unlike Bank, this class does not implement Serializable, so it cannot go through Java
 * serialization as is.
 */
public class BankDayAccount {
	/**
	 * Fields without a modifier are package-private, so classes in this package can assign them
	 * directly and skip the setters; the private ones are reachable only through their accessors.
	 */
	String fsrq;// 发生日期
	String qsrq;// 清算日期
	String ywrq;// 业务日期
	String fssj;// 发生时间
	String qtfy;// 其他费用
	String mmlb;// 买卖类别
	String cjbs;// 成交标识
	String ywdm;// 业务代码
	String ywsm;// 业务描述
	String zqdm;// 证券代码
	String zqmc;// 证券名称
	/**
	 * Amounts, fees and balances are kept as text; nothing here parses them, so callers convert
	 * them and must allow for null or empty strings.
	 */
	String fsje;// 发生金额
	String sxf;// 手续费
	String yhs;// 印花税
	String ghf;// 过户费
	private String sqh;// 申请号

	String market;// 市场
	private String yhdm; // 银行代码
	private String yhmc; // 银行名称

	/**
	 * dwc and qqhs are the only int fields and default to 0, so an unset value looks the same as a
	 * real zero.
	 */
	int dwc;

	int qqhs;

	String hbdm;// 货币代码

	String cjsj;// 成交时间

	String khxm;// 客户姓名

	String gddm;// 股东代码
	String gfye;// 股份余额
	String zjye;// 资金余额

	String cjbh;// 成交编号
	/**
	 * Nested static enum with two constants, held by the public queryType field below; that field
	 * has no accessors and stays null until a caller assigns it, so code switching on it must
	 * check for null first.
	 */
	public static enum QueryType {
		daily, history;
	}

	// 查询类型
	public QueryType queryType;

	/**
	 * cjsl, cjjg and cjje are independent; cjje is never computed from quantity times price here.
	 */
	String cjsl;// 成交数量
	String cjjg;// 成交价格
	String cjje;// 成交金额

	/**
	 * qsf, jsf, zgf and fqf are independent text fields; none is computed from sxf or the other
	 * fees.
	 */
	String qsf;
	String jsf;
	String zgf;
	String fqf;

	/**
	 * wtsl, wtjg and htbh carry no inline comment; like the rest they are text set through their
	 * setters or by direct package access.
	 */
	String wtsl;
	String wtjg;
	String htbh;

	String zjzh;

	String wbyh;
	String wbzh;

	/**
	 * The yj-prefixed fields form a separate set alongside the unprefixed fee fields; the setters
	 * of one set never change the other.
	 */
	String yjyhs;
	String yjghf;
	String yjqsf;
	String yjjygf;
	String yjjsf;
	String yjzgf;
	String yjqtf;
	String yjfxj;

	/**
	 * These nine private fields are reachable only through their accessors.
	 */
	private String zzrq;
	private String zzsj;
	private String money_type;
	private String zzje;
	private String ywmc;
	private String fshye;
	private String qrxx;
	private String wtbh;
	private String cljg;


    public String getFsrq() {
        return fsrq;
    }

    public void setFsrq(String fsrq) {
        this.fsrq = fsrq;
    }

    public String getFssj() {
        return fssj;
    }

    public void setFssj(String fssj) {
        this.fssj = fssj;
    }

    public String getZqdm() {
        return zqdm;
    }

    public void setZqdm(String zqdm) {
        this.zqdm = zqdm;
    }

    public String getZqmc() {
        return zqmc;
    }

    public void setZqmc(String zqmc) {
        this.zqmc = zqmc;
    }

	public String getYwsm() {
		return ywsm;
	}

	public void setYwsm(String ywsm) {
		this.ywsm = ywsm;
	}

	public String getCjsl() {
		return cjsl;
	}

	public void setCjsl(String cjsl) {
		this.cjsl = cjsl;
	}

	public String getCjjg() {
		return cjjg;
	}

	public void setCjjg(String cjjg) {
		this.cjjg = cjjg;
	}

	public String getCjje() {
		return cjje;
	}

	public void setCjje(String cjje) {
		this.cjje = cjje;
	}

	public String getSxf() {
		return sxf;
	}

	public void setSxf(String sxf) {
		this.sxf = sxf;
	}

	public String getYhs() {
		return yhs;
	}

	public void setYhs(String yhs) {
		this.yhs = yhs;
	}

	public String getGhf() {
		return ghf;
	}

	public void setGhf(String ghf) {
		this.ghf = ghf;
	}

	public String getGfye() {
		return gfye;
	}

	public void setGfye(String gfye) {
		this.gfye = gfye;
	}

	public String getZjye() {
		return zjye;
	}

	public void setZjye(String zjye) {
		this.zjye = zjye;
	}

	public String getCjbh() {
		return cjbh;
	}

	public void setCjbh(String cjbh) {
		this.cjbh = cjbh;
	}

	public String getGddm() {
		return gddm;
	}

	public void setGddm(String gddm) {
		this.gddm = gddm;
	}

	public String getHtbh() {
		return htbh;
	}

	public void setHtbh(String htbh) {
		this.htbh = htbh;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	/**
	 * Returns 0 when never set.
	 */
	public int getDwc() {
		return dwc;
	}

	public void setDwc(int dwc) {
		this.dwc = dwc;
	}

	public int getQqhs() {
		return qqhs;
	}

	public void setQqhs(int qqhs) {
		this.qqhs = qqhs;
	}

	public String getFsje() {
		return fsje;
	}

	public void setFsje(String fsje) {
		this.fsje = fsje;
	}

	public String getQsrq() {
		return qsrq;
	}

	public void setQsrq(String qsrq) {
		this.qsrq = qsrq;
	}

	public String getYwrq() {
		return ywrq;
	}

	public void setYwrq(String ywrq) {
		this.ywrq = ywrq;
	}

	public String getYwdm() {
		return ywdm;
	}

	public void setYwdm(String ywdm) {
		this.ywdm = ywdm;
	}

	public String getJsxf() {
		return jsxf;
	}

	public void setJsxf(String jsxf) {
		this.jsxf = jsxf;
	}

	/**
	 * Declared after its accessors; Java allows this and the position has no effect, as with jygf
	 * and gpye below.
	 */
	String jsxf;// 结算相费

	public String getJygf() {
		return jygf;
	}

	public void setJygf(String jygf) {
		this.jygf = jygf;
	}

	String jygf;// 交易规费

	public String getHbdm() {
		return hbdm;
	}

	public void setHbdm(String hbdm) {
		this.hbdm = hbdm;
	}

	public String getCjsj() {
		return cjsj;
	}

	public void setCjsj(String cjsj) {
		this.cjsj = cjsj;
	}

	public String getZjzh() {
		return zjzh;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh;
	}

	public String getKhxm() {
		return khxm;
	}

	public void setKhxm(String khxm) {
		this.khxm = khxm;
	}

	public String getMmlb() {
		return mmlb;
	}

	public void setMmlb(String mmlb) {
		this.mmlb = mmlb;
	}

	public String getCjbs() {
		return cjbs;
	}

	public void setCjbs(String cjbs) {
		this.cjbs = cjbs;
	}

	public String getQsf() {
		return qsf;
	}

	public void setQsf(String qsf) {
		this.qsf = qsf;
	}

	public String getQtfy() {
		return qtfy;
	}

	public void setQtfy(String qtfy) {
		this.qtfy = qtfy;
	}

	public String getJsf() {
		return jsf;
	}

	public void setJsf(String jsf) {
		this.jsf = jsf;
	}

	public String getZgf() {
		return zgf;
	}

	public void setZgf(String zgf) {
		this.zgf = zgf;
	}

	public String getGpye() {
		return gpye;
	}

	public void setGpye(String gpye) {
		this.gpye = gpye;
	}

	/**
	 * Stored apart from gfye; this class never keeps the two balances in step.
	 */
	String gpye;// 股票余额

	public String getWtsl() {
		return wtsl;
	}

	public void setWtsl(String wtsl) {
		this.wtsl = wtsl;
	}

	public String getWtjg() {
		return wtjg;
	}

	public void setWtjg(String wtjg) {
		this.wtjg = wtjg;
	}

	public String getFqf() {
		return fqf;
	}

	public void setFqf(String fqf) {
		this.fqf = fqf;
	}

	public String getWbyh() {
		return wbyh;
	}

	public void setWbyh(String wbyh) {
		this.wbyh = wbyh;
	}

	public String getWbzh() {
		return wbzh;
	}

	public void setWbzh(String wbzh) {
		this.wbzh = wbzh;
	}

	public String getYjyhs() {
		return yjyhs;
	}

	public void setYjyhs(String yjyhs) {
		this.yjyhs = yjyhs;
	}

	public String getYjghf() {
		return yjghf;
	}

	public void setYjghf(String yjghf) {
		this.yjghf = yjghf;
	}

	public String getYjqsf() {
		return yjqsf;
	}

	public void setYjqsf(String yjqsf) {
		this.yjqsf = yjqsf;
	}

	public String getYjjygf() {
		return yjjygf;
	}

	public void setYjjygf(String yjjygf) {
		this.yjjygf = yjjygf;
	}

	public String getYjjsf() {
		return yjjsf;
	}

	public void setYjjsf(String yjjsf) {
		this.yjjsf = yjjsf;
	}

	public String getYjzgf() {
		return yjzgf;
	}

	public void setYjzgf(String yjzgf) {
		this.yjzgf = yjzgf;
	}

	public String getYjqtf() {
		return yjqtf;
	}

	public void setYjqtf(String yjqtf) {
		this.yjqtf = yjqtf;
	}

	public String getYjfxj() {
		return yjfxj;
	}

	public void setYjfxj(String yjfxj) {
		this.yjfxj = yjfxj;
	}

	public String getZzrq() {
		return zzrq;
	}

	public void setZzrq(String zzrq) {
		this.zzrq = zzrq;
	}

	public String getZzsj() {
		return zzsj;
	}

	public void setZzsj(String zzsj) {
		this.zzsj = zzsj;
	}

	/**
	 * yhdm and yhmc are private, unlike most fields here, so only these accessors reach them.
	 */
	public String getYhdm() {
		return yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}

	public String getYhmc() {
		return yhmc;
	}

	public void setYhmc(String yhmc) {
		this.yhmc = yhmc;
	}

	public String getMoney_type() {
		return money_type;
	}

	public void setMoney_type(String money_type) {
		this.money_type = money_type;
	}

	public String getZzje() {
		return zzje;
	}

	public void setZzje(String zzje) {
		this.zzje = zzje;
	}

	/**
	 * ywmc is separate from ywsm; setting one leaves the other untouched.
	 */
	public String getYwmc() {
		return ywmc;
	}

	public void setYwmc(String ywmc) {
		this.ywmc = ywmc;
	}

	public String getFshye() {
		return fshye;
	}

	public void setFshye(String fshye) {
		this.fshye = fshye;
	}

	public String getQrxx() {
		return qrxx;
	}

	public void setQrxx(String qrxx) {
		this.qrxx = qrxx;
	}

	/**
	 * sqh is private too and reachable only through this pair.
	 */
	public String getSqh() {
		return sqh;
	}

	public void setSqh(String sqh) {
		this.sqh = sqh;
	}

	public String getWtbh() {
		return wtbh;
	}

	public void setWtbh(String wtbh) {
		this.wtbh = wtbh;
	}

	public String getCljg() {
		return cljg;
	}

	public void setCljg(String cljg) {
		this.cljg = cljg;
	}
}
