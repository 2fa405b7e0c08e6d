package com.talletia.xinlebao.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.PublicMenu;
import com.talletia.xinlebao.utils.BaseUtil;

import java.util.List;

/**
 * The sub-items of a public-account menu, popped up above its menu button. A tapped item closes
 * the popup and goes, with the PublicMenu as its tag, to the screen's click listener (the context).
 */
public class PublicMenuPop extends PopupWindow implements View.OnClickListener {

	private final Context context;
	private final LinearLayout items;

	public PublicMenuPop(Context context) {
		super(context);
		this.context = context;
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		setContentView(items);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.app_dialog)));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void show(List<PublicMenu> menus, View anchor) {
		items.removeAllViews();
		for (PublicMenu m : menus) {
			TextView item = (TextView) View.inflate(context, R.layout.pop_mythumb_link_item, null);
			item.setText(m.getName());
			item.setTag(m);
			item.setOnClickListener(this);
			items.addView(item);
		}
		setWidth(Math.max(anchor.getWidth(), BaseUtil.dip2px(context, 120)));
		items.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAsDropDown(anchor, 0, -anchor.getHeight() - items.getMeasuredHeight());
	}

	@Override
	public void onClick(View v) {
		dismiss();
		((View.OnClickListener) context).onClick(v);
	}
}
