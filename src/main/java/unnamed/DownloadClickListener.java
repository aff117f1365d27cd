/*
 * On click, starts a download service for the owner's app, then closes the dialog, increments the
 * owner's download counter, saves it and shows a toast. The counter's parity picks the service
 * class, so successive downloads alternate between the two services.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import zxc.cocos2d.horse.R;
import zxc.cocos2d.horse.UpdateService_Second;
import zxc.cocos2d.horse.UpdateService_Start;

final class DownloadClickListener implements View.OnClickListener {

	private UpdateDialog owner;
	private final Context context;
	private final Dialog dialog;

	DownloadClickListener(UpdateDialog owner,final Context context, final Dialog dialog) {
		this.owner = owner;
		this.context = context;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		// Even counts go to UpdateService_Second and odd counts to UpdateService_Start. For
		// example, count 4 picks the second service, and the saved count of 5 makes the next click
		// pick the start service.
		if (owner.downloadCount % 2 == 0) {
			Intent intent = new Intent(context, UpdateService_Second.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("titleId", R.string.app_name);
			intent.putExtra("app_name", owner.appName);
			intent.putExtra("app_file", owner.appFile);
			((Activity) context).startService(intent);
		} else {
			Intent intent = new Intent(context, UpdateService_Start.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("titleId", R.string.app_name);
			intent.putExtra("app_name", owner.appName);
			intent.putExtra("app_file", owner.appFile);
			((Activity) context).startService(intent);
		}

		dialog.dismiss();

		owner.downloadCount++;
		// Stored as decimal text so show can parse it back.
		UpdateDialog.writeFile("downfile.dat", "" + owner.downloadCount,context);

		Toast.makeText(context, "正在下载,请稍后...", Toast.LENGTH_LONG).show();
	}

}
