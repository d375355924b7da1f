/*
 * Starts the app from its manifest under Robolectric, then opens the about screen. It checks that
 * the Application started and handed its context to ActivityHelper, and that the screen's version
 * text and back button come from the mine resource package.
 */
package com.yl.xiliculture;

import android.widget.TextView;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.activity.AboutXiliActivity;
import com.yl.xiliculture.utils.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The build: the manifest's Application starts, and a screen opens with its own layout from the resource package. */
@RunWith(RobolectricTestRunner.class)
public class AppBuildTest {

    @Test
    public void aboutScreenOpensUnderTheApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XiLiCultureApplication);
        // The same object shows that ActivityHelper was initialised with the Application itself,
        // not with an activity.
        assertSame(RuntimeEnvironment.getApplication(), ActivityHelper.getContext());

        AboutXiliActivity activity = Robolectric.buildActivity(AboutXiliActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.app_version_text);
        assertEquals("版本号1.0", version.getText().toString());
        // The back image ends the screen rather than starting another one.
        activity.findViewById(R.id.about_us_back_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
