/*
 * Launcher activity that, on creation, replaces the shared UpdateDialog.instance with a new dialog
 * and shows it over itself for entry "1", "app1".
 */
package zxc.cocos2d.horse;

import android.app.Activity;
import android.os.Bundle;

import unnamed.UpdateDialog;

/**
 * The launcher activity: shows the offer dialog for entry app1.
 */
public class login extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdateDialog.instance = new UpdateDialog();
		UpdateDialog.instance.show(this, "1", "app1");
	}
}
