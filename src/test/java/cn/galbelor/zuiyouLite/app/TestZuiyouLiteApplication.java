package cn.galbelor.zuiyouLite.app;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's stand-in for the manifest's application on the JVM host: native libraries cannot
 * load here, so SoLoader is put in test mode before Fresco starts; everything else is the app's.
 */
public class TestZuiyouLiteApplication extends ZuiyouLiteApplication {

    public TestZuiyouLiteApplication() {
        SoLoader.setInTestMode();
    }
}
