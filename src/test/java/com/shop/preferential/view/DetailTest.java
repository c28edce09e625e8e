/*
 * Tests the merchant detail screen and the spend-then-review flow. detail() opens DetailActivity
 * for a merchant id and waits for its asynchronous load. dialog() reads from the latest dialog,
 * because entering an amount, confirming the total and so on appear as successive dialogs. spend()
 * chains those dialogs and follows on to CommentActivity. Store lists are read under the Store's
 * lock, since the app writes them from background work.
 */
package com.shop.preferential.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapView;
import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.view.detail.CommentActivity;
import com.shop.preferential.view.detail.DetailActivity;
import com.shop.preferential.view.detail.DetailAddActivity;
import com.shop.preferential.view.detail.ReviewActivity;
import com.shop.preferential.view.detail.ShareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends ViewTreeSupport {
    static DetailActivity detail(String id) {
        DetailActivity detail = start(DetailActivity.class, new Intent().putExtra(Constants.MER_ID, id));
        // The name view stays empty until the detail reply has been applied, so waiting on it
        // makes every later read of the screen stable.
        waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.view_detail_text_name).isEmpty());
        return detail;
    }

    static View dialog(int id) {
        // Always returns a view from the newest dialog. Two dialog(R.id.ok) calls in a row
        // therefore click the amount dialog's ok and then the confirmation dialog's ok.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Records a spend at the merchant through its amount dialogs, and opens the review screen that follows. */
    static CommentActivity spend(String id, String amount) {
        detail(id).findViewById(R.id.detail_btn_ok).performClick();
        ((android.widget.TextView) dialog(R.id.money_edit)).setText(amount);
        dialog(R.id.ok).performClick();
        dialog(R.id.ok).performClick();
        // The review screen is started only after the spend reply arrives, so its appearance marks
        // the spend as recorded.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(CommentActivity.class);
    }

    @Test
    public void detailShowsTheMerchantCallsFollowsAndLeadsToReviewsAndTheMap() {
        main();
        Store.User user = logIn("13930000001");
        // A review by this user is put into the Store for shop 25 before the screen opens, so the
        // reviews screen later lists it first.
        Store.Comment review = new Store.Comment();
        review.shopid = 25;
        review.uid = user.id;
        review.content = "锅底很香";
        synchronized (Store.get()) {
            Store.get().comments.add(review);
        }
        DetailActivity detail = detail("25");
        View root = detail.getWindow().getDecorView();
        assertEquals("蜀香火锅(锦江区店)", text(root, R.id.view_detail_text_name));
        assertTrue(text(root, R.id.view_detail_text_moneny).startsWith("￥"));
        assertEquals(5, ((LinearLayout) detail.findViewById(R.id.view_detail_star_add)).getChildCount());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.view_detail_layout_top)).getChildCount());
        // view_detail_result holds two related merchants, and the first of them is merchant 26.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.view_detail_result)).getChildCount());
        detail.findViewById(R.id.view_detail_phone).performClick();
        // The phone row dials exactly the number shown on the screen.
        assertEquals("tel:" + text(root, R.id.view_detail_text_phone), started().getDataString());

        assertEquals("加关注", detail.getRightText().getText().toString());
        ((View) detail.getRightText().getParent()).performClick();
        // The first tap on the right text follows the merchant: the label flips and the Store adds
        // 25 to the user's follows. The next tap reverts both and toasts.
        waitFor(() -> "取消关注".equals(detail.getRightText().getText().toString()));
        assertTrue(user.follows.contains(25));
        ((View) detail.getRightText().getParent()).performClick();
        waitFor(() -> "加关注".equals(detail.getRightText().getText().toString()));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) detail.findViewById(R.id.view_detail_result)).getChildAt(0).performClick();
        DetailActivity other = follow(DetailActivity.class);
        assertEquals("26", other.getIntent().getStringExtra(Constants.MER_ID));
        waitFor(() -> !text(other.getWindow().getDecorView(), R.id.view_detail_text_name).isEmpty());
        detail.findViewById(R.id.detail_btn_pinglun).performClick();
        ViewGroup reviews = follow(ReviewActivity.class).findViewById(R.id.view_detail_result);
        assertEquals("锅底很香", text(reviews.getChildAt(0), R.id.find_text_content));
        detail.findViewById(R.id.view_detail_add).performClick();
        DetailAddActivity map = follow(DetailAddActivity.class);
        // The map screen draws three overlays.
        assertEquals(3, ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays().size());
        map.findViewById(R.id.detail_add).performClick();
        String url = started().getDataString();
        Store.Shop shop = Store.get().byId.get("25");
        // The route link starts from the fixed located position and ends at the Store's
        // coordinates and name for shop 25.
        assertTrue(url, url.startsWith("http://api.map.baidu.com/direction?origin=latlng:30.6586,104.0648|name:当前位置&destination=latlng:"
                + shop.lat + "," + shop.lng + "|蜀香火锅(锦江区店)&"));
    }

    @Test
    public void spendIsConfirmedRecordedAndLeadsToTheReview() {
        Store.User user = logIn("13930000002");
        DetailActivity detail = detail("26");
        detail.findViewById(R.id.detail_btn_ok).performClick();
        dialog(R.id.ok).performClick();
        // Confirming an empty amount is refused locally.
        assertEquals("输入金额不能为空", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) dialog(R.id.money_edit)).setText("88");
        dialog(R.id.ok).performClick();
        // The second dialog restates the entered amount as the total.
        assertEquals("您本次消费，总计：88元", ((android.widget.TextView) dialog(R.id.zfb_text_title)).getText().toString());
        // Cancelling the total dialog returns to the amount dialog with "88" still filled in.
        dialog(R.id.cancel).performClick();
        assertEquals("88", ((android.widget.TextView) dialog(R.id.money_edit)).getText().toString());
        dialog(R.id.ok).performClick();
        dialog(R.id.ok).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Store.Spend spend;
        synchronized (Store.get()) {
            // The newest spend is read under the Store's lock.
            spend = Store.get().spends.get(Store.get().spends.size() - 1);
        }
        assertEquals(user.id, spend.uid);
        assertEquals(88.0, spend.amount, 0);
        // The review screen receives the spend's id as the HCOINS_ID extra.
        assertEquals(String.valueOf(spend.id), follow(CommentActivity.class).getIntent().getStringExtra(Constants.HCOINS_ID));
    }

    @Test
    public void reviewChecksItsFieldsIsStoredSharedAndShownInTheReviews() {
        logIn("13930000003");
        CommentActivity comment = spend("29", "50");
        comment.findViewById(R.id.shop_bottom_btn).performClick();
        // Checks run in order: comment text first, then service score, then price.
        assertEquals("请先填写评论再提交", ShadowToast.getTextOfLatestToast());
        type(comment, R.id.shop_comment_edit, "味道不错");
        comment.findViewById(R.id.shop_bottom_btn).performClick();
        assertEquals("请给服务评分", ShadowToast.getTextOfLatestToast());
        comment.findViewById(R.id.shop_comment_star4).performClick();
        // Two taps on the fourth star leave a state whose label is checked here and whose stored
        // score is 3.0 below, so a repeated tap does not simply keep four stars.
        comment.findViewById(R.id.shop_comment_star4).performClick();
        assertEquals("还行", text(comment.getWindow().getDecorView(), R.id.shop_comment_text_star));
        comment.findViewById(R.id.shop_bottom_btn).performClick();
        assertEquals("请给价格评分", ShadowToast.getTextOfLatestToast());
        comment.findViewById(R.id.btn_moneny_2).performClick();
        comment.findViewById(R.id.shop_bottom_btn).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Store.Comment stored;
        synchronized (Store.get()) {
            stored = Store.get().comments.get(Store.get().comments.size() - 1);
        }
        assertEquals(3.0, stored.score, 0);
        // Price option 2 is stored as the string "2".
        assertEquals("2", stored.price);
        ShareActivity share = follow(ShareActivity.class);
        assertEquals(0, share.getIntent().getIntExtra("share", -1));
        assertEquals("微信朋友圈", share.getIntent().getStringExtra("title"));
        String content = share.getIntent().getStringExtra("content");
        // The share text is built from the merchant's name and the chosen price and service
        // labels.
        assertTrue(content, content.startsWith("我用乐省在如家快捷酒店(锦江区店)店消费，获得了") && content.contains("价格：适中，服务：还行"));
        ViewGroup page = (ViewGroup) share.findViewById(R.id.share_content).getParent();
        // The share confirm control is the last child of share_content's parent.
        page.getChildAt(page.getChildCount() - 1).performClick();
        waitFor(share::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // A freshly opened detail screen lists the review just stored as its first row.
        detail("29").findViewById(R.id.detail_btn_pinglun).performClick();
        ReviewActivity reviews = follow(ReviewActivity.class);
        ViewGroup rows = reviews.findViewById(R.id.view_detail_result);
        assertEquals("味道不错", text(rows.getChildAt(0), R.id.find_text_content));
    }
}
