/*
 * Describes an on-demand program, with its media location nested in VOD_url. Programs are equal
 * when their ids match, and hashCode returns that id.
 */
package com.dramedex.bbs.beans;

public class VOD_program {

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VOD_program)) return false;

        VOD_program that = (VOD_program) o;

        return id == that.id;

    }

    public int id;

    private int column_id;

    private int content_num;

    public String title;

    public VOD_url video;

    public  long publish_time_stamp;




    @Override
    public int hashCode() {
        return id;
    }

    public static class VOD_url {
        private String filepath;
        private String filename;
        private String host;
        private String dir;
        private String duration;
        private String is_audio;


        public final String getFullPath(){

            // Joins host, dir, a slash, filepath and filename with no other separators, so each
            // part must carry its own slashes where needed.
            return host + dir + "/" + filepath + filename;

        }

    }
}
