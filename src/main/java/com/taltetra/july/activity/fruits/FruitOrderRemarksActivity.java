/*
 * Lets the user edit an order remark. The screen opens with the "remark" extra prefilled and the
 * cursor at its end, and on confirm returns the text as a RESULT_OK result under the same "remark"
 * key.
 */
package com.taltetra.july.activity.fruits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.common.activity.BaseActivity;

public class FruitOrderRemarksActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText remarks;
	private TextView remarks_ok;
	private String remark="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_order_remarks);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// The caller must pass a non-null "remark" string, because its length is used below to
		// place the cursor.
		remark = getIntent().getExtras().getString("remark");
		remarks = (EditText) findViewById(R.id.remarks);
		remarks.setFocusable(true);  
		// Toggles the soft keyboard when the screen opens, so the user can type into the field
		// straight away.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		remarks_ok = (TextView) findViewById (R.id.remarks_ok);
		remarks.setText(remark);
		remarks.setSelection(remark.length());
		remarks_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remarks_ok:
			clickToreamrks();
			break;

		default:
			break;
		}
	}
	
	public void clickToreamrks() {
		String remark = remarks.getEditableText().toString();
		// Text equal to the placeholder prompt is sent back as an empty remark.
		if(remark.equals("给餐厅留言，提出自己的要求")){
			remark="";
		}
		Intent intent = new Intent();
		intent.putExtra("remark", remark);
		intent.setClass(mContext, FruitSubOrderActivity.class);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
