package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.OrderOnProcess;

/**
 * Hides the order screen's loading overlay with GONE when it is tapped.
 */
public class LoadingClickListener implements View.OnClickListener {

    public final OrderOnProcess process;

    public LoadingClickListener(OrderOnProcess process) {
        this.process = process;
    }

    @Override
    public void onClick(View view) {
        // Once GONE, the overlay takes no layout space and gets no more taps until shown again.
        OrderOnProcess.getLoadingLayout(process).setVisibility(View.GONE);
    }
}
