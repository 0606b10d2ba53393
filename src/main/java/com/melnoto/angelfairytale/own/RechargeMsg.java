package com.melnoto.angelfairytale.own;

/**
 * 充值信息
 *
 */
public class RechargeMsg {

    /**
     * The three fields are plain public data with no checks, so any of them may be null or unset.
     */
    public String tradeId; //订单id
    public String price; //充值的价格
    public int type; //充值的方式
}
