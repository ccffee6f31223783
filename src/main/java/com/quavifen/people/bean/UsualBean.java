/*
 * Holds a single money amount as a double, defaulting to 0.0.
 */
package com.quavifen.people.bean;

public class UsualBean {
    double money;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
