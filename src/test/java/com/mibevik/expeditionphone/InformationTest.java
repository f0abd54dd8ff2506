package com.mibevik.expeditionphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.mibevik.server.X431Server;
import com.renvenix.x431frame.R;

import org.junit.Test;

/** Information (side menu): sales messages, market, product, company news and update announcements; more; detail. */
public class InformationTest extends X431Session {
    /**
     * A serial of its own, added and assigned in the test before logging in.
     */
    private static final String SERIAL = "968590003333";

    private ListView list() {
        return (ListView) host.current().findViewById(R.id.listView);
    }

    /** Opens the newest row of the panel's list; the detail's title, then Back to the list. */
    private String openNewest() throws Exception {
        list().performItemClick(list().getChildAt(0), 0, 0);
        settle();
        String title = ((TextView) host.current().findViewById(R.id.news_detail_title)).getText().toString();
        assertTrue(host.current().findViewById(R.id.news_detail_back).getHeight() > 0);
        click(R.id.news_detail_back);
        return title;
    }

    @Test
    public void eachPanelListsLoadsMoreAndOpensAnItem() throws Exception {
        server.addProduct(SERIAL, "EasyDiagV2.0", "pw3333", X431Server.USD);
        server.assignProduct(SERIAL, cc);
        // Twelve of each: one more than a ten-row page, so "load more" must fetch a second page.
        for (int i = 1; i <= 12; i++) {
            server.pushMessage(SERIAL, 5, "Offer " + i, "Offer text " + i);
            server.addNews(2, 1001, "Market " + i, "Market text " + i);
        }
        server.addNews(3, 1001, "Product 1", "Product text");
        server.addNews(1, 1001, "Company 1", "Company text");
        server.addNews(0, 1001, "Update 1", "Update text");
        logIn();
        click(R.id.btn_advisory); // EasyDiag: the sales messages first
        String[] newest = {"Offer 12", "Market 12", "Product 1", "Company 1", "Update 1"};
        int[] tabs = {R.id.news_tab_sales, R.id.news_tab_market, R.id.news_tab_product, R.id.news_tab_company,
                R.id.news_tab_upgrade};
        for (int i = 0; i < tabs.length; i++) {
            click(tabs[i]);
            if (i < 2) { // ten a page, then "load more" (the list's footer) at its end
                // The last row is the "load more" footer, not an item.
                assertEquals(10, list().getCount() - 1);
                // The footer is built from the adapter and clicked directly.
                list().getAdapter().getView(list().getCount() - 1, null, list()).performClick();
                settle();
                assertEquals(i == 0 ? 12 : 13, list().getCount() - 1); // market: and the stand-in's own report
            }
            assertEquals(newest[i], openNewest());
            // 11 for the paged lists: the first ten rows again plus the footer.
            assertEquals(i < 2 ? 11 : 3, list().getCount()); // Back: the list again, from its first page
        }
    }
}
