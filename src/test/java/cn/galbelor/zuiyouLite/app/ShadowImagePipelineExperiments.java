package cn.galbelor.zuiyouLite.app;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native code cannot load on the JVM host: Fresco keeps fetched bytes in Java buffers instead of
 * native memory chunks, as it does with its native code disabled.
 */
@Implements(ImagePipelineExperiments.class)
public class ShadowImagePipelineExperiments {

    @Implementation
    public boolean isNativeCodeDisabled() {
        return true;
    }
}
