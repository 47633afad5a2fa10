/*
 * Represents an article stored through greenDAO. The full constructor sets its scalar columns, and
 * its picture list is loaded lazily from the session it is attached to. daoSession and myDao are
 * transient, so they are not part of the stored or serialized state. getMaterial needs daoSession
 * to be set before its first call.
 */
package com.dramedex.bbs.beans;

import com.dramedex.bbs.greendao.ContentArticlePicDao;
import com.dramedex.bbs.greendao.DaoSession;
import com.dramedex.bbs.greendao.HtmlBeanArticleDao;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.DaoException;

public class HtmlBeanArticle {
    public Long id;
   public String title;
    public String source;
    public String brief;
    public int click_num;
    public long publish_time_stamp;
    public int is_have_content_video;
    public String content;
    public int rid;

    public List<ContentArticlePic> material;
    public Map<String, ContentArticleVideo> content_material_list;

    public HtmlBeanArticle(Long id, String title, String source, String brief,
            int click_num, long publish_time_stamp, int is_have_content_video,
            String content, int rid) {
        this.id = id;
        this.title = title;
        this.source = source;
        this.brief = brief;
        this.click_num = click_num;
        this.publish_time_stamp = publish_time_stamp;
        this.is_have_content_video = is_have_content_video;
        this.content = content;
        this.rid = rid;
    }

    public HtmlBeanArticle() {
    }

    /** To-many relationship, resolved on first access. */
    public List<ContentArticlePic> getMaterial() {
        // The query runs only while material is null; once it is set, later calls return the
        // cached list even if the database changes.
        if (material == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentArticlePicDao targetDao = daoSession.getContentArticlePicDao();
            List<ContentArticlePic> materialNew = targetDao
                    ._queryHtmlBeanArticle_Material(id);
            // Checked again under the lock: if another thread stored a list while this one was
            // querying, that first list is kept and this result is dropped.
            synchronized (this) {
                if (material == null) {
                    material = materialNew;
                }
            }
        }
        return material;
    }

    public transient DaoSession daoSession;

    public transient HtmlBeanArticleDao myDao;
}
