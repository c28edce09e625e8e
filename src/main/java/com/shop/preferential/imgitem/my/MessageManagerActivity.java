/*
 * Shows the user's messages as a list with four category tabs (all, merchant, system, trade), an
 * edit mode for multi-select, and deletion. getMessageList posts the user id, page and optional
 * type to the server, marks every returned message unchecked and hands them to refreshList, which
 * fills the shared adapter. Clicks are routed through onClick: tabs reload page 1 for their type,
 * Edit/Cancel/Check-all toggle edit mode and the adapter's indicator, and Delete collects the
 * checked ids for actionDeleteMsg. The selected tab is kept in type so onStart can reload it, and
 * an EventBus event closes the screen.
 */
package com.shop.preferential.imgitem.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.adapter.MyMessageManagerListAdater;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.imgitem.merchant.RecommendActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息界面
 */
public class MessageManagerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab 1 (all messages): its row, label, selected-state icon, and a small view that
	 * clearTvAndIVColorForDefault shows and the selected tab hides.
	 */
	@ViewInject(R.id.rl_1_message)
	private RelativeLayout rl_1_message;
	@ViewInject(R.id.tv_1)
	private TextView tv_1;
	@ViewInject(R.id.iv_1)
	private ImageView iv_1;
	@ViewInject(R.id.v_little_1)
	private View v_little_1;
	
	/**
	 * Tab 2 views; clicking this row loads the SHANGJIA ("2") type.
	 */
	@ViewInject(R.id.rl_2_message)
	private RelativeLayout rl_2_message;
	@ViewInject(R.id.tv_2)
	private TextView tv_2;
	@ViewInject(R.id.iv_2)
	private ImageView iv_2;
	@ViewInject(R.id.v_little_2)
	private View v_little_2;
	
	/**
	 * Tab 3 views; clicking this row loads the SYSTEM ("1") type.
	 */
	@ViewInject(R.id.rl_3_message)
	private RelativeLayout rl_3_message;
	@ViewInject(R.id.tv_3)
	private TextView tv_3;
	@ViewInject(R.id.iv_3)
	private ImageView iv_3;
	@ViewInject(R.id.v_little_3)
	private View v_little_3;
	
	/**
	 * Tab 4 views; clicking this row loads the TRADE ("3") type.
	 */
	@ViewInject(R.id.rl_4_message)
	private RelativeLayout rl_4_message;
	@ViewInject(R.id.tv_4)
	private TextView tv_4;
	@ViewInject(R.id.iv_4)
	private ImageView iv_4;
	@ViewInject(R.id.v_little_4)
	private View v_little_4;
	
	/** 编辑按钮  */
	@ViewInject(R.id.btnMessageEdit)
	Button btnMessageEdit;
	/** 消息列表  */
	@ViewInject(R.id.myMessageManagerList)
	ListView myMessageManagerList;
	/** 消息编辑布局 */
	@ViewInject(R.id.messageEditFloatingDialogLayout)
	LinearLayout messageEditFloatingDialogLayout;
	
	LayoutInflater inflater;

	/** 返回图片  */
	@ViewInject(R.id.iv_goback)
	ImageView iv_goback;
	
	
	/** 编辑状态下的取消按钮 */
	@ViewInject(R.id.btnMessageEditCancel)
	Button btnMessageEditCancel;
	/** 编辑状态下的全选按钮 */
	@ViewInject(R.id.btnMessageEditCheckAll)
	Button btnMessageEditCheckAll;
	/** 记录点击全选按钮的次数 */
	private int btnMessageChooseAllClickNumber = 0;
	
	/**消息列表内容*/
	private MyMessageManagerListAdater messageManagerListAdater;
	
	/**
	 * 查询消息类型的标识，服务器规定，默认为“”,系统为“1”，商家为“2”，交易为“3”
	 */
	private String type = "";//查询消息类型的标识，服务器规定，默认为“”,系统为“1”，商家为“2”，交易为“3”
	public static final String DEFAULT= "default";
	/**
	 * Values sent as the request's type parameter; SYSTEM, SHANGJIA and TRADE are set by their
	 * tabs in onClick.
	 */
	public static final String SYSTEM= "1";
	public static final String SHANGJIA= "2";
	public static final String TRADE= "3";
	/**
	 * Empty, so getMessageList leaves the type parameter out entirely and the request lists every
	 * kind.
	 */
	public static final String ALL= "";
	
	/**
	 * 编辑列表的条件标识
	 */
	public static final String MESSAGE_EDIT = "edit";//点击编辑按钮时
	public static final String MESSAGE_EDIT_CANCEL = "editCancel";//点击编辑list列表的取消按钮时
	public static final String MESSAGE_EDIT_SECLECT_ALL = "selectAll";//点击编辑的全选按钮时
	
	@ViewInject(R.id.btnMessageDelete)
	private Button btnMessageDelete;//删除按钮
	
	/**
	 *  用于存放各种类型的消息实体
	 */
	private List<JSONObject> all = new ArrayList<JSONObject>();
	private List<JSONObject> backupOfdeleteBefore = new ArrayList<JSONObject>();//备份删除选择消息前的消息,当前此list一直为空
	private List<JSONObject> system = new ArrayList<JSONObject>();
	private List<JSONObject> trade = new ArrayList<JSONObject>();
	
	/**
	 * Umeng social service, used only in onActivityResult to look up an SSO handler.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Order matters: the layout must be set before ViewUtils.inject fills the annotated fields,
	 * and injection must finish before initsView attaches listeners to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_manager);
		EventBus.getDefault().register(this);
		ViewUtils.inject(this);
		inflater = getLayoutInflater();
		initsView();
		initsData();
	}

	/**
	 * 初始化数据
	 */
	private void initsData() {
		// First load: page 1, every type, replacing whatever the adapter holds.
		getMessageList(1,ALL,true);
	}

	/**
	 * 初始化view
	 */
	private void initsView() {
		btnMessageEdit.setOnClickListener(this);
		// The adapter starts on the empty all list in ALL mode; later loads go through its
		// clearItems/addNewsItem.
		messageManagerListAdater = new MyMessageManagerListAdater(this, all,ALL);
		myMessageManagerList.setAdapter(messageManagerListAdater);
		rl_1_message.setOnClickListener(this);
		rl_2_message.setOnClickListener(this);
		rl_3_message.setOnClickListener(this);
		rl_4_message.setOnClickListener(this);
		iv_goback.setOnClickListener(this);
		btnMessageDelete.setOnClickListener(this);
	}
	
	/**
	 * 获取消息列表
	 * @param page 第几页
	 * @param type 消息的类型
	 * @param isClearList 是否清空列表
	 */
	private void getMessageList(int page,String type,final boolean isClearList){
		// With no connectivity nothing is requested and only a toast is shown, so the list keeps
		// its current contents.
		if (AbWifiUtil.isConnectivity(this)){
			showProgressDialog("正在加载消息列表....");
			RequestParams params = new RequestParams();
			// The stored userId is sent as the id parameter; page is always 1 from the callers
			// shown.
			String userId=SharedPreferencesUtils.getInstance(this).getData("userId");
			params.addBodyParameter("id", userId);
			params.addBodyParameter("page", String.valueOf(page));
			// Only a non-empty type is sent, e.g. "2" for merchant; ALL sends none.
			if(!StringUtils.isEmpty(type))
				params.addBodyParameter("type", type);
			HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/mess", params,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String responseString = responseInfo.result;
					Log.e("---responseString---", responseString);
					try {
						JSONObject responsejo = new JSONObject(responseString);
						String message = responsejo.getString("message");
						// The code field is compared as the string "200"; message is read first so
						// it can be toasted either way.
						if (responsejo.getString("code").equals("200")) {
							JSONArray data = responsejo.getJSONArray("data");
							List<JSONObject> al = new ArrayList<JSONObject>();
							// 每条消息初始为未选中
							for(int i=0;i<data.length();i++){
								JSONObject mes=data.getJSONObject(i);
								// Every entry gets an isChecked flag here, so the later
								// getBoolean("isChecked") calls in delete and select-all find the
								// key.
								mes.put("isChecked", false);
								al.add(mes);
							}
							refreshList(al,isClearList);
						} else {
							// A non-200 reply still refreshes with an empty list, so with
							// isClearList true the old messages disappear.
							List<JSONObject> al = new ArrayList<JSONObject>();
							refreshList(al,isClearList);
						}
						cancelProgressDialog();
						ToastUtil.showToast(activity,message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// On network failure the list is left unchanged; only the dialog is dismissed and
				// the library's message shown.
				@Override
				public void onFailure(HttpException e, String msg) {
					cancelProgressDialog();
					ToastUtil.showToast(activity, msg);
				}
			});
		}else{
			ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
		}
	}
	
	/**
	 * 刷新到消息列表
	 * @param al
	 * @param isClearList
	 */
	private void refreshList(List<JSONObject> al,boolean isClearList){
		// Clearing first replaces the list; without it the new items are appended to the existing
		// ones.
		if(isClearList){
			messageManagerListAdater.clearItems();
		}
		messageManagerListAdater.addNewsItem(al);
		messageManagerListAdater.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.btnMessageEditCheckAll:
			// The counter is raised before acting so its parity decides the state: the first click
			// gives 1 (select all), the second 2 (deselect).
			btnMessageChooseAllClickNumber++;
			actionBtnMessageChooseAll();
			break;
		case R.id.btnMessageEdit:
			actionBtnMessageEit((Button) v);// 消息列表为编辑状态下一些功能显示
			break;
		case R.id.btnMessageEditCancel:
			actionBtnMessageEitCancle();// 退出编辑状态
			break;
		case R.id.rl_1_message:// 全部消息
			clearTvAndIVColorForDefault();// 所有消息类型点击效果清零
			tv_1.setTextColor(getResources().getColor(R.color.red_login));
			iv_1.setVisibility(View.VISIBLE);
			v_little_1.setVisibility(View.INVISIBLE);
			// The chosen type is remembered so onStart reloads this same tab rather than resetting
			// to all.
			this.type = ALL;
			getMessageList(1,ALL,true);
			break;
		case R.id.rl_2_message:// 商家
			clearTvAndIVColorForDefault();// 所有消息类型点击效果清零
			tv_2.setTextColor(getResources().getColor(R.color.red_login));
			iv_2.setVisibility(View.VISIBLE);
			v_little_2.setVisibility(View.INVISIBLE);
			this.type = SHANGJIA;
			getMessageList(1,SHANGJIA,true);
			break;
		case R.id.rl_3_message:// 系统
			clearTvAndIVColorForDefault();// 所有消息类型点击效果清零
			tv_3.setTextColor(getResources().getColor(R.color.red_login));
			iv_3.setVisibility(View.VISIBLE);
			v_little_3.setVisibility(View.INVISIBLE);
			this.type = SYSTEM;
			getMessageList(1,SYSTEM,true);
			break;
		case R.id.rl_4_message:// 交易
			clearTvAndIVColorForDefault();// 所有消息类型点击效果清零
			tv_4.setTextColor(getResources().getColor(R.color.red_login));
			iv_4.setVisibility(View.VISIBLE);
			v_little_4.setVisibility(View.INVISIBLE);
			this.type = TRADE;
			getMessageList(1,TRADE,true);
			break;
		case R.id.btnMessageDelete:
			// Builds a comma-separated id string from the items whose isChecked is true; an item
			// whose JSON lacks a key is skipped with a stack trace.
			List<JSONObject> list=messageManagerListAdater.getItems();
			String ids="";
			List<JSONObject> noList=new ArrayList<JSONObject>();
			JSONObject item;
			for(int i=0;i<list.size();i++){
				try {
					item = list.get(i);
					Boolean isChecked=item.getBoolean("isChecked");
					if(isChecked){
						ids+=item.getString("id")+",";
						noList.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Checked items are removed from the list returned by getItems before the request is
			// sent.
			list.removeAll(noList);
			// Nothing was checked, so no request is made and edit mode stays on.
			if(StringUtils.isEmpty(ids)){
				ToastUtil.showToast(this, "未选择要删除的消息！");
				return;
			}
			// Drops the trailing comma, e.g. "5,9," becomes "5,9".
			ids=ids.substring(0, ids.length()-1);
			actionDeleteMsg(ids);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 删除消息
	 * @param ids 消息列表条目ids(用逗号分隔)
	 */
	private void actionDeleteMsg(final String ids ){
		if (AbWifiUtil.isConnectivity(this)){
			showProgressDialog("正在删除消息....");
			// The Handler is created on the UI thread, so handleMessage runs there; the request is
			// sent about 1000 ms after the progress dialog appears.
			Handler handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					RequestParams params = new RequestParams();
					params.addBodyParameter("id", ids);
					HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/messdel", params,new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String responseString = responseInfo.result;
							Log.e("---responseString---", responseString);
							try {
								JSONObject responsejo = new JSONObject(responseString);
								String message = responsejo.getString("message");
								// On success edit mode is left through actionBtnMessageEitCancle,
								// which also clears all check marks.
								if (responsejo.getString("code").equals("200")) {
									actionBtnMessageEitCancle();
									ToastUtil.showToast(activity,"消息删除成功！");
									ToastUtil.showToast(activity,"消息删除成功！");
								} else {
									ToastUtil.showToast(activity,"消息删除失败！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							cancelProgressDialog();
						}
						
						// On failure only the dialog is dismissed; edit mode and the list stay as
						// they are.
						@Override
						public void onFailure(HttpException e, String msg) {
							cancelProgressDialog();
						}
					});
				}
			};
			handler.sendEmptyMessageDelayed(1, 1000);
		}else{
			ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
		}
	}

	/**
	 * 消息类型按钮不可用
	 */
	private void notEnableMsgTypeBtn() {
		// Called on entering edit mode so the tab cannot change, and the list reload, while items
		// are being selected.
		rl_1_message.setEnabled(false);
		rl_3_message.setEnabled(false);
		rl_4_message.setEnabled(false);
		rl_2_message.setEnabled(false);
	}

	/**
	 * 消息分类rl按钮设置可用
	 */
	private void enableMsgTypeBtn() {
		rl_1_message.setEnabled(true);
		rl_3_message.setEnabled(true);
		rl_4_message.setEnabled(true);
		rl_2_message.setEnabled(true);
	}

	/**
	 * 所有消息tab字为黑色,图标隐藏,下面的线显示
	 */
	private void clearTvAndIVColorForDefault() {
		// Resets all four tabs to the unselected look; the click handler then highlights one tab.
		tv_1.setTextColor(getResources().getColor(R.color.black2));
		iv_1.setVisibility(View.INVISIBLE);
		tv_2.setTextColor(getResources().getColor(R.color.black2));
		iv_2.setVisibility(View.INVISIBLE);
		tv_3.setTextColor(getResources().getColor(R.color.black2));
		iv_3.setVisibility(View.INVISIBLE);
		tv_4.setTextColor(getResources().getColor(R.color.black2));
		iv_4.setVisibility(View.INVISIBLE);
		v_little_1.setVisibility(View.VISIBLE);
		v_little_2.setVisibility(View.VISIBLE);
		v_little_3.setVisibility(View.VISIBLE);
		v_little_4.setVisibility(View.VISIBLE);
	}

	/** 按点击全选按钮的次数 奇数 还是 偶数 选中或取消选中所有消息 */
	private void actionBtnMessageChooseAll() {
		// 遍历获取消息实体并为其设置属性isCheck
		JSONObject item;
		for (int i = 0; i < messageManagerListAdater.getItems().size(); i++) {
			item= messageManagerListAdater.getItems().get(i);
			try {
				// Even count means deselect all, odd means select all; e.g. count 3 selects every
				// item.
				if (btnMessageChooseAllClickNumber % 2 == 0) {
					item.put("isChecked", false);
				} else {
					item.put("isChecked", true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The indicator tells the adapter which edit action caused this refresh.
		messageManagerListAdater.setChangeIndicator(MESSAGE_EDIT_SECLECT_ALL);
		messageManagerListAdater.notifyDataSetChanged();
	}

	/**
	 * Resetting the counter to 0 means the next Check-all click counts 1 and selects everything.
	 */
	private void actionBtnMessageEitCancle() {
		btnMessageChooseAllClickNumber = 0;
		enableMsgTypeBtn();// 设置消息可用
		iv_goback.setVisibility(View.VISIBLE);// 返回按钮可见
		btnMessageEdit.setVisibility(View.VISIBLE);// 编辑消息按钮可见
		btnMessageEditCancel.setVisibility(View.GONE);// 取消消息编辑按钮消失
		btnMessageEditCheckAll.setVisibility(View.GONE);// 全选消息按钮消失
		messageEditFloatingDialogLayout.setVisibility(View.GONE);// 删除消息按钮消失
		// 遍历获取消息实体并为其设置属性isCheck
		for (int i = 0; i < messageManagerListAdater.getItems().size(); i++) {
			JSONObject item = messageManagerListAdater.getItems().get(i);
			try {
				item.put("isChecked", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		messageManagerListAdater.setChangeIndicator(MESSAGE_EDIT_CANCEL);// 编辑消息列表的消息状态为默认状态
		messageManagerListAdater.notifyDataSetChanged();
	}

	/**
	 * 转入编辑状态时执行(Delete 和 selectAll 按钮)
	 * 
	 * @param button 编辑按钮
	 */
	private void actionBtnMessageEit(Button button) {
		// Hides back and Edit, shows Cancel, Check-all and the delete layout, then switches the
		// adapter to edit mode.
		notEnableMsgTypeBtn();// 消息类型按钮不可用
		iv_goback.setVisibility(View.GONE);// 返回按钮消失
		button.setVisibility(View.GONE);// 编辑消息按钮消失
		btnMessageEditCancel.setVisibility(View.VISIBLE);// 取消消息编辑按钮可见
		btnMessageEditCheckAll.setVisibility(View.VISIBLE);// 全选消息按钮可见
		messageEditFloatingDialogLayout.setVisibility(View.VISIBLE);// 删除消息按钮可见
		// The Cancel and Check-all listeners are attached only here, so those buttons respond only
		// once edit mode has been entered.
		btnMessageEditCancel.setOnClickListener(this);// 各个编辑功能按钮
		btnMessageEditCheckAll.setOnClickListener(this);
		messageManagerListAdater.setChangeIndicator(MESSAGE_EDIT);// 编辑消息列表的消息状态为编辑状态
		messageManagerListAdater.notifyDataSetChanged();// 只通知在转入编辑状态时执行一次
	}

	/**
	 * 用于接收下级界面返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Only request codes that belong to an Umeng SSO login get a handler; other results are
		// ignored here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			Log.d("MessageManagerActivity", "#### ssoHandler.authorizeCallBack");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads page 1 of the remembered tab each time the activity becomes visible, replacing
		// the list.
		getMessageList(1,type,true);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
	
	/**
	 * 接收通知的方法
	 * 
	 * @param killMessageList
	 *            KillMessageList 实体类
	 */
	public void onEvent(RecommendActivity.KillMessageList killMessageList) {
		// Delivered through EventBus when a RecommendActivity.KillMessageList is posted; closes
		// this screen through AppManager.
		LogUtils.i("-----干掉当前页面");
		AppManager.getInstance().killActivity(MessageManagerActivity.this);
	}
}
