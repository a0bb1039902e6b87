/*
 * Plan data with id and title; both prices stay strings exactly as received, with no numeric
 * conversion.
 */
package ps.rio.privacysafe.bean;

/**
 * 会员套餐
 */
public class VipBean {

    public int id;
    public String title;
    public String oriPrice;
    public String price;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    public String getPrice() {
        return price;
    }
}
