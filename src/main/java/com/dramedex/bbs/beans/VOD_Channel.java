/*
 * Plain holder for one on-demand channel's id, name, audio flag and picture.
 */
package com.dramedex.bbs.beans;

public class VOD_Channel {
    transient public boolean selected;

    //标识
    public int id;
    //频道名称
    public String name;
    public int is_audio;

    public Pic_IMG indexpic;
}
