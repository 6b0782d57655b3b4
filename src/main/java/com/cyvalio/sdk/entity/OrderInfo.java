/*
 * Serializable holder for one purchase order: the game's order number, amount, item ID and name,
 * quantity and an extra callback string. Each field is read and written through plain getters and
 * setters that do no checks or conversion.
 */
package com.cyvalio.sdk.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    /**
     * This fixed ID ties the serialized form to this class; changing it makes previously
     * serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1981488394919601148L;

    /**
     * cp订单号
     */
    private String cpOrderID;
    /**
     * 金额
     */
    private double amount;
    /**
     * 游戏商品ID号
     */
    private String goodsID;
    /**
     * 游戏商品名称
     */
    private String goodsName;
    /**
     * 数量
     */
    private int count;
    /**
     * 附加字段
     */
    private String callBackInfo;

    public double getAmount() {
        return amount;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public int getCount() {
        return count;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * The amount is stored as a double exactly as given, with no rounding or range check.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Free-form string passed along with the order; nothing here reads or validates it.
     */
    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
