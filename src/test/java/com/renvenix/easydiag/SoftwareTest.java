package com.renvenix.easydiag;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.PathConfig;
import com.renvenix.easydiag.app.db.dao.DiagSoftDao;
import com.renvenix.easydiag.app.service.DownloadService;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.ui.activity.software.SeekSoftActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the software tests (software centre, search, details, downloads): a signed-in user with a serial of his
 * own, and the download state that lives outside one test's app (the service's task table, sticky download events,
 * the no-box download account, the package folders under the app's fixed paths) cleared before each test.
 */
public abstract class SoftwareTest extends LoggedInTest {
    private static int serials;
    protected String serial;

    @Before
    public void clearDownloads() {
        // The counter runs across all tests in the JVM, so each test gets its own serial: the
        // third test gets 985990000003.
        serial = String.format("98599%07d", ++serials);
        // These live outside one test's app and would carry an earlier test's downloads into this
        // one.
        AppConfig.noDiag4DownloadBean = null;
        DownloadService.downloadTasks.clear();
        EventBus.getDefault().removeAllStickyEvents();
        // Removes the whole root folder, so no package unpacked in an earlier test counts as
        // installed.
        delete(new File(PathConfig.rootPath));
    }

    /** Binds a box to the user (the app's activation is refused) and signs in. */
    protected void signInWithBox() throws Exception {
        server.addBox(email, serial);
        signIn();
    }

    /** Lets the app run until it is quiet and no download is left in the download service. */
    @Override
    protected Activity settle() throws Exception {
        // One deadline for the whole loop; it ends then even with downloads left, and the caller's
        // assertions see them.
        long end = System.currentTimeMillis() + 20000;
        Activity top = host.settle(500, 20000);
        // A quiet app may still have a task in the table; the sleep lets it advance before
        // settling again.
        while (!DownloadService.downloadTasks.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            top = host.settle(300, 20000);
        }
        return top;
    }

    /** The software list of the screen on top: the shown area of the software centre, or the search results. */
    protected RecyclerView softList() {
        // The search screen's list has the id recycler_view, the centre's fragments use
        // recyclerView.
        if (host.current() instanceof SeekSoftActivity) {
            return host.current().findViewById(R.id.recycler_view);
        }
        for (Fragment fragment : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            // The centre holds several fragments; only the visible one is the shown area, and it
            // must have a view.
            if (fragment.isVisible()) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no software list on " + host.current());
    }

    /** The names in the list, in its order. */
    protected List<String> softNames() {
        List<String> names = new ArrayList<>();
        for (Object info : ((BaseQuickAdapter<?, ?>) softList().getAdapter()).getData()) {
            names.add(((DiagSoftInfo) info).getSoftName());
        }
        return names;
    }

    /** The row of the named software, scrolled into view. */
    protected View row(String name) throws Exception {
        // An unknown name gives -1, and the method then fails instead of answering a row.
        int position = softNames().indexOf(name);
        RecyclerView list = softList();
        list.scrollToPosition(position);
        // The scrolled-to row is laid out only when the app runs; the short settle lets that
        // happen before the holder is looked up.
        host.settle(200, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view of the named row and lets the app run. */
    protected void tapInRow(String name, int viewId) throws Exception {
        row(name).findViewById(viewId).performClick();
        settle();
    }

    /** The texts the named row shows. */
    protected List<String> rowTexts(String name) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(row(name), texts);
        return texts;
    }

    /** The download record of the product in the app's local table (null if none). */
    protected DiagSoftInfo stored(int productId) {
        List<DiagSoftInfo> rows = DiagSoftDao.getInstance(RuntimeEnvironment.getApplication())
                .queryByProduct(AppConfig.serialNo, productId, AppConfig.lanAddress);
        // When several records match, only the first is answered.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The folder a software package unpacks into. */
    protected static File installed(String packageId, String versionNo) {
        return new File(DownloadService.downloadRootPath, packageId + "/V" + versionNo);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree; empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion; failed
        // deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
