package com.bl.twd.network.bean;

import java.util.List;

/**
 * Ban status reply; users sits at the top level.
 */
public class BanBean {
    private List<UsersBean> users;

    public List<UsersBean> getUsers() {
        return users;
    }

    public static class UsersBean {
        /** "0" means not banned. */
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
