/*
 * WebView client for the order screen. It hands tel: links to OrderOnProcess.startDial instead of
 * letting the page load them, and lets every other URL load in the WebView as usual.
 */
package app.listeners;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordedor.bangojekdriver.OrderOnProcess;

public class OrderOnProcessWebClient extends WebViewClient {

    public final OrderOnProcess process;

    public OrderOnProcessWebClient(OrderOnProcess process) {
        this.process = process;
    }

    /**
     * Returning true marks the URL as handled, so the WebView does not navigate; false lets it
     * load normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            if (url.startsWith("tel:")) {
                OrderOnProcess.startDial(process, url);
                return true;
            }
        }
        return false;
    }

    /**
     * Older platforms call this String overload instead, so the same tel: check is repeated here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("tel:")) {
            OrderOnProcess.startDial(process, url);
            return true;
        }
        return false;
    }
}
