/*
 * Assigns PdfViewActivity's PDF view, page counter and title fields from an inflated layout. It
 * fails if any id is missing or holds a view of the wrong type, and unbind sets the fields back to
 * null.
 */
package com.renvenix.easydiag.mvp.ui.activity.golobox;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PdfViewActivity_ViewBinding implements Unbinder {
  private PdfViewActivity target;

  public PdfViewActivity_ViewBinding(PdfViewActivity target, View source) {
    this.target = target;

    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PdfViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind finds target null and throws.
    this.target = null;

    target.pdfView = null;
    target.tvPage = null;
    target.tvTitle = null;
  }
}
