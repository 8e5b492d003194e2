/*
 * Gives each session its own copy of the HomeListBean DAO configuration with an identity scope of
 * the requested type, builds the DAO on that copy and registers it under the entity class so the
 * generic session methods can reach it. clear() empties only this session's copied identity scope.
 */
package com.cyveren.recipehd.bean.dao;

import com.cyveren.recipehd.bean.home.HomeListBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session giving access to the DAOs of this schema.
 * 
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig homeListBeanDaoConfig;

    private final HomeListBeanDao homeListBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The master's config is cloned rather than used directly, so initialising the identity
        // scope here leaves the shared map untouched for later sessions.
        homeListBeanDaoConfig = daoConfigMap.get(HomeListBeanDao.class).clone();
        homeListBeanDaoConfig.initIdentityScope(type);

        homeListBeanDao = new HomeListBeanDao(homeListBeanDaoConfig, this);

        // Registration links the entity class to this DAO, so generic calls such as insert(entity)
        // find the right DAO.
        registerDao(HomeListBean.class, homeListBeanDao);
    }
    
    public void clear() {
        homeListBeanDaoConfig.clearIdentityScope();
    }

    public HomeListBeanDao getHomeListBeanDao() {
        return homeListBeanDao;
    }

}
