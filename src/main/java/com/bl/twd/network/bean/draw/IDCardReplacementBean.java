package com.bl.twd.network.bean.draw;

import com.bl.twd.network.bean.BaseNetBean;

import java.util.List;

/**
 * ID-photo replacement categories (1233).
 */
public class IDCardReplacementBean extends BaseNetBean<List<IDCardReplacementBean.Category>> {

    /** No screen reads a category yet. */
    public static class Category {
    }
}
