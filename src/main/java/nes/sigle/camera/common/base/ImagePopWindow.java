/*
 * Shows a popup holding an image and a text, centered over a parent view, that closes itself two
 * seconds later. The constructor inflates the layout and binds both views; callers fill them
 * through the getters before calling show, and a Handler message queued by show performs the
 * dismissal.
 */
package nes.sigle.camera.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nes.sigle.camera.R;

public class ImagePopWindow {
    private PopupWindow popupWindow;

    @BindView(R.id.id_popupwindow_iv)
    ImageView mImageIv;

    @BindView(R.id.id_popwindow_tv)
    TextView mTextTv;

    /**
     * Created without a Looper, so it uses the constructing thread's, which must have one. Any
     * message closes the popup if it is still showing.
     */
    private Handler dismissHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    };

    public ImagePopWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_image, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        ButterKnife.bind(this, contentView);
    }

    public ImageView getImageIv() {
        return mImageIv;
    }

    public TextView getTextTv() {
        return mTextTv;
    }

    private void scheduleDismiss(){
        dismissHandler.sendEmptyMessageDelayed(1, 2000);
    }

    public void show(View parent){
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        scheduleDismiss();
    }
}
