/*
 * Catches tel: links on both the request-based and the string-based callback and hands them to
 * GetNewOrder.dialPhone. Any other URL returns false, so the WebView loads it itself.
 */
package app.listeners;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordedor.bangojekdriver.GetNewOrder;

/**
 * Routes tel: links in the order screen's WebView to the dialer instead of loading them.
 */
public class GetNewOrderWebClient extends WebViewClient {

    public final GetNewOrder order;

    public GetNewOrderWebClient(GetNewOrder order) {
        this.order = order;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The version check keeps getUrl, an API from Lollipop on, off older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            if (url.startsWith("tel:")) {
                order.dialPhone(url);
                // Returning true marks the link as handled, so the page does not navigate to it.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("tel:")) {
            order.dialPhone(url);
            return true;
        }
        return false;
    }
}
