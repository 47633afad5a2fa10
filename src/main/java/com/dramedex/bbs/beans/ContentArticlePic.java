/*
 * A greenDAO entity linking an article to one of its pictures, with the picture loaded lazily
 * through the entity's DAO session. id_html_nojson points to the article. getPic looks the picture
 * up by this entity's own key and caches it until that key changes.
 */
package com.dramedex.bbs.beans;

import com.dramedex.bbs.greendao.ContentArticlePicDao;
import com.dramedex.bbs.greendao.DaoSession;
import com.dramedex.bbs.greendao.Pic_IMGDao;

import org.greenrobot.greendao.DaoException;

/**
 * One picture of an article's material list. Its key and its picture's key are the same
 * (article.id*1000 + i, see DaoUtils.saveHtmlArticle).
 */
public class ContentArticlePic {

    public Long id_html_pic_a_nojson;

    public Long id_html_nojson;

    public Pic_IMG pic;

    public ContentArticlePic(Long id_html_pic_a_nojson, Long id_html_nojson) {
        this.id_html_pic_a_nojson = id_html_pic_a_nojson;
        this.id_html_nojson = id_html_nojson;
    }

    public ContentArticlePic() {
    }

    public transient Long pic__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public Pic_IMG getPic() {
        // pic is stored under this entity's own key.
        Long __key = this.id_html_pic_a_nojson;
        // Reloads only when nothing is cached yet or the key has changed since the last load. A
        // null result is cached too, so a missing picture is not looked up again for the same key.
        if (pic__resolvedKey == null || !pic__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // An entity with no session set cannot resolve the relation, so this throws instead of
            // returning null.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Pic_IMGDao targetDao = daoSession.getPic_IMGDao();
            Pic_IMG picNew = targetDao.load(__key);
            // Assigns the picture and its key together so another thread never sees one without
            // the other.
            synchronized (this) {
                pic = picNew;
                pic__resolvedKey = __key;
            }
        }
        return pic;
    }

    /**
     * transient keeps the session out of any serialized form.
     */
    public transient DaoSession daoSession;

    public transient ContentArticlePicDao myDao;
}
