// Stand-in for the Xiaomi game center SDK's MiBuyInfo (what a payment buys; the stand-in never pays).
package com.xiaomi.gamecenter.appjoint.entry;

public class MiBuyInfo {
    public void setProductCode(String productCode) {
    }

    public void setQuantity(int quantity) {
    }

    public void setCpOrderId(String cpOrderId) {
    }
}
