/*
 * Robolectric tests that start the launcher activity and click the offer dialog's views. They read
 * the results from the app's private files, the queue of started services, the latest toast and
 * the latest dialog. Eight entries are written before each test, and each test adds only the state
 * its own case needs.
 */
package zxc.cocos2d.horse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.UpdateDialog;

/** The dialog's jobs, from the app's start: entries app1..app8 with names "NameN-..." and 64px icons. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void writeEntries() throws Exception {
		// The icons share the ZXC_Zombi folder on external storage with the download service, and
		// the folder must exist before ImageIO.write opens files in it.
		File dir = new File(Environment.getExternalStorageDirectory(), "ZXC_Zombi");
		dir.mkdirs();
		for (int n = 1; n <= 8; n++) {
			UpdateDialog.writeFile("txt" + n, "Name" + n + "-1.0", app);
			ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "app" + n));
		}
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(app.getFileStreamPath(name).toPath()), "UTF-8");
	}

	private Intent tap(int id) {
		// Clicks the view on the newest dialog and returns the next queued service start, or null
		// when the click started none.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void showsNameAndScaledIconAndResetsUnreadableCount() throws Exception {
		// A count that is not a number is expected to be replaced, so just showing the dialog
		// leaves "1" in the file.
		UpdateDialog.writeFile("downfile.dat", "x", app);
		Robolectric.setupActivity(login.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Name1", ((TextView) dialog.findViewById(R.id.game_name)).getText().toString());
		ImageView icon = (ImageView) dialog.findViewById(R.id.app_icon);
		int width = app.getResources().getDisplayMetrics().widthPixels;
		// Integer scaling by screen width over 1280: a screen 720 pixels wide gives 64 * 720 /
		// 1280 = 36 pixels.
		assertEquals(64 * width / 1280, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		assertEquals("1", read("downfile.dat"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsWithoutAnIconFile() {
		// With app1's icon file removed, the dialog must still show, only with no drawable.
		new File(Environment.getExternalStorageDirectory(), "ZXC_Zombi/app1").delete();
		Robolectric.setupActivity(login.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(((ImageView) dialog.findViewById(R.id.app_icon)).getDrawable());
	}

	@Test
	public void swapsAnEntryThatApplistHolds() {
		UpdateDialog.writeFile("applist.dat", "app1 app2", app);
		Robolectric.setupActivity(login.class);
		Intent service = tap(R.id.dialog_layout);
		String file = service.getStringExtra("app_file");
		// Both listed entries are skipped, and the entry used in their place keeps the
		// file-to-name numbering, for example app5 with Name5.
		assertFalse(file.equals("app1") || file.equals("app2"));
		assertEquals("Name" + file.substring(3), service.getStringExtra("app_name"));
	}

	@Test
	public void tapsAlternateTheServicesAndCountDownloads() throws Exception {
		login activity = Robolectric.setupActivity(login.class);
		Intent service = tap(R.id.dialog_layout);
		assertEquals(UpdateService_Second.class.getName(), service.getComponent().getClassName());
		assertEquals(R.string.app_name, service.getIntExtra("titleId", 0));
		assertEquals("Name1", service.getStringExtra("app_name"));
		assertEquals("app1", service.getStringExtra("app_file"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", read("downfile.dat"));
		assertEquals("正在下载,请稍后...", ShadowToast.getTextOfLatestToast());

		// Count 1 chose UpdateService_Second, count 2 chooses UpdateService_Start and count 3 goes
		// back to Second, so successive downloads alternate.
		UpdateDialog.instance.show(activity, "1", "app1");
		assertEquals(UpdateService_Start.class.getName(), tap(R.id.app_icon).getComponent().getClassName());
		assertEquals("2", read("downfile.dat"));

		UpdateDialog.instance.show(activity, "1", "app1");
		assertEquals(UpdateService_Second.class.getName(), tap(R.id.startadimg).getComponent().getClassName());
	}

	@Test
	public void closeImageAndContinueButtonDismiss() {
		for (int id : new int[] { R.id.app_close1, R.id.start_jixu }) {
			Robolectric.setupActivity(login.class);
			// Neither control starts a service; both only dismiss.
			assertNull(tap(id));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void exitDismissesStartsLoginAndEndsTheProcess() {
		login activity = Robolectric.setupActivity(login.class);
		Button exit = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.start_tuichu);
		assertEquals("退出游戏", exit.getText().toString());
		SecurityManager before = System.getSecurityManager();
		// All permission checks pass, so only System.exit is vetoed: checkExit throws with the
		// status, which lets the test see exit 0 without stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			exit.performClick();
			fail("the process did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run under the previous security manager even if
			// the click fails.
			System.setSecurityManager(before);
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Before the process ends, the exit handler starts the login activity again from the
		// activity that showed the dialog.
		assertEquals(login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
