/*
 * Shows short or long toasts whose whole content is a white TextView on the app's toast background
 * drawable. Each call builds a new Toast and TextView, so nothing is shared between calls.
 */
package x.y.afinal.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.selmero.common.R;

public class ToastUtil {

	public static void showShort(Context context,String msg){
		Toast toast =new Toast(context);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setText(msg);
		// The size is given in raw pixels because getDimensionPixelSize already converts the dimen
		// to pixels. Using the default sp unit would scale it a second time.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.kaka_10_dip));
		tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.toast_bg));

		// The custom TextView replaces the toast's default content view.
		toast.setView(tv);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void showLong(Context context,String msg){
		Toast toast =new Toast(context);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.kaka_10_dip));
		tv.setText(msg);
		tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.toast_bg));
		toast.setView(tv);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
