/*
 * Robolectric tests that serve a fixed status and body from a local HttpServer and run the
 * download service synchronously. They then check the saved file and the next started activity.
 */
package zxc.cocos2d.horse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download service against an update server on the port of update_url. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	private void download(final int status, final byte[] body) throws Exception {
		// Binds to the port in update_url so that the service's own URL reaches this server.
		// update_url must name a port explicitly and have the root as its path for /app3.apk to
		// match.
		int port = Uri.parse(app.getString(R.string.update_url)).getPort();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/app3.apk", exchange -> {
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		Intent intent = new Intent().putExtra("app_file", "app3");
		// onHandleIntent is called directly on the test thread, so the download and any installer
		// launch have finished when it returns.
		Robolectric.buildIntentService(UpdateService_Second.class, intent).create().get().onHandleIntent(intent);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void savesTheApkAndOpensTheInstaller() throws Exception {
		byte[] apk = "served apk".getBytes("UTF-8");
		download(200, apk);
		File file = new File(Environment.getExternalStorageDirectory(), "ZXC_Zombi/app3.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aMissingApkOpensNoInstaller() throws Exception {
		// HttpURLConnection throws FileNotFoundException on a 404 when the stream is opened, and
		// the service catches it before it reaches the installer intent.
		download(404, new byte[0]);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
