/*
 * Binds each annotated view field of the activity to the view with its id inside the given root,
 * and clears those fields again on unbind.
 */
package com.renvenix.easydiag.mvp.ui.activity.software;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.ui.widget.ClearTextEditText;

public class SeekSoftActivity_ViewBinding implements Unbinder {
  private SeekSoftActivity target;

  /**
   * findRequiredViewAsType throws if an id is absent or the view has the wrong type; the quoted
   * field name goes into that error.
   */
  public SeekSoftActivity_ViewBinding(SeekSoftActivity target, View source) {
    this.target = target;

    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.etSoft = Utils.findRequiredViewAsType(source, R.id.et_soft, "field 'etSoft'", ClearTextEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.recyclerViewLog = Utils.findRequiredViewAsType(source, R.id.recycler_view_log, "field 'recyclerViewLog'", RecyclerView.class);
    target.clayout = Utils.findRequiredViewAsType(source, R.id.clayout, "field 'clayout'", ConstraintLayout.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    target.imgSeekDiag = Utils.findRequiredViewAsType(source, R.id.img_seek_diag, "field 'imgSeekDiag'", ImageView.class);
  }

  @Override
  public void unbind() {
    SeekSoftActivity target = this.target;
    // A second unbind throws, since the line below nulls target on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, activity code that reads these fields finds null.
    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.tvTitleRight = null;
    target.etSoft = null;
    target.recyclerView = null;
    target.recyclerViewLog = null;
    target.clayout = null;
    target.imgDelete = null;
    target.imgSeekDiag = null;
  }
}
