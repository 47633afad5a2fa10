/*
 * Represents a video item stored with greenDAO, linked to its index picture and its video through
 * two lazily resolved to-one relations. Each getter remembers, in a transient field, the key it
 * last resolved. It reloads only when the current key differs, so changing the key makes the next
 * call fetch again. Both getters need daoSession set, or they throw DaoException.
 */
package com.dramedex.bbs.beans;

import com.dramedex.bbs.greendao.ContentVideoDao;
import com.dramedex.bbs.greendao.DaoSession;
import com.dramedex.bbs.greendao.HtmlBeanVideoDao;
import com.dramedex.bbs.greendao.Pic_IMGDao;

import org.greenrobot.greendao.DaoException;

public class HtmlBeanVideo {
    public Long id;

    public Pic_IMG indexpic;
    public ContentVideo video;
    public String title;
    public String source;
    public String brief;
    public int click_num;
    public long publish_time_stamp;
    public int rid;

    /**
     * Foreign key that getIndexpic uses to load the Pic_IMG; indexpic itself only caches that
     * lookup.
     */
    public Long id_html_pic_v_nojson;

    public HtmlBeanVideo(Long id, String title, String source, String brief,
            int click_num, long publish_time_stamp, int rid,
            Long id_html_pic_v_nojson) {
        this.id = id;
        this.title = title;
        this.source = source;
        this.brief = brief;
        this.click_num = click_num;
        this.publish_time_stamp = publish_time_stamp;
        this.rid = rid;
        this.id_html_pic_v_nojson = id_html_pic_v_nojson;
    }

    public HtmlBeanVideo() {
    }

    public transient Long indexpic__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public Pic_IMG getIndexpic() {
        Long __key = this.id_html_pic_v_nojson;
        // Example: after a load with key 5 the resolved key is 5; if id_html_pic_v_nojson becomes
        // 7, the keys differ and the picture is loaded again. While both keys are null, every call
        // loads again.
        if (indexpic__resolvedKey == null || !indexpic__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Pic_IMGDao targetDao = daoSession.getPic_IMGDao();
            Pic_IMG indexpicNew = targetDao.load(__key);
            synchronized (this) {
                indexpic = indexpicNew;
                indexpic__resolvedKey = __key;
            }
        }
        return indexpic;
    }

    public transient Long video__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public ContentVideo getVideo() {
        // The video is looked up by this bean's own id rather than by a separate foreign-key
        // field.
        Long __key = this.id;
        if (video__resolvedKey == null || !video__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentVideoDao targetDao = daoSession.getContentVideoDao();
            ContentVideo videoNew = targetDao.load(__key);
            synchronized (this) {
                video = videoNew;
                video__resolvedKey = __key;
            }
        }
        return video;
    }

    public transient DaoSession daoSession;

    public transient HtmlBeanVideoDao myDao;
}
