/*
 * Keeps at most one cached HomeListBean in the database. save deletes every stored row before
 * inserting the new bean, and load reads that single row back. Failures are reported through
 * DebugLog rather than thrown, and load then returns null.
 */
package com.cyveren.recipehd.db;

import com.cyveren.lib.util.DebugLog;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.bean.home.HomeListBean;

public class HomeListCache {
    /**
     * Created eagerly at class load with App.appContext, so that context must be set before
     * HomeListCache is first used.
     */
    private static HomeListCache instance = new HomeListCache();
    private DaoManager daoManager;

    private HomeListCache() {
        if (daoManager == null) {
            daoManager = DaoManager.getInstance(App.appContext);
        }
    }

    public static HomeListCache getInstance() {
        return instance;
    }

    public void save(final HomeListBean bean) {
        //先删除之前的数据
        try {
            // Deletion runs first. If the insert then fails, the cache is left empty.
            daoManager.getDaoSession().getHomeListBeanDao().deleteAll();
            daoManager.getDaoSession().getHomeListBeanDao().insertOrReplace(bean);
        } catch (Exception e) {
            DebugLog.reportException(e);
        }

    }

    public HomeListBean load() {
        try {
            return daoManager.getDaoSession().getHomeListBeanDao().queryBuilder().unique();
        } catch (Exception e) {
            DebugLog.reportException(e);
        }
        return null;
    }

}
