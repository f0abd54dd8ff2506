/*
 * Binds the wallet screen's views into the activity's fields and clears them on unbind. The
 * constructor fills each field, including the list and the refresh layout, from the given root
 * view. unbind nulls the same fields and throws if called twice.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class WalletActivity_ViewBinding implements Unbinder {
    private WalletActivity target;

    /**
     * Each lookup is required, so a missing id or a wrong view class fails here with the field
     * named in the message.
     */
    public WalletActivity_ViewBinding(WalletActivity target, View source) {
        this.target = target;
        target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        target.temp = Utils.findRequiredViewAsType(source, R.id.temp, "field 'temp'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
        target.temp3 = Utils.findRequiredViewAsType(source, R.id.temp3, "field 'temp3'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // The refresh layout is bound here, though initRefreshLayout looks it up again by the same
        // id.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        WalletActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target makes any later unbind call throw the already-cleared error.
        this.target = null;
        target.toolbarBack = null;
        target.toolbarTitle = null;
        target.tvTitleRight = null;
        target.temp = null;
        target.tvBalance = null;
        target.tvPay = null;
        target.temp3 = null;
        target.recyclerView = null;
        target.mRefreshLayout = null;
    }
}
