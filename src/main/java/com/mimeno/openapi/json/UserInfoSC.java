package com.mimeno.openapi.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.openapi.bean.PersonalInfo;

/**
 * Reply of getMyInfo; Data is the user's personal information.
 */
public class UserInfoSC extends BaseHttpBean {

    public PersonalInfo Data;
}
