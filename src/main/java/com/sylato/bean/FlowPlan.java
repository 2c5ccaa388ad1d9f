package com.sylato.bean;

/**
 * One 4G data plan row: its name, what it includes, the price to pay and the list price.
 */
public class FlowPlan {
    public String name;
    public String info;
    public String realPrice;
    public String price;

    public FlowPlan(String name, String info, String realPrice, String price) {
        this.name = name;
        this.info = info;
        this.realPrice = realPrice;
        this.price = price;
    }
}
