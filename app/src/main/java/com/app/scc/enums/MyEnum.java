package com.app.scc.enums;

import com.app.scc.network.ClsKeyValue;

import java.util.ArrayList;

/**
 * The fixed lists of the app: fund types of a payment and statuses of a part order.
 */
public class MyEnum {

    public static ArrayList<ClsKeyValue> getFundTypeList() {
        ArrayList<ClsKeyValue> list = new ArrayList<>();
        list.add(new ClsKeyValue("1", "Credit Card"));
        list.add(new ClsKeyValue("2", "Cash"));
        list.add(new ClsKeyValue("3", "Check"));
        return list;
    }

    /**
     * The short code of a fund type, used as the prefix of a payment's UniqueNumber.
     */
    public static String getFundType(String key) {
        if ("1".equals(key)) return "CC";
        if ("2".equals(key)) return "CA";
        if ("3".equals(key)) return "CH";
        return "";
    }

    /**
     * Part order statuses, keyed as PartOrdersQueue.OrderStatus stores them.
     */
    public static ArrayList<ClsKeyValue> getPartOrderingStatusList() {
        ArrayList<ClsKeyValue> list = new ArrayList<>();
        list.add(new ClsKeyValue("1", "Need to order"));
        list.add(new ClsKeyValue("2", "Ordered"));
        list.add(new ClsKeyValue("3", "Received"));
        list.add(new ClsKeyValue("4", "Back ordered"));
        list.add(new ClsKeyValue("5", "Cancelled"));
        return list;
    }
}
