// Stand-in for Qiyu's ConsultSource (where a customer-service request comes from).
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public ConsultSource(String uri, String title, String custom) {
    }
}
