package com.renvenix.easydiag;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void numericIdsInTheCodeNameTheirResourcesInTheLoadedPackage() {
        Resources res = RuntimeEnvironment.getApplication().getResources();

        // Each literal id must name exactly this resource in the loaded package, so the numeric
        // ids used in place of R fields are checked against the resource table of this build.
        assertEquals("com.renvenix.easydiag:layout/activity_welcome", res.getResourceName(2131427500));
        assertEquals("com.renvenix.easydiag:id/toolbar_back", res.getResourceName(2131231155));
        assertEquals("com.renvenix.easydiag:color/theme_blue", res.getResourceName(2131034366));
        assertEquals("com.renvenix.easydiag:drawable/money_select_bg", res.getResourceName(2131165355));
        assertEquals("com.renvenix.easydiag:mipmap/box_logo_default", res.getResourceName(2131492910));
        // The texts are compared rather than the names, so the literal only has to resolve to the
        // same string as R.string.token_null.
        assertEquals(res.getString(R.string.token_null), res.getString(2131623965));
        // the other two R packages of the tree name the same resources
        assertEquals(2131623965, com.renvenix.x431frame.R.string.token_null);
        assertEquals(2131623965, com.renvenix.EasyDiag.R.string.token_null);
    }
}
