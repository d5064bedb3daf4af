/*
 * Runs playback only after a one-time confirmation. While NetworkUtils reports a connection and
 * nothing is confirmed yet, a shared SimpleDialog asks first, and a static flag then lets later
 * calls run at once. When offline, play runs with no dialog.
 */
package nes.sigle.camera.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import nes.sigle.camera.R;
import nes.sigle.camera.SeiCameraApp;
import nes.sigle.camera.common.base.SimpleDialog;

import vstc2.nativecaller.NativeCaller;

public class PlayGuard {

    /**
     * Nothing in this class clears the flag, so once set it skips the dialog for all later plays.
     */
    private static boolean confirmed = false;

    /**
     * True when play needs no confirmation: offline, or already confirmed (as in confirmThenRun).
     */
    public static boolean isPlayAllowed(){
        return !NetworkUtils.isConnected(SeiCameraApp.getInstance()) || confirmed;
    }

    public static void confirmThenRun(Context ctx, Runnable runnable){
        if(confirmed || !NetworkUtils.isConnected(ctx)){
            runnable.run();
            return;
        }
        SimpleDialog dialog = SimpleDialog.getInstance(ctx);
        // The dialog is shared; if it is already showing, this call is dropped and its runnable
        // never runs.
        if(dialog.isShowing()){
            return;
        }
        dialog.setTitle(R.string.camera_dialog);
        dialog.setPositiveTextRes(R.string.play);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == DialogInterface.BUTTON_POSITIVE) {
                    confirmed = true;
                    runnable.run();
                }
                // Any key that reaches the listener dismisses the dialog.
                dialog.dismiss();
                return false;
            }
        });
        dialog.show();
    }

    public static void requestSystemParams(String deviceId){
        NativeCaller.PPPPGetSystemParams(deviceId, 4);
        NativeCaller.PPPPGetSystemParams(deviceId, 20);
    }

}
