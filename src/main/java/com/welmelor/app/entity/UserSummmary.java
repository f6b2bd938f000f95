/*
 * Summary data for a user: several counts and a tel kept as Strings, a LinkUrlsBean of named
 * string entries, and an OrderCountBean of four integer counters. The outer object only holds
 * references to the two nested beans, and both stay null until their setters are called.
 */
package com.welmelor.app.entity;

public class UserSummmary {

    /**
     * These counts are Strings, unlike the ints in OrderCountBean, so a missing value reads as
     * null and any arithmetic needs parsing first.
     */
    private String couponCount;
    private String expireCoupon;
    private String packetCount;
    private String tel;


    /**
     * The accessors for uCount keep the lowercase u, giving getuCount and setuCount.
     */
    private String uCount;
    private String ucore;

    private LinkUrlsBean linkUrls;

    private OrderCountBean orderCount;



    public String getExpireCoupon() {
        return expireCoupon;
    }

    public void setExpireCoupon(String expireCoupon) {
        this.expireCoupon = expireCoupon;
    }

    public String getPacketCount() {
        return packetCount;
    }

    public void setPacketCount(String packetCount) {
        this.packetCount = packetCount;
    }

    public String getuCount() {
        return uCount;
    }

    public void setuCount(String uCount) {
        this.uCount = uCount;
    }

    public String getUcore() {
        return ucore;
    }

    public void setUcore(String ucore) {
        this.ucore = ucore;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    /**
     * Returns the stored nested bean itself, so edits made through it change this summary too.
     */
    public OrderCountBean getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(OrderCountBean orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * Same as getOrderCount: the stored LinkUrlsBean is returned itself, and it is null until
     * setLinkUrls is called.
     */
    public LinkUrlsBean getLinkUrls() {
        return linkUrls;
    }

    public void setLinkUrls(LinkUrlsBean linkUrls) {
        this.linkUrls = linkUrls;
    }


    /**
     * Fifteen String fields, each with a getter and setter. The accessors for couponExchange,
     * recommend and uMoney come first, out of field order, and uMoney's pair keeps the lowercase u
     * as getuMoney.
     */
    public static class LinkUrlsBean {
        private String paket;
        private String about;
        private String address;
        private String message;
        private String cancelOrder;
        private String allOrder;
        private String myKeep;
        private String myItgl;
        private String myCoupon;
        private String sucessOrder;
        private String runOrder;
        private String waitOrder;
        private String recommend;
        private String uMoney;

        private String couponExchange;


        public String getCouponExchange() {
            return couponExchange;
        }

        public void setCouponExchange(String couponExchange) {
            this.couponExchange = couponExchange;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public String getuMoney() {
            return uMoney;
        }

        public void setuMoney(String uMoney) {
            this.uMoney = uMoney;
        }

        public String getPaket() {
            return paket;
        }

        public void setPaket(String paket) {
            this.paket = paket;
        }

        public String getCancelOrder() {
            return cancelOrder;
        }

        public void setCancelOrder(String cancelOrder) {
            this.cancelOrder = cancelOrder;
        }

        public String getAbout() {
            return about;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getAllOrder() {
            return allOrder;
        }

        public void setAllOrder(String allOrder) {
            this.allOrder = allOrder;
        }

        public String getMyKeep() {
            return myKeep;
        }

        public void setMyKeep(String myKeep) {
            this.myKeep = myKeep;
        }

        public String getMyItgl() {
            return myItgl;
        }

        public void setMyItgl(String myItgl) {
            this.myItgl = myItgl;
        }

        public String getMyCoupon() {
            return myCoupon;
        }

        public void setMyCoupon(String myCoupon) {
            this.myCoupon = myCoupon;
        }

        public String getSucessOrder() {
            return sucessOrder;
        }

        public void setSucessOrder(String sucessOrder) {
            this.sucessOrder = sucessOrder;
        }

        public String getRunOrder() {
            return runOrder;
        }

        public void setRunOrder(String runOrder) {
            this.runOrder = runOrder;
        }

        public String getWaitOrder() {
            return waitOrder;
        }

        public void setWaitOrder(String waitOrder) {
            this.waitOrder = waitOrder;
        }
    }

    /**
     * Four int counters; unlike the String fields above, an unset counter reads as 0 rather than
     * null, so a zero cannot be told apart from a missing value.
     */
    public static class OrderCountBean {
        private int waitBuy;
        private int waitOstar;
        private int running;
        private int cancel;

        /**
         * Accessor order does not follow field order; each getter returns the stored int directly.
         */
        public int getCancel() {
            return cancel;
        }

        public void setCancel(int cancel) {
            this.cancel = cancel;
        }

        public int getWaitOstar() {
            return waitOstar;
        }

        public void setWaitOstar(int waitOstar) {
            this.waitOstar = waitOstar;
        }

        public int getRunning() {
            return running;
        }

        public void setRunning(int running) {
            this.running = running;
        }

        public int getWaitBuy() {
            return waitBuy;
        }

        public void setWaitBuy(int waitBuy) {
            this.waitBuy = waitBuy;
        }
    }
}
