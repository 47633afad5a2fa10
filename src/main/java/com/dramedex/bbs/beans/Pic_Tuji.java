/*
 * Holds one gallery picture's caption and the key of its Pic_IMG, which getPic loads from greenDAO
 * on demand and caches. The cache is tied to the key it was loaded with, so a changed
 * id_html_pic_t_nojson makes the next call reload. A detached bean throws DaoException instead.
 */
package com.dramedex.bbs.beans;

import com.dramedex.bbs.greendao.DaoSession;
import com.dramedex.bbs.greendao.Pic_IMGDao;
import com.dramedex.bbs.greendao.Pic_TujiDao;

import org.greenrobot.greendao.DaoException;

public class Pic_Tuji {

    public Long id_html_nojson;

    public String brief;

    public Long id_html_pic_t_nojson;

    public Pic_IMG pic;


    public Pic_Tuji(Long id_html_nojson, String brief,
            Long id_html_pic_t_nojson) {
        this.id_html_nojson = id_html_nojson;
        this.brief = brief;
        this.id_html_pic_t_nojson = id_html_pic_t_nojson;
    }

    public Pic_Tuji() {
    }

    /**
     * The key that the current pic was loaded with; it stays null until a load with a non-null key
     * has run.
     */
    public transient Long pic__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public Pic_IMG getPic() {
        Long __key = this.id_html_pic_t_nojson;
        if (pic__resolvedKey == null || !pic__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Pic_IMGDao targetDao = daoSession.getPic_IMGDao();
            Pic_IMG picNew = targetDao.load(__key);
            synchronized (this) {
                pic = picNew;
                pic__resolvedKey = __key;
            }
        }
        return pic;
    }

    public transient DaoSession daoSession;

    public transient Pic_TujiDao myDao;
}
