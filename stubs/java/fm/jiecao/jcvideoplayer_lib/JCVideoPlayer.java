// Stand-in for the JiaoZi/JC video player library: a plain FrameLayout that keeps what it is set up with and renders no video.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class JCVideoPlayer extends FrameLayout {
    public String url;
    public int screen;
    public Object[] objects;
    /** true from startLoading() until the player is released. */
    public boolean loading;
    protected JCUserActionStandard jcUserAction;

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        this.screen = screen;
        this.objects = objects;
        loading = false;
    }

    public void startLoading() {
        loading = true;
    }

    public void setJcUserAction(JCUserActionStandard jcUserAction) {
        this.jcUserAction = jcUserAction;
    }

    public JCUserActionStandard getJcUserAction() {
        return jcUserAction;
    }

    public static void releaseAllVideos() {
        // Only clears the loading flag of the first-floor player; the real call stops playback
        // through its media manager.
        JCVideoPlayer player = JCVideoPlayerManager.getFirstFloor();
        if (player != null) {
            player.loading = false;
        }
    }

    public static void onDestroy() {
        releaseAllVideos();
        JCVideoPlayerManager.setFirstFloor(null);
    }

    /** There is no full-screen player, so back is never taken here. */
    public static boolean backPress() {
        return false;
    }
}
