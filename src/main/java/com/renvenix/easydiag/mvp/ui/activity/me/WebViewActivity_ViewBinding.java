/*
 * Binds the web screen's toolbar back button, title, WebView and progress bar into the activity's
 * fields, and clears them on unbind.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    /**
     * All four views are required; a missing id or a wrong class fails here, naming the field.
     */
    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;
        target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // A second call finds target already null and throws; the first call drops the target and
        // all four fields.
        WebViewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.toolbarBack = null;
        target.tvTitle = null;
        target.webView = null;
        target.progressBar = null;
    }
}
