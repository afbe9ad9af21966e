package com.tn.lyricssync.entity;

import java.util.List;

/**
 * The sources (lyrics file URLs) that a search found, best first.
 */
public class LyricsSearchResult {
    private List<String> sources;

    public LyricsSearchResult(List<String> sources){
        this.sources=sources;
    }

    public List<String> getSources(){
        return this.sources;
    }
}
