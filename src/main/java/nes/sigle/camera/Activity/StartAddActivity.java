/*
 * Start screen for adding a camera, offering a LAN search through StartConfigActivity and a QR
 * scan through CaptureActivity once camera permission is granted. Both results come back to
 * onActivityResult, which reloads the camera ids of stored Device records. If the camera is the
 * first one and the HASADDCAMERA preference is not set, it becomes current, the flag is set and
 * CameraMainActivity opens. Otherwise the id goes back to this screen's caller as intentDid and
 * the screen finishes. It stays open when data is null, when a scanned id is already stored, or
 * when an ACT result fails to parse.
 */
package nes.sigle.camera.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import nes.sigle.camera.R;
import nes.sigle.camera.SeiCameraApp;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.common.base.CustomToast;
import nes.sigle.camera.common.base.PermissionResult;
import nes.sigle.camera.common.Logger;
import nes.sigle.camera.common.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import zxing.activity.CaptureActivity;

public class StartAddActivity extends BaseActivity {
    private static final String tag = StartAddActivity.class.getSimpleName();
    /**
     * Shared-element name put on the LAN button; StartConfigActivity gives its root view the same
     * name, so the transition runs between them.
     */
    public static String TRANSITION_NAME_SHARE_ADD = "TRANSITION_NAME_SHARE_ADD";
    /**
     * Request code for the LAN configuration screen; the scan screen uses the literal 1314
     * instead.
     */
    public static int requestAdd = 1;
    public static int requestOther = 2;

    private List<Device> devices = new ArrayList<>();
    /**
     * Camera ids of every stored Device, rebuilt by loadExistingIds before each duplicate or
     * first-camera check.
     */
    private List<String> existingIds = new ArrayList<>();

    @BindView(R.id.startActivity_btn_search_in_lan)
    Button btn_search_in_Lan;
    @BindView(R.id.startActivity_btn_scanToAdd)
    Button btn_search_scan_toAdd;

    @BindView(R.id.start_add_activity)
    View view_container;



    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_add);
        ButterKnife.bind(this);
        // Uses CameraMainActivity's shared transition name, so the transition into this screen
        // lands on the root view.
        view_container.setTransitionName(CameraMainActivity.SHARED_TRANSITION_NAME);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAfterTransition();
    }

    /**
     * Bound to the same button as startScanAddActivity; the generated binding calls this empty
     * method first and the scan method second.
     */
    @OnClick(R.id.startActivity_btn_scanToAdd)
    void startAddActivity()
    {
    }


    //进入配网
    @SuppressLint("RestrictedApi")
    @OnClick(R.id.startActivity_btn_search_in_lan)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void startSearchInLanActivity()
    {
        Intent intent = new Intent(this, StartConfigActivity.class);
        // The transition name is set just before the options are built, so the animation starts
        // from this button toward StartConfigActivity's root view.
        btn_search_in_Lan.setTransitionName(TRANSITION_NAME_SHARE_ADD);
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(this, btn_search_in_Lan, TRANSITION_NAME_SHARE_ADD);
        startActivityForResult(intent, requestAdd, options.toBundle());
    }


    //扫码获取did
    @OnClick(R.id.startActivity_btn_scanToAdd)
    void startScanAddActivity()
    {
        // Code 10 tags the permission request only; the scan result itself is recognised by 1314
        // in onActivityResult.
        checkAndRequestPermissions(
                new String[]{Manifest.permission.CAMERA}, 10,new PermissionResult() {
                    @Override
                    public void onPermissionGranted(String[] permissions, int requestCode) {
                        CaptureActivity.startForResult(StartAddActivity.this, 1314);
                    }

                    @Override
                    public void onPermissionDenied(String[] permissions, int requestCode) {
                        CustomToast.createToast(StartAddActivity.this, R.string.camera_permission_denied).show();
                    }
                });

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //配网页面返回
        if (requestCode == requestAdd) {
            // A null data intent leaves this screen open with no result set.
            if (data == null)
                return;

            loadExistingIds();

            // Exactly one stored device and no HASADDCAMERA flag means the newly configured camera
            // is the first one. Otherwise the intentDid from StartConfigActivity is passed on
            // unchanged.
            if (existingIds.size() == 1 && !PreferenceUtils.getBoolean(this, "HASADDCAMERA")) {
                SeiCameraApp.currentCameraId = existingIds.get(0);
                PreferenceUtils.put(StartAddActivity.this, "HASADDCAMERA", true);
                startActivity(new Intent(this, CameraMainActivity.class));
            } else {

                Intent i = new Intent();
                i.putExtra("intentDid",data.getStringExtra("intentDid"));
                Logger.d(tag, "StartAddActivity onActivityResult did is " + data.getStringExtra("intentDid"));
                setResult(RESULT_OK, i);
            }
            finish();
        }

        //扫码添加success
        if (requestCode == 1314) {
            if (data == null)
                return;

            String result = data.getStringExtra("result");

            try {
                String did;
                // A result containing ACT is parsed as JSON and its ID field taken. Any other text
                // becomes the id with every hyphen removed, so ABC-123-XYZ becomes ABC123XYZ.
                if (result.contains("ACT")) {
                    did = new JSONObject(result).getString("ID");
                } else {
                    did = result.replaceAll("-", "");
                }
                loadExistingIds();

                // A duplicate only shows the toast, and the screen stays open.
                if (existingIds.contains(did))
                    CustomToast.createToast(this, getString(R.string.hadAdded), Toast.LENGTH_SHORT).show();
                else {
                    Device camera = new Device();
                    camera.setName(did);
                    camera.setCamera_id(did);
                    camera.save();

                    // The ids were loaded before the new Device was saved, so a size of 0 means
                    // the scanned camera is the first.
                    if ((existingIds.size() == 0 || existingIds == null) && !PreferenceUtils.getBoolean(this, "HASADDCAMERA")) {
                        SeiCameraApp.currentCameraId = did;
                        PreferenceUtils.put(StartAddActivity.this, "HASADDCAMERA", true);
                        startActivity(new Intent(this, CameraMainActivity.class));
                    } else {
                        Intent i = new Intent();
                        i.putExtra("intentDid", did);
                        setResult(RESULT_OK, i);
                    }
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.d(tag, " deviceInfo is " + result);
        }


    }

    /**
     * Fills existingIds with the camera id of every stored Device.
     */
    private void loadExistingIds() {
        devices = LitePal.findAll(Device.class);
        // Clearing first keeps repeated calls from adding the same ids again.
        existingIds.clear();
        for (int i = 0; i < devices.size(); i++) {
            existingIds.add(devices.get(i).getCamera_id());
        }
    }

}
