/*
 * Confirmation screen for a balance payment. It reads the OrderBean passed in the intent extras
 * under orderBean, shows its total price formatted by PriceUtil, and returns to FruitMainActivity
 * when the confirm button or the back key is pressed. No server call is made here; both paths end
 * in handleSubmit, which also finishes this activity.
 */
package com.taltetra.july.activity.fruits;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.OrderBean;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.common.util.PriceUtil;

/**
 * 余额支付
 *
 */
@SuppressLint("CutPasteId")
public class BanlancePayActivity extends BaseActivity{
		
	private TextView orderMoney;//待支付金额
    
    private Button subOrderByBalance;//确认支付
    
    
    
    /**
     * 订单内容
     */
    private OrderBean orderBean;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banlance_pay);
        Bundle bundle =  getIntent().getExtras();
        if(bundle != null){
        	orderBean = (OrderBean)bundle.get("orderBean");
        }
        
        
        orderMoney = (TextView)findViewById(R.id.orderMoney);
        subOrderByBalance=(Button)findViewById(R.id.subOrderByBalance); 
        // orderBean stays null when the intent carries no extras, so this line needs the orderBean
        // extra to be present.
        orderMoney.setText(PriceUtil.showPriceYang(orderBean.getTotal().getTotalPrice()));
        //提交订单
        subOrderByBalance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSubmit();
			}
		});
    }
       
    
  
    
    /**
     * 跳转至主界面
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
     // Only the first back event is handled here and reported as consumed; key repeats from a held
     // button and all other keys go to the default handling.
     if(keyCode==KeyEvent.KEYCODE_BACK&&repeatCount==0){   //返回键
      handleSubmit();
     }else{
      ret=super.onKeyDown(keyCode, event);
     }
    	return ret;
    }
}
