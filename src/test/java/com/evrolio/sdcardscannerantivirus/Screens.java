package com.evrolio.sdcardscannerantivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Drives the app as a person would: from the launcher, screen to screen. */
final class Screens {

	private static Process virusServer;

	/**
	 * Starts the stub virus API server as the README does, on the port that xvlnw_api_server names,
	 * and waits until it answers.
	 */
	static void startVirusServer() throws Exception {
		URL api = new URL(RuntimeEnvironment.getApplication().getString(R.string.xvlnw_api_server));
		if (virusServer == null) {
			virusServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/server/VirusApiServer.java", "stubs/server/signatures.txt",
					String.valueOf(api.getPort())).inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(virusServer::destroy));
		}
		for (int tries = 0; ; tries++) {
			try (Socket socket = new Socket(api.getHost(), api.getPort())) {
				return;
			} catch (IOException e) {
				if (tries > 600) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/** Taps the launcher icon and follows SplashActivity to the home screen. */
	static MainActivity launchHome() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();
		return next(splash, MainActivity.class);
	}

	/** Opens the screen that {@code from} started last, checking that it is {@code screen}. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen, classOf(intent));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps Scan on the home screen and opens the scanning screen it starts. */
	static ScaningActivity tapScan(MainActivity home) {
		home.findViewById(R.id.btn_scan).performClick();
		return next(home, ScaningActivity.class);
	}

	/** Lets the scan's worker thread run to its end, and opens the screen it starts. */
	static <T extends Activity> T finishScan(ScaningActivity scan, Class<T> screen) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (shadowOf(scan).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return next(scan, screen);
	}

	/** Writes a file under the emulated SD card. */
	static File sdFile(String path, String content) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
