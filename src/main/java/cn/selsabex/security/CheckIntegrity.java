/*
 * Reads the app's first signing signature, passes its character form through MD5Utils.toMD5 and
 * logs the result under the SIGNATURES tag, then ends the current process when the device model
 * name contains "sdk" or "SDK". Any exception while reading the signature is caught and printed,
 * so the model check still runs afterwards.
 */
package cn.selsabex.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Process;
import android.util.Log;

public class CheckIntegrity {
    /**
     * <p>
     * 校验应用的完整性
     * </p>
     *
     * @param context
     */
    public static void checkAppIntegrity(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is used; an empty signatures array would throw here and
            // land in the catch below.
            String signatureStr = MD5Utils.toMD5(signatures[0].toCharsString());
            Log.v("SIGNATURES", signatureStr);
            // 比较结果目前未被使用
            "校验码".equals(signatures[0].toCharsString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 在模拟器上运行时结束进程
        if (Build.MODEL.contains("sdk") || Build.MODEL.contains("SDK")) {
            Process.killProcess(Process.myPid());
        }
    }

}
