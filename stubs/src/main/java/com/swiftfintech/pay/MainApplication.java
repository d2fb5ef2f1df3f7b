/*
 * Stand-in for the SwiftPass (wft) pay SDK's MainApplication, which no registry serves: only the trade type
 * constant the SDK passes to {@link com.swiftfintech.pay.bean.RequestMsg#setTradeType(String)}.
 */
package com.swiftfintech.pay;

public class MainApplication {

    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
