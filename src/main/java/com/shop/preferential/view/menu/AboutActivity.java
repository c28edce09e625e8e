/*
 * Shows the about screen, with the app name and installed version from PackageManager. viewClick
 * handles two entries: the user agreement opens a fixed page in WebViewActivity through its html
 * and title extras, and the service entry dials a number through PublicMethod.toPhone.
 */
package com.shop.preferential.view.menu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;
import com.shop.preferential.view.detail.WebViewActivity;

public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.view_about);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle(PublicMethod.getString(this, R.string.about_title));
		initVersion();
	}
	
	/**
	 * Reads versionName from this app's own package info. If the lookup throws
	 * NameNotFoundException, the stack trace is printed and the text keeps its layout value.
	 */
	private void initVersion()
	{
		TextView versionText=(TextView) findViewById(R.id.about_version_text);
		try
		{
			String versionStr=getPackageManager().getPackageInfo(getPackageName(),0).versionName;
			versionText.setText(PublicMethod.getString(this, R.string.app_name)+" v"+versionStr);
		}catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	public void viewClick(View view){
		int id = view.getId();
		Intent intentMsg;
		switch (id) {
		case R.id.view_about_user:
			intentMsg = new Intent(this, WebViewActivity.class);
			intentMsg.putExtra("html", "http://vip.app-server.example:8001/appDaemon/yhxy.html");
			intentMsg.putExtra("title", "用户协议");
			startActivity(intentMsg);
			break;
		case R.id.view_about_kefu:
			// The number comes from a string resource, so changing it needs no code change.
			String numberStr = PublicMethod.getString(this, R.string.about_kefu);
			PublicMethod.toPhone(this, numberStr);
			break;
		}
	}
}
