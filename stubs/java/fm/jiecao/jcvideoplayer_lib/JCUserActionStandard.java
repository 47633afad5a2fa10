// Stand-in for the JiaoZi/JC video player library: the listener told of the player's user actions (103: back control).
package fm.jiecao.jcvideoplayer_lib;

public interface JCUserActionStandard {
    void onEvent(int type, String url, int screen, Object... objects);
}
