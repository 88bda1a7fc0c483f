/*
 * Resolves a function name string to the bean class registered for it. Two static blocks fill
 * beanMap and exceptMap when the class loads, and getFunctionBean reads both. A name in exceptMap
 * gives null, a name in beanMap gives its class, and any other name, null included, gives
 * BaseBean.class. Several names share one class, so the same bean type can come back for different
 * calls.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.HashMap;
import java.util.Map;

public class Function2Bean {

    /**
     * Maps each function name to its result class, filled by the first static block; for example,
     * getMachOrderId and getThirdMachOrderId both resolve to GetMachOrderIdBean. Both maps are
     * public and mutable, so a put at runtime changes what getFunctionBean returns from then on.
     */
    public static Map<String, Class> beanMap = new HashMap<String, Class>();
    /**
     * Only the keys matter here: every value is null, so membership must be tested with
     * containsKey, because get returns null for present and absent names alike. These field
     * initializers run before the static blocks, so both maps exist when the blocks fill them.
     */
    public static Map<String, Class> exceptMap = new HashMap<String, Class>();
    static {
        // 登陆操作
        beanMap.put("userLogin", UserLoginBean.class);
        // 查询余额
        beanMap.put("msrCheckCardBalance", QueryBalanceResultBean.class);
        // 获取订单ID
        beanMap.put("getMachOrderId", GetMachOrderIdBean.class);
        beanMap.put("getThirdMachOrderId", GetMachOrderIdBean.class);
        //查询单一订单
        beanMap.put("orderQuery", TransactionOrderBean.class);
        // 获取app服务器配置
        beanMap.put("getCommunicationPara", QueryAppConfigResultBean.class);
        //查询指定订单信息
        beanMap.put("querySpecificOrderInfo", TransactionOrderBean.class);
        //查询商户信息
        beanMap.put("getMachInfo", MachInfoBean.class);
        //查询商户结算数据
        beanMap.put("queryMachSettledData", MachSettmentListBean.class);
        //查询用户反馈信息
        beanMap.put("queryUserFeedBack", UserFeedBackListBean.class);
        //发起交易
        beanMap.put("msrPayRequest", PayResultBean.class);
        //查询交易流水
        beanMap.put("queryPayRecord", ApplicationPayRecordBean.class);
        //发起使用蓝牙端交易
        beanMap.put("msrPayByLeshuaWithPinpad", PayResultBean.class);
        //查询用户推送信息
        beanMap.put("queryUserPushInfo", QueryUserPushInfoResultBean.class);
        //查询商户当前所绑定的设备列表
        beanMap.put("queryMachBindLeposDeviceList", QueryMachBindDeviceListResult.class);
        //设置商户绑定设备
        beanMap.put("machBindLeposDevice", MachBindResultBean.class);
        //撤销交易
        beanMap.put("msrRevokeTransRequest", RevokeResultBean.class);
        //获取卡转账银行支持列表
        beanMap.put("queryCardTransBankList",QueryCardTransBankListBean.class);
        //查询卡转账全部数据
        beanMap.put("queryCardTransAllData",QueryCardTransAllDataBean.class);
        // 根据银行id获取支行信息
        beanMap.put("queryCardTransBankBranchInfo",QueryCardTransBankBranchInfoBean.class);
        // 根据银行id获取结算时间信息
        beanMap.put("queryCardTransBankSettleTimeInfo",QueryCardTransBankSettleTimeInfoBean.class);
        // 根据订单ID获取指定订单详情
        beanMap.put("querySpecificCardTransBankOrderInfo",CardTranOrderItem.class);
        // 根据银行ID，省和市信息获取支行列表信息
        beanMap.put("queryCardTransBankSpecificBankBranchInfo",QueryCardTransBankBranchInfoBean.class);
        // 查询商户当前套餐包短信条数
        beanMap.put("queryMerchantRemainSmsCount",QueryMerchantRemainSmsCountBean.class);
        // 获取短信商户充值套餐列表
        beanMap.put("querySmsStoreChargePackegeInfo",QuerySmsStorePackegeBean.class);
        // 获取商户短信模板列表
        beanMap.put("querySmsStoreSmsTemplateInfo",QuerySmsStoreSmsTemplateBean.class);
        // 创建短信商城订单
        beanMap.put("createSmsStoreOrder",CreateSmsStoreOrderBean.class);
        // 创建刷卡器订单
        beanMap.put("leshuaCreateLeposOrder",LeshuaCreateLeposOrderResultBean.class);
        //获取支持的蓝牙设备信息
        beanMap.put("getPinPadInfoByPinpadIds",BlutoothStatueResultBean.class);
        //更新选中的连接方式
        beanMap.put("updateSelectConnectType",BaseBean.class);
        // 查询卡转账订单列表
        beanMap.put("queryCardTransBankOrderListInfo",ApplicationPayRecordBean.class);
        //app上传广告图片
        beanMap.put("upLoadFileToAdWebServer",UploadAdPhotoBean.class);
        // 获取当前开通微信收费的金额以及开通的文字信息
        beanMap.put("getWechatOpenFeeInfo",GetWechatOpenFeeInfoResultBean.class);
        // 创建微信开通订单
        beanMap.put("createWechatOpenOrder",CreateWechatOpenOrder.class);
        // 获取微信支付二维码
        beanMap.put("getWechatPayTdCode",GetWechatPayTdCodeResultBean.class);
        // 获取登陆页面广告资源链接
        beanMap.put("getUserLoginContentAd",GetUserLoginContentAdResultBean.class);
        // 查询是否开启读卡广告图
        beanMap.put("queryUserOpenReadCardAdStatue",QueryUserOpenReadCardAdStatueResultBean.class);
        // 获取支付宝二维码收款信息
        beanMap.put("getAlipayPayTdCode",GetWechatPayTdCodeResultBean.class);
        //获取分享登录的token
        beanMap.put("getShareLoginToken",GetShareLoginTokenResultBean.class);
        //app授权分享登录
        beanMap.put("authShareLoginToken",UserLoginBean.class);
        // 上传图片到分享服务器
        beanMap.put("upLoadFileToTuiTuiWebServer",UploadAdPhotoBean.class);
        // 取消微信分享
        beanMap.put("tuituiCancleWechatShare",BaseBean.class);
        // 获取消息列表数量
        beanMap.put("queryTuituiMsgCount",QueryTuituiMsgCountResultBean.class);
        // 获取用户支付宝服务窗提醒
        beanMap.put("queryAlipayTipDialogShowStatue",QueryAlipayTipDialogShowStatueResultBean.class);
        // 获取KTV订单id
        beanMap.put("getWinddorKTVOrderId",GetMachOrderIdBean.class);
        // 更新微信商品类型
        beanMap.put("updateWechatGoodsType",BaseBean.class);
        //me30 查询余额
        beanMap.put("me30CheckCardBalance", QueryBalanceResultBean.class);
        //me30 ic查询余额
        beanMap.put("me30CheckICCardBalance", QueryBalanceResultBean.class);
        //me30发起交易
        beanMap.put("me30PayRequest", PayResultBean.class);
        //me30ic发起交易
        beanMap.put("me30ICPayRequest", PayResultBean.class);
        //me30 磁条卡撤销交易
        beanMap.put("me30CardRevokeTransRequest", RevokeResultBean.class);
        //me30 ic撤销交易
        beanMap.put("me30ICCardRevokeTransRequest", RevokeResultBean.class);
        //me30 磁条卡交易
        beanMap.put("me30PayByLeshuaWithPinpad", PayResultBean.class);
        //me30 ic交易
        beanMap.put("me30ICPayByLeshuaWithPinpad", PayResultBean.class);

    }

    static {
        // app服务器版本检查
        exceptMap.put("checkVersion", null);
        // 登陆
        exceptMap.put("login", null);

        // None of these names appear in beanMap, so removing one from exceptMap would make it
        // resolve to BaseBean.class instead of null.
        exceptMap.put("createMobileStoreOrder", null);

        exceptMap.put("createLeShuaAlipayDirectRechargeOrder", null);

        exceptMap.put("createLeShuaAlipayCodeStoreOrder", null);

        exceptMap.put("createCreditCardRepaymentOrder", null);

        exceptMap.put("createUserNetPreordainOrder", null);

        exceptMap.put("createCardTransOrder", null);

        exceptMap.put("queryAppFeeRate", null);

        exceptMap.put("queryCreditCardRepaymentBankList", null);

        exceptMap.put("queryCreditCardRepaymentBankListVersion", null);

        exceptMap.put("checkTenpayIDAndName", null);

        exceptMap.put("queryFangTeProductVersion", null);

        exceptMap.put("queryFangTeProduct", null);

        exceptMap.put("downloadFangTeProductXml", null);

        exceptMap.put("downloadQMoneyStoreXml", null);

        exceptMap.put("resendAlipayCode", null);

        exceptMap.put("getMobileStorePreferentialInfo", null);

        exceptMap.put("queryNetPreordainOrder", null);

        exceptMap.put("queryBankSupport", null);

        exceptMap.put("tenpayNetOrderPayCheckCode", null);

        exceptMap.put("getTenpayNetOrderPayResult", null);

        exceptMap.put("payForTenpayNetOrder", null);

        exceptMap.put("createLeShuaShortIDFromTenpay", null);


    }

    /**
     * Works in three steps: exceptMap first, then beanMap, then the BaseBean.class default.
     * Example: "msrPayRequest" gives PayResultBean.class, "login" gives null, and an unregistered
     * name gives BaseBean.class. Null comes only from excepted names, so callers must handle it.
     * An unregistered name is indistinguishable from one mapped to BaseBean.class, such as
     * updateSelectConnectType.
     */
    public static Class getFunctionBean(String functionName) {
        Class classObj = null;

        // Checked before beanMap, so a name present in both maps would resolve to null.
        if (exceptMap.containsKey(functionName)) {
            classObj = null;
        } else {
            // A null or misspelt name finds nothing here, because HashMap.get returns null for a
            // missing key, and it then falls back to BaseBean.class below.
            classObj = beanMap.get(functionName);
            if (null == classObj) {
                classObj = BaseBean.class;
            }
        }

        // The result is a raw Class, so code that uses it gets no compile-time check on the bean
        // type.
        return classObj;
    }
}
