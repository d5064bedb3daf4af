/*
 * Two-button message dialog built on BaseDialog's top and bottom layouts, with a title and
 * positive and negative text buttons. Button clicks go to the stored key listener with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE as the key code and a null event, which leaves it to the
 * listener to close the dialog. A static instance is shared through getInstance and cleared
 * whenever any SimpleDialog is cancelled or dismissed.
 */
package nes.sigle.camera.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import nes.sigle.camera.R;

public class SimpleDialog extends BaseDialog {

    TextView titleView;
    TextView positiveView;
    TextView negativeView;

    private static SimpleDialog instance;

    private DialogInterface.OnKeyListener keyListener;

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener){
        this.keyListener = keyListener;
    }

    public SimpleDialog(@NonNull Context context) {
        super(context);
        // The screen it shows on, which getInstance compares.
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        setTopLayout(R.layout.dialog_simple_top);
        setBottomLayout(R.layout.dialog_simple_bottom);
        setWindowGravity(Gravity.CENTER);
        bindViews();
        positiveView.setBackgroundResource(R.drawable.button_ripple);
        negativeView.setBackgroundResource(R.drawable.button_ripple);
    }

    private void bindViews(){
        titleView = findViewById(R.id.id_dialog_simple_title_tv);
        positiveView = findViewById(R.id.id_dialog_simple_positive_tv);
        negativeView = findViewById(R.id.id_dialog_simple_negative_tv);

        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClicked();
            }
        });

        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeClicked();
            }
        });
    }

    @Override
    public void setTitle(@Nullable CharSequence title){
        titleView.setText(title);
    }

    @Override
    public void setTitle(@StringRes int titleRes){
        setTitle(getContext().getString(titleRes));
    }

    public void setPositiveText(CharSequence text){
        positiveView.setText(text);
    }

    public void setPositiveTextRes(@StringRes int textRes){
        setPositiveText(getContext().getString(textRes));
    }

    public void onPositiveClicked(){
        if (keyListener != null){
            // The KeyEvent argument is null, so a listener must test the key code and not read the
            // event.
            keyListener.onKey(this, DialogInterface.BUTTON_POSITIVE, null);
        }
    }

    public void onNegativeClicked(){
        if (keyListener != null){
            keyListener.onKey(this, DialogInterface.BUTTON_NEGATIVE, null);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        clearInstance();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        clearInstance();
    }

    private static void clearInstance(){
        // Clears the shared slot even when the closed dialog is not the shared one.
        instance = null;
    }

    /**
     * Returns the shared dialog of this context's screen. Another screen, such as one recreated
     * while the dialog was open, gets a new dialog.
     */
    public static SimpleDialog getInstance(Context context){
        // The owner is compared by reference, so only the exact Activity object that built the
        // dialog reuses it. The check is repeated inside the lock so that two threads cannot both
        // create one.
        if (instance == null || instance.getOwnerActivity() != context){
            synchronized (SimpleDialog.class){
                if (instance == null || instance.getOwnerActivity() != context){
                    instance = new SimpleDialog(context);
                }
            }
        }
        return instance;
    }

}
