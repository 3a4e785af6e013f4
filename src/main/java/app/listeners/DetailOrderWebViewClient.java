/*
 * Intercepts links in the order-detail web view: any URL starting with tel: is handed to
 * DetailOrder.dialNumber and not loaded, while every other URL returns false so the WebView loads
 * it itself.
 */
package app.listeners;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordedor.bangojekdriver.DetailOrder;

public class DetailOrderWebViewClient extends WebViewClient {
	public final DetailOrder order;
	
	public DetailOrderWebViewClient(DetailOrder order) {
		this.order = order;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// The request's URL is read only on Lollipop or later; on older versions this overload
		// always returns false.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String resourceUrl = request.getUrl().toString();
			
			if(resourceUrl.startsWith("tel:")) {
				DetailOrder.dialNumber(this.order,resourceUrl);
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String resourceUrl) {
		if(resourceUrl.startsWith("tel:")) {
			DetailOrder.dialNumber(this.order,resourceUrl);
			return true;
		}
		
		return false;
	}
}
