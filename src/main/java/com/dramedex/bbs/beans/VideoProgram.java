/*
 * Plain holder for one scheduled program: its channel, theme, start and end times, and m3u8.
 * now_play starts at 0.
 */
package com.dramedex.bbs.beans;

public class VideoProgram {
    //标识
    public int id;
    private int channel_id;
    //频道名称
    public String channel_name;

    public String theme; //节目主题
    public String start; //开始播出时间
    public String end; //结束播出时间
    private String dates;
    public String m3u8;

    public int display;

    public int now_play = 0;
}
