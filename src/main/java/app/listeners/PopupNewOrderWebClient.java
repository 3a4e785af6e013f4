/*
 * WebView client for the new-order popup. It routes tel: links to PopupNewOrder.dial and lets
 * every other URL load normally.
 */
package app.listeners;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordedor.bangojekdriver.PopupNewOrder;

public class PopupNewOrderWebClient extends WebViewClient {

    public final PopupNewOrder popup;

    public PopupNewOrderWebClient(PopupNewOrder popup) {
        this.popup = popup;
    }

    /**
     * The URL is read from the request only behind the LOLLIPOP check; below it the method returns
     * false without looking at the request.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            if (url.startsWith("tel:")) {
                PopupNewOrder.dial(popup, url);
                return true;
            }
        }
        return false;
    }

    /**
     * Older platforms call this String overload instead. True means the link was taken over and
     * the page stays where it is.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("tel:")) {
            PopupNewOrder.dial(popup, url);
            return true;
        }
        return false;
    }
}
