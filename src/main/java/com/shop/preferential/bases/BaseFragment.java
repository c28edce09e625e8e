/*
 * Shared fragment base that keeps the host activity, wires the action bar and manages one reusable
 * progress dialog.
 */
package com.shop.preferential.bases;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.navisdk.util.common.StringUtils;
import com.shop.preferential.R;
import com.shop.preferential.views.ActionBarView;

public class BaseFragment extends Fragment {
    protected Activity activity;
    private SweetAlertDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The root view must contain an ActionBarView with id actionBar, or the cast or the call
     * fails.
     */
    protected void initActionBar(View root, String title, int leftImg, String rightText, View.OnClickListener listener) {
        ActionBarView actionBar = (ActionBarView) root.findViewById(R.id.actionBar);
        actionBar.initActionBar(title, leftImg, rightText, listener);
    }

    protected void showProgressDialog() {
        showProgressDialog("");
    }

    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCancelable(true);
        }
        // A message that StringUtils.isEmpty treats as empty falls back to the default loading
        // title.
        progressDialog.setTitleText(StringUtils.isEmpty(msg) ? "正在加载数据....." : msg);
        progressDialog.show();
    }

    protected void cancelProgressDialog() {
        // Only a showing dialog is dismissed and dropped. A dialog the user cancelled is no longer
        // showing, so it is kept and reused by the next showProgressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
