/*
 * Drives the message-management list. Each row shows a message title, a formatted timestamp and a
 * colour strip by message type, plus a detail button or a selection checkbox depending on the mode
 * string in changeIndicator. Tick state lives in each JSON item under isChecked, so callers switch
 * modes with setChangeIndicator and read selections back through getItems. Tapping a row runs a
 * MyClickListener built from that item's fields. Types 1 and 2 open the detail screen, while trade
 * messages branch on their state to a comment prompt, a share dialog or the share screen.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.shop.preferential.R;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.dialog.CommonDialog;
import com.shop.preferential.dialog.ShareDialog;
import com.shop.preferential.imgitem.ShareActivity;
import com.shop.preferential.imgitem.merchant.RecommendActivity;
import com.shop.preferential.imgitem.my.MessageDetailActivity;
import com.shop.preferential.utils.AbDateUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageManagerListAdater extends BaseAdapter {

    private Activity activity;
    private List<JSONObject> items;
    /**
     * Expected to be default, edit, selectAll or editCancel; getView switches on it for every row,
     * so a null value throws NullPointerException.
     */
    private String changeIndicator;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it; it holds the most
     * recently created comment prompt.
     */
    private CommonDialog dialog;


    public MyMessageManagerListAdater(Activity activity, List<JSONObject> items, String changeIndicator) {
        this.activity = activity;
        this.items = items;
        this.changeIndicator = changeIndicator;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.activity_message_manager_list_item,null);
            holder = new ViewHolder();
            holder.checkBoxForMessageChoose = (CheckBox) convertView.findViewById(R.id.checkBoxForMessageChoose);
            holder.btnGoToMessageDetail = (ImageView) convertView.findViewById(R.id.btnGoToMessageDetail);
            holder.v_little_in_item = convertView.findViewById(R.id.v_little_in_item);
            holder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
            holder.tv_msg_addtime = (TextView) convertView.findViewById(R.id.tv_msg_addtime);
            holder.tv_msg_state = (TextView) convertView.findViewById(R.id.tv_msg_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Any other mode string changes nothing, so a recycled row keeps the visibility and
        // enabled state set by whichever mode last bound it. default likewise only re-shows the
        // strip.
        switch (changeIndicator) {
            case "default":
                holder.v_little_in_item.setVisibility(View.VISIBLE);
                break;
            case "edit":
                holder.btnGoToMessageDetail.setVisibility(View.GONE);
                holder.checkBoxForMessageChoose.setVisibility(View.VISIBLE);
                holder.v_little_in_item.setVisibility(View.INVISIBLE);
                // Disabling the row stops a row tap from opening the message while the checkbox is
                // the thing being used.
                convertView.setEnabled(false);
                break;
            // Lays rows out exactly as edit does; which boxes look ticked comes only from each
            // item's isChecked value.
            case "selectAll":
                holder.btnGoToMessageDetail.setVisibility(View.GONE);
                holder.checkBoxForMessageChoose.setVisibility(View.VISIBLE);
                holder.v_little_in_item.setVisibility(View.INVISIBLE);
                convertView.setEnabled(false);
                break;
            case "editCancel":
                holder.btnGoToMessageDetail.setVisibility(View.VISIBLE);
                holder.checkBoxForMessageChoose.setVisibility(View.GONE);
                holder.v_little_in_item.setVisibility(View.VISIBLE);
                convertView.setEnabled(true);
                break;
        }


        JSONObject mes = getItem(position);
        if (mes != null) {

            // Any missing key (id, title, addtime, type, shopid, shopname, simg, isChecked, or
            // state for type 3) throws JSONException and skips the rest of the bind, including the
            // click listener. addtime must be a numeric timestamp, or Long.valueOf throws
            // NumberFormatException, which is not caught here.
            try {
                /**
                 * 所有的消息共同的字段[消息类型、标题、消息发布日期]
                 */
                //消息id
                final String id = mes.getString("id");
                //标题
                final String title = mes.getString("title");
                //消息发布日期（因为是时间戳）
                final String addtime = AbDateUtil.getStringByFormat(Long.valueOf(mes.getString("addtime")), "yyyy-MM-dd HH:mm:ss");
                //消息类型 1PC端后台消息 2优惠消息 3交易消息
                final String type = mes.getString("type");

                //商铺Id
                final String shopid = mes.getString("shopid");
                //商铺名称
                final String shopName = mes.getString("shopname");
                //商铺图像路径
                final String shopimagePath = mes.getString("simg");
                // Logging only; these values are passed into the click listener below.
                LogUtils.i("------shopname------" + shopName);
                LogUtils.i("------shopImagePath------" + shopimagePath);

                holder.tv_msg_title.setText(title);
                holder.tv_msg_addtime.setText(addtime);
                // Items must carry isChecked before they are shown, or getBoolean throws and the
                // row is left half-bound.
                boolean isChecked = getItem(position).getBoolean("isChecked");
                // Writes the tick back into the item, so selection outlives row recycling and
                // callers can read it through getItems. Set before the tick, so a recycled row's
                // old listener never writes it into the old item.
                holder.checkBoxForMessageChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            getItem(position).put("isChecked", isChecked);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.checkBoxForMessageChoose.setChecked(isChecked);


                // Types 1 and 2 differ only in strip colour and hide the state label. Type 3 shows
                // the label and passes its state so the click can branch. Any other type leaves a
                // recycled row's previous colour and listener in place.
                switch (type) {
                    case "1":
                        holder.tv_msg_state.setVisibility(View.GONE);
                        holder.v_little_in_item.setBackgroundResource(R.color.yellow2);
                        // false and a null state route this tap to the plain detail screen.
                        convertView.setOnClickListener(new MyClickListener(false, null, id, title, addtime, shopid, shopName, shopimagePath));
                        break;
                    case "2":
                        holder.tv_msg_state.setVisibility(View.GONE);
                        holder.v_little_in_item.setBackgroundResource(R.color.mediumslateblue);
                        convertView.setOnClickListener(new MyClickListener(false, null, id, title, addtime, shopid, shopName, shopimagePath));
                        break;
                    case "3":
                        holder.tv_msg_state.setVisibility(View.VISIBLE);
                        holder.v_little_in_item.setBackgroundResource(R.color.chartreuse);

                        //交易消息独有的字段【状态】
                        final String state_trade = mes.getString("state");
                        // The state label and the click branch both come from the same state
                        // string, so the prompt shown matches the action taken.
                        setStateText(holder.tv_msg_state, state_trade);
                        convertView.setOnClickListener(new MyClickListener(true, state_trade, id, title, addtime, shopid, shopName, shopimagePath));


                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return convertView;
    }

    /**
     * Maps trade state 1, 2 and 3 to tap-to-comment, tap-to-share and already-shared labels. Any
     * other value leaves whatever text the recycled view last had.
     */
    private void setStateText(TextView tv_msg_state, String state_trade) {
        switch (state_trade) {
            case "1":
                tv_msg_state.setText("点击评论");
                break;
            case "2":
                tv_msg_state.setText("点击分享");
                break;
            case "3":
                tv_msg_state.setText("已分享");
                break;
        }
    }

    /**
     * Caches one row's checkbox, detail button, colour strip and three text views.
     */
    public final class ViewHolder {
        private CheckBox checkBoxForMessageChoose;
        private ImageView btnGoToMessageDetail;
        private View v_little_in_item;
        private TextView tv_msg_title, tv_msg_addtime, tv_msg_state;
    }

    public void addNewItem(JSONObject news_item) {
        items.add(news_item);
    }

    public void addNewsItem(List<JSONObject> news_item) {
        items.addAll(news_item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Replaces the list reference; later calls to getCount, getItem and the add and clear methods
     * use the new list.
     */
    public void setItems(List<JSONObject> items) {
        this.items = items;
    }

    /**
     * Returns the live list, including isChecked values written by the checkbox listener, so
     * callers can collect the ticked messages.
     */
    public List<JSONObject> getItems() {
        return this.items;
    }

    /**
     * Takes effect only on the next getView pass, so the caller must notify the adapter for rows
     * to change mode.
     */
    public void setChangeIndicator(String changeIndicator) {
        this.changeIndicator = changeIndicator;
    }

    /**
     * Holds a snapshot of one item's fields taken at bind time, so a tap acts on the message the
     * row showed when it was bound.
     */
    private class MyClickListener implements View.OnClickListener {

        private String state;
        private boolean isTradeMes;
        private String id, title, addtime, shopid;
        private String shopName,shopImagePath;

        public MyClickListener(boolean isTradeMes, String state, String id, String title, String addtime, String shopid, String shopName,String shopImagePath) {
            this.isTradeMes = isTradeMes;
            this.state = state;
            this.id = id;
            this.title = title;
            this.addtime = addtime;
            this.shopid = shopid;
            this.shopImagePath = shopImagePath;
            this.shopName = shopName;
            LogUtils.i("------shopname------" + shopName);
            LogUtils.i("------shopImagePath------" + shopImagePath);
        }

        @Override
        public void onClick(View v) {
            // state is null only when isTradeMes is false, so the string switch never sees null.
            if (isTradeMes) {
                switch (state) {
                    case "1":
                        // Both buttons dismiss through the shared field, which is assigned before
                        // show and therefore before either can be pressed. Confirming opens
                        // RecommendActivity with the shop id, message id, shop name and image path
                        // as extras.
                        dialog = new CommonDialog(activity, "亲，确定去评论吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("shopid",shopid);
                                intent.putExtra("msgid",id);
                                intent.putExtra("shopName",shopName);
                                intent.putExtra("shopImagePath",shopImagePath);
                                intent.setClass(activity, RecommendActivity.class);
                                activity.startActivity(intent);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    case "2":
                        // Offers sharing for this message id. However the dialog closes, its
                        // dismiss listener passes the hosting activity to AppManager.killActivity.
                        ShareDialog shareDialog = new ShareDialog(activity, id);
                        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AppManager.getInstance().killActivity(activity);
                            }
                        });
                        shareDialog.setShopInfo(shopName,shopImagePath);
                        shareDialog.show();
                        break;
                    case "3":
                        // An already-shared message opens ShareActivity with only the message id.
                        Intent intent3 = new Intent();
                        intent3.putExtra("id", id);
                        intent3.setClass(activity, ShareActivity.class);
                        activity.startActivity(intent3);

                        break;
                }
            } else {
                // Types 1 and 2 open MessageDetailActivity, which receives only the message id.
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.setClass(activity, MessageDetailActivity.class);
                activity.startActivity(intent);
            }

        }
    }
}
