package com.nd.smartcan.appfactory.script.hotfix.dao;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightVerificationInfo;
import com.nd.smartcan.frame.dao.OrmDao;

/**
 * 轻应用包校验记录表
 */
public class LightComponentVerificationDao extends OrmDao<LightVerificationInfo, Integer> {
}
