/*
 * Confirmation screen for cash on delivery. It shows the total of the OrderBean passed in the
 * extras and sends the user back to FruitMainActivity when the submit button or the back key is
 * pressed. On creation it also sets ChenApplication.scoreIsNeedRefresh to true and fetches the
 * ActivityCallBrige instance.
 */
package com.taltetra.july.activity.fruits;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.OrderBean;
import com.taltetra.july.common.ActivityCallBrige;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.common.util.PriceUtil;
import com.taltetra.july.utils.ChenApplication;

//货到付款
public class CashonDeliveryActivity extends BaseActivity{
	private Button subOrder;//提交订单
	private OrderBean orderBean;
	//图片显示
	private ImageView img_pay_alipay;// 图标
	private TextView order_gen_money_items;//总支付宝
	private ActivityCallBrige  mBridge; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashon_delivery);
        Bundle bundle =  getIntent().getExtras();
        if(bundle != null){
        	orderBean = (OrderBean)bundle.get("orderBean");
        }  
        img_pay_alipay =(ImageView)findViewById(R.id.img_pay_alipay);//图标
        order_gen_money_items=(TextView)findViewById(R.id.order_gen_money_items);//总支付宝
        // Needs the orderBean extra; without extras, orderBean is still null at this point.
        order_gen_money_items.setText(PriceUtil.showPriceYang(orderBean.getTotal().getTotalPrice()));
        // The flag is set as soon as the screen opens, before the user confirms anything.
        ChenApplication.scoreIsNeedRefresh =true;
        mBridge = ActivityCallBrige.getInstance();
		subOrder=(Button)findViewById(R.id.subOrder); 
		subOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSubmit();
			}
		});
	}
	@Override
	protected void onStop() {
		// Only delegates to the superclass.
		super.onStop();
	}
    
    /**
     * 提交订单
     */
    public void handleSubmit(){
	    	Intent intent = new Intent(this,FruitMainActivity.class);
	    	startActivity(intent);
	    	finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = true;
     int repeatCount = event.getRepeatCount();
     // The first back event is handled the same way as the submit button; held-key repeats and
     // other keys go to the default handling.
     if(keyCode==KeyEvent.KEYCODE_BACK&&repeatCount==0){   //返回键
      handleSubmit();
     }else{
      ret=super.onKeyDown(keyCode, event);
     }
    	return ret;
    }
}
