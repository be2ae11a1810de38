/*
 * Dialog that always uses R.style.MyDialogStyle and always shows R.layout.loading, whatever theme
 * or layout id is passed in.
 */
package cn.selsabex.view;

import android.app.Dialog;
import android.content.Context;

import com.topnews9.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, R.style.MyDialogStyle);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.loading);
	}
}
