package cn.galbelor.zuiyouLite.app;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM host has no native memory for Fresco's encoded bytes: its pipeline keeps them in Java
 * buffers here, as it does with native code disabled.
 */
@Implements(ImagePipelineExperiments.class)
public class ShadowImagePipelineExperiments {

    @Implementation
    protected boolean isNativeCodeDisabled() {
        return true;
    }
}
