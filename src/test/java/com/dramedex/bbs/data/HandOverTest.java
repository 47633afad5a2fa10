/*
 * Checks what each screen puts into the Intent for the next one, and that the next screen shows
 * the right content from the TestHost server. The next screen is built from that intent after a
 * Parcel round trip. The cases are a forum topic opening the reply screen, a special opening its
 * column list and surviving recreation, a home side button opening its column, a photo set opening
 * the image browser, and NewsAdapter.openNews picking a target by the kind of news. The Parcel
 * trip exposes fields that a bean fails to write or read, which a plain in-memory intent would
 * hide.
 */
package com.dramedex.bbs.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dramedex.bbs.R;
import com.dramedex.bbs.TestHost;
import com.dramedex.bbs.activity.Activity_BBS_reply;
import com.dramedex.bbs.activity.Activity_ImagesBrowser;
import com.dramedex.bbs.activity.Activity_about;
import com.dramedex.bbs.activity.Activity_home;
import com.dramedex.bbs.activity.Activity_multiplex;
import com.dramedex.bbs.activity.Activity_simplelist;
import com.dramedex.bbs.activity.Activity_webview;
import com.dramedex.bbs.adapter.NewsAdapter;
import com.dramedex.bbs.adapter.TopicAdapter;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.beans.BBS_TOPIC;
import com.dramedex.bbs.beans.ButtonBEAN;
import com.dramedex.bbs.beans.NewsBean2;
import com.dramedex.bbs.beans.Pic_IMG;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What one screen hands to the next through an Intent, and what that screen then shows. */
@RunWith(RobolectricTestRunner.class)
public class HandOverTest {
    /**
     * %s is the file name, so String.format(PIC, "1") gives a picture whose URL ends in
     * /img/s/1.png.
     */
    private static final String PIC = "{\"host\":\"http://127.0.0.1\",\"dir\":\"/img/\",\"filepath\":\"s/\",\"filename\":\"%s.png\"}";

    @BeforeClass
    public static void server() throws Exception {
        TestHost.start();
    }

    /** The intent the next screen gets: through a Parcel, as the system hands it over. */
    private static Intent startedFrom(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next one
        // started.
        Intent sent = shadowOf(from).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The position is rewound to the start, or createFromParcel would read from the end of the
        // data.
        parcel.setDataPosition(0);
        Intent got = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return got;
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The about screen serves only as an activity that can start others and record them.
     */
    private static Activity host() {
        return start(Activity_about.class, new Intent(RuntimeEnvironment.getApplication(), Activity_about.class));
    }

    /**
     * Every bean shares id 1, the same column and the title "T"; only the fields passed in differ.
     */
    private static NewsBean2 news(String fields) {
        return MyApplication.getGson().fromJson("{\"id\":1,\"column_name\":\"首页\",\"title\":\"T\"," + fields + "}", NewsBean2.class);
    }

    private static void waitForText(final Activity screen, final String text) throws Exception {
        // texts is read again and again until the text appears or waitFor gives up.
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TestHost.texts(screen).contains(text);
            }
        });
    }

    @Test
    public void reportOpensWholeOnTheReplyScreen() throws Exception {
        Activity host = host();
        // jpg lists one picture URL and the word null, so the reply screen must show one image
        // slot and hide the other two.
        BBS_TOPIC topic = new BBS_TOPIC(new JSONObject("{\"id\":1,\"username\":\"张三\",\"headjpg\":\"\",\"content\":\"路灯坏了\","
                + "\"updated_at\":\"2024-05-01 10:00:00\",\"jpg\":\"http://127.0.0.1/1.png,null\"}"));
        // The adapter's row view is clicked, so the intent is the one the adapter itself builds.
        new TopicAdapter(host, Arrays.asList(topic)).getView(0, null, new FrameLayout(host)).performClick();
        Activity reply = start(Activity_BBS_reply.class, startedFrom(host));
        waitForText(reply, "张三 | 2024-05-01 10:00:00 | 路灯坏了");
        assertEquals("http://127.0.0.1/1.png", reply.findViewById(R.id.iv_bbs_1).getTag());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.iv_bbs_1).getVisibility());
        assertEquals(View.GONE, reply.findViewById(R.id.iv_bbs_2).getVisibility());
        assertEquals(View.GONE, reply.findViewById(R.id.iv_bbs_3).getVisibility());
    }

    @Test
    public void specialKeepsItsPicturesAndListsItsColumn() throws Exception {
        Activity host = host();
        // indexpic is picture 0 and childs_data holds pictures 1 and 2; both must survive the
        // Parcel trip.
        NewsAdapter.openNews(host, news("\"bundle_id\":\"special\",\"content_fromid\":103,\"indexpic\":" + String.format(PIC, "0")
                + ",\"childs_data\":[" + String.format(PIC, "1") + "," + String.format(PIC, "2") + "]"));
        ActivityController<Activity_simplelist> screen = Robolectric.buildActivity(Activity_simplelist.class, startedFrom(host)).setup();
        Activity list = screen.get();
        NewsBean2 got = list.getIntent().getParcelableExtra("newsbean");
        // The lookup goes through a HashSet, so the parcelled bean must equal, and hash like, a
        // bean sharing only id, column and title.
        assertTrue(new HashSet<>(Arrays.asList(got)).contains(news("\"bundle_id\":\"special\"")));
        assertEquals("http://127.0.0.1/img/s/0.png", got.indexpic.toString());
        assertEquals("http://127.0.0.1/img/s/2.png", got.childs_data.get(1).toString());
        waitForText(list, "垃圾分类知识问答 | 试点小区分类投放正确率超过九成");
        assertEquals("T", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // recreate rebuilds the activity the way a rotation does, so the title must come back from
        // the intent or saved state.
        list = screen.recreate().get(); // turned: the list comes back under its title
        assertEquals("T", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void homeShowsSideButtonsAndNewsAndAButtonOpensItsColumn() throws Exception {
        Activity home = start(Activity_home.class, new Intent(RuntimeEnvironment.getApplication(), Activity_home.class));
        waitForText(home, "时政要闻 | 民生服务");
        waitForText(home, "城区新增三处口袋公园 市民休闲有去处 | 本周末全市气温回升 空气质量以良为主");
        ((ViewGroup) home.findViewById(R.id.ll_home_buttons)).getChildAt(0).performClick();
        ActivityController<Activity_multiplex> screen = Robolectric.buildActivity(Activity_multiplex.class, startedFrom(home)).setup();
        waitForText(screen.get(), "市政府常务会议研究部署大气污染防治工作 | 我市发布一季度环境质量公报");
        assertEquals("时政要闻", ((TextView) screen.get().findViewById(R.id.tv_title)).getText().toString());
        // recreate again rebuilds the activity as a rotation does.
        Activity turned = screen.recreate().get(); // the column is listed once, not twice
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.ll_container)).getChildCount());
    }

    @Test
    public void photoSetOpensTheBrowserAtTheFirstPicture() throws Exception {
        // A column button built from JSON, of the kind the home side buttons carry.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Activity_multiplex.class)
                .putExtra("buttonbean", new ButtonBEAN(new JSONObject("{\"name\":\"民生服务\",\"columnid\":102}")));
        Activity column = start(Activity_multiplex.class, open);
        waitForText(column, "图集：新建便民服务中心启用");
        ListView list = (ListView) column.findViewById(R.id.lv_home_news);
        // The second row is clicked; the test expects it to be the photo set waited for above.
        list.getChildAt(1).performClick();
        Activity browser = start(Activity_ImagesBrowser.class, startedFrom(column));
        TextView counter = (TextView) browser.findViewById(R.id.tv_imgs);
        // The counter reads position plus one over the total: 1/2 at the start, 2/2 after the
        // pager moves.
        assertEquals("1/2", counter.getText().toString());
        ((ViewPager) browser.findViewById(R.id.viewpager_imgs)).setCurrentItem(1);
        assertEquals("2/2", counter.getText().toString());
    }

    @Test
    public void newsOpensByItsKind() {
        Activity host = host();
        // A photo set that has an outlink opens the web screen at that link, without the article
        // flag.
        NewsAdapter.openNews(host, news("\"bundle_id\":\"tuji\",\"outlink\":\"http://o.example/\",\"childs_data\":[]"));
        Intent outlink = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), outlink.getComponent().getClassName());
        assertEquals("http://o.example/", outlink.getStringExtra("webview_url"));
        assertFalse(outlink.hasExtra("isArticle"));

        // Without an outlink, a photo set hands its pictures over as a parcelable list.
        NewsAdapter.openNews(host, news("\"bundle_id\":\"tuji\",\"childs_data\":[" + String.format(PIC, "1") + "]"));
        ArrayList<Pic_IMG> pics = shadowOf(host).getNextStartedActivity().getParcelableArrayListExtra("Pic_IMG_list");
        assertEquals("http://127.0.0.1/img/s/1.png", pics.get(0).toString());

        NewsAdapter.openNews(host, news("\"bundle_id\":\"special\""));
        assertEquals(Activity_simplelist.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // An empty outlink makes plain news open as an article. indexpic_url is empty because no
        // indexpic is given, indexpic_url1 takes the first childs_data picture, and indexpic_url2
        // is empty because there is no second one.
        NewsAdapter.openNews(host, news("\"bundle_id\":\"news\",\"outlink\":\"\",\"content_url\":\"http://c.example/1\",\"childs_data\":["
                + String.format(PIC, "1") + "]"));
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getBooleanExtra("isArticle", false));
        assertEquals("http://c.example/1", article.getStringExtra("webview_url"));
        assertEquals("", article.getStringExtra("indexpic_url"));
        assertEquals("http://127.0.0.1/img/s/1.png", article.getStringExtra("indexpic_url1"));
        assertEquals("", article.getStringExtra("indexpic_url2"));
    }
}
