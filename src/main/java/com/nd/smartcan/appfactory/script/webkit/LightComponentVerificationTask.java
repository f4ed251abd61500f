/*
 * Runnable that loads all LightVerificationInfo records through a new
 * LightComponentVerificationDao each time it runs, on whichever thread executes it.
 */
package com.nd.smartcan.appfactory.script.webkit;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightVerificationInfo;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentVerificationDao;

import java.util.List;

public class LightComponentVerificationTask implements Runnable{

    public LightComponentVerificationTask(){

    }

    @Override
    public void run() {
        //查询VerificationInfo
        LightComponentVerificationDao dao = new LightComponentVerificationDao();
        List<LightVerificationInfo> infos = dao.queryForAll();

        for (final LightVerificationInfo item : infos){

        }
    }
}
