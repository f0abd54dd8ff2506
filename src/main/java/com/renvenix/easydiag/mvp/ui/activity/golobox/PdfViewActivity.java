/*
 * Shows a PDF from a local file path passed in the launching Intent, with a title and a
 * current-page counter. initData puts the "pdf_title" extra into the title view. When a "url"
 * extra is present, it loads that file into the PDFView with swipe, double tap, antialiasing and
 * annotation rendering turned on. The activity registers itself as the page-change listener, so
 * onPageChanged keeps tvPage in step with scrolling.
 */
package com.renvenix.easydiag.mvp.ui.activity.golobox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.PdfViewView;
import com.renvenix.easydiag.di.component.DaggerPdfViewComponent;
import com.renvenix.easydiag.mvp.presenter.PdfViewActivityPresenter;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.Preconditions;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.io.File;

/**
 * PDF预览
 */
public class PdfViewActivity  extends BaseActivity<PdfViewActivityPresenter> implements PdfViewView, OnPageChangeListener {

    /**
     * Used only inside initData; showLoading and hideLoading leave it untouched.
     */
    private LoadingPopupView loadingPopup = null;

    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.tv_page)
    TextView tvPage;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    // 布局ID
    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_pdf_view;
    }

    // 依赖注入
    @Override
    public void setupActivityComponent(com.jess.arms.di.component.AppComponent appComponent) {
        DaggerPdfViewComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    // 初始化
    @Override
    public void initData(Bundle savedInstanceState) {
        loadingPopup = new com.lxj.xpopup.XPopup.Builder(this).asLoading();
        String title = getIntent().getStringExtra("pdf_title");
        tvTitle.setText(title);
        // Without a "url" extra nothing is loaded and the page counter keeps its layout text.
        if(getIntent().hasExtra("url")){
            loadingPopup.show();
            // The "url" value is used as a file-system path; a missing file gives an error toast
            // instead of a load.
            File file = new File(getIntent().getStringExtra("url"));
            if(file.exists()){
                PDFView.Configurator configurator = pdfView.fromFile(file);
                configurator.enableSwipe(true);
                configurator.defaultPage(0);
                configurator.enableAntialiasing(true);
                configurator.enableDoubletap(true);
                configurator.enableAnnotationRendering(true);
                configurator.onPageChange(this);
                configurator.load();
                // In both branches the popup is dismissed as soon as load() returns, so it never
                // stays open.
                loadingPopup.dismiss();
            }else{
                loadingPopup.dismiss();
                ToastUtils.showToast(this,getString(R.string.golo_system_pdf_error));
            }
        }
    }

    // 显示消息
    @Override
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ToastUtils.showToast(this,message);
    }

    // 跳转页面
    @Override
    public void launchActivity(Intent intent) {
        Preconditions.checkNotNull(intent);
        com.jess.arms.utils.ArmsUtils.startActivity(intent);
    }

    // 显示Loading
    @Override
    public void showLoading() {

    }

    // 关闭Loading
    @Override
    public void hideLoading() {

    }

    // 页码变化
    @Override
    public void onPageChanged(int index, int pageCount) {
        // index counts from zero, so the first page of a five-page file shows "1/5".
        tvPage.setText((index + 1) + "/" + pageCount);
    }

    // 关闭页面
    @Override
    public void killMyself() {
        finish();
    }
}
