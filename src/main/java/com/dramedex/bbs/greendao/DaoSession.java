/*
 * Holds one greenDAO session: per-session copies of the nine DaoConfigs, the DAOs built on them,
 * and a map from entity class to DAO. The constructor clones each config that DaoMaster.newSession
 * hands over and gives the clone an identity scope of the requested type. It then builds the DAO
 * on that clone with this session as owner, and registers the DAO so that the base class's generic
 * calls taking an entity or class find it. Configs are set up before the DAOs are built, because
 * each DAO takes its config at construction. The getters return the same DAO instances for the
 * session's whole life.
 */
package com.dramedex.bbs.greendao;

import com.dramedex.bbs.beans.ContentArticlePic;
import com.dramedex.bbs.beans.ContentArticleVideo;
import com.dramedex.bbs.beans.ContentVideo;
import com.dramedex.bbs.beans.HtmlBeanArticle;
import com.dramedex.bbs.beans.HtmlBeanTuji;
import com.dramedex.bbs.beans.HtmlBeanVideo;
import com.dramedex.bbs.beans.NewsBean2;
import com.dramedex.bbs.beans.Pic_IMG;
import com.dramedex.bbs.beans.Pic_Tuji;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * After construction the configs are kept only so that clear can reach each DAO's identity
     * scope.
     */
    private final DaoConfig contentArticlePicDaoConfig;
    private final DaoConfig contentArticleVideoDaoConfig;
    private final DaoConfig contentVideoDaoConfig;
    private final DaoConfig htmlBeanArticleDaoConfig;
    private final DaoConfig htmlBeanTujiDaoConfig;
    private final DaoConfig htmlBeanVideoDaoConfig;
    private final DaoConfig newsBean2DaoConfig;
    private final DaoConfig pic_IMGDaoConfig;
    private final DaoConfig pic_TujiDaoConfig;

    private final ContentArticlePicDao contentArticlePicDao;
    private final ContentArticleVideoDao contentArticleVideoDao;
    private final ContentVideoDao contentVideoDao;
    private final HtmlBeanArticleDao htmlBeanArticleDao;
    private final HtmlBeanTujiDao htmlBeanTujiDao;
    private final HtmlBeanVideoDao htmlBeanVideoDao;
    private final NewsBean2Dao newsBean2Dao;
    private final Pic_IMGDao pic_IMGDao;
    private final Pic_TujiDao pic_TujiDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database for the base class's transaction helpers such as runInTx, which
        // DaoUtils uses for its saves.
        super(db);

        // Cloning keeps the identity scope private to this session, so two sessions from one
        // DaoMaster do not share cached entities. A DAO class that DaoMaster did not register
        // gives null here, and the clone call then throws a NullPointerException.
        contentArticlePicDaoConfig = daoConfigMap.get(ContentArticlePicDao.class).clone();
        // The type chosen in newSession decides the caching: Session keeps one object per key,
        // while None keeps no objects.
        contentArticlePicDaoConfig.initIdentityScope(type);

        contentArticleVideoDaoConfig = daoConfigMap.get(ContentArticleVideoDao.class).clone();
        contentArticleVideoDaoConfig.initIdentityScope(type);

        contentVideoDaoConfig = daoConfigMap.get(ContentVideoDao.class).clone();
        contentVideoDaoConfig.initIdentityScope(type);

        htmlBeanArticleDaoConfig = daoConfigMap.get(HtmlBeanArticleDao.class).clone();
        htmlBeanArticleDaoConfig.initIdentityScope(type);

        htmlBeanTujiDaoConfig = daoConfigMap.get(HtmlBeanTujiDao.class).clone();
        htmlBeanTujiDaoConfig.initIdentityScope(type);

        htmlBeanVideoDaoConfig = daoConfigMap.get(HtmlBeanVideoDao.class).clone();
        htmlBeanVideoDaoConfig.initIdentityScope(type);

        newsBean2DaoConfig = daoConfigMap.get(NewsBean2Dao.class).clone();
        newsBean2DaoConfig.initIdentityScope(type);

        pic_IMGDaoConfig = daoConfigMap.get(Pic_IMGDao.class).clone();
        pic_IMGDaoConfig.initIdentityScope(type);

        pic_TujiDaoConfig = daoConfigMap.get(Pic_TujiDao.class).clone();
        pic_TujiDaoConfig.initIdentityScope(type);

        // Passing this lets each DAO give the session to the entities it attaches, as
        // HtmlBeanArticleDao.attachEntity does.
        contentArticlePicDao = new ContentArticlePicDao(contentArticlePicDaoConfig, this);
        contentArticleVideoDao = new ContentArticleVideoDao(contentArticleVideoDaoConfig, this);
        contentVideoDao = new ContentVideoDao(contentVideoDaoConfig, this);
        htmlBeanArticleDao = new HtmlBeanArticleDao(htmlBeanArticleDaoConfig, this);
        htmlBeanTujiDao = new HtmlBeanTujiDao(htmlBeanTujiDaoConfig, this);
        htmlBeanVideoDao = new HtmlBeanVideoDao(htmlBeanVideoDaoConfig, this);
        newsBean2Dao = new NewsBean2Dao(newsBean2DaoConfig, this);
        pic_IMGDao = new Pic_IMGDao(pic_IMGDaoConfig, this);
        pic_TujiDao = new Pic_TujiDao(pic_TujiDaoConfig, this);

        // Maps each entity class to its DAO, so the base class can route calls that name only an
        // entity or its class.
        registerDao(ContentArticlePic.class, contentArticlePicDao);
        registerDao(ContentArticleVideo.class, contentArticleVideoDao);
        registerDao(ContentVideo.class, contentVideoDao);
        registerDao(HtmlBeanArticle.class, htmlBeanArticleDao);
        registerDao(HtmlBeanTuji.class, htmlBeanTujiDao);
        registerDao(HtmlBeanVideo.class, htmlBeanVideoDao);
        registerDao(NewsBean2.class, newsBean2Dao);
        registerDao(Pic_IMG.class, pic_IMGDao);
        registerDao(Pic_Tuji.class, pic_TujiDao);
    }
    
    /**
     * Drops every cached entity from all nine scopes, so later loads read fresh rows from the
     * database; entity objects that callers already hold are left unchanged.
     */
    public void clear() {
        contentArticlePicDaoConfig.clearIdentityScope();
        contentArticleVideoDaoConfig.clearIdentityScope();
        contentVideoDaoConfig.clearIdentityScope();
        htmlBeanArticleDaoConfig.clearIdentityScope();
        htmlBeanTujiDaoConfig.clearIdentityScope();
        htmlBeanVideoDaoConfig.clearIdentityScope();
        newsBean2DaoConfig.clearIdentityScope();
        pic_IMGDaoConfig.clearIdentityScope();
        pic_TujiDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor and never creates a new one.
     */
    public ContentArticlePicDao getContentArticlePicDao() {
        return contentArticlePicDao;
    }

    public ContentArticleVideoDao getContentArticleVideoDao() {
        return contentArticleVideoDao;
    }

    public ContentVideoDao getContentVideoDao() {
        return contentVideoDao;
    }

    public HtmlBeanArticleDao getHtmlBeanArticleDao() {
        return htmlBeanArticleDao;
    }

    public HtmlBeanTujiDao getHtmlBeanTujiDao() {
        return htmlBeanTujiDao;
    }

    public HtmlBeanVideoDao getHtmlBeanVideoDao() {
        return htmlBeanVideoDao;
    }

    public NewsBean2Dao getNewsBean2Dao() {
        return newsBean2Dao;
    }

    public Pic_IMGDao getPic_IMGDao() {
        return pic_IMGDao;
    }

    public Pic_TujiDao getPic_TujiDao() {
        return pic_TujiDao;
    }

}
