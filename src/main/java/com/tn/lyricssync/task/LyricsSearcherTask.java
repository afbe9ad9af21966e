/*
 * Runs a lyrics search off the main thread and passes the result to the main activity. execute
 * needs at least two strings, which are passed as the first two search arguments together with the
 * fixed value 2. Any exception yields null, which onPostExecute forwards to
 * onLyricsSearchCompleted once setMainActivity has supplied the activity.
 */
package com.tn.lyricssync.task;

import android.os.AsyncTask;

import com.tn.lyricssync.MainActivity;
import com.tn.lyricssync.entity.LyricsSearchResult;
import com.tn.lyricssync.service.LyricsSearcherService;

public class LyricsSearcherTask extends AsyncTask<String, Void, LyricsSearchResult> {
    private MainActivity mainActivity;

    public MainActivity getMainActivity(){
        return this.mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }

    private Exception exception;

    @Override
    protected LyricsSearchResult doInBackground(String... trackInfo) {
        LyricsSearchResult searchResult;
        try{
            searchResult=LyricsSearcherService.search(trackInfo[0],trackInfo[1],2);
        }catch(Exception ex){
            exception=ex;
            searchResult=null;
        }
        return searchResult;
    }

    protected void onPostExecute(LyricsSearchResult searchResult) {
        getMainActivity().onLyricsSearchCompleted(searchResult);
    }
}
