/*
 * Stand-in for the QR scanner module (the phone's camera is a device that can't be had): the
 * code's text is typed on this screen in place of scanning, and comes back as the "result" extra.
 */
package zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("QR code text");
        Button done = new Button(this);
        done.setText("OK");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", code.getText().toString()));
                finish();
            }
        });
        layout.addView(code);
        layout.addView(done);
        setContentView(layout);
    }
}
