/*
 * Shows a comment form with five cumulative star buttons, four single-choice price buttons and a
 * text box, then sends the evaluation and opens the share screen. The submit button and the
 * enabled share buttons both go through isNet, which requires a login token. Before a comment is
 * saved, isNet validates the form and posts it. After a successful save it only shares again. The
 * share text is built from the saved reply, the star label, the chosen price text and the user's
 * invite code. The title and share-type fields hold the last channel picked.
 */
package com.shop.preferential.view.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.custom.CheckBtn;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.CommentInfo;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Name:评论
 * 
 */
public class CommentActivity extends BaseActivity {
	String areaId;

	EditText contentEdit;

	private TextView starText;

	/**
	 * Backgrounds handed to every star button through initBg.
	 */
	private int[] bgId = { R.drawable.star, R.drawable.star_b };

	private int[] monenyBg = { R.drawable.general_img_inputbox, R.drawable.general_img_btn_normal };

	private List<CheckBtn> checkList = new ArrayList<CheckBtn>();

	private List<CheckBtn> monenyList = new ArrayList<CheckBtn>();

	private int checkId[] = { R.id.shop_comment_star1, R.id.shop_comment_star2, R.id.shop_comment_star3,
			R.id.shop_comment_star4, R.id.shop_comment_star5 };
	@InjectView(R.id.btn_moneny_1)
	private CheckBtn monenyBtn1;
	@InjectView(R.id.btn_moneny_2)
	private CheckBtn monenyBtn2;
	@InjectView(R.id.btn_moneny_3)
	private CheckBtn monenyBtn3;
	@InjectView(R.id.btn_moneny_4)
	private CheckBtn monenyBtn4;

	/**
	 * Text of the price button last selected, used in the share text.
	 */
	private String jia;
	private String myCode;
	// 分享出去的名称
	private String shareTitle = "微信朋友圈";
	// 分享的标记
	// 0:微信朋友圈
	// 1：微信好友
	// 2:qq空间
	// 3：新浪微博
	// 4:qq微博
	// 5 qq
	private int SHARE_TYPE = 0;

	String shopId;
	// 评论后返回
	CommentInfo commentInfo;

	private HttpRequestByVolley mVolley;
	LoginInfo loginInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_comment);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle("评论分享");

		mVolley = new HttpRequestByVolley(this);
		// initApp runs before appLication is read for the login info below, and the login info
		// must be non-null for the invite code.
		initApp();
		initViews();
		initId();
		loginInfo = appLication.getLoginInfo();
		myCode = loginInfo.getQrInvite();
	}
	
	private void initId(){
		// The id sent as hcoinsId when the comment is saved.
		areaId=getIntent().getStringExtra(Constants.HCOINS_ID);
	}

	/**
	 * Name:取出传递的信息
	 * 
	 */
	private String getInfo() {
		String infos = null;
		Intent intent = getIntent();
		try {
			infos = intent.getStringExtra("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	protected void initViews() {
		shopId = getInfo();
		contentEdit = (EditText) findViewById(R.id.shop_comment_edit);
		starText = (TextView) findViewById(R.id.shop_comment_text_star);
		initBtn();
		initCheckBtns();

		initMonenyBtn(monenyBtn1);
		initMonenyBtn(monenyBtn2);
		initMonenyBtn(monenyBtn3);
		initMonenyBtn(monenyBtn4);
	}

	/**
	 * Name:初始化金钱
	 * 
	 * @param monenyBtn
	 */
	private void initMonenyBtn(final CheckBtn monenyBtn) {
		monenyBtn.initBg(monenyBg);
		monenyBtn.setOnClick(false);
		monenyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every price button is reset first, so at most one stays selected after onAction
				// toggles the clicked one.
				clesrMonenyBtn();
				monenyBtn.onAction();
				if (monenyBtn.isOnClick()) {
					jia = monenyBtn.getText().toString();
					monenyBtn.setTextColor(Color.WHITE);
				} else {
					monenyBtn.setTextColor(Color.BLACK);
				}
			}
		});
		monenyList.add(monenyBtn);
	}

	private void clesrMonenyBtn() {
		for (CheckBtn monenyBtn : monenyList) {
			monenyBtn.initBtn();
			monenyBtn.setTextColor(Color.BLACK);
		}
	}

	/**
	 * 检测多个按钮
	 */
	private void initCheckBtns() {

		for (int i = 0; i < checkId.length; i++) {
			final int index = i;
			final CheckBtn checkBtn = (CheckBtn) findViewById(checkId[i]);
			checkBtn.initBg(bgId);
			checkBtn.setOnClick(false);
			checkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkBtn.onAction();
					// onAction has already toggled this star; checkState then fills or clears the
					// others to match.
					checkState(index, checkBtn.isOnClick());
					updateText();
				}
			});
			checkList.add(checkBtn);
		}
	}

	/**
	 * 检测点击后改变
	 * 
	 * @param index
	 * @param isCheck
	 */
	private void checkState(int index, boolean isCheck) {
		// Checking a star selects every lower star: checking the fourth (index 3) selects indexes
		// 0 to 2, giving a count of 4 and the label 推荐. Unchecking clears this star and all higher
		// ones: unchecking the second (index 1) leaves one star.
		if (isCheck) {
			for (int i = 0; i < index; i++) {
				CheckBtn checkBtn = checkList.get(i);
				if (!checkBtn.isOnClick()) {
					checkBtn.setOnClick(true);
				}
			}
		} else {
			for (int i = index; i < checkList.size(); i++) {
				CheckBtn checkBtn = checkList.get(i);
				if (checkBtn.isOnClick()) {
					checkBtn.setOnClick(false);
				}
			}
		}
	}

	/**
	 * Name:初始化按钮
	 * 
	 */
	private void initBtn() {
		Button tiBtn = (Button) findViewById(R.id.shop_bottom_btn);
		tiBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isNet();
			}
		});
	}

	private void isNet() {
		// A login token is required for both saving and sharing.
		if (TextUtils.isEmpty(Constants.TOKEN_ID)) {
			PublicMethod.showToast(CommentActivity.this, "请先登录");
		} else {
			/**
			 * 已评论过则直接分享
			 */
			if (commentInfo == null) {
				isTiJiao();
			} else {
				turnShareActivity(shareTitle,
						getContent(commentInfo.getRebateMoney(), commentInfo.getMerchantName()), SHARE_TYPE,
						commentInfo.getQrcodeUrl());
			}
		}
	}

	/**
	 * 判断是否提交
	 */
	private void isTiJiao() {
		/**
		 * 评论或评分必填
		 */
		String contentStr = contentEdit.getText().toString();
		// Checks run in this order: comment text, then star count, then price choice; only the
		// first failing check is reported.
		int checkNum = getChcekNum();
		int moneny = getMoneny();
		if (TextUtils.isEmpty(contentStr)) {
			PublicMethod.showToast(CommentActivity.this, "请先填写评论再提交");
		} else if (checkNum == 0) {
			PublicMethod.showToast(CommentActivity.this, "请给服务评分");
		} else if (moneny == 0) {
			PublicMethod.showToast(CommentActivity.this, "请给价格评分");
		} else {
			// The star count and price score are sent as decimal strings, for example "4" and "5".
			startNet(loginInfo.getPersonId(), loginInfo.getPersonToken(), areaId, checkNum + "", contentStr, moneny + "");
		}
	}

	private int getChcekNum() {
		int checkNum = 0;
		for (CheckBtn checkBtn : checkList) {
			if (checkBtn.isOnClick()) {
				checkNum++;
			}
		}
		return checkNum;
	}

	/**
	 * Returns the score of the first selected button in list order: the first gives 1, the second
	 * 2, the third 3 and the fourth 5. It returns 0 when none is selected.
	 */
	private int getMoneny() {
		int checkNum = 0;
		if (monenyList.get(0).isOnClick()) {
			checkNum = 1;
		} else if (monenyList.get(1).isOnClick()) {
			checkNum = 2;
		} else if (monenyList.get(2).isOnClick()) {
			checkNum = 3;
		} else if (monenyList.get(3).isOnClick()) {
			checkNum = 5;
		}
		return checkNum;
	}

	private void updateText() {
		int checkNum = getChcekNum();
		// Labels follow the star count from 1 to 5; 0 clears the label.
		switch (checkNum) {
		case 0:
			starText.setText("");
			break;
		case 1:
			starText.setText("很差");
			break;
		case 2:
			starText.setText("较差");
			break;
		case 3:
			starText.setText("还行");
			break;
		case 4:
			starText.setText("推荐");
			break;
		case 5:
			starText.setText("力荐");
			break;
		}
	}

	private void startNet(String personId, String token, String hcoinsId, String evaluateScore,
			String evaluateContent, String evaluateMoney) {
		showLoadDialog();
		JSONObject head = HttpHelp.saveEvaluateNet(mVolley.initPublicParm(this), personId, token, hcoinsId,
				evaluateScore, evaluateContent, evaluateMoney);
		mVolley.buildGetRequest(head, CommentInfo.class, myListener, myErrorListener);
	}

	private Response.Listener<CommentInfo> myListener = new Response.Listener<CommentInfo>() {

		@Override
		public void onResponse(CommentInfo response) {
			if (response.getErrorCode().equals("0000")) {
				// Stored before sharing, so a later tap does not post the same comment again.
				commentInfo = response;
				// 分享这边
				dismissLoadDialog();
				turnShareActivity(shareTitle, getContent(response.getRebateMoney(), response.getMerchantName()),
						SHARE_TYPE, response.getQrcodeUrl());

			} else {
				dismissLoadDialog();
				PublicMethod.showToast(CommentActivity.this, response.getMessage());
			}
		}
	};

	private String getContent(String moneny, String name) {
		// Reads the star label currently on screen, so the text matches the current stars.
		String fuwu = starText.getText().toString();
		return "我用乐省在" + name + "店消费，获得了" + moneny + "元的红包，这家店价格：" + jia + "，服务：" + fuwu
				+ "。推荐你也安装试试。乐省是一个消费能省钱，别人消费你赚钱的APP。www.lesheng-app.example  注册邀请码："
				+ myCode;
	}

	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissLoadDialog();
			PublicMethod.showToast(CommentActivity.this, "网络异常");
		}
	};

	public void viewClick(View view) {
		int id = view.getId();
		switch (id) {
		// Enabled channels set the title and type, then submit or share. The other channels only
		// set the fields and show a notice, so a later tap on the bottom button uses their values.
		case R.id.btn_weixin1:
			// 微信
			shareTitle = "微信朋友圈";
			SHARE_TYPE = 0;
			isNet();
			break;
		case R.id.btn_weixin2:
			shareTitle = "微信好友";
			SHARE_TYPE = 1;
			isNet();
			break;
		case R.id.btn_qq_kongjian:
			// QQ
			shareTitle = "qq空间";
			SHARE_TYPE = 2;
			PublicMethod.showToast(CommentActivity.this, "此分享尚未开发");
			break;
		case R.id.btn_weibo_xin:
			// 微博
			shareTitle = "新浪微博";
			SHARE_TYPE = 3;
			isNet();
			break;
		case R.id.btn_qq:
			shareTitle = "腾讯微博";
			SHARE_TYPE = 5;
			PublicMethod.showToast(CommentActivity.this, "此分享尚未开发");
			break;
		case R.id.btn_weibo_qq:
			shareTitle = "腾讯qq";
			SHARE_TYPE = 4;
			PublicMethod.showToast(CommentActivity.this, "此分享尚未开发");
			break;
		default:
			break;
		}
	}

	public void turnShareActivity(String title, String content, int shareType, String code) {
		Intent intentMsg = new Intent(CommentActivity.this, ShareActivity.class);
		// The share screen reads these keys: title, content, share type and the QR code URL from
		// the reply.
		intentMsg.putExtra("title", title);
		intentMsg.putExtra("content", content);
		intentMsg.putExtra("share", shareType);
		intentMsg.putExtra("code", code);
		startActivity(intentMsg);
	}

}
