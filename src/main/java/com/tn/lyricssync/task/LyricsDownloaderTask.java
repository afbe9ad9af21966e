/*
 * Downloads lyrics text from a URL on a background thread and hands the resulting lines to a
 * MainActivity on completion. doInBackground reads only the first URL: for a path ending in ".lrc"
 * it keeps timed lines, otherwise it keeps every line prefixed with "[]". Any exception yields a
 * null result. setMainActivity must be called before the task completes.
 */
package com.tn.lyricssync.task;

import android.os.AsyncTask;

import com.tn.lyricssync.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LyricsDownloaderTask extends AsyncTask<String, Void, List<String>> {
    /**
     * onPostExecute dereferences this without a null check.
     */
    private MainActivity mainActivity;

    public MainActivity getMainActivity(){
        return this.mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }

    /**
     * Records the failure from doInBackground; the returned list is then null.
     */
    private Exception exception;

    @Override
    protected List<String> doInBackground(String... urls) {
        List<String> listLyricsDownloaded;
        BufferedReader in = null;
        try{
            listLyricsDownloaded = new ArrayList<>();
            URL url = new URL(urls[0]);
            in = new BufferedReader(new InputStreamReader(url.openStream()));

            String line;
            // A URL ending in ".lrc" gets time-tag filtering; any other URL keeps every line.
            if(urls[0].endsWith(".lrc")){
                // keep only lines starting with a numeric time tag such as "[00:12.34]"
                while ((line = in.readLine()) != null){
                    if(line!=null&&line.length()>2&&line.startsWith("[")
                            &&Character.isDigit(line.substring(1,2).toCharArray()[0]))
                        listLyricsDownloaded.add(line);
                }
            }else{
                while ((line = in.readLine()) != null){
                    // Gives every line a leading bracket, so "Hello" becomes "[]Hello".
                    listLyricsDownloaded.add("[]"+line);
                }
            }

            in.close();
        }catch(Exception ex){
            exception=ex;
            // Null tells the activity the download failed.
            listLyricsDownloaded=null;
        }finally{
            // Closes the reader when an exception skipped the close above.
            if(in!=null) try{ in.close(); }catch(Exception ignored){}
        }

        return listLyricsDownloaded;
    }

    protected void onPostExecute(List<String> listLyricsDownloaded) {
        getMainActivity().onLyricsDownloadCompleted(listLyricsDownloaded);
    }
}
