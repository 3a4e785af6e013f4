/*
 * Group click handler for the sliding menu that returns true, consuming every group click so a tap
 * never expands or collapses a section.
 */
package app.listeners;

import android.view.View;
import android.widget.ExpandableListView;

import com.lordedor.bangojekdriver.Home;

public class HomeGroupClickListener implements ExpandableListView.OnGroupClickListener {
	/**
	 * The fragment argument is not stored or used.
	 */
	public HomeGroupClickListener(Home.SlidingMenuFragment fragment) {}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent,View view,int groupPosition,long id) {
		return true;
	}
}
