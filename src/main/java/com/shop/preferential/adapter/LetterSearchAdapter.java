/*
 * Lists Contact entries by name, each with a button that opens an SMS composer addressed to that
 * contact. The message is prefilled with an invitation carrying the current user's phone number
 * and a registration link built from the user id. Both values are read from SharedPreferencesUtils
 * at click time.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.bases.BaseAdapter2;
import com.shop.preferential.beans.Contact;
import com.shop.preferential.utils.SharedPreferencesUtils;

public class LetterSearchAdapter extends BaseAdapter2<Contact> {
    public LetterSearchAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null ;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.layout_letter, null);
            holder.tv_name=(TextView)convertView.findViewById(R.id.txtName);
            holder.btn_invitiaon=(Button)convertView.findViewById(R.id.btnInviteOrNot);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        final  Contact contact = getItem(position);
        holder.tv_name.setText(contact.getName());
        // A new listener is set on every bind and captures this position's contact, so a recycled
        // row never messages the contact it showed before.
        holder.btn_invitiaon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with an smsto URI only opens a messaging app with the number and
                // body filled in; sending is left to the user there.
                Uri smsToUri = Uri.parse("smsto:" + contact.getNumber());
                Intent mIntent = new Intent(
                        android.content.Intent.ACTION_SENDTO, smsToUri);
                // Read when tapped rather than when bound, so the link always uses the currently
                // stored phone and userId.
                String phone= SharedPreferencesUtils.getInstance(context).getData("phone");
                String userId=SharedPreferencesUtils.getInstance(context).getData("userId");
                String targetUrl="http://203.0.113.10:8081/Api/index/zhuce?id="+userId;
                mIntent.putExtra("sms_body", "手机号为："+phone+"邀请您去注册并下载特惠帮App(特惠帮：专门为实体店拓展的平台，注册下载App网址："+targetUrl+"）");
                context.startActivity(mIntent);
            }
        });
        return convertView;
    }


    class ViewHolder{
        TextView tv_name;
        Button btn_invitiaon;
    }
}
