// Stand-in for the activity that hosts Cordova (CordovaInterface): Cordova's own host needs
// AppCompat's compiled resources, which cannot be built here. It hands out a plain context and a
// thread pool and has no activity, no activity results and no permission prompts. For the tests
// and the README's example only.
package cordova;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.CoreAndroid;
import org.apache.cordova.PluginEntry;

public final class HostStandIn implements CordovaInterface {
    private final Context context;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public HostStandIn(Context context) {
        this.context = context;
    }

    /**
     * Builds Cordova's real web view and plugin manager on the stand-in engine and host, with the
     * given plugins loaded, and returns the CoreAndroid plugin that Cordova loads with them.
     */
    public static CoreAndroid coreAndroid(Context context, List<PluginEntry> plugins) {
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new EngineStandIn(context));
        webView.init(new HostStandIn(context), plugins, new CordovaPreferences());
        CoreAndroid core = (CoreAndroid) webView.getPluginManager().getPlugin(CoreAndroid.PLUGIN_NAME);
        // Loading CoreAndroid registers Cordova's own phone-state receiver; take it off, so that
        // only the receiver under test forwards phone states and each message arrives once.
        core.onDestroy();
        return core;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
    }

    @Override
    public AppCompatActivity getActivity() {
        return null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    }

    /**
     * Prompts for nothing; Cordova's host hands the outcome to the plugin's permission-result
     * method.
     */
    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
    }

    @Override
    public boolean hasPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
