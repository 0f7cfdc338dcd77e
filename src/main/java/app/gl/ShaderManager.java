package app.gl;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shared source of GLSL shader text: GlProgram loads "<shaderName>_v.glsl"/"_f.glsl" through
 * {@link #loader}. The Application creates it once with {@link #setInstance(Context)}.
 */
public class ShaderManager {
    public static ShaderManager instance;

    public final Loader loader;

    public ShaderManager(Loader loader) {
        this.loader = loader;
    }

    /** Creates the shared instance reading shaders from the app's assets, once. */
    public static synchronized ShaderManager setInstance(Context context) {
        if (instance == null) {
            instance = new ShaderManager(new AssetLoader(context.getApplicationContext().getAssets()));
        }
        return instance;
    }

    /** Returns the source text of a shader file, or "" when it cannot be read. */
    public interface Loader {
        String load(String name);
    }

    public static class AssetLoader implements Loader {
        public final AssetManager assets;

        public AssetLoader(AssetManager assets) {
            this.assets = assets;
        }

        @Override
        public String load(String name) {
            try (InputStream in = assets.open(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                GlUtil.LOG.error("Cannot read shader %s: %s", name, e);
                return "";
            }
        }
    }
}
