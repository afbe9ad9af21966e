package com.tn.lyricssync.service;

import com.tn.lyricssync.entity.LyricsSearchResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the online lyrics service, whose base URL is the system property lyricssync.service.url,
 * for the sources of a song: GET base/search?artist=..&title=..&limit=.. answers one source URL
 * a line.
 */
public class LyricsSearcherService {
    public static final String SERVICE_URL_PROPERTY = "lyricssync.service.url";

    public static LyricsSearchResult search(String artist, String title, int limit) throws Exception {
        URL url = new URL(System.getProperty(SERVICE_URL_PROPERTY) + "/search?artist=" + URLEncoder.encode(artist, "UTF-8")
                + "&title=" + URLEncoder.encode(title, "UTF-8") + "&limit=" + limit);
        List<String> sources = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null){
                if(!line.isEmpty())
                    sources.add(line);
            }
        }
        return new LyricsSearchResult(sources);
    }
}
