/*
 * Connects StartAddActivity's annotated fields and click methods to views under the given source
 * view, and undoes this in unbind. The LAN button's debouncing listener calls one target method.
 * The scan button's listener calls two methods in turn, because both are annotated with that id.
 * The clicked views are kept so that unbind can detach their listeners after nulling the target's
 * fields.
 */
package nes.sigle.camera.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nes.sigle.camera.R;

public class StartAddActivity_ViewBinding implements Unbinder {
  private StartAddActivity target;

  private View searchInLanView;

  private View scanToAddView;

  @UiThread
  public StartAddActivity_ViewBinding(final StartAddActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing from the layout, rather than leaving a field
    // null.
    target.view_container = Utils.findRequiredView(source, R.id.start_add_activity, "field 'view_container'");
    view = Utils.findRequiredView(source, R.id.startActivity_btn_search_in_lan, "field 'btn_search_in_Lan' and method 'startSearchInLanActivity'");
    target.btn_search_in_Lan = Utils.castView(view, R.id.startActivity_btn_search_in_lan, "field 'btn_search_in_Lan'", Button.class);
    searchInLanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSearchInLanActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.startActivity_btn_scanToAdd, "field 'btn_search_scan_toAdd', method 'startAddActivity', and method 'startScanAddActivity'");
    target.btn_search_scan_toAdd = Utils.castView(view, R.id.startActivity_btn_scanToAdd, "field 'btn_search_scan_toAdd'", Button.class);
    scanToAddView = view;
    // One click runs both methods bound to this id, startAddActivity first and
    // startScanAddActivity second.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAddActivity();
        target.startScanAddActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartAddActivity target = this.target;
    // A null target marks the bindings as cleared, so a second unbind throws instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_container = null;
    target.btn_search_in_Lan = null;
    target.btn_search_scan_toAdd = null;

    searchInLanView.setOnClickListener(null);
    searchInLanView = null;
    scanToAddView.setOnClickListener(null);
    scanToAddView = null;
  }
}
