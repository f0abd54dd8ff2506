/*
 * Validates a mailbox registration form and, once every check passes, hands the account, password
 * and perform type to LoginPhoneCodeActivity through the view. submitRegister runs its checks in a
 * fixed order and stops at the first failure with one message, relying on the two static regex
 * validators; it talks only to the view, never to the model.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.contract.model.MailboxRegisterModel;
import com.renvenix.easydiag.contract.view.MailboxRegisterView;
import com.renvenix.easydiag.mvp.ui.MyApplication;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginPhoneCodeActivity;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.mvp.BasePresenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class MailboxRegisterPresenter extends BasePresenter<MailboxRegisterModel, MailboxRegisterView> {
    RxErrorHandler mErrorHandler;
    Application mApplication;
    ImageLoader mAppManager;
    com.jess.arms.integration.AppManager mImageLoader;

    @Inject
    public MailboxRegisterPresenter(MailboxRegisterModel model, MailboxRegisterView rootView) {
        super(model, rootView);
    }

    /**
     * Accepts strings that are not all digits and not all letters, that start with a letter or
     * digit, and that continue with one or more word characters. For example "abc12345" matches,
     * "12345678" and "abcdefgh" fail a lookahead, and "_abc1234" fails on its first character.
     */
    public static boolean isValidPassword(String password) {
        Pattern compile = Pattern.compile("^(?!^\\d+$)(?!^[a-zA-Z]+$)[A-Za-z0-9]\\w+$");
        return compile.matcher(password).matches();
    }

    public void submitRegister(Context context, String mailbox, String password, String passwordConfirm, int performType) {
        if (mailbox == null || "".equals(mailbox)) {
            mRootView.showMessage(context.getString(R.string.registration_mail_empty));
            return;
        }

        // The empty and null check above runs first, so the matcher is never handed a null
        // mailbox.
        if (!isValidEmail(mailbox)) {
            mRootView.showMessage(context.getString(R.string.registration_mail_error));
            return;
        }

        if (password == null || "".equals(password)) {
            mRootView.showMessage(context.getString(R.string.registration_pwd_empty));
            return;
        }

        // The pattern accepts any length of two or more, so "a1" passes here and is rejected only
        // by the 8 to 16 length check below.
        if (!isValidPassword(password)) {
            mRootView.showMessage(context.getString(R.string.registration_pwd_error));
            return;
        }

        if (password.length() > 16 || password.length() < 8) {
            mRootView.showMessage(context.getString(R.string.registration_pwd_length_error));
            return;
        }

        if (passwordConfirm == null || "".equals(passwordConfirm)) {
            mRootView.showMessage(context.getString(R.string.registration_pwd_check_empty));
            return;
        }

        if (!password.equals(passwordConfirm)) {
            mRootView.showMessage(context.getString(R.string.registration_pwd_identical_error));
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, LoginPhoneCodeActivity.class);
        intent.putExtra("account", mailbox);
        intent.putExtra("password", password);
        intent.putExtra("performType", performType);
        mRootView.launchActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static boolean isValidEmail(String mailbox){

        //匹配
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(mailbox);
        return m.matches();
    }

    public void setViewBackground(View view, int id) {
        view.setBackgroundDrawable(MyApplication.getInstance().getResources().getDrawable(id));
    }
}
