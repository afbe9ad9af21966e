/*
 * Runs LyricsDownloaderTask.doInBackground directly on file URIs in a temporary folder. An .lrc
 * file keeps only lines that start with a time tag, dropping metadata, blank, untagged and "[x]"
 * lines. A .txt file keeps every line, tags included, behind an "[]" marker. A missing file gives
 * null.
 */
package com.tn.lyricssync.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LyricsDownloaderTaskTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void lrcKeepsOnlyTimeTaggedLinesOtherSourcesGetAnEmptyTag() throws Exception {
		File lrc = folder.newFile("a.lrc");
		File txt = folder.newFile("a.txt");
		Files.write(lrc.toPath(), Arrays.asList("[ar:Someone]", "[00:01.00]one", "", "two", "[x]", "[01:02.00][01:03.00]three"));
		Files.write(txt.toPath(), Arrays.asList("one", "[00:01.00]two"));
		assertEquals(Arrays.asList("[00:01.00]one", "[01:02.00][01:03.00]three"), new LyricsDownloaderTask().doInBackground(lrc.toURI().toString()));
		assertEquals(Arrays.asList("[]one", "[][00:01.00]two"), new LyricsDownloaderTask().doInBackground(txt.toURI().toString()));
		assertNull(new LyricsDownloaderTask().doInBackground(new File(folder.getRoot(), "missing.lrc").toURI().toString()));
	}
}
