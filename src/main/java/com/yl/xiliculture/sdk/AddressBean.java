/*
 * All seven values are set in the constructor and are only read back through getters. No setter
 * exists, so a holder of an instance cannot change it through this class.
 */
package com.yl.xiliculture.sdk;

import java.io.Serializable;

/**
 * 收货地址：地址列表与确认订单共用，随 Bundle 传递。
 */
public class AddressBean implements Serializable {
    private int addressId;
    /**
     * regionCode and area are kept apart from detailAddress, and nothing here joins them into one
     * display string.
     */
    private String regionCode;
    private String recipientName;
    private String recipientPhone;
    private String area;
    private String detailAddress;
    /**
     * The default flag is stored as an int, copied unchanged from the constructor. This class
     * gives no meaning to any particular value.
     */
    private int isDefault;

    public AddressBean(int addressId, String regionCode, String recipientName, String recipientPhone,
                       String area, String detailAddress, int isDefault) {
        this.addressId = addressId;
        this.regionCode = regionCode;
        this.recipientName = recipientName;
        this.recipientPhone = recipientPhone;
        this.area = area;
        this.detailAddress = detailAddress;
        this.isDefault = isDefault;
    }

    public int getAddressId() {
        return addressId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public String getArea() {
        return area;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
