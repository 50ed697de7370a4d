/*
 * Checks under Robolectric that the app boots as AppApplication, that AppApplication.getContext
 * returns that same instance, and that a MainActivity taken through Robolectric's setup()
 * lifecycle becomes what AppUtil.getTopActivity reports.
 */
package net.telretec;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.i.core.utils.AppUtil;

import net.telretec.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndOpensMainActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppApplication.getContext());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, AppUtil.getTopActivity());
    }
}
