/*
 * Collects a customer's review of a shop and posts it to the server as a multipart request. The
 * review holds an overall grade picked from four tappable labels, two star ratings, an anonymity
 * flag, optional text and photos. onCreate injects the views, reads the shop and order identifiers
 * from the launching Intent and wires the listeners, and those listeners fill string fields that
 * shareAction checks before sending. Photos come back through onActivityResult by way of the
 * LocalImageHelper singleton, which setCommentImagePriview drains into thumbnails and the
 * commentImage file list. On a "200" reply the picked files are deleted and a ShareDialog opens;
 * dismissing it posts KillMessageList on EventBus and closes the activity.
 */
package com.shop.preferential.imgitem.merchant;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.shop.preferential.R;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.dialog.GetPictureDialog2;
import com.shop.preferential.dialog.ShareDialog;
import com.shop.preferential.imgitem.multiselectalbum.FilterImageView;
import com.shop.preferential.imgitem.multiselectalbum.LocalImageHelper;
import com.shop.preferential.utils.AbFileUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.JsonHelpers;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.views.FlexibleRatingBar;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the four grade labels, the picture button, the submit
 * button, the action bar and every thumbnail added later.
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.et_input_content)
	EditText et_input_content;
	
	@ViewInject(R.id.rb_service_level)
	FlexibleRatingBar rb_service_level;
	
	@ViewInject(R.id.rb_describe_level)
	FlexibleRatingBar rb_describe_level;
	
	@ViewInject(R.id.tv_level_4)
	TextView tv_level_4;
	
	@ViewInject(R.id.tv_level_3)
	TextView tv_level_3;
	
	@ViewInject(R.id.tv_level_2)
	TextView tv_level_2;
	
	@ViewInject(R.id.tv_level_1)
	TextView tv_level_1;
	
	/**
	 * Checking this box switches isAnoymity to "2", and unchecking it restores "1".
	 */
	@ViewInject(R.id.cb_is_anoymity)
	CheckBox cb_is_anoymity;
	
	@ViewInject(R.id.btn_share_comment)
	Button btn_share_comment;
	
	@ViewInject(R.id.iv_pictrue)
	ImageView iv_pictrue;
	
	 /** 评论图片滚动区域 **/
    @ViewInject(R.id.post_scrollview)
    private HorizontalScrollView comment_img_scrollView;
    
    /**
     * Thumbnails are always inserted before this container's last child, so whatever view sits
     * last stays at the end.
     */
    @ViewInject(R.id.post_pic_container)
    private LinearLayout picContainer;
    /**
     * 图片尺寸
     */
    private int size;
    /**
     *  图片间隔
     */
    private int padding;
	
    /**
     * 总体评价
     * */
    private String total_level;
    
    /**
     * 服务态度等级
     * */
    private String service_level;
    
    /**
     * 描述相符等级
     * */
    private String describe_level;
    
    /**
     * 评论是否匿名  1-不匿名 2-匿名
     * */
    private String isAnoymity = "1";
    
    /** DisplayImageOptions */
    private DisplayImageOptions options;
    
    /** 商户ID*/
	private String shopid;
	/**
	 * Both values come from Intent extras and are handed to ShareDialog after a successful post;
	 * getShopInfo can also overwrite them from the server reply.
	 */
	private String shopName;
	private String shopImagePath;
	
	 /** 显示已选图片数量  **/
    @ViewInject(R.id.post_pic_remain)
    private TextView post_pic_remain;
    
	/** 获取图片对话框 **/
    private GetPictureDialog2 getPictureDialog;
    /**
     * 可以上传图片的数量。默认6张
     */
    private int canUploadNumberImage = 6;
    /**
     * 已选择图片集合
     */
    private List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    
    /**
     * 评论的图片
     */
    private List<File> commentImage = new ArrayList<File>();
    
    /**
     * Filled from the "msgid" extra, then sent as the "orderid" parameter and passed to
     * ShareDialog.
     */
    private String orderid;
    
    /**
     * Used only in onActivityResult, to look up a sign-on handler for request codes this screen
     * does not handle itself.
     */
    private UMSocialService mController =  UMServiceFactory.getUMSocialService("com.umeng.share");
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before ViewUtils.inject, or the annotated fields would find no
		// views. initData also runs before initsView, so size, padding and options are ready
		// before any listener can fire.
		setContentView(R.layout.activity_recommend);
		initActionBar("评论", R.mipmap.btn_goback, "", this);
		ViewUtils.inject(this);
		initData();
		initsView();
		
	}
	
	private void initData(){
		// Resource dimensions are read as pixels, and each thumbnail becomes a size-by-size square
		// with padding as its right margin.
		size = (int)getResources().getDimension(R.dimen.dp100);
        padding = (int) getResources().getDimension(R.dimen.dp10);	
        // Resets the shared helper's count to zero, so selections from an earlier screen do not
        // count against this one.
        LocalImageHelper.getInstance().setCurrentSize(0);
        
        Intent intent = getIntent();
        // Any missing extra leaves its field null.
        if (null != intent) {
			shopid = getIntent().getStringExtra("shopid");
			orderid = getIntent().getStringExtra("msgid");
			shopName = getIntent().getStringExtra("shopName");
			shopImagePath = getIntent().getStringExtra("shopImagePath");
		}
        
        // Thumbnails are cached in memory only, and one placeholder covers the loading, empty-URI
        // and failed cases. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.showImageForEmptyUri(R.mipmap.img_for_no_picture)
				.showImageOnFail(R.mipmap.img_for_no_picture)
				.showImageOnLoading(R.mipmap.img_for_no_picture)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new SimpleBitmapDisplayer())
				.build();
        
	}
	
	private void initsView() {
		tv_level_4.setOnClickListener(this);
		tv_level_3.setOnClickListener(this);
		tv_level_2.setOnClickListener(this);
		tv_level_1.setOnClickListener(this);
		iv_pictrue.setOnClickListener(this);
		// Stores the rating as a float string, so four stars become "4.0". The field stays unset
		// until this listener fires, which is how shareAction tells an untouched bar apart.
		rb_service_level.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				service_level = String.valueOf(rating);
			}
		});
		
		rb_describe_level.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				describe_level = String.valueOf(rating);
			}
		});
		
		// Keeps isAnoymity in step with the box; its default of "1" matches the unchecked state.
		cb_is_anoymity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isAnoymity = "2";
				}else{
					isAnoymity = "1";
				}
			}
		});
		
		btn_share_comment.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This id is not wired in initsView; it reaches here through the listener passed to
		// initActionBar.
		case R.id.iv_left:
			AppManager.getInstance().killActivity(this);
			break;
		// Each grade tap records its value, then resets all four labels before highlighting the
		// tapped one, so exactly one label looks selected. Calling the reset after the highlight
		// would undo it.
		case R.id.tv_level_4:
			total_level = "4";
			setTvLevelForDefault();
			tv_level_4.setBackgroundResource(R.drawable.tv_fil_select);
			tv_level_4.setTextColor(getResources().getColor(R.color.titleColor));
			break;
		case R.id.tv_level_3:
			total_level = "3";
			setTvLevelForDefault();
			tv_level_3.setBackgroundResource(R.drawable.tv_fil_select);
			tv_level_3.setTextColor(getResources().getColor(R.color.titleColor));
			break;
		case R.id.tv_level_2:
			total_level = "2";
			
			setTvLevelForDefault();
			tv_level_2.setBackgroundResource(R.drawable.tv_fil_select);
			tv_level_2.setTextColor(getResources().getColor(R.color.titleColor));
			break;
		case R.id.tv_level_1:
			total_level = "1";
			
			setTvLevelForDefault();
			tv_level_1.setBackgroundResource(R.drawable.tv_fil_select);
			tv_level_1.setTextColor(getResources().getColor(R.color.titleColor));
			break;
		case R.id.iv_pictrue:
	           // 最多6张图
            if (canUploadNumberImage <= 0) {
                ToastUtil.showToast(this, "最多添加6张图片！");
                return;
            }
            getPicture();
			break;
		case R.id.btn_share_comment:
			shareAction();
			break;
		default:
			break;
		}
		
	}
	
	private void getPicture() {
        // A new dialog is built on every tap, and whatever it picks comes back through
        // onActivityResult.
        getPictureDialog = new GetPictureDialog2(this);
        getPictureDialog.setCanceledOnTouchOutside(true);
        getPictureDialog.show();
    }
	
	/**
	 * Returns all four labels to the unselected background and black text.
	 */
	private void setTvLevelForDefault(){
		tv_level_4.setBackgroundResource(R.drawable.tv_fil);
		tv_level_4.setTextColor(getResources().getColor(R.color.black));
		tv_level_3.setBackgroundResource(R.drawable.tv_fil);
		tv_level_3.setTextColor(getResources().getColor(R.color.black));
		tv_level_2.setBackgroundResource(R.drawable.tv_fil);
		tv_level_2.setTextColor(getResources().getColor(R.color.black));
		tv_level_1.setBackgroundResource(R.drawable.tv_fil);
		tv_level_1.setTextColor(getResources().getColor(R.color.black));
	}
	
	/**
	 * 分享评论
	 * */
	private void shareAction() {
		// Checks run in a fixed order: overall grade, service rating, description rating,
		// connectivity, then user id. The first failure shows a toast and nothing is sent.
		String content = et_input_content.getText().toString();
		if (StringUtils.isEmpty(total_level)) {
			ToastUtil.showToast(this, "请您填写总体评价！");
		}else if (StringUtils.isEmpty(service_level)) {
			ToastUtil.showToast(this, "请您对服务态度做出评价！");
		}else if (StringUtils.isEmpty(describe_level)) {
			ToastUtil.showToast(this, "请您对描述相符做出评价！");
		}else if (AbWifiUtil.isConnectivity(this)) {
			showProgressDialog("正在分享评论....");
			 // 设置请求参数  
	        RequestParams params = new RequestParams();
	        // The user id is read from shared preferences under the key "userId".
	        String userId = SharedPreferencesUtils.getInstance(this).getData("userId");
	        if (!StringUtils.isEmpty(userId)) {
	        	params.addBodyParameter("uid", userId);
	        	params.addBodyParameter("shopid", shopid);
	        	params.addBodyParameter("orderid", orderid);
	        	params.addBodyParameter("general", total_level);
	        	params.addBodyParameter("service", service_level);
	        	params.addBodyParameter("desc", describe_level);
	        	params.addBodyParameter("anonymous", isAnoymity);
	        	// The text is sent only when non-empty, so a review with no text omits the
	        	// "content" field.
	        	if (!StringUtils.isEmpty(content)) {
	        		params.addBodyParameter("content", content);
				}
	        	// Each file becomes a multipart part named after its file name, so two files with
	        	// the same name produce duplicate part names.
	        	if (commentImage.size()>0) {
	        		for (int i = 0; i < commentImage.size(); i++) {
	        			params.addBodyParameter(commentImage.get(i).getName(), commentImage.get(i));
					}
				}
	        	// The request runs asynchronously, and each callback path below calls
	        	// cancelProgressDialog.
	        	new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/Api/index/comment",
	    				params, new RequestCallBack<String>() {

	    					@Override
	    					public void onFailure(HttpException e, String s) {
	    						cancelProgressDialog();
	    						ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
	    					}

	    					@Override
	    					public void onSuccess(ResponseInfo<String> responseInfo) {
	    						// The reply must be JSON with "message" and "code" strings. If
	    						// either is missing, getString throws, and the catch closes the
	    						// dialog without a toast.
	    						String responseString = responseInfo.result;
	    						Log.e("---responseString---", responseString);
	    						try {
	    							JSONObject responseJson = new JSONObject(responseString);
	    							String message = responseJson.getString("message");
	    							if (responseJson.getString("code").equals("200")) {
	    								// The picked files are deleted only after the server
	    								// accepts the review.
	    								deleteCommentImageOnSD();
	    								cancelProgressDialog();
	    								ToastUtil.showToast(activity, message);
	    								ShareDialog shareDialog = new ShareDialog(activity,orderid);
	    								// On dismissal the event is posted first and the activity
	    								// is closed second, so subscribers hear of the success
	    								// before this screen goes away.
	    								shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    									
	    									@Override
	    									public void onDismiss(DialogInterface dialog) {
	    										EventBus.getDefault().post(new KillMessageList());
	    										AppManager.getInstance().killActivity(RecommendActivity.this);
	    									}
	    								});
	    								shareDialog.setShopInfo(shopName, shopImagePath);
	    								shareDialog.setShopId(shopid);
	    								shareDialog.show();
	    							}else if (responseJson.getString("code").equals("401")) {
	    								cancelProgressDialog();
								        ToastUtil.showToast(activity, "您已经评论过了！");
									}else{
										cancelProgressDialog();
								        ToastUtil.showToast(activity, message);
									}
	    							// Logs the paths of the picked files whatever the code was,
	    							// even after a success has deleted them.
	    							for (int i = 0; i < commentImage.size(); i++) {
	    								Log.e("commentImage-"+i, commentImage.get(i).getPath());
									}
	    						} catch (JSONException e) {
	    							e.printStackTrace();
	    							cancelProgressDialog();
	    						}
	    					}
	    				});
			}else {
				ToastUtil.showToast(this, "您的用户ID获取失败！");
			}
		}else {
			ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 10 handles a camera shot and code 11 an album pick. Any other code goes to the
		// sign-on handler, after which the activity finishes.
		switch (requestCode) {
			case 10:// 拍照的图片处理
	            // The camera path is read back from the helper; an empty path means no shot is
	            // available.
	            String cameraImgPath = LocalImageHelper.getInstance().getCameraImgPath();
	            if (StringUtils.isEmpty(cameraImgPath)) {
	                Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
	                return;
	            }
	
	            File cameraFile = new File(cameraImgPath);
	            // The captured file's URI serves as both thumbnail and original. Adding it to the
	            // helper's checked list and setting resultOk is what lets setCommentImagePriview
	            // pick it up.
	            if (cameraFile.exists()) {
	                Uri uri = Uri.fromFile(cameraFile);
	                LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
	                localFile.setThumbnailUri(uri.toString());
	                localFile.setOriginalUri(uri.toString());
	                LocalImageHelper.getInstance().getCheckedItems().add(localFile);
	                LocalImageHelper.getInstance().setResultOk(true);
	                setCommentImagePriview();
	            } else {
	                Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
	            }
	            break;
	        case 11://把获取的图片放到预览集合里
	            setCommentImagePriview();
	            break;
	        default :
				/** SSO授权回调 */
				UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;  
				if(ssoHandler != null){
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
					Log.d("MessageManagerActivity", "#### ssoHandler.authorizeCallBack");
				}
				// finish runs for every other request code, whether or not a handler matched.
				finish();//调起分享后返回页面
	            break; 
		}
		// The early return in the camera branch skips this super call.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Adds thumbnails only when the helper's resultOk flag is set, and clears the flag first so a
	 * repeat call cannot add the same items twice. With three pictures already shown and two more
	 * checked, the counter ends at "5/9" and the helper's current size at 5.
	 */
	private void setCommentImagePriview() {
        comment_img_scrollView.setVisibility(View.VISIBLE);
        post_pic_remain.setVisibility(View.VISIBLE);
        if (LocalImageHelper.getInstance().isResultOk()) {
            LocalImageHelper.getInstance().setResultOk(false);
            //获取选中的图片
            List<LocalImageHelper.LocalFile> localFiles = LocalImageHelper.getInstance().getCheckedItems();
            for (int i = 0; i < localFiles.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = padding;
                FilterImageView itemImage = new FilterImageView(this);
                itemImage.setLayoutParams(params);
                itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(localFiles.get(i).getThumbnailUri(), new ImageViewAware(itemImage), options, null, null);
                // The File resolved from the original URI is both what gets uploaded and what is
                // deleted after success.
                File picFile = AbFileUtil.getFileByUri(Uri.parse(localFiles.get(i).getOriginalUri()));
                commentImage.add(picFile);
                itemImage.setOnClickListener(this);
                pictures.add(localFiles.get(i));
                // The insert index is the child count minus one; with only one child present, the
                // thumbnail goes in at index 0, ahead of it.
                picContainer.addView(itemImage, picContainer.getChildCount() - 1);
                post_pic_remain.setText(pictures.size()+"/9");
                LocalImageHelper.getInstance().setCurrentSize(pictures.size());
            }
            localFiles.clear();
            LocalImageHelper.getInstance().setCurrentSize(pictures.size());
            // The 50 ms delay lets the new thumbnails lay out before the scroll; scrolling at once
            // would use the old content width.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //设置滚动到最右边
                	comment_img_scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 50);
        }
        // Runs even when the flag was not set, so stale selections never carry into the next pick.
        LocalImageHelper.getInstance().getCheckedItems().clear();
    }
	
	/**
	 * 删除保存该SD卡上保存的评论的图片
	 * */
	private void deleteCommentImageOnSD(){
		// Deletes only entries that still exist as regular files. The list itself is left intact,
		// so later code still sees the same paths.
		Log.e("deleteCommentImageOnSD", String.valueOf(commentImage.size()));
		if (commentImage.size()>0) {
			for (int i = 0; i < commentImage.size(); i++) {
				File deleteFile = commentImage.get(i);
				if (deleteFile.exists() && deleteFile.isFile()) {
					deleteFile.delete();
				}
			}
		}
	}
	
	/**
	 * 评论成功  删除消息
	 * */
	public class KillMessageList{
		
	}
	
	/**
	 * Posts the shop id, the user id and the stored latitude and longitude. On code "200" it reads
	 * data.shop and refreshes shopName and shopImagePath; a failure is only logged.
	 */
	private void getShopInfo(String shopid) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("id", shopid);
		requestParams.addBodyParameter("uid", SharedPreferencesUtils
				.getInstance(this).getData("userId"));
		requestParams.addBodyParameter("latitude", SharedPreferencesUtils
				.getInstance(this).getData("Latitude"));
		requestParams.addBodyParameter("longitude", SharedPreferencesUtils
				.getInstance(this).getData("Longitude"));

		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/Api/index/shopinfo", requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						LogUtils.i("------shopinfo------" + s);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("------shopinfo------" + responseInfo.result);
						String code = JsonHelpers.getStateCode(responseInfo.result,
								"code");
						if ("200".equals(code)) {
							try {
								String shop = JsonHelpers.getStateCode(
										JsonHelpers.getStateCode(responseInfo.result,
												"data"), "shop");

								// optString returns "" for a missing key, and the isEmpty check
								// keeps substring(0, 1) from throwing on an empty path.
								JSONObject jsonObject = new JSONObject(shop);
								shopName = jsonObject.optString("name");
								shopImagePath = jsonObject.optString("simg");
								if (!TextUtils.isEmpty(shopImagePath)) {
									// A path starting with "/" is relative, so the server host is
									// prefixed to it: "/img/a.jpg" becomes the host followed by
									// "/img/a.jpg".
									if ("/".equals(shopImagePath.substring(0, 1))) {
										shopImagePath = "http://203.0.113.10"
												+ shopImagePath;
									}
								}
								LogUtils.i("------shopName-----" + shopName);
								LogUtils.i("------shopImagePath-----"
										+ shopImagePath);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}
}
