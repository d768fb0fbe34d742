/*
 * Holds nine String values with plain getters and setters and implements Serializable. No method
 * validates, parses or combines the values.
 */
package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * No toString is defined, so logging an instance shows only the class name and hash code, not the
 * values.
 */
public class CreditBank implements Serializable
{
	/**
	 * Each field has no default, so every getter returns null until its setter runs, and the
	 * setters accept any text, including null or empty.
	 */
	private String yhdm;              //银行代码
	private String yhmc;              //银行名称
	private String yhzh;              //银行账号
	private String khdm;              //开户代码
	private String jgbm;              //机构编码
	private String hbdm;              //币种代码
	private String zjzh;              //资金账号
	private String zzbs;              //转账标识
	private String fqfx;              //资金方向

	public String getYhdm()
	{
		return yhdm;
	}

	public void setYhdm( String yhdm )
	{
		this.yhdm = yhdm;
	}

	public String getYhmc()
	{
		return yhmc;
	}

	public void setYhmc( String yhmc )
	{
		this.yhmc = yhmc;
	}

	public String getYhzh()
	{
		return yhzh;
	}

	public void setYhzh( String yhzh )
	{
		this.yhzh = yhzh;
	}

	public String getKhdm()
	{
		return khdm;
	}

	public void setKhdm( String khdm )
	{
		this.khdm = khdm;
	}

	public String getJgbm()
	{
		return jgbm;
	}

	public void setJgbm( String jgbm )
	{
		this.jgbm = jgbm;
	}

	public String getHbdm()
	{
		return hbdm;
	}

	public void setHbdm( String hbdm )
	{
		this.hbdm = hbdm;
	}

	public String getZjzh()
	{
		return zjzh;
	}

	public void setZjzh( String zjzh )
	{
		this.zjzh = zjzh;
	}

	public String getZzbs()
	{
		return zzbs;
	}

	public void setZzbs( String zzbs )
	{
		this.zzbs = zzbs;
	}

	public String getFqfx()
	{
		return fqfx;
	}

	public void setFqfx( String fqfx )
	{
		this.fqfx = fqfx;
	}
}
