/*
 * Stops the new-order alert through PopupNewOrder.stopAlert as soon as the MediaPlayer reaches the
 * end of playback.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.lordedor.bangojekdriver.PopupNewOrder;

public class PopupNewOrderCompletionListener implements MediaPlayer.OnCompletionListener {
	public final PopupNewOrder popup;
	
	public PopupNewOrderCompletionListener(PopupNewOrder popup) {
		this.popup = popup;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		PopupNewOrder.stopAlert(this.popup);
	}
}
