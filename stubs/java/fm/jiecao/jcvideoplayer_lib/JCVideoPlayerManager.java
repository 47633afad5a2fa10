// Stand-in for the JiaoZi/JC video player library: remembers the player shown in the page (the first floor).
package fm.jiecao.jcvideoplayer_lib;

public class JCVideoPlayerManager {
    private static JCVideoPlayer firstFloor;

    public static void setFirstFloor(JCVideoPlayer player) {
        firstFloor = player;
    }

    public static JCVideoPlayer getFirstFloor() {
        return firstFloor;
    }
}
