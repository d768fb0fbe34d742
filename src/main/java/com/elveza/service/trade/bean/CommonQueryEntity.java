package com.elveza.service.trade.bean;

/**
 * What every queried trade record names: the market and the security.
 */
public class CommonQueryEntity {

	/** 市场代码 */
	public String mMarket;
	/** 证券代码 */
	public String mZqdm;
	/** 证券名称 */
	public String mZqmc;

	@Override
	public String toString() {
		return "mMarket=" + mMarket + ",mZqdm=" + mZqdm + ",mZqmc=" + mZqmc;
	}

	public void copyValue(CommonQueryEntity entity) {
		if (entity != null) {
			mMarket = entity.mMarket;
			mZqdm = entity.mZqdm;
			mZqmc = entity.mZqmc;
		}
	}
}
