/*
 * Base activity that asks for runtime permissions and routes the system's answer back to a
 * per-request callback, and that styles the status bar on creation. checkAndRequestPermissions
 * filters out permissions already held, answers at once when nothing is left, and otherwise stores
 * the callback under its request code. onRequestPermissionsResult later looks that callback up by
 * the same code. onCreate applies a transparent, layout-under status bar and then tries two
 * vendor-specific reflection tweaks so status bar icons turn dark; both are silently skipped on
 * devices that lack the hidden fields.
 */
package nes.sigle.camera.Activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nes.sigle.camera.R;
import nes.sigle.camera.common.PermissionUtils;
import nes.sigle.camera.common.base.PermissionResult;

/**
 * Description : Activity基类，用来检查权限申请以及恢复处理
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Pending permission callbacks keyed by request code; a second request with the same code
     * replaces the earlier callback.
     */
    private Map<Integer, PermissionResult> permissionCallbacks = new ArrayMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
    }

    /**
     * Only the permissions not yet held are sent to the system, so a callback may see a shorter
     * array than it passed in.
     */
    public void checkAndRequestPermissions(String[] permissions, int requestCode, PermissionResult permissionResult) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.hasPermission(permission)) {
                permissionList.add(permission);
            }
        }

        // Nothing is missing, so the callback fires synchronously before this method returns, with
        // the caller's full original array.
        if (permissionList.isEmpty()) {
            permissionResult.setPermissions(permissions);
            permissionResult.setRequestCode(requestCode);
            permissionResult.onPermissionGranted(permissions, requestCode);
        } else {
            //请求权限方法
            String[] values = new String[permissionList.size()];
            // The callback is told the reduced list and code before the system dialog opens, then
            // stored so the asynchronous result can reach it.
            permissionList.toArray(values);
            permissionResult.setPermissions(values);
            permissionResult.setRequestCode(requestCode);
            permissionCallbacks.put(requestCode, permissionResult);
            ActivityCompat.requestPermissions(this, values, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 系统回调
        if (permissionCallbacks.containsKey(requestCode)) {
            // The system reports results for this request code only; codes never registered here
            // are ignored.
            PermissionResult permissionResult = permissionCallbacks.get(requestCode);
            if (permissionResult != null) {
                // An empty result array is treated as a denial rather than a grant.
                if (grantResults != null && grantResults.length > 0) {
                    List<String> deniedList = new ArrayList<>();
                    // grantResults and permissions are parallel arrays; any single non-granted
                    // entry makes the whole request count as denied.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedList.add(permissions[i]);
                        }
                    }
                    if (deniedList.isEmpty()) {
                        permissionResult.onPermissionGranted(permissions, requestCode);
                    } else {
                        // Both outcomes pass the permissions array exactly as the system returned
                        // it, not just the denied subset.
                        permissionResult.onPermissionDenied(permissions, requestCode);
                    }
                } else {
                    permissionResult.onPermissionDenied(permissions, requestCode);
                }
            }
        }

    }

    /**
     * Overridable hook for the status bar colour; the default is transparent so content drawn
     * under the bar shows through.
     */
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.color_transparent);
    }

    private void applyStatusBarStyle() {
        // Layout-fullscreen plus layout-stable lets content extend under the status bar; on API 23
        // and up the light-status-bar flag also asks for dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置透明状态栏,这样才能让 ContentView 向上
            getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(getStatusBarColor());
        }
        // 修改部分机型状态栏字体的颜色
        setMiuiDarkStatusBar(this, true);
        //修改部分机型状态栏字体的颜色
        setMeizuDarkStatusBar(getWindow(), true);
    }

    /**
     * Reflection call that only works where the vendor window class exists; on any other device
     * the lookup throws and the exception is swallowed, so this becomes a no-op.
     */
    public static void setMiuiDarkStatusBar(Activity activity, boolean dark) {
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored and only the flag's
            // bit value is read.
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is a mask, so only the dark-mode bit changes: passing the bit
            // sets it, passing 0 clears it, and other extra flags stay as they are.
            setExtraFlags.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            //ignore
        }
    }

    //魅族部分机型通过修改FLAG的方式修改状态栏图标颜色
    public static boolean setMeizuDarkStatusBar(Window window, boolean dark) {
        // Returns true only when every reflective step succeeded; a null window or any exception
        // leaves it false.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The constant is static, hence null as the target, while the flags word is read
                // from this window's own attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Example: flags 0b0100 with bit 0b0001 become 0b0101 when dark, and go back
                    // to 0b0100 when cleared.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited LayoutParams must be written back with setAttributes for the window
                // to apply the new flag.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                //ignore
            }
        }
        return result;
    }
}
