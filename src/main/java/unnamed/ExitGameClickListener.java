/*
 * On click, dismisses the dialog, starts the login activity and then ends the process; the context
 * must be an Activity for the casts to succeed.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import zxc.cocos2d.horse.login;

final class ExitGameClickListener implements View.OnClickListener {

	private final Context context;
	private final Dialog dialog;

	ExitGameClickListener(UpdateDialog owner, Dialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	public final void onClick(View v) {
		dialog.dismiss();
		Intent it = new Intent();
		it.setClass((Activity) context, login.class);
		((Activity) context).startActivity(it);
		// Ends the process right after the login start request.
		System.exit(0);
	}
}
