package com.mimeno.openapi.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.openapi.bean.GameUserInfo;

/**
 * Reply of the game server login; Data is the game user that StoreGameUserDatas keeps.
 */
public class CPAUserLoginSC extends BaseHttpBean {

    public GameUserInfo Data;
}
