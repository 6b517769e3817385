package com.bl.twd.network.bean;

import java.util.Map;

/**
 * Request body sent as JSON: third-party login fields, or the prompt of a stream chat. Unset
 * fields stay null and are left out.
 */
public class ParamsInfos {
    public String authtype;
    public String authname;
    public String authpassword;
    public String authunionid;
    public String name;
    public String sex;
    public String qq;
    public String telephone;
    public String weixin;
    public String email;
    public String photo;
    public String promptId;
    public Map<String, String> conditionsMap;
}
