/*
 * Typed ORMLite-backed data access object for ApfEventBean rows keyed by their Integer id.
 */
package com.nd.smartcan.appfactory.defaultfactorybusiness;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.dao.OrmDao;

public class ApfEventBeanOrmDao extends OrmDao<ApfEventBean, Integer> {

	public ApfEventBeanOrmDao() {
        if(java.lang.Boolean.FALSE){System.out.println(Hack.class);}
    }
}
