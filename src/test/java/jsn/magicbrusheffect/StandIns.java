package jsn.magicbrusheffect;

import android.content.Context;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import standin.AppListServer;
import standin.MediaStoreProvider;

/**
 * What the system would have around the app, set up as the start and the tests need it: the
 * media provider, and the app-list server at the address of the app's app_list_url setting.
 */
final class StandIns {
    private StandIns() {
    }

    static void registerMediaProvider() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    static AppListServer startAppListServer(Context context) throws IOException {
        URL url = new URL(context.getString(R.string.app_list_url));
        return new AppListServer(url.getPort(), new File("stubs/applist"));
    }
}
