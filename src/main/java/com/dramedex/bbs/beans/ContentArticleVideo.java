/*
 * A greenDAO entity for a video inside an article. It keeps the article's key and the video's job
 * key, and loads the video's index picture lazily. getIndexpic looks the picture up by this
 * entity's own key in the Pic_IMG table and caches it.
 */
package com.dramedex.bbs.beans;

import com.dramedex.bbs.greendao.ContentArticleVideoDao;
import com.dramedex.bbs.greendao.DaoSession;
import com.dramedex.bbs.greendao.Pic_IMGDao;

import org.greenrobot.greendao.DaoException;

/**
 * A video inside an article, listed in content_material_list under its job key. Its key and its
 * index picture's key are the same (article.id*1000 + 200 + i, see DaoUtils.saveHtmlArticle).
 */
public class ContentArticleVideo {

    public Long id_html_pic_av_nojson;

    public Long id_html_nojson;

    public String job_key_nojson;

    public Pic_IMG indexpic;

    public ContentArticleVideo(Long id_html_pic_av_nojson, Long id_html_nojson,
            String job_key_nojson) {
        this.id_html_pic_av_nojson = id_html_pic_av_nojson;
        this.id_html_nojson = id_html_nojson;
        this.job_key_nojson = job_key_nojson;
    }

    public ContentArticleVideo() {
    }

    public transient Long indexpic__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public Pic_IMG getIndexpic() {
        Long __key = this.id_html_pic_av_nojson;
        // As in ContentArticlePic, this reloads only when no key is cached or the key has changed.
        // A null load result is cached and not retried for the same key.
        if (indexpic__resolvedKey == null || !indexpic__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // Throws for an entity that has no DAO session set, such as one made with new.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Pic_IMGDao targetDao = daoSession.getPic_IMGDao();
            Pic_IMG indexpicNew = targetDao.load(__key);
            // Sets the picture and its key in one block so that both change together.
            synchronized (this) {
                indexpic = indexpicNew;
                indexpic__resolvedKey = __key;
            }
        }
        return indexpic;
    }

    public transient DaoSession daoSession;

    /**
     * transient, like daoSession, so neither is part of any serialized state.
     */
    public transient ContentArticleVideoDao myDao;
}
