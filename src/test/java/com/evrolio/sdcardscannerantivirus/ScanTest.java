/*
 * Runs scans against the local virus API server, either through the screens or by calling
 * MainActivity's scan step directly. One test follows two clean files from home to the success
 * screen and back, checking the progress texts and the saved stats. The others check which names
 * are skipped and how each file is counted and hashed.
 */
package com.evrolio.sdcardscannerantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** 30 characters: a longer name ending in it shows as "..." and this. */
	private static final String TAIL = "_found_on_the_emulated_sd_card";

	/**
	 * Screens starts the server process once and waits until its port accepts a connection.
	 */
	@Before
	public void startVirusServer() throws Exception {
		Screens.startVirusServer();
	}

	@Test
	public void scanEndsOnSuccessScreenAndAddsToStats() throws Exception {
		Screens.sdFile("first" + TAIL, "one");
		Screens.sdFile("folder/second" + TAIL, "two");
		ScaningActivity scan = Screens.tapScan(Screens.launchHome());
		SuccessActivity success = Screens.finishScan(scan, SuccessActivity.class);
		// Progress counts files, so two files end at 2 and at 100%.
		assertEquals(2, ((ProgressBar) scan.findViewById(R.id.progressBar1)).getProgress());
		assertEquals("Scanning SD card (100%)", Screens.text(scan.findViewById(R.id.scan_percent)));
		assertEquals("Scanned 2/2", Screens.text(scan.findViewById(R.id.scan_number)));
		// Both names end in TAIL, so whichever file is scanned last shows as "..." plus TAIL.
		assertEquals("..." + TAIL, Screens.text(scan.findViewById(R.id.scan_file)));
		assertEquals("Threats found: 0", Screens.text(scan.findViewById(R.id.scan_detected)));
		assertNotEquals(Typeface.DEFAULT, ((TextView) success.findViewById(R.id.safetext)).getTypeface());

		success.findViewById(R.id.btn_success).performClick();
		MainActivity home = Screens.next(success, MainActivity.class);
		// The success button saved these stats for the home screen to read.
		SharedPreferences stats = home.getSharedPreferences("stats", Context.MODE_PRIVATE);
		String lastscan = stats.getString("lastscan", "");
		// The time is saved as a one- or two-digit day, a three-letter month, a four-digit year
		// and hh:mm:ss.
		assertTrue(lastscan, lastscan.matches("\\d{1,2} \\w{3} \\d{4} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals("Last scan: " + lastscan, Screens.text(home.findViewById(R.id.textLastscan)));
		assertEquals("Files scanned: 2", Screens.text(home.findViewById(R.id.textFilescan)));

		// A second scan of the same two files adds to the count, so 2 + 2 = 4.
		Screens.finishScan(Screens.tapScan(home), SuccessActivity.class);
		assertEquals(4, stats.getInt("scaned", 0));
	}

	@Test
	public void ignoredTypesAndPackageWords() {
		assertTrue(MainActivity.ignoreFileType("photo.jpg"));
		assertTrue(MainActivity.ignoreFileType("PHOTO.JPG"));
		// Only all-lower or all-upper extensions are ignored; a mixed-case extension is scanned.
		assertFalse(MainActivity.ignoreFileType("photo.Jpg"));
		assertTrue(MainActivity.ignoreFileType("my_Android_tool.apk"));
		assertFalse(MainActivity.ignoreFileType("my_tool.apk"));
	}

	@Test
	public void everyFileCountsOnceAndHashesAreCachedByPath() throws Exception {
		File big = Screens.sdFile("big.bin", "");
		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			// The file is one byte over the limit, so big.bin is never hashed.
			file.setLength(MainActivity.limit_file_size + 1);
		}
		File hashed = Screens.sdFile("hashed.bin", "hash me");
		File gone = new File(hashed.getParent(), "gone.bin");
		Screens.launchHome();
		MainActivity.reset_scan();
		// photo.jpg reuses big.bin's path, so it is skipped by its name alone; gone.bin was never
		// written.
		String[][] files = {{"big.bin", big.getPath()}, {"photo.jpg", big.getPath()},
				{"gone.bin", gone.getPath()}, {"hashed.bin", hashed.getPath()}};
		for (String[] file : files) {
			MainActivity.ScanningVirus(file);
		}
		assertEquals(4, MainActivity.Processing);
		// All but hashed.bin are counted clean unread; the server finds hashed.bin clean.
		assertEquals(3, MainActivity.count_secure);
		assertFalse(MainActivity.sp.contains(big.getPath()));
		assertFalse(MainActivity.sp.contains(gone.getPath()));
		String sha256 = "eb201af5aaf0d60629d3d2a61e466cfc0fedb517add831ecac5235e1daa963d6";
		assertEquals(sha256, MainActivity.sp.getString(hashed.getPath(), null));

		// The hash is cached by path, so the new content keeps the stored value while Processing
		// still counts the call.
		Files.write(hashed.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
		MainActivity.ScanningVirus(files[3]);
		assertEquals(5, MainActivity.Processing);
		assertEquals(sha256, MainActivity.sp.getString(hashed.getPath(), null));
	}
}
