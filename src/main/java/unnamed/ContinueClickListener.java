/*
 * Dismisses the dialog it was built with on each click; the owner argument is not kept.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class ContinueClickListener implements View.OnClickListener {

	private final Dialog dialog;

	ContinueClickListener(UpdateDialog owner, Dialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}
}
