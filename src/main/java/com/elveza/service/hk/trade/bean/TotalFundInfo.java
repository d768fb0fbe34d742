/*
 * Fund summary bean with thirty-nine private string fields, each read and written by its own
 * getter and setter with no conversion or check. No field has an initializer, so a value that was
 * never set reads as null. Callers must parse the text before doing any arithmetic. toString
 * prints every field for logging.
 */
package com.elveza.service.hk.trade.bean;

// Field names double as JSON keys, so they keep the server's spelling.
public class TotalFundInfo {

	// 可取现金(人民币)
	private String Kqrmb;
	// 可取现金(港币)
	private String Kqgb;

	// 可取现金(美元)
	private String Kqmy;

	// 可用购买力
	private String Kygml;
	// 总资产
	private String Zzc;

	// 证券市值
	private String Zqsz;
	/**
	 * Djzj through Wjsmcje hold the raw text set on them; nothing here checks sign, range or
	 * format.
	 */
	private String Djzj;
	private String Jdzj;
	private String Wjsmrje;
	private String Wjsmcje;

	// T日可取金额
	private String Trkqje;

	// T+1日可取金额
	private String T1rkqje;

	// T+2日可取金额
	private String T2rkqje;

	/**
	 * Dysz and the fields below follow the same pattern: raw text, null until set, and no range or
	 * sign checks.
	 */
	private String Dysz;
	private String Jyed;

	private String Dyhxyed;

	private String Tjsye;
	private String T1jsye;

	private String Zmjy;

	private String Kzzje;

	// 交易冻结金额
	private String Jydjje;
	private String Ysydyed;

	private String Cqkce;
	private String Ysyxyed;

	/**
	 * Ipoksgje and the nearby fields are also plain text; nothing here adds them up or compares
	 * them with Zzc or other totals.
	 */
	private String Ipoksgje;

	// 当日买入金额
	private String Drmrje;

	// 当日卖出金额
	private String Drmcje;

	private String Tskqje;

	private String Tskzje;

	// 持仓盈亏
	private String Ccyk;

	// 当日参考盈亏
	private String Drckyk;

	private String Zsjg;

	private String Cw;

	// 港股证券市值
	private String Ggzqsz;

	// 美股证券市值
	private String Mgzqsz;

	// 港股持仓盈亏
	private String Ggccyk;

	// 港股当日参考盈亏
	private String Ggdrckyk;

	// 美股持仓盈亏
	private String Mgccyk;

	// 美股当日参考盈亏
	private String Mgdrckyk;

	public String getKygml() {
		// Returns the stored text as is, or null if nothing has set it.
		return Kygml;
	}

	public void setKygml(String kygml) {
		// The parameter kygml differs from the field Kygml only in case, and Java treats these as
		// different names. If both were spelled the same, this line would assign the parameter to
		// itself and leave the field unchanged unless it were prefixed with this.
		Kygml = kygml;
	}

	public String getZzc() {
		return Zzc;
	}

	public void setZzc(String zzc) {
		Zzc = zzc;
	}

	public String getZqsz() {
		return Zqsz;
	}

	public void setZqsz(String zqsz) {
		Zqsz = zqsz;
	}

	public String getDjzj() {
		return Djzj;
	}

	public void setDjzj(String djzj) {
		Djzj = djzj;
	}

	public String getJdzj() {
		return Jdzj;
	}

	public void setJdzj(String jdzj) {
		Jdzj = jdzj;
	}

	public String getWjsmrje() {
		return Wjsmrje;
	}

	public void setWjsmrje(String wjsmrje) {
		Wjsmrje = wjsmrje;
	}

	public String getWjsmcje() {
		return Wjsmcje;
	}

	public void setWjsmcje(String wjsmcje) {
		Wjsmcje = wjsmcje;
	}

	public String getTrkqje() {
		return Trkqje;
	}

	public void setTrkqje(String trkqje) {
		Trkqje = trkqje;
	}

	public String getT1rkqje() {
		return T1rkqje;
	}

	public void setT1rkqje(String t1rkqje) {
		// A digit after the first letter is legal in a Java name, so T1rkqje and its parameter
		// t1rkqje are ordinary identifiers.
		T1rkqje = t1rkqje;
	}

	public String getT2rkqje() {
		return T2rkqje;
	}

	public void setT2rkqje(String t2rkqje) {
		T2rkqje = t2rkqje;
	}

	public String getDysz() {
		return Dysz;
	}

	public void setDysz(String dysz) {
		Dysz = dysz;
	}

	public String getJyed() {
		return Jyed;
	}

	public void setJyed(String jyed) {
		Jyed = jyed;
	}

	public String getDyhxyed() {
		return Dyhxyed;
	}

	public void setDyhxyed(String dyhxyed) {
		Dyhxyed = dyhxyed;
	}

	public String getTjsye() {
		return Tjsye;
	}

	public void setTjsye(String tjsye) {
		Tjsye = tjsye;
	}

	public String getT1jsye() {
		return T1jsye;
	}

	public void setT1jsye(String t1jsye) {
		T1jsye = t1jsye;
	}

	public String getZmjy() {
		return Zmjy;
	}

	public void setZmjy(String zmjy) {
		Zmjy = zmjy;
	}

	public String getKzzje() {
		return Kzzje;
	}

	public void setKzzje(String kzzje) {
		Kzzje = kzzje;
	}

	public String getJydjje() {
		return Jydjje;
	}

	public void setJydjje(String jydjje) {
		// As in every setter here, the assignment relies on case alone, and the text is stored
		// without copying or trimming.
		Jydjje = jydjje;
	}

	public String getYsydyed() {
		return Ysydyed;
	}

	public void setYsydyed(String ysydyed) {
		Ysydyed = ysydyed;
	}

	public String getCqkce() {
		return Cqkce;
	}

	public void setCqkce(String cqkce) {
		Cqkce = cqkce;
	}

	public String getYsyxyed() {
		return Ysyxyed;
	}

	public void setYsyxyed(String ysyxyed) {
		Ysyxyed = ysyxyed;
	}

	public String getIpoksgje() {
		return Ipoksgje;
	}

	public void setIpoksgje(String ipoksgje) {
		Ipoksgje = ipoksgje;
	}

	public String getDrmrje() {
		return Drmrje;
	}

	public void setDrmrje(String drmrje) {
		Drmrje = drmrje;
	}

	public String getDrmcje() {
		return Drmcje;
	}

	public void setDrmcje(String drmcje) {
		Drmcje = drmcje;
	}

	public String getTskqje() {
		return Tskqje;
	}

	public void setTskqje(String tskqje) {
		Tskqje = tskqje;
	}

	public String getTskzje() {
		return Tskzje;
	}

	public void setTskzje(String tskzje) {
		Tskzje = tskzje;
	}

	public String getCcyk() {
		return Ccyk;
	}

	public void setCcyk(String ccyk) {
		Ccyk = ccyk;
	}

	public String getDrckyk() {
		return Drckyk;
	}

	public void setDrckyk(String drckyk) {
		Drckyk = drckyk;
	}

	public String getZsjg() {
		return Zsjg;
	}

	public void setZsjg(String zsjg) {
		Zsjg = zsjg;
	}

	public String getCw() {
		return Cw;
	}

	public void setCw(String cw) {
		// Cw and cw differ only in the case of their first letter, the same rule as in setKygml.
		Cw = cw;
	}

	public String getGgzqsz() {
		return Ggzqsz;
	}

	public void setGgzqsz(String ggzqsz) {
		Ggzqsz = ggzqsz;
	}

	public String getMgzqsz() {
		return Mgzqsz;
	}

	public void setMgzqsz(String mgzqsz) {
		Mgzqsz = mgzqsz;
	}

	public String getGgccyk() {
		return Ggccyk;
	}

	public void setGgccyk(String ggccyk) {
		Ggccyk = ggccyk;
	}

	public String getGgdrckyk() {
		return Ggdrckyk;
	}

	public void setGgdrckyk(String ggdrckyk) {
		Ggdrckyk = ggdrckyk;
	}

	public String getMgccyk() {
		return Mgccyk;
	}

	public void setMgccyk(String mgccyk) {
		Mgccyk = mgccyk;
	}

	public String getMgdrckyk() {
		return Mgdrckyk;
	}

	public void setMgdrckyk(String mgdrckyk) {
		// The last of the market-split setters; like the others, it stores whatever string it
		// gets, null included.
		Mgdrckyk = mgdrckyk;
	}

	/**
	 * The three Kq getters come last here, although their fields are declared first.
	 */
	public String getKqgb() {
		return Kqgb;
	}

	public void setKqgb(String kqgb) {
		Kqgb = kqgb;
	}

	public String getKqrmb() {
		return Kqrmb;
	}

	public void setKqrmb(String kqrmb) {
		Kqrmb = kqrmb;
	}

	public String getKqmy() {
		return Kqmy;
	}

	public void setKqmy(String kqmy) {
		Kqmy = kqmy;
	}

	@Override
	public String toString() {
		// Builds the text by concatenation, so a null field prints as the word null instead of
		// throwing. The three Kq fields, which are declared first, are printed last.
		return "TotalFundInfo{" +
				"Kygml='" + Kygml + '\'' +
				", Zzc='" + Zzc + '\'' +
				", Zqsz='" + Zqsz + '\'' +
				", Djzj='" + Djzj + '\'' +
				", Jdzj='" + Jdzj + '\'' +
				", Wjsmrje='" + Wjsmrje + '\'' +
				", Wjsmcje='" + Wjsmcje + '\'' +
				", Trkqje='" + Trkqje + '\'' +
				", T1rkqje='" + T1rkqje + '\'' +
				", T2rkqje='" + T2rkqje + '\'' +
				", Dysz='" + Dysz + '\'' +
				", Jyed='" + Jyed + '\'' +
				", Dyhxyed='" + Dyhxyed + '\'' +
				", Tjsye='" + Tjsye + '\'' +
				", T1jsye='" + T1jsye + '\'' +
				", Zmjy='" + Zmjy + '\'' +
				", Kzzje='" + Kzzje + '\'' +
				", Jydjje='" + Jydjje + '\'' +
				", Ysydyed='" + Ysydyed + '\'' +
				", Cqkce='" + Cqkce + '\'' +
				", Ysyxyed='" + Ysyxyed + '\'' +
				", Ipoksgje='" + Ipoksgje + '\'' +
				", Drmrje='" + Drmrje + '\'' +
				", Drmcje='" + Drmcje + '\'' +
				", Tskqje='" + Tskqje + '\'' +
				", Tskzje='" + Tskzje + '\'' +
				", Ccyk='" + Ccyk + '\'' +
				", Drckyk='" + Drckyk + '\'' +
				", Zsjg='" + Zsjg + '\'' +
				", Cw='" + Cw + '\'' +
				", Ggzqsz='" + Ggzqsz + '\'' +
				", mgzqsz='" + Mgzqsz + '\'' +
				", Ggccyk='" + Ggccyk + '\'' +
				", Ggdrckyk='" + Ggdrckyk + '\'' +
				", Mgccyk='" + Mgccyk + '\'' +
				", Mgdrckyk='" + Mgdrckyk + '\'' +
				", Kqgb='" + Kqgb + '\'' +
				", Kqrmb='" + Kqrmb + '\'' +
				", Kqmy='" + Kqmy + '\'' +
				'}';
	}
}
