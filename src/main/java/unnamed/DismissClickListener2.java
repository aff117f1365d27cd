package unnamed;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {

	private final Dialog dialog;

	DismissClickListener2(UpdateDialog initDialog, Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Only closes the dialog; the owner argument is not kept.
	 */
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
