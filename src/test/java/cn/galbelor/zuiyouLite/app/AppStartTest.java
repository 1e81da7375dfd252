/*
 * Checks that the application Robolectric builds from the manifest is a ZuiyouLiteApplication. It
 * also checks that the same instance is handed out by AppController, BaseApplication and the
 * permission library's ApplicationHolder, so all three were set during start.
 */
package cn.galbelor.zuiyouLite.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.galbelor.aop.permission.ApplicationHolder;
import cn.galbelor.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationLoadsAppControllerThroughTinker() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ZuiyouLiteApplication);
        assertSame(app, AppController.instance().getApplication());
        assertSame(app, BaseApplication.__getApplication());
        assertSame(app, ApplicationHolder.application);
    }
}
