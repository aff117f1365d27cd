/*
 * Click handler that dismisses the one dialog it was built with and starts nothing else.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	private final Dialog dialog;

	CloseClickListener(UpdateDialog owner, Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Only closes the dialog; the owner argument is not kept.
	 */
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
