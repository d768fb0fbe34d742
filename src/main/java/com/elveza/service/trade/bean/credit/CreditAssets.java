/*
 * Holds a credit account's figures as public String fields that callers set directly, with no
 * getters or setters. getTrueAsset is the only method that computes anything: it parses zzc and
 * zfz and returns their difference as text. toString lists every field for logging.
 */
package com.elveza.service.trade.bean.credit;

public class CreditAssets {
    /**
     * All fields are public mutable Strings, stored exactly as received; only getTrueAsset ever
     * parses any of them.
     */
    public String bz;            //币种
    public String zzc;            //总资产b
    public String kqzj;            //可取资金
    public String zjye;            //资金余额
    public String zjzh;            //资金账号
    public String rzll;            //融资利率
    public String rqll;            //融券利率
    public String fxll;            //费息利率
    public String xyzt;            //信用账户状态
    public String wcdbbl;        //未成担保比例
    public String ssdbbl;        //实时担保比例
    public String zfz;            //总负债b
    public String bzjkys;        //保证金可用
    public String zjkys;        //证金可用
    public String rqmcsdzj;        //融券卖出证金
    public String kzcdbzc;        //可转入担保物的现金及保证金可用资产(等同于可取)
    public String dbzqsz;        //担保证券市值
    public String rzbj;            //融资保证金比例
    public String rzxf;            //融资息费
    public String rzfzhj;        //融资负债合计
    public String yfrqsz;        //应付融券市值
    public String rqxf;            //融券息费
    public String rqfzhj;        //融券负债合计
    public String rzsxed;        //融资授信额度
    public String rzkyed;        //融资可用额度
    public String rzeddj;        //融资额度冻结
    public String rqsxed;        //融券授信额度
    public String rqkyed;        //融券可用额度
    public String rqeddj;        //融券额度冻结
    public String hlqy;            //还款欠息
    public String hlqyzt;        //还款欠息状态
    public String hgqy;            //还款欠券
    public String hgqyzt;        //还款欠券状态
    public String zed;            //授信总额度
    public String zkyed;        //总体可用额度

    public String getTrueAsset() {
        // The "-" default is what the caller gets when either value is not numeric text.
        String ret = "-";
        try {
            // Subtracts zfz from zzc as doubles and turns the result into text with Double's own
            // formatting. For zzc "1000" and zfz "200" the result is "800.0", not "800". Results
            // of ten million or more come out in exponent form, such as "1.0E7". Double.valueOf
            // ignores surrounding spaces, so " 1000 " parses too.
            ret = Double.valueOf(zzc) - Double.valueOf(zfz) + "";
        } catch (NumberFormatException nfe) {

        }
        return ret;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so an unset field prints as zzc='null'.
        return "CreditAssets{" +
                "bz='" + bz + '\'' +
                ", zzc='" + zzc + '\'' +
                ", kqzj='" + kqzj + '\'' +
                ", zjye='" + zjye + '\'' +
                ", zjzh='" + zjzh + '\'' +
                ", rzll='" + rzll + '\'' +
                ", rqll='" + rqll + '\'' +
                ", fxll='" + fxll + '\'' +
                ", xyzt='" + xyzt + '\'' +
                ", wcdbbl='" + wcdbbl + '\'' +
                ", ssdbbl='" + ssdbbl + '\'' +
                ", zfz='" + zfz + '\'' +
                ", bzjkys='" + bzjkys + '\'' +
                ", zjkys='" + zjkys + '\'' +
                ", rqmcsdzj='" + rqmcsdzj + '\'' +
                ", kzcdbzc='" + kzcdbzc + '\'' +
                ", dbzqsz='" + dbzqsz + '\'' +
                ", rzbj='" + rzbj + '\'' +
                ", rzxf='" + rzxf + '\'' +
                ", rzfzhj='" + rzfzhj + '\'' +
                ", yfrqsz='" + yfrqsz + '\'' +
                ", rqxf='" + rqxf + '\'' +
                ", rqfzhj='" + rqfzhj + '\'' +
                ", rzsxed='" + rzsxed + '\'' +
                ", rzkyed='" + rzkyed + '\'' +
                ", rzeddj='" + rzeddj + '\'' +
                ", rqsxed='" + rqsxed + '\'' +
                ", rqkyed='" + rqkyed + '\'' +
                ", rqeddj='" + rqeddj + '\'' +
                ", hlqy='" + hlqy + '\'' +
                ", hlqyzt='" + hlqyzt + '\'' +
                ", hgqy='" + hgqy + '\'' +
                ", hgqyzt='" + hgqyzt + '\'' +
                ", zed='" + zed + '\'' +
                ", zkyed='" + zkyed + '\'' +
                '}';
    }
}
