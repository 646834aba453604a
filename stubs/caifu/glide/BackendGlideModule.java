// Stand-in setting for Glide 3.7.0 (not part of any library): a GlideModule that sends every Glide URL load
// through HttpUtils.rewriteUrl, so images follow the same "caifu.backend" system property as xUtils requests.
// Registered in the manifest with <meta-data android:name="caifu.glide.BackendGlideModule" android:value="GlideModule"/>.
package caifu.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.lidroid.xutils.HttpUtils;

import java.io.InputStream;

public class BackendGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new BackendUrlLoader();
            }

            @Override
            public void teardown() {
            }
        });
    }

    /** Fetches a GlideUrl over HttpURLConnection, at the URL HttpUtils.rewriteUrl gives for it. */
    static class BackendUrlLoader implements ModelLoader<GlideUrl, InputStream> {
        @Override
        public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
            String url = model.toStringUrl();
            String target = HttpUtils.rewriteUrl(url);
            return new HttpUrlFetcher(target.equals(url) ? model : new GlideUrl(target));
        }
    }
}
