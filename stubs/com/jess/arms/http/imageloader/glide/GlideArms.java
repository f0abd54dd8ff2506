// Stand-in for MVPArms' Glide-generated GlideArms: hands out Glide's request manager for a context, so that
// GlideArms.with(ctx).load(..).apply(RequestOptions).into(ImageView) loads through Glide.
// Written from this project's callers.
package com.jess.arms.http.imageloader.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideArms {

    private GlideArms() {
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        // Gives Glide's plain RequestManager, not the generated GlideRequests that MVPArms'
        // GlideArms returns.
        return Glide.with(context);
    }
}
