/*
 * Switches between two favourite lists inside one activity by showing one fragment in care_content
 * and hiding the other, creating each on its first selection and recolouring the tab labels.
 */
package com.taltetra.july.activity.fruits;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.fragment.FruitCareDanpinFragment;
import com.taltetra.july.activity.fruits.fragment.FruitCareShopFragment;

/**
 * 我的收藏：两个标签，店铺（FruitCareShopFragment）和单品（FruitCareDanpinFragment）
 */
public class FruitMyCareActivity extends FragmentActivity implements View.OnClickListener {

	private TextView[] tabs;
	private Fragment[] fragments = new Fragment[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fruit_my_care);
		tabs = new TextView[] { (TextView) findViewById(R.id.care_tab_shop), (TextView) findViewById(R.id.care_tab_danpin) };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(this);
			// Tags care0 and care1 let fragments restored by the system be reused instead of added
			// twice.
			fragments[i] = getSupportFragmentManager().findFragmentByTag("care" + i);
		}
		findViewById(R.id.care_back).setOnClickListener(this);
		// After recreation the shop tab is shown again, whichever tab was open before.
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.care_back:
			finish();
			break;
		case R.id.care_tab_shop:
			showTab(0);
			break;
		case R.id.care_tab_danpin:
			showTab(1);
			break;
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// tabs and fragments must have the same length, since one loop index walks both.
		for (int i = 0; i < fragments.length; i++) {
			// Both colours are ARGB ints with alpha FF; the selected label gets the first.
			tabs[i].setTextColor(i == index ? 0xFFE64340 : 0xFF666666);
			if (i != index) {
				if (fragments[i] != null) {
					ft.hide(fragments[i]);
				}
			} else if (fragments[i] == null) {
				// Index 0 builds the shop fragment, 1 the single-item one.
				fragments[i] = i == 0 ? new FruitCareShopFragment() : new FruitCareDanpinFragment();
				ft.add(R.id.care_content, fragments[i], "care" + i);
			} else {
				ft.show(fragments[i]);
			}
		}
		ft.commit();
	}
}
