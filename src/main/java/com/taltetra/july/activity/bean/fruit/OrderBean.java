/*
 * Carries one order as a Serializable set of fields: address, payment totals, id and code, the
 * ordered FruitItemBean entries, a note, the pay-way id, a delivery time and two boolean flags.
 * Every accessor is a plain get/set with no validation. toString() prints address and total
 * through their own toString and leaves out sendTimeInfo and remainOrder.
 */
package com.taltetra.july.activity.bean.fruit;

import com.taltetra.july.activity.bean.fruit.preference.TotalBean;
import com.taltetra.july.activity.bean.fruit.preference.UserDefaultAddress;

import java.io.Serializable;
import java.util.List;

/**
 * 订单实体bean
 */
public class OrderBean implements Serializable {

    /**
     * Fixed serialization id; changing it breaks reading orders that were serialized earlier.
     */
    private static final long serialVersionUID = 1L;
    private  UserDefaultAddress address;//地址
    private TotalBean total; //支付金额信息
    /**
     * orderId and orderCode are two separate identifiers, and nothing in this class keeps them
     * consistent with each other.
     */
    private long orderId; //单id
    private String orderCode; //单号
    private List<FruitItemBean> items;//预订商品
    private String note;//订单备注
    private int payWayId;//支付方式
    /**
     * The accessors isDelive/setDelive expose this as the property "delive"; it defaults to false.
     */
    private boolean isDelive;//是否送货上门
    private String sendTimeInfo;//派送时间;
    private boolean remainOrder;	//是否余单
    
    
    /**
     * Introspection sees this as the boolean property "remainOrder", which defaults to false.
     */
    public boolean isRemainOrder() {
		return remainOrder;
	}
	public void setRemainOrder(boolean remainOrder) {
		this.remainOrder = remainOrder;
	}
	public UserDefaultAddress getAddress() {
        return address;
    }
    public void setAddress(UserDefaultAddress address) {
        this.address = address;
    }
    public long getOrderId() {
        return orderId;
    }
    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
    public String getOrderCode() {
        return orderCode;
    }
    public TotalBean getTotal() {
        return total;
    }
    public void setTotal(TotalBean total) {
        this.total = total;
    }
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
    /**
     * Returns the stored list itself, or null until setItems is called.
     */
    public List<FruitItemBean> getItems() {
        return items;
    }
    public void setItems(List<FruitItemBean> items) {
        this.items = items;
    }
    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public int getPayWayId() {
        return payWayId;
    }
    public void setPayWayId(int payWayId) {
        this.payWayId = payWayId;
    }
    public boolean isDelive() {
        return isDelive;
    }
    public void setDelive(boolean isDelive) {
        this.isDelive = isDelive;
    }
    public String getSendTimeInfo() {
        return sendTimeInfo;
    }
    public void setSendTimeInfo(String sendTimeInfo) {
        this.sendTimeInfo = sendTimeInfo;
    }
    /**
     * items prints through List.toString, which calls each FruitItemBean's toString in turn, and a
     * null list prints as null.
     */
    @Override
    public String toString() {
        return "OrderBean [address=" + address + ", total=" + total + ", orderId=" + orderId + ", orderCode="
                + orderCode + ", items=" + items + ", note=" + note + ", payWayId=" + payWayId + ", isDelive="
                + isDelive + "]";
    }
    
}
