/*
 * Feeds an expandable list from a list of SlidingMenuSection objects: each section is one group
 * showing its title, and each of its SlidingMenuItem entries is one child showing a label and an
 * icon looked up by name. Group and child views are inflated only when no view is offered for
 * recycling, then refilled for the requested position.
 */
package app.listeners;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordedor.bangojekdriver.R;

import java.util.List;

public class SlidingMenuAdapter extends BaseExpandableListAdapter {
	/**
	 * Read as given: positions index straight into this list, so an out-of-range group or child
	 * position throws from List.get.
	 */
	public List<SlidingMenuSection> sections;
	public LayoutInflater inflater;
	public Context context;
	
	public SlidingMenuAdapter(Context context,List<SlidingMenuSection> sections) {
		this.sections = sections;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public boolean hasStableIds() {
		// Child ids come from SlidingMenuItem.id and group ids from the group position.
		return true;
	}
	
	@Override
	public Object getChild(int groupPosition,int childPosition) {
		return this.sections.get(groupPosition).items.get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition,int childPosition) {
		return this.sections.get(groupPosition).items.get(childPosition).id;
	}
	
	@Override
	public View getChildView(int groupPosition,int childPosition,boolean lastChild,View view,ViewGroup parent) {
		// A recycled view is reused; only a null view is inflated, without attaching it to the
		// parent.
		if(view == null) {
			view = this.inflater.inflate(R.layout.slidingmenu_sectionitem,parent,false);
		}
		
		SlidingMenuItem item = this.sections.get(groupPosition).items.get(childPosition);
		TextView itemLabel = (TextView) view.findViewById(R.id.slidingmenu_sectionitem_label);
		
		itemLabel.setText(item.label);
		
		ImageView imageIcon = (ImageView) view.findViewById(R.id.slidingmenu_sectionitem_icon);
		String drawableName = item.icon;
		// The icon string is resolved as a mipmap resource name in this app's package;
		// getIdentifier returns 0 when no resource has that name.
		int resId = this.context.getResources().getIdentifier(drawableName,"mipmap",this.context.getPackageName());
		
		// A missing icon throws a RuntimeException naming the drawable instead of leaving the
		// image empty.
		if(resId == 0) {
			throw new RuntimeException("Can't find drawable with name: " + drawableName);
		}
		
		Drawable drawable = this.context.getResources().getDrawable(resId);
		imageIcon.setImageDrawable(drawable);
		
		return view;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return this.sections.get(groupPosition).items.size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return this.sections.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return this.sections.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition,boolean expanded,View view,ViewGroup parent) {
		if(view == null) {
			view = this.inflater.inflate(R.layout.slidingmenu_sectionview,parent,false);
		}
		
		SlidingMenuSection section = this.sections.get(groupPosition);
		TextView titleLabel = (TextView) view.findViewById(R.id.slidingmenu_section_title);
		
		titleLabel.setText(section.title);
		
		return view;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition,int childPosition) {
		return true;
	}
}
