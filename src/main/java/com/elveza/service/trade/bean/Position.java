/*
 * Holds one position record as ten raw String values with plain getters and setters, on top of
 * whatever CommonQueryEntity carries. Nothing here parses or checks the values, so any numeric
 * meaning is left to callers.
 */
package com.elveza.service.trade.bean;

import java.io.Serializable;

public class Position extends CommonQueryEntity implements Serializable{
	/**
	 * Every field is a String even where its comment names a number or percentage, so callers must
	 * parse them, and blank or non-numeric text is kept unchanged.
	 */
	private String zqsl;	//证券数量
	private String kysl;	//可用数量
	private String djsl;    //冻结数量
	private String cbjg;	//成本价格
	private String zxjg;	//最新价格
	private String ykbl;	//盈亏比例(%)
	private String ljyk;	//浮动盈亏
	private String zxsz;	//最新市值
	private String ccbl;    //仓位比例
	private String moneyType; //货币币种

	public String getMoneyType() {
		return moneyType;
	}
	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}
	public String getZqsl() {
		return zqsl;
	}
	public void setZqsl(String zqsl) {
		this.zqsl = zqsl;
	}
	public String getKysl() {
		return kysl;
	}
	public void setKysl(String kysl) {
		this.kysl = kysl;
	}
	public String getDjsl() {
		return djsl;
	}
	public void setDjsl(String djsl) {	
		this.djsl = djsl;
	}
	public String getCbjg() {
		return cbjg;
	}
	public void setCbjg(String cbjg) {
		this.cbjg = cbjg;
	}
	public String getZxjg() {
		return zxjg;
	}
	public void setZxjg(String zxjg) {
		this.zxjg = zxjg;
	}
	public String getYkbl() {
		return ykbl;
	}
	public void setYkbl(String ykbl) {
		this.ykbl = ykbl;
	}
	public String getLjyk() {
		return ljyk;
	}
	public void setLjyk(String ljyk) {
		this.ljyk = ljyk;
	}
	public String getZxsz() {
		return zxsz;
	}
	public void setZxsz(String zxsz) {
		this.zxsz = zxsz;
	}
	public String getCcbl() {
		return ccbl;
	}
	public void setCcbl(String ccbl) {
		this.ccbl = ccbl;
	}	
	@Override
	public String toString() {
		// Appends each field as ",name=value" after the parent's text, so an unset field prints as
		// "null", for example ",zqsl=100,kysl=null".
		return super.toString()+",zqsl="+zqsl+",kysl="+kysl+",djsl="+djsl+",cbjg="+cbjg+",zxjg="+zxjg+",ykbl="+ykbl+",ljyk="+ljyk+",zxsz="+zxsz+",ccbl="+ccbl+",moneyType="+moneyType;
	}
}
