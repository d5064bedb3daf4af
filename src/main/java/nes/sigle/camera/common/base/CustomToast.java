/*
 * Shows a Toast with a custom layout that holds one text message, placed at the bottom and raised
 * by one eighth of the screen height. Each factory accepts text or a string resource and ends in
 * the private constructor, which builds the view. The duration argument is not read, since
 * initView sets every toast to LENGTH_SHORT.
 */
package nes.sigle.camera.common.base;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import nes.sigle.camera.R;

public class CustomToast extends Toast {

    private CustomToast(Context context, String message) {
        super(context);
        initView(context, message);
    }

    private void initView(Context context, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.widget_custom_toast, null);
        TextView textView = view.findViewById(R.id.tv_toast_content);
        textView.setText(message);

        //设置Toast显示的位置
        setGravity(Gravity.BOTTOM, 0, context.getResources().getDisplayMetrics().heightPixels / 8);
        setMargin(0, 0);
        setDuration(Toast.LENGTH_SHORT);
        setView(view);
    }


    public static CustomToast createToast(Context context, CharSequence text, int duration) {
        CustomToast customToast = new CustomToast(context, text.toString());
        //没有用系统的设定时长，自定义
        return customToast;
    }

    /**
     * Resolves the resource to its text and then delegates to the text factory.
     */
    public static CustomToast createToast(Context context, @StringRes int text, int duration) {
        CharSequence textCharSequence = context.getResources().getText(text);
        return createToast(context, textCharSequence, duration);
    }

    public static CustomToast createToast(Context context, CharSequence text) {
        return createToast(context, text, Toast.LENGTH_SHORT);
    }

    public static CustomToast createToast(Context context, @StringRes int text) {
        return createToast(context, text, Toast.LENGTH_SHORT);
    }
}
