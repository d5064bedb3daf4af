/*
 * Base for floating dialogs: every instance is built with the DialogBaseStyle theme, which
 * subclasses inherit.
 */
package nes.sigle.camera.common.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import nes.sigle.camera.R;

/**
 * 浮层基类
 */

public class BaseFloatDialog extends Dialog {

    public BaseFloatDialog(@NonNull Context context) {
        //第二个参数：theme，支持系统和自定义
        super(context, R.style.DialogBaseStyle);
    }
}
