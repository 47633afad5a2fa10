/*
 * Opens the "html.db" database lazily through one shared instance, and saves three kinds of page
 * object together with their nested pictures and videos. Each save runs inside one transaction.
 * Before inserting, the save fills in the nested objects' link and key fields from the parent id,
 * so each picture key comes from the parent id plus a fixed offset and the picture's position.
 * Every write is insertOrReplace, so saving the same parent again overwrites rows with the same
 * keys instead of adding new ones.
 */
package com.dramedex.bbs.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.beans.ContentArticlePic;
import com.dramedex.bbs.beans.ContentArticleVideo;
import com.dramedex.bbs.beans.HtmlBeanArticle;
import com.dramedex.bbs.beans.HtmlBeanTuji;
import com.dramedex.bbs.beans.HtmlBeanVideo;
import com.dramedex.bbs.beans.Pic_Tuji;

import java.util.Map;

public class DaoUtils {
	private static DaoUtils daoUtils;
	private  DaoMaster mDaoMaster;
	private  DaoSession mDaoSession;
	private  SQLiteDatabase db;
	private DaoMaster.DevOpenHelper mHelper;
	private DaoUtils (){

	}
	/**
	 * Creates the instance on the first call; the database itself opens only when a getter first
	 * needs it.
	 */
	public static DaoUtils getSingleTon (){
		if (daoUtils == null){
			daoUtils = new DaoUtils();
		}
		return daoUtils;
	}
	private void initGreenDao(){
		// Because of DevOpenHelper, a SCHEMA_VERSION bump wipes this file's tables when it is
		// opened; the null factory means the platform's default cursor.
		mHelper = new DaoMaster.DevOpenHelper(MyApplication.getInstance(), "html.db", null);
		db = mHelper.getWritableDatabase();
		mDaoMaster = new DaoMaster(db);
		mDaoSession = mDaoMaster.newSession();
	}
	public DaoSession getmDaoSession() {
		// The first getter to run fills db, mDaoMaster and mDaoSession together.
		if (mDaoMaster == null) {
			initGreenDao();
		}
		return mDaoSession;
	}

	public SQLiteDatabase getDb() {
		if (db == null){
			initGreenDao();
		}
		return db;
	}
	public void clearAll() {
		 // Dropping and then recreating leaves all nine tables empty.
		 DaoMaster.dropAllTables(getmDaoSession().getDatabase(), true);
		 DaoMaster.createAllTables(getmDaoSession().getDatabase(), false);
	}
	/**
	 * Article pictures get keys id*1000+i and video entries get id*1000+200+i. For id 7, the third
	 * picture gets 7002 and the first video entry gets 7200, and the same numbers serve as ids in
	 * the shared picture table. A null id or a null material list throws inside the transaction,
	 * and the method answers false.
	 */
	public static   boolean saveHtmlArticle(HtmlBeanArticle article){
		try{
			// All inserts commit together. If any one fails, the transaction rolls back and the
			// save answers false.
			DaoUtils.getSingleTon().getmDaoSession().runInTx(()->{
				int i ;
				int size = article.material.size();
				for(i = 0;i<size;i++){
					ContentArticlePic a = article.material.get(i);
					a.pic.id_nojson = article.id*1000+i;
					a.id_html_nojson = article.id ;
					a.id_html_pic_a_nojson= article.id*1000 + i;
					DaoUtils.getSingleTon().getmDaoSession().getContentArticlePicDao().insertOrReplace(a);
					DaoUtils.getSingleTon().getmDaoSession().getPic_IMGDao().insertOrReplace(a.pic);
				}
				i = 0;
				// i restarts at 0 and follows the map's iteration order, so that order decides
				// which entry gets which key.
				for(Map.Entry<String, ContentArticleVideo> entry :article.content_material_list.entrySet()){
					entry.getValue().id_html_nojson = article.id;
					entry.getValue().job_key_nojson = entry.getKey();
					entry.getValue().id_html_pic_av_nojson = article.id*1000+200+i;
					entry.getValue().indexpic.id_nojson = article.id*1000+200+i;
					DaoUtils.getSingleTon().getmDaoSession().getPic_IMGDao().insertOrReplace(entry.getValue().indexpic);
					DaoUtils.getSingleTon().getmDaoSession().getContentArticleVideoDao().insertOrReplace(entry.getValue());
					i++;
				}
				DaoUtils.getSingleTon().getmDaoSession().getHtmlBeanArticleDao().insertOrReplace(article);
			});
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
	public static boolean saveHtmlVideo(HtmlBeanVideo video){
		try{
			DaoUtils.getSingleTon().getmDaoSession().runInTx(()->{
				// A video has a single picture at offset 400, so id 7 gives 7400 for both the
				// picture row and the link field.
				video.indexpic.id_nojson = video.id*1000+400;
				video.id_html_pic_v_nojson = video.id*1000+400;
				video.video.id_html_video_nojson = video.id;
				DaoUtils.getSingleTon().getmDaoSession().getPic_IMGDao().insertOrReplace(video.indexpic);
				DaoUtils.getSingleTon().getmDaoSession().getContentVideoDao().insertOrReplace(video.video);
				DaoUtils.getSingleTon().getmDaoSession().getHtmlBeanVideoDao().insertOrReplace(video);
			});
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
	public static boolean saveHtmlTuji(HtmlBeanTuji tuji){
		try{
			DaoUtils.getSingleTon().getmDaoSession().runInTx(()->{
				int i ;
				int size = tuji.getTujiPics().size();
				for(i = 0;i<size;i++){
					Pic_Tuji a = tuji.getTujiPics().get(i);
					a.id_html_nojson = tuji.id;
					// Tuji pictures start at offset 600: for id 7 the picture at index 3 gets
					// 7603, used both as the Pic_Tuji link key and as the picture row's id.
					a.id_html_pic_t_nojson= tuji.id*1000 + 600+i;
					a.pic.id_nojson = tuji.id*1000 + 600+i;
					DaoUtils.getSingleTon().getmDaoSession().getPic_IMGDao().insertOrReplace(a.pic);
					DaoUtils.getSingleTon().getmDaoSession().getPic_TujiDao().insertOrReplace(a);
				}
				DaoUtils.getSingleTon().getmDaoSession().getHtmlBeanTujiDao().insertOrReplace(tuji);
			});
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}

	}
}
