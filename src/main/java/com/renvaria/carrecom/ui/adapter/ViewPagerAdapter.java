/*
 * Pages through a fixed list of views supplied by the caller, adding each view to the pager when
 * it is shown and removing it when it is dropped. When the last page is built, a click on its
 * guide_loading4 view starts ActivityLogin and finishes the host.
 */
package com.renvaria.carrecom.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.ui.activity.ActivityLogin;

import java.util.List;

/**
 * 引导页Adapter，最后一页点击进入登录
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	private Context ctx;

	public ViewPagerAdapter(List<View> views, Context ctx) {
		this.views = views;
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		// The listener is set again each time the last page is instantiated, replacing the earlier
		// one.
		if (position == views.size() - 1) {
			v.findViewById(R.id.guide_loading4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// ctx has to be an Activity, because it is cast in order to finish it after
					// the login screen is started.
					ctx.startActivity(new Intent(ctx, ActivityLogin.class));
					((Activity) ctx).finish();
				}
			});
		}
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
