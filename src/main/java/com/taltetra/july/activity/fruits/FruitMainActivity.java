/*
 * Hosts three home tabs: a TabHost supplies only the tab strip, while the pages are fragments in
 * fruit_main_content swapped in one transaction per change. The activity and its TabHost are also
 * stored on ChenApplication.
 */
package com.taltetra.july.activity.fruits;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.fragment.DianCanFragment;
import com.taltetra.july.activity.fruits.fragment.MineFragment;
import com.taltetra.july.activity.fruits.fragment.OrderFragment;
import com.taltetra.july.utils.ChenApplication;

/**
 * 主界面：底部标签 0 首页（DianCanFragment）、1 订单（OrderFragment）、2 我的（MineFragment）。
 * 标签切换时显示对应的 Fragment、隐藏其余的；Fragment 在第一次选中时创建
 */
public class FruitMainActivity extends FragmentActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

	private static final String[] TABS = { "首页", "订单", "我的" };

	public TabHost mTabHost;
	private Fragment[] fragments = new Fragment[TABS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fruit_main);
		ChenApplication application = (ChenApplication) getApplication();
		application.homeActivity = this;
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab when the TabHost is found with findViewById rather than
		// through a TabActivity.
		mTabHost.setup();
		application.setTabHost(mTabHost);
		for (int i = 0; i < TABS.length; i++) {
			// 系统恢复的 Fragment 沿用，不重复添加
			fragments[i] = getSupportFragmentManager().findFragmentByTag(TABS[i]);
			mTabHost.addTab(mTabHost.newTabSpec(TABS[i]).setIndicator(TABS[i]).setContent(this));
		}
		// The listener is attached only after all tabs are added, so the explicit call below is
		// what shows the starting tab's fragment.
		mTabHost.setOnTabChangedListener(this);
		onTabChanged(mTabHost.getCurrentTabTag());
	}


	@Override
	public View createTabContent(String tag) {
		return new View(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		boolean created = false;
		for (int i = 0; i < TABS.length; i++) {
			if (!TABS[i].equals(tabId)) {
				if (fragments[i] != null) {
					ft.hide(fragments[i]);
				}
			} else if (fragments[i] == null) {
				// Index 0 builds DianCanFragment, 1 OrderFragment, and any other index
				// MineFragment; the tab name doubles as the fragment tag so onCreate can find it
				// again after recreation.
				fragments[i] = i == 0 ? new DianCanFragment() : i == 1 ? new OrderFragment() : new MineFragment();
				ft.add(R.id.fruit_main_content, fragments[i], TABS[i]);
				created = true;
			} else {
				ft.show(fragments[i]);
			}
		}
		// commit only schedules the transaction, so a fragment added here has no view yet; that is
		// why a just-created OrderFragment is left to load itself.
		ft.commit();
		// 订单列表在选中订单标签时刷新：新建的 Fragment 在 onResume 中加载，已有的在此加载
		if (TABS[1].equals(tabId)) {
			ChenApplication.orderIsNeedRefresh = true;
			if (!created) {
				((OrderFragment) fragments[1]).checkUpdate();
			}
		}
	}
}
