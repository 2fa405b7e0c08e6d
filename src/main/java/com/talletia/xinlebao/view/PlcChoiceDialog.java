/*
 * A dialog with a title and a list of string options, cancelled by a touch outside. Options live
 * in an inner adapter that inflates one TextView row per option and tags each row with its text.
 * refreshData replaces the array. removeLast and unremoveLast toggle whether the final option is
 * counted. Item clicks go to whatever listener the caller sets on the list; the dialog itself
 * attaches none.
 */
package com.talletia.xinlebao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.xinlebao.R;

public class PlcChoiceDialog extends Dialog {

	private TextView tv;
	private ListView lv;
	private DlgAdapter adapter;
	Context context;
	public PlcChoiceDialog(Context context, int titleResId, String[] texts) {
		// Resolves the title resource to a string and delegates to the String constructor.
		this(context, context.getString(titleResId), texts);
		
	}
	
	public PlcChoiceDialog(Context context, String title, String[] texts) {
		super(context, R.style.MyDialog);
		// Kept so the adapter can inflate rows with this context.
		this.context=context;
		setContentView(R.layout.dialog_plc_choice);
		setCanceledOnTouchOutside(true);
		tv = ((TextView) findViewById(R.id.tv_titles));
		lv = ((ListView) findViewById(R.id.lv));
		adapter = new DlgAdapter(texts);
		lv.setAdapter(adapter);
		tv.setText(title);
	}
	
	public void refreshData(String[] options) {
		adapter.refresh(options);
	}
	
	class DlgAdapter extends BaseAdapter {
		private String[] options;
		
		// when set, the last option is hidden (as long as more than one remains)
		boolean removelast=false;
		public DlgAdapter(String[] options) {
			
			this.options = options;
		}

		@Override
		public int getCount() {
			// For example, three options with the flag set show two rows.
			if(removelast&&options.length>1){
			return options.length-1;
			}
			else
				return options.length;
		}

		@Override
		public Object getItem(int position) {
			return options[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; the tag lets a click listener read the
			// option text from the clicked view.
			TextView tv = (TextView) convertView;
			if (tv == null)
				tv = (TextView) View.inflate(context,
						R.layout.pop_mythumb_link_item, null);
			tv.setText(options[position]);
			tv.setTag(options[position]);
			return tv;
		}
		
		public void refresh(String[] options) {
			this.options = options;
			notifyDataSetChanged();

		}
	}
	public void removeLast() {
		// Sets the flag and refreshes, so the list drops its last row right away.
		adapter.removelast=true;
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		lv.setOnItemClickListener(l);
	}
	
	public void setTitle(String title) {
		tv.setText(title);
	}

	public void unremoveLast() {
		// Clears the flag and refreshes, so the full array is counted again.
		adapter.removelast=false;
		adapter.notifyDataSetChanged();
	}
}
