package com.bl.twd.user;

import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.network.bean.MaterialTypeBean;

import java.util.ArrayList;
import java.util.List;

/** Locally kept material types and materials; the app fills none, so both lists start and stay empty. */
public class DbManager {
    private static final DbManager INSTANCE = new DbManager();
    private final List<MaterialTypeBean> materialTypes = new ArrayList<>();
    private final List<DBMaterialBean> materials = new ArrayList<>();

    public static DbManager getInstance() {
        return INSTANCE;
    }

    public List<MaterialTypeBean> getMaterialTypes() {
        return materialTypes;
    }

    public List<DBMaterialBean> getMaterials() {
        return materials;
    }
}
