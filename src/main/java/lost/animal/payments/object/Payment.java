/*
 * Carries one order between screens and the server. OrderActivity builds it from its form through
 * the constructor and setters, passes it as a Serializable extra to the payment page, adds the
 * gateway's ids after a successful payment and posts it. The list and detail screens read it back.
 * The constructor sets only the four buyer fields; name, image, amount, status and paid_at have
 * getters but no setters, so they come only from records the server returns.
 */
package lost.animal.payments.object;

import java.io.Serializable;

/**
 * A payment or order: the goods, the amount and its state, the buyer and the way of paying.
 */
public class Payment implements Serializable {

    private String buyer_name;
    private String buyer_tel;
    private String buyer_email;
    private String pay_method;
    private String buyer_addr;
    /**
     * Setter only: it is written from the picked postcode and read by nothing in this class.
     */
    private String buyer_postcode;
    /**
     * Setter only, filled from the payment page's result before the order is posted.
     */
    private String imp_uid;
    private String merchant_uid;
    private String name;
    private String image;
    /**
     * A primitive int, so it reads 0 on an order that only OrderActivity has built.
     */
    private int amount;
    private String status;
    private String paid_at;

    public Payment(String buyer_name, String buyer_tel, String buyer_email, String pay_method) {
        this.buyer_name = buyer_name;
        this.buyer_tel = buyer_tel;
        this.buyer_email = buyer_email;
        this.pay_method = pay_method;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public String getBuyer_tel() {
        return buyer_tel;
    }

    public String getBuyer_email() {
        return buyer_email;
    }

    public String getPay_method() {
        return pay_method;
    }

    public String getBuyer_addr() {
        return buyer_addr;
    }

    public void setBuyer_addr(String buyer_addr) {
        this.buyer_addr = buyer_addr;
    }

    public void setBuyer_postcode(String buyer_postcode) {
        this.buyer_postcode = buyer_postcode;
    }

    public void setImp_uid(String imp_uid) {
        this.imp_uid = imp_uid;
    }

    public String getMerchant_uid() {
        return merchant_uid;
    }

    public void setMerchant_uid(String merchant_uid) {
        this.merchant_uid = merchant_uid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getPaid_at() {
        return paid_at;
    }
}
