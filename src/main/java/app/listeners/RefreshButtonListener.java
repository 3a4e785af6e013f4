package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.HeatMapOrder;
import com.lordedor.bangojekdriver.ListNewOrder;

/**
 * Header refresh button: the new-order list reloads for the current position, the heat map reloads
 * its points.
 */
public class RefreshButtonListener implements View.OnClickListener {

    public final ListNewOrder list;
    public final HeatMapOrder heatMap;

    /**
     * Exactly one of list and heatMap is set, fixed by which constructor was used.
     */
    public RefreshButtonListener(ListNewOrder list) {
        this.list = list;
        this.heatMap = null;
    }

    public RefreshButtonListener(HeatMapOrder heatMap) {
        this.list = null;
        this.heatMap = heatMap;
    }

    @Override
    public void onClick(View view) {
        // When list is null, heatMap is never null, because each constructor sets exactly one of
        // them.
        if (list != null) {
            list.requestLocation();
        } else {
            heatMap.fetchHeatPoints();
        }
    }
}
