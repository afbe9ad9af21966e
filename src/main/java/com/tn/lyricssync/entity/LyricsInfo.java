/*
 * Holds one timed lyric line: the raw time tag text, start and end times, the lyric text, a pass
 * flag and the line's index. Instances are ordered by start time alone, so sorting a list of them
 * puts the lines in playback order.
 */
package com.tn.lyricssync.entity;

public class LyricsInfo implements Comparable<LyricsInfo> {
    private String timeTagText;
    private long timeStartTag;
    private long timeEndTag;
    private String lyrics;
    private Boolean isPass;
    private int indexOfLine;

    public LyricsInfo(){

    }

    /**
     * The line index is not set here and stays 0 until setIndexOfLine is called.
     */
    public LyricsInfo(String timeTagTxt, long timeTagStart, long timeEndTag, String lyrics, boolean isPass){
        this.timeTagText=timeTagTxt;
        this.timeStartTag=timeTagStart;
        this.timeEndTag = timeEndTag;
        this.lyrics=lyrics;
        this.isPass=isPass;
    }

    public long getTimeEndTag() {
        return this.timeEndTag;
    }

    public void setTimeEndTag(long timeEndTag) {
        this.timeEndTag = timeEndTag;
    }

    public boolean getIsPass() {
        return this.isPass;
    }

    public void setIsPass(boolean isPass) {
        this.isPass = isPass;
    }

    public String getTimeTagText() {
        return this.timeTagText;
    }

    public void setTimeTagText(String timeTag) {
        this.timeTagText = timeTag;
    }

    public long getTimeStartTag() {
        return this.timeStartTag;
    }

    public void setTimeStartTag(long timeTag) {
        this.timeStartTag = timeTag;
    }

    public String getLyrics() {
        return this.lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public int getIndexOfLine(){
        return this.indexOfLine;
    }

    public void setIndexOfLine(int index){
        this.indexOfLine = index;
    }

    @Override
    public int compareTo(LyricsInfo another) {
        // Long.compare avoids the overflow that subtracting two longs could hit. Lines with equal
        // start times compare as 0, so they keep whatever relative order a stable sort leaves them
        // in.
        return Long.compare(this.getTimeStartTag(), another.getTimeStartTag());
    }
}
