/*
 * Scans files holding the standard antivirus test string against the local virus API server and
 * follows them to the threat page. It checks the virus name shown for each file and the delete and
 * ignore buttons of the dialog a row opens. It also checks that a failed lookup counts the file
 * clean. The helpers tap a row by its name and press a dialog button.
 */
package com.evrolio.sdcardscannerantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThreatTest {

	/** The standard antivirus test file, listed in stubs/server/signatures.txt with and without a newline. */
	private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	@Before
	public void startVirusServer() throws Exception {
		Screens.startVirusServer();
	}

	@Test
	public void listedFilesEndOnThreatPage() throws Exception {
		Screens.sdFile("eicar.com", EICAR);
		// The trailing newline gives another hash, which the signatures file lists under its own
		// name.
		Screens.sdFile("folder/eicar2.com", EICAR + "\n");
		Screens.sdFile("clean.bin", "clean");
		ScaningActivity scan = Screens.tapScan(Screens.launchHome());
		Theatpage page = Screens.finishScan(scan, Theatpage.class);
		// clean.bin is scanned but not counted.
		assertEquals("Threats found: 2", Screens.text(scan.findViewById(R.id.scan_detected)));
		Map<String, String> rows = new HashMap<>();
		// Each row is rendered through the adapter to read the names it shows.
		for (int i = 0; i < page.getListAdapter().getCount(); i++) {
			View row = page.getListAdapter().getView(i, null, page.getListView());
			rows.put(Screens.text(row.findViewById(R.id.show_file_name)), Screens.text(row.findViewById(R.id.show_virus_name)));
		}
		assertEquals(Map.of("eicar.com", "EICAR-Test-File", "eicar2.com", "EICAR-Test-File.NL"), rows);
	}

	@Test
	public void deleteIgnoreAndBack() throws Exception {
		File gone = Screens.sdFile("gone.com", EICAR);
		File deleted = Screens.sdFile("deleted.com", EICAR);
		File kept = Screens.sdFile("kept.com", EICAR + "\n");
		Theatpage page = Screens.finishScan(Screens.tapScan(Screens.launchHome()), Theatpage.class);

		// Removing gone.com first makes the dialog's delete fail.
		assertTrue(gone.delete());
		AlertDialog dialog = tap(page, "gone.com");
		assertEquals("File name : gone.com\n\nFile path : " + gone.getPath() + "\n\nVirus name : EICAR-Test-File",
				shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("The file could not be deleted", ShadowToast.getTextOfLatestToast());

		press(tap(page, "deleted.com"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(deleted.exists());
		// Both tapped rows have left the list, the failed one too, leaving only kept.com.
		assertEquals(1, page.getListAdapter().getCount());
		// made again, as after a rotation, the page keeps only the row left
		page = Robolectric.buildActivity(Theatpage.class).setup().get();
		assertEquals(1, page.getListAdapter().getCount());

		page.findViewById(R.id.btn_back).performClick();
		Screens.next(page, MainActivity.class);

		// Ignore keeps the file, clears the detected count and list, closes the page and opens
		// home.
		press(tap(page, "kept.com"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(kept.exists());
		assertTrue(page.isFinishing());
		assertEquals(0, MainActivity.count_detected);
		assertTrue(MainActivity.detected_list.isEmpty());
		Screens.next(page, MainActivity.class);
	}

	@Test
	public void failedLookupCountsFileClean() throws Exception {
		File eicar = Screens.sdFile("eicar.com", EICAR);
		Screens.launchHome();
		MainActivity.reset_scan();
		// The socket is bound to a free loopback port and closed at once, so requests to that
		// address are refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			MainActivity.api_server = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		MainActivity.ScanningVirus(new String[] {"eicar.com", eicar.getPath()});
		assertEquals(0, MainActivity.count_detected);
		assertEquals(1, MainActivity.count_secure);
		assertEquals(1, MainActivity.Processing);
	}

	private static AlertDialog tap(Theatpage page, String name) {
		ListAdapter rows = page.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Items are file names. With no match nothing is clicked, and the last dialog opened
			// is returned.
			if (name.equals(rows.getItem(i))) {
				page.getListView().performItemClick(null, i, i);
			}
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs what the click posted, such as the toast, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
