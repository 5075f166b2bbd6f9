// Stand-in for Cordova's web view engine (the renderer): Cordova's system engine needs Chromium's
// WebView provider, which Robolectric lacks. It renders nothing and runs no JavaScript; it gives
// Cordova's web view a plain view and remembers the last address it was asked to load. For the
// tests and the README's example only.
package cordova;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;

public final class EngineStandIn implements CordovaWebViewEngine {
    private final EngineViewStandIn view;
    private CordovaWebView webView;
    private String url;

    public EngineStandIn(Context context) {
        view = new EngineViewStandIn(context);
    }

    private final class EngineViewStandIn extends View implements EngineView {
        EngineViewStandIn(Context context) {
            super(context);
        }

        @Override
        public CordovaWebView getCordovaWebView() {
            return webView;
        }
    }

    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, Client client,
            CordovaResourceApi resourceApi, PluginManager pluginManager, NativeToJsMessageQueue nativeToJsMessageQueue) {
        webView = parentWebView;
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        return webView;
    }

    @Override
    public ICordovaCookieManager getCookieManager() {
        // Gives null; Cordova's system engine returns a cookie manager.
        return null;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        this.url = url;
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void clearHistory() {
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean goBack() {
        return false;
    }

    @Override
    public void setPaused(boolean value) {
    }

    @Override
    public void destroy() {
    }

    /**
     * The callback is never called; Cordova's system engine passes it the script's result.
     */
    @Override
    public void evaluateJavascript(String js, ValueCallback<String> callback) {
    }
}
