/*
 * Declares the asynchronous requests the client can start against the Kaihu backend. Each one
 * takes a serviceTag first and returns an EMRequest at once instead of a result. The number in
 * each method's comment is the reply code. In KaihuServiceImpl the outcome is posted on the
 * EventBus as a KaihuResponse that carries that code and the EMRequest's id, so a caller keeps the
 * returned EMRequest to recognise its own reply. queryProtocol, queryBank and queryStatus send the
 * same request whatever their boolean is and use it only to choose between two reply codes, so two
 * answers to the same query can be told apart.
 */
package com.elveza.server.kaihu.request;

import com.elveza.connect.EMRequest;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;

import java.util.List;
import java.util.Map;

/**
 * Several replies share a result type or an endpoint, so subscribers need the reply code, not just
 * the data type, to tell them apart. For example, queryStatus and queryAccountStatus reach the
 * same status endpoint and differ only in 14001/14002 versus 14003. In queryListByType the
 * type-to-code mapping is not in order: type 1 gives 11003, types 2 to 4 give 11000 to 11002, and
 * types 5 to 7 give 11004 to 11006. Any other type leaves the code at 0.
 */
public interface KaihuService {

    /**
     * 10031.查询客户状态
     */
    EMRequest getCustomerStatus(String serviceTag);


    /**
     * 10024.提交用户认证信息
     */
    EMRequest submitIdentInfo(String serviceTag, IdentInfoModel IdentInfo, OCRInfoModel OCRInfo);

    /**
     * 10003.查询某手机号是否已经注册过
     */
    EMRequest checkMobileRegistered(String serviceTag, String mobile);

    /**
     * 10010.设置交易密码、资金密码
     *
     * @param PwdTrade 交易密码
     * @param PwdFund  资金密码
     */
    EMRequest setTradePassword(String serviceTag, String PwdTrade, String PwdFund);

    /**
     * 10029.绑定银行卡
     *
     * @param pwd 银行密码
     */
    EMRequest bindBankCardSimple(String serviceTag, String BankCode, String BankName, String BankCardNo, String pwd);

    /**
     * 10004.手机短信验证码校验
     */
    EMRequest verifySmsCode(String serviceTag, String mobile, String smsRndVcode, String smsRndKey, String smsRndValue, String yzmRnd, String pvcode);

    /**
     * 10028.绑定银行卡
     *
     * @param pwd 银行密码
     */
    EMRequest bindBankCard(String serviceTag, String bankCode, String bankName, String bankCardNo, String pwd, String videoType, String bankKey, String checkValue, String dcRandomKey);

    /**
     * 10008.提交Ident信息
     */
    EMRequest submitIdentity(String serviceTag, String Type, String Name, String CertNo, String IssueOrg, String Address, String Nation, String StartDate, String EndDate,
                             boolean Changed);

    /**
     * 10005.注册帐户信息
     */
    EMRequest registerAccount(String serviceTag, String mobile, String verificationCode, String source, String sysInfo, String sysStr, String sourceId, String recommandCode, Map<String, String> otherParams);

    /**
     * 10048
     */
    EMRequest confirmAction(String serviceTag, String hashcode, String dynamicCode, String sysInfo, String sysStr, String sourceId, Map<String, String> otherParams);

    /**
     * 10041
     */
    EMRequest loginByDynamicCode(String serviceTag, String hashcode, String dynamicCode, String sysInfo, String sysStr, String sourceId, String recommandCode, Map<String, String> otherParams);

    /**
     * 12001/12002.查询协议内容
     *
     * @param Ver        版本号
     * @param forceQuery true 回调类型为12001, false 为12002
     */
    EMRequest queryProtocol(String serviceTag, String Ver, boolean forceQuery);

    /**
     * 10044.查询ProtocolInfo
     */
    EMRequest queryProtocolInfo(String serviceTag, String Ver);

    /**
     * 10014.提交Values, 返回字符串结果
     */
    EMRequest queryOptionValues(String serviceTag, List<String> Values);

    /**
     * 响应码为10016
     */
    EMRequest verifyValues(String serviceTag, List<String> Values);

    /**
     * 10034.请求字符串结果, fileName为null时传空串
     */
    EMRequest getImageUrl(String serviceTag, String fileName);

    /**
     * 10040.查询公告信息
     */
    EMRequest queryNotice(String serviceTag, String version);

    /**
     * 10006.查询所有字典接口
     *
     * @param Ver 版本号
     */
    EMRequest queryDict(String serviceTag, String Ver);

    /**
     * 10012.查询营业部信息
     */
    EMRequest queryDepartments(String serviceTag, String Ver);

    /**
     * 10013.查询QAEntity列表
     */
    EMRequest queryQaList(String serviceTag, String Ver);

    /**
     * 10015.查询QAEntity
     */
    EMRequest queryQaDetail(String serviceTag, String Ver);

    /**
     * 10007.查询字典信息
     *
     * @param Ver 字典版本号
     */
    EMRequest queryDictUpdate(String serviceTag, String Ver);

    /**
     * 10026.查询AccountInfoReport
     */
    EMRequest queryAccountReport(String serviceTag);

    /**
     * 10019.查询帐户信息
     */
    EMRequest queryAccount(String serviceTag);

    /**
     * 10030.发送手机安全短信
     */
    EMRequest sendMobileCode(String serviceTag, String Mobile);

    /**
     * 10017.通过BankCode查询银行信息
     */
    EMRequest queryBankByCode(String serviceTag, String bankCode);

    /**
     * 13001/13002.查询银行信息
     *
     * @param ver        版本号
     * @param forceQuery true 回调类型为13001, false 为13002
     */
    EMRequest queryBank(String serviceTag, String ver, boolean forceQuery);

    /**
     * 10038
     */
    EMRequest checkEmailVerified(String serviceTag);

    /**
     * 14001/14002.查询StatusModel列表
     */
    EMRequest queryStatus(String serviceTag, boolean allStatus);

    /**
     * 14003.查询StatusModel列表
     */
    EMRequest queryAccountStatus(String serviceTag);

    /**
     * 根据type(1-7)选择响应码(11000-11006)查询Values
     */
    EMRequest queryListByType(String serviceTag, List<String> values, int type);

    /**
     * 10025.提交视频url
     */
    EMRequest submitVideoInfo(String serviceTag, String videoUrl, String videoType);

    /**
     * 10032.查询视频结果
     */
    EMRequest queryVideoResult(String serviceTag);

    /**
     * 10035.查询上传结果
     */
    EMRequest getUploadResult(String serviceTag);

    /**
     * 10027.提交Email
     */
    EMRequest submitEmail(String serviceTag, String email);



    /**
     * Reply 10002: the default key and value of the app, in this order.
     */
    EMRequest requestAppConfig(String serviceTag, String appVersion);

    /**
     * Reply 10047: the title and the message of the channel, in this order.
     */
    EMRequest requestChannelConfig(String serviceTag, String channelId);

}
