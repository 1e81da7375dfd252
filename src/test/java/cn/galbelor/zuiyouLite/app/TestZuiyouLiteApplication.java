package cn.galbelor.zuiyouLite.app;

import com.facebook.soloader.SoLoader;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's stand-in for the manifest's application on the JVM host: native libraries cannot
 * load here, so SoLoader is put in test mode before Fresco starts; everything else is the app's.
 * Statics outlive a test's application, and the host empties the main looper between tests, so
 * each test gets a new default EventBus: the old one's main-thread poster could still wait for a
 * message that was dropped.
 */
public class TestZuiyouLiteApplication extends ZuiyouLiteApplication {

    public TestZuiyouLiteApplication() {
        SoLoader.setInTestMode();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
