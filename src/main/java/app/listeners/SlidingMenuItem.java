/*
 * Plain holder for one menu entry: its id, its label text and its icon's resource name.
 */
package app.listeners;

public class SlidingMenuItem {
	public long id;
	public String label;
	public String icon;
	
	public SlidingMenuItem(long id,String label,String icon) {
		this.id = id;
		this.label = label;
		this.icon = icon;
	}
}
