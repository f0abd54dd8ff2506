package com.renvenix.easydiag.mvp.ui.activity.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.SoftwareTest;
import com.renvenix.easydiag.mvp.model.entity.SearchHistoryInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The software search screen, reached from the title bar of the software centre.
 */
public class SeekSoftActivityTest extends SoftwareTest {

    @Test
    public void aKeywordFindsTheSoftwareAndItsRowOpensTheDetails() throws Exception {
        signInWithBox();
        tap(R.id.tv_more);
        // The search button sits in the software centre's title bar, so the centre must be opened
        // first.
        assertEquals(SeekSoftActivity.class, tap(R.id.tv_title_right).getClass());

        // The lower-case keyword still finds "BMW".
        type(R.id.et_soft, "bmw");
        tap(R.id.img_seek_diag);
        assertEquals(List.of("BMW"), softNames());

        row("BMW").performClick();
        Activity details = settle();

        assertEquals(SoftDetailsActivity.class, details.getClass());
        assertTrue(host.visibleTexts().containsAll(List.of("BMW", "24.60", "40.00")));
    }

    @Test
    public void theHistoryShowsEachKeywordOnceNewestFirstUntilItIsDeleted() throws Exception {
        openSearch();
        // Searching "honda" again moves it to the front instead of adding it twice, so three
        // searches leave two keywords.
        search("honda");
        search("nissan");
        search("honda");
        type(R.id.et_soft, "");

        assertEquals(List.of("honda", "nissan"), history());

        // This button clears the whole history at once, not one keyword.
        tap(R.id.img_delete);

        assertEquals(List.of(), history());
    }

    @Test
    public void aKeywordWithoutSoftwareShowsTheMessageAndStaysOutOfTheHistory() throws Exception {
        openSearch();

        // Only keywords that found software are recorded in the history.
        search("tractor");

        assertEquals("No software found", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), history());
    }

    @Test
    public void theRowButtonsDownloadAndOpenTheDetailsAndALongPressDeletesTheRecord() throws Exception {
        openSearch();
        search("eobd");

        // A row download also adds the product to the account's diagnosis list, and the row button
        // then reads "Update".
        tapInRow("EOBD2", R.id.btn_download);

        assertEquals(List.of(1001), server.diagnosedProducts(email));
        assertTrue(rowTexts("EOBD2").contains("Update"));

        // A long press asks for confirmation in a dialog; the positive button deletes the files
        // and the stored record.
        row("EOBD2").performLongClick();
        host.settle(500, 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(500, 5000);

        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        assertNull(stored(1001));
        // Without a stored record the row falls back to its download button.
        assertTrue(row("EOBD2").findViewById(R.id.btn_download).isShown());
    }

    @Test
    public void theUpdateButtonOfAnInstalledSoftwareOpensItsDetails() throws Exception {
        openSearch();
        search("eobd");
        // The update button exists only for installed software, so the download comes first.
        tapInRow("EOBD2", R.id.btn_download);

        tapInRow("EOBD2", R.id.btn_update);

        assertEquals(SoftDetailsActivity.class, host.current().getClass());
        assertTrue(host.visibleTexts().containsAll(List.of("EOBD2", "Diagnose")));
    }

    private void openSearch() throws Exception {
        signInWithBox();
        tap(R.id.tv_more);
        tap(R.id.tv_title_right);
    }

    /** Types the keyword and sends it from the keyboard. */
    private void search(String keyword) throws Exception {
        EditText field = host.current().findViewById(R.id.et_soft);
        field.setText(keyword);
        // This is the keyboard's send action, not a tap on the search icon.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    private List<String> history() {
        RecyclerView log = host.current().findViewById(R.id.recycler_view_log);
        List<String> keywords = new ArrayList<>();
        // The history adapter holds SearchHistoryInfo items; anything else fails the cast.
        for (Object info : ((BaseQuickAdapter<?, ?>) log.getAdapter()).getData()) {
            keywords.add(((SearchHistoryInfo) info).getContent());
        }
        return keywords;
    }
}
