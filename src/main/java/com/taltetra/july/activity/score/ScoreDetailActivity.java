/*
 * Shows the user's points total, passed in as the "score" extra, and loads the points history from
 * the server into a list. requestData posts the request on a background thread and stores its
 * Future. RecordListener reads that Future when the progress dialog is dismissed, replaces
 * dataList with the parsed records and refreshes the list. The adapter reads the outer dataList
 * field on every call, so the swap takes effect on notify. The help link opens HelpActivity with
 * type 1. The market and exchange buttons both open FriendlyDialog, a small tips dialog sized as a
 * fraction of the screen.
 */
package com.taltetra.july.activity.score;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.Score;
import com.taltetra.july.activity.bean.fruit.json.ScoreHelper;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.fruits.HelpActivity;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.LvHeightUtil;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class ScoreDetailActivity extends BaseActivity implements View.OnClickListener {
	private ListView ScoreList;
	private TextView txt_help;
	private RelativeLayout btn_market, btn_exchange;
	private List<Score> dataList;
	private ListAdapter adapter;
	private TextView totalScore;
	private Future<Response> indexResponseFuture; // 积分详情返回
	private String helpInfo;
	private int userScore;
	private ScrollView scroll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_detail);
		// getInt returns 0 when the "score" key is absent.
		userScore =getIntent().getExtras().getInt("score");
		ScoreList = (ListView) findViewById(R.id.scoreList);
		totalScore = (TextView) findViewById(R.id.totalScore);
		txt_help = (TextView) findViewById(R.id.txt_help);
		scroll = (ScrollView) findViewById(R.id.scroll);
		btn_market = (RelativeLayout) findViewById(R.id.btn_market);
		btn_exchange = (RelativeLayout) findViewById(R.id.btn_exchange);
		// init must run before requestData: the listener uses adapter and dataList, and the empty
		// list makes getCount return 0 until data arrives.
		init();
		requestData();
	}

	 public void init() {
		 dataList=CollectionUtil.newArrayList();
		 adapter =new ListAdapter(this);
		 ScoreList.setAdapter(adapter);
		 btn_market.setOnClickListener(this);
		 btn_exchange.setOnClickListener(this);
		 txt_help.setOnClickListener(this);
		 totalScore.setText(String.valueOf(userScore));
	}
	 
	 
		/**
		 * 获取用户的积分详情
		 */
		public void requestData() {
			RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
			final Request request = remoteManager.createQueryRequest(Config.getConfig()
					.getProperty("weidu.scoredetail.url"));
			// Credentials come from the stored login user. Only page 1 is requested.
			request.addParameter("psw", shenApplication.findLoginUserInfo().getPassword());
			request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
			request.addParameter("userName",
					shenApplication.findLoginUserInfo().getTelephone());
			request.addParameter("userRefer", 1);
			request.addParameter("version", "2.5.0");
			request.addParameter("page", 1);
			ProgressDialog progress = showProgressDialog(R.string.app_up_data);
			progress.setOnDismissListener(new RecordListener());
			indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress,
					request)); // 开启异步线程
		}
		
		/*
		 * 接口返回 
		 */
		class RecordListener implements DialogInterface.OnDismissListener {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Response response = null;
				if (indexResponseFuture == null) {
					toastShort("无法连接服务器");
				} else {
					try {
						// On an exception, response stays null, so the success branch is skipped.
						response = indexResponseFuture.get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// On failure or a null response nothing is shown, and the list stays empty.
					if (response != null && response.isSuccess()) {
						JSONObject json = JsonUtil.getJsonObject(response.getModel());
						dataList = ScoreHelper.getScores(json);
						LvHeightUtil.setListViewHeightBasedOnChildren(ScoreList);
						adapter.notifyDataSetChanged();
						// The 100 ms delay lets the scroll to the top run after the refreshed list
						// has been laid out.
						new Handler().postDelayed(new Runnable() {
						    @Override
						    public void run() {
						    	scroll.scrollTo(0, 0);
						    }
						}, 100); 
					}
				}
			}
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_help:
			clickHelp();
			break;
		case R.id.btn_market:
			clickToPs();
			break;
		case R.id.btn_exchange:
			clickToPs();
			break;
		}
	}

	public void clickToPs() {
		Window window = getWindow();
		// Half the screen width and height are passed as negative offsets.
		int wP = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.5);
		int hP = (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.5);// 取宽和高的一半
		// Type 0 skips the rules text. The size is 70% of the screen width and 25% of its height.
		myDialog = new FriendlyDialog(this, R.style.myDialog, "", 0, 0.7, 0.25);
		myDialog.showDialog(-wP, -hP);
	}

	public void clickHelp() {
		Intent i = new Intent(this, HelpActivity.class);
		i.putExtra("type", 1);
		startActivity(i);
	}

	class ListAdapter extends BaseAdapter {
		public LayoutInflater mInflate;
		public ListAdapter(Context context) {
			mInflate = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {

			return null;
		}
		@Override
		public long getItemId(int position) {

			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.layout_scroedetail, null);
				holder = new ViewHolder();
				holder.score_num = (TextView) convertView.findViewById(R.id.score_num);
				holder.score_time = (TextView) convertView.findViewById(R.id.score_time);
				holder.score_title = (TextView) convertView.findViewById(R.id.score_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Score s=dataList.get(position);
			// Positive values show "+n" in the income colour. Zero and negative values show
			// "-|n|", so -30 gives "-30" and 0 gives "-0".
			if(s.getScore()>0){
				holder.score_num.setText("+"+s.getScore());
				holder.score_num.setTextColor(getResources().getColor(R.color.score_in));
			}else{
				holder.score_num.setText("-"+Math.abs(s.getScore()));
				holder.score_num.setTextColor(getResources().getColor(R.color.score_out));
			}
			holder.score_time.setText(s.getTime());
			holder.score_title.setText(s.getTitle());
			return convertView;
		}

		class ViewHolder {
			public TextView score_num;
			public TextView score_time;
			public TextView score_title;
		}
	}

	private FriendlyDialog myDialog;
	class FriendlyDialog extends Dialog {
		private Button btn_dialog_cancel;
		private ImageView img_cancel;
		private Context context;
		private String title;
		/**
		 * 1 fills the points-rules text. Other values leave the layout's defaults.
		 */
		private int type; // 类型：1-积分规则
		private TextView txt_tips_title, txt_tips_context;
		private double wPercent, yPercent;

		public FriendlyDialog(Context context) {
			super(context);
		}

		public FriendlyDialog(Context context, int theme, String title,
				int type, double wPercent, double yPercent) {
			super(context, theme);
			this.context = context;
			this.title = title;
			this.type = type;
			this.wPercent = wPercent;
			this.yPercent = yPercent;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.my_tips_dialog);
			Window window = getWindow();
			getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Example: on a 1080x1920 display with 0.7 and 0.25, the dialog is 756x480.
			lp.width = (int) (window.getWindowManager().getDefaultDisplay()
					.getWidth() * wPercent);
			lp.height = (int) (window.getWindowManager().getDefaultDisplay()
					.getHeight() * yPercent);
			window.setAttributes(lp);
			img_cancel = (ImageView) findViewById(R.id.img_tips_cancel);
			btn_dialog_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
			txt_tips_title = (TextView) findViewById(R.id.txt_tips_title);
			txt_tips_context = (TextView) findViewById(R.id.txt_tips_context);
			txt_tips_context
					.setMovementMethod(ScrollingMovementMethod.getInstance());

			if (type == 1) {
				txt_tips_title.setText("积分规则");
				txt_tips_context.setText(helpInfo.toString());
				btn_dialog_cancel.setText("知道了");
			}

			img_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancels the shown instance through the activity's myDialog field.
					myDialog.cancel();
				}
			});
			btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.cancel();
				}
			});
		}

		// 显示dialog
		public void showDialog(int x, int y) {
			// Window settings are applied before show(). Dialog.onCreate, and so the sizing, runs
			// on the first show.
			windowDeploy(x, y);
			setCanceledOnTouchOutside(true); // 点击窗口外可取消
			show();
		}

		public void windowDeploy(int x, int y) {
			Window window = getWindow();
			window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
			window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
			WindowManager.LayoutParams wl = window.getAttributes();
			// The offset is set to 0,0, so the window sits at its default gravity position.
			wl.x = 0;
			wl.y = 0;
			window.setAttributes(wl);
		}
	}
}
