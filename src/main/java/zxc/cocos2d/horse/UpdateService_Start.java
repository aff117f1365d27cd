/*
 * An IntentService that handles each request on its worker thread. It reads the app_file extra,
 * streams the file from the update server into external storage, and launches the package
 * installer only after the file is fully written and closed.
 */
package zxc.cocos2d.horse;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads <update_url><app_file>.apk to ZXC_Zombi/<app_file>.apk on external storage, then
 * opens the installer on it. Failures are only printed.
 */
public class UpdateService_Start extends IntentService {

	public UpdateService_Start() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String appFile = intent.getStringExtra("app_file");
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "ZXC_Zombi");
			dir.mkdirs();
			File apk = new File(dir, appFile + ".apk");
			InputStream in = new URL(getString(R.string.update_url) + appFile + ".apk").openStream();
			FileOutputStream fout = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int length;
			// Each read may fill less than the buffer, so only length bytes are written; this
			// keeps the last partial chunk from being padded.
			while ((length = in.read(buffer)) != -1) {
				fout.write(buffer, 0, length);
			}
			fout.close();
			in.close();
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// The service is not an activity, so starting one from it needs FLAG_ACTIVITY_NEW_TASK
			// or startActivity throws.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
