/*
 * Click handler that toggles the order detail scroll view. It keeps the detail button's label and
 * the detail state of OrderOnProcess in step with it.
 */
package app.listeners;

import android.view.View;
import android.widget.ScrollView;

import com.lordedor.bangojekdriver.OrderOnProcess;
import com.lordedor.bangojekdriver.R;

/**
 * Shows or hides the order detail panel; the detail state tracks the state, 0 meaning hidden
 * and 1 shown.
 */
public class OrderOnProcessDetailToggleListener implements View.OnClickListener {

    public final OrderOnProcess process;
    public final ScrollView detailScroll;

    public OrderOnProcessDetailToggleListener(OrderOnProcess process, ScrollView detailScroll) {
        this.process = process;
        this.detailScroll = detailScroll;
    }

    @Override
    public void onClick(View view) {
        // Any state other than 0 is treated as shown. For example, a state of 2 takes the else
        // branch, hides the panel and resets the state to 0.
        if (OrderOnProcess.getDetailState(process) == 0) {
            detailScroll.setVisibility(View.VISIBLE);
            // The label becomes the close text while the panel is shown and the open text while it
            // is hidden, so it names the next action.
            OrderOnProcess.getDetailButton(process).setText(process.getResources().getString(R.string.OrderOnProcessCloseDetail));
            OrderOnProcess.setDetailState(process, 1);
        } else {
            detailScroll.setVisibility(View.GONE);
            OrderOnProcess.getDetailButton(process).setText(process.getResources().getString(R.string.OrderOnProcessOpenDetail));
            OrderOnProcess.setDetailState(process, 0);
        }
    }
}
