/*
 * Stores a photo-gallery record keyed by id, and fetches its picture entries lazily from greenDAO
 * on the first getTujiPics call. The bean must be attached to a DaoSession first, or that call
 * throws DaoException.
 */
package com.dramedex.bbs.beans;

import com.dramedex.bbs.greendao.DaoSession;
import com.dramedex.bbs.greendao.HtmlBeanTujiDao;
import com.dramedex.bbs.greendao.Pic_TujiDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class HtmlBeanTuji {

    public Long id;

    public int rid;

    public long publish_time_stamp;

    /**
     * Private and set by neither constructor, so it stays null until getTujiPics caches the query
     * result, which is keyed by this bean's id.
     */
    private List<Pic_Tuji> tuji_pics;

    public HtmlBeanTuji(Long id, int rid, long publish_time_stamp) {
        this.id = id;
        this.rid = rid;
        this.publish_time_stamp = publish_time_stamp;
    }

    public HtmlBeanTuji() {
    }

    /** To-many relationship, resolved on first access. */
    public List<Pic_Tuji> getTujiPics() {
        if (tuji_pics == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Pic_TujiDao targetDao = daoSession.getPic_TujiDao();
            List<Pic_Tuji> tujiPicsNew = targetDao
                    ._queryHtmlBeanTuji_Tuji_pics(id);
            // Rechecks under the lock so that concurrent callers end up sharing one list.
            synchronized (this) {
                if (tuji_pics == null) {
                    tuji_pics = tujiPicsNew;
                }
            }
        }
        return tuji_pics;
    }

    public transient DaoSession daoSession;

    public transient HtmlBeanTujiDao myDao;
}
