/*
 * Plain holder for one video file's host, dir, filepath and filename parts plus the key it is
 * stored under. Nothing here joins or checks those parts.
 */
package com.dramedex.bbs.beans;

/**
 * The video file of an HtmlBeanVideo, stored under the video page's id.
 */
public class ContentVideo {

    public Long id_html_video_nojson;

    public String host;
    public String dir;
    public String filepath;
    public String filename;

    public ContentVideo(Long id_html_video_nojson, String host, String dir,
            String filepath, String filename) {
        this.id_html_video_nojson = id_html_video_nojson;
        this.host = host;
        this.dir = dir;
        this.filepath = filepath;
        this.filename = filename;
    }

    /**
     * Leaves every field null, including the key.
     */
    public ContentVideo() {
    }
}
