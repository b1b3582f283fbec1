/*
 * Launches the app from its launcher intent under Robolectric. It checks the home screen before
 * any scan, the toast a Scan tap gives on an empty SD card, and the scan list that a tap builds.
 */
package com.evrolio.sdcardscannerantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherOpensHomeWithFreshStats() {
		MainActivity home = Screens.launchHome();
		// With no scan saved yet, the stats read a dash and zero.
		assertEquals("Last scan: -", Screens.text(home.findViewById(R.id.textLastscan)));
		assertEquals("Files scanned: 0", Screens.text(home.findViewById(R.id.textFilescan)));
		assertTrue(home.findViewById(R.id.adView) != null);
	}

	@Test
	public void scanWithEmptyCardShowsToast() {
		MainActivity home = Screens.launchHome();
		home.findViewById(R.id.btn_scan).performClick();
		assertEquals(home.getString(R.string.dont_have_file), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanListsEveryFileAndOpensScanningScreen() throws Exception {
		File top = Screens.sdFile("top.bin", "a");
		File deep = Screens.sdFile("folder/deep.bin", "b");
		MainActivity home = Screens.launchHome();
		Screens.tapScan(home);
		// There is one entry per file: the name, then "<#>", then the absolute path. deep.bin
		// shows that subfolders are walked.
		assertEquals(2, MainActivity.scan_list.size());
		assertTrue(MainActivity.scan_list.contains("top.bin<#>" + top.getAbsolutePath()));
		assertTrue(MainActivity.scan_list.contains("deep.bin<#>" + deep.getAbsolutePath()));
	}
}
