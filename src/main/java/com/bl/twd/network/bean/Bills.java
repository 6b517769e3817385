package com.bl.twd.network.bean;

/**
 * Order history; only the record type is used (auto-renew list, 10407).
 */
public class Bills {

    public static class HistoryBean {
        private String id;
        /** "1" means an active subscription that can be cancelled. */
        private String status;
        private String productname;
        private String price;
        private String outtradeno;
        private String createtime;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getProductname() {
            return productname;
        }

        public String getPrice() {
            return price;
        }

        public String getOuttradeno() {
            return outtradeno;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
