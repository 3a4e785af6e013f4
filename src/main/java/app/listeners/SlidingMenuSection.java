/*
 * One titled menu section holding its items in insertion order.
 */
package app.listeners;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuSection {
	public String title;
	public List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();
	
	public SlidingMenuSection(String title) {
		this.title = title;
	}
	
	/**
	 * Appends a new item to the list, which starts empty; duplicate ids or labels are kept.
	 */
	public void addItem(long id,String label,String icon) {
		this.items.add(new SlidingMenuItem(id,label,icon));
	}
}
