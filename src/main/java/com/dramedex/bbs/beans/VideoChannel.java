/*
 * Plain holder for one live channel's id, name, audio flag, m3u8 and snapshot.
 */
package com.dramedex.bbs.beans;

public class VideoChannel {
    transient public boolean selected;
    public int id;
    //频道名称
    public String name;
    public int audio_only;

    public String m3u8;

    public Pic_IMG snap;
}
