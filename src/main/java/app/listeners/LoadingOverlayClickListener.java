package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.HeatMapOrder;

/**
 * Hides the heat map's loading overlay when it is tapped.
 */
public class LoadingOverlayClickListener implements View.OnClickListener {

    public final HeatMapOrder heatMap;

    public LoadingOverlayClickListener(HeatMapOrder heatMap) {
        this.heatMap = heatMap;
    }

    @Override
    public void onClick(View view) {
        // GONE frees the overlay's layout space and stops it taking further taps until shown
        // again.
        heatMap.loadingLayout.setVisibility(View.GONE);
    }
}
