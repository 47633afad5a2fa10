/*
 * Checks the DaoUtils save helpers for articles, photo sets and videos against html.db. Each test
 * saves through DaoUtils and reads back through a separately opened session, so only rows written
 * to the database are seen. Nested pictures and videos are expected under fixed ids that begin
 * with the parent's id. Saving the same article twice must not duplicate rows, and clearAll must
 * empty every table. The singleton is reset before each test because each test runs with a new
 * application.
 */
package com.dramedex.bbs.data;

import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.beans.ContentArticlePic;
import com.dramedex.bbs.beans.ContentArticleVideo;
import com.dramedex.bbs.beans.ContentVideo;
import com.dramedex.bbs.beans.HtmlBeanArticle;
import com.dramedex.bbs.beans.HtmlBeanTuji;
import com.dramedex.bbs.beans.HtmlBeanVideo;
import com.dramedex.bbs.beans.NewsBean2;
import com.dramedex.bbs.beans.Pic_IMG;
import com.dramedex.bbs.greendao.DaoMaster;
import com.dramedex.bbs.greendao.DaoSession;
import com.dramedex.bbs.greendao.DaoUtils;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DaoUtilsTest {

    @Before
    public void freshApp() throws Exception {
        // the holder lives as long as the process; each test has a new application and database
        Field holder = DaoUtils.class.getDeclaredField("daoUtils");
        holder.setAccessible(true);
        holder.set(null, null);
    }

    /** A new DaoMaster/DaoSession on html.db, opened as the app opens it. */
    private static DaoSession newSession() {
        // Opened apart from DaoUtils, so loads read stored rows instead of objects held in the
        // helper's session.
        return new DaoMaster(new DaoMaster.DevOpenHelper(MyApplication.getInstance(), "html.db", null)
                .getWritableDatabase()).newSession();
    }

    private static Pic_IMG pic(String name) {
        // The id is left null; ids for nested pictures are checked only where the save helper sets
        // them.
        return new Pic_IMG(null, "http://img.example/", "a/", "2017/", name);
    }

    private static HtmlBeanArticle article() {
        // Article 42 carries three pictures in material and one video under the key "job1", four
        // picture rows in all.
        HtmlBeanArticle article = new HtmlBeanArticle(42L, "口袋公园", "src", "brief", 3, 1714521600L, 1, "<p/>", 7);
        article.material = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            ContentArticlePic a = new ContentArticlePic();
            a.pic = pic(i + ".jpg");
            article.material.add(a);
        }
        ContentArticleVideo video = new ContentArticleVideo();
        video.indexpic = pic("v.jpg");
        article.content_material_list = new LinkedHashMap<>();
        article.content_material_list.put("job1", video);
        return article;
    }

    private static void saveTujiAndVideo() {
        // a photo set comes as JSON: its picture list has no setter
        HtmlBeanTuji tuji = MyApplication.getGson().fromJson("{\"id\":7,\"rid\":1,\"tuji_pics\":["
                + "{\"brief\":\"一\",\"pic\":{\"host\":\"h/\",\"dir\":\"d/\",\"filepath\":\"p/\",\"filename\":\"1.png\"}},"
                + "{\"brief\":\"二\",\"pic\":{\"host\":\"h/\",\"dir\":\"d/\",\"filepath\":\"p/\",\"filename\":\"2.png\"}}]}",
                HtmlBeanTuji.class);
        // Two pictures under photo set 7; the second is expected back with id 7601.
        DaoUtils.saveHtmlTuji(tuji);
        // Video 9 with a cover picture and a video file.
        HtmlBeanVideo video = new HtmlBeanVideo(9L, "视频", "src", "brief", 1, 2L, 3, null);
        video.indexpic = pic("cover.jpg");
        video.video = new ContentVideo(null, "http://v.example/", "v/", "2017/", "9.mp4");
        DaoUtils.saveHtmlVideo(video);

    }

    @Test
    public void savedArticleLoadsWithItsPicturesAndVideos() {
        DaoUtils.saveHtmlArticle(article());
        DaoSession session = newSession();
        HtmlBeanArticle loaded = session.getHtmlBeanArticleDao().load(42L);
        assertEquals("口袋公园", loaded.title);
        List<ContentArticlePic> material = loaded.getMaterial();
        assertEquals(3, material.size());
        // The third picture (index 2) of article 42 is expected under id 42002; its URL is host,
        // dir, filepath and filename joined with no separator.
        assertEquals(Long.valueOf(42002), material.get(2).id_html_pic_a_nojson);
        assertEquals("http://img.example/a/2017/3.jpg", material.get(2).getPic().toString());
        // The only video of article 42 is expected under id 42200, keeping its map key in
        // job_key_nojson.
        ContentArticleVideo video = session.getContentArticleVideoDao().load(42200L);
        assertEquals("job1", video.job_key_nojson);
        assertEquals("http://img.example/a/2017/v.jpg", video.getIndexpic().toString());
    }

    @Test
    public void savedTujiAndVideoLoadWithTheirPictures() {
        saveTujiAndVideo();
        DaoSession session = newSession();
        HtmlBeanTuji loadedTuji = session.getHtmlBeanTujiDao().load(7L);
        assertEquals(2, loadedTuji.getTujiPics().size());
        // The second picture keeps its own brief as well as its expected id.
        assertEquals(Long.valueOf(7601), loadedTuji.getTujiPics().get(1).id_html_pic_t_nojson);
        assertEquals("二", loadedTuji.getTujiPics().get(1).brief);
        assertEquals("h/d/p/2.png", loadedTuji.getTujiPics().get(1).getPic().toString());
        HtmlBeanVideo loadedVideo = session.getHtmlBeanVideoDao().load(9L);
        assertEquals("视频", loadedVideo.title);
        // The cover of video 9 is stored as a picture row with id 9400.
        assertEquals(Long.valueOf(9400), loadedVideo.getIndexpic().id_nojson);
        assertEquals("http://img.example/a/2017/cover.jpg", loadedVideo.getIndexpic().toString());
        assertEquals("9.mp4", loadedVideo.getVideo().filename);
    }

    @Test
    public void savingTwiceKeepsOneCopyAndClearAllEmptiesEveryTable() {
        DaoUtils.saveHtmlArticle(article());
        // Saving the same article again must replace its rows and add none.
        DaoUtils.saveHtmlArticle(article());
        DaoSession session = newSession();
        assertEquals(1, session.getHtmlBeanArticleDao().count());
        assertEquals(3, session.getContentArticlePicDao().count());
        assertEquals(1, session.getContentArticleVideoDao().count());
        // Four picture rows: the three in material plus the video's cover.
        assertEquals(4, session.getPic_IMGDao().count());

        saveTujiAndVideo();
        // A NewsBean2 row is inserted by hand, so clearAll is seen to reach a table no save helper
        // writes.
        DaoUtils.getSingleTon().getmDaoSession().getNewsBean2Dao().insert(new NewsBean2(5L, 100));
        DaoUtils.getSingleTon().clearAll();
        // Every DAO of a fresh session is checked, so a table added later is covered as well; the
        // table name is the failure message.
        for (AbstractDao<?, ?> dao : newSession().getAllDaos()) assertEquals(dao.getTablename(), 0, dao.count());
    }
}
