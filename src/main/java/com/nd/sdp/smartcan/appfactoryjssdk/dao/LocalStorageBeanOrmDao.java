/*
 * Binds OrmDao to LocalStorageBean with Integer keys; all behavior comes from OrmDao.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.dao;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.dao.OrmDao;

public class LocalStorageBeanOrmDao extends OrmDao<LocalStorageBean, Integer> {
    public LocalStorageBeanOrmDao() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
