/*
 * Checks sharing a spend. share() opens the recommend screen from a spend message, shows the share
 * dialog for it and taps the tv_pyq target. It then waits for the upload toast before following
 * the result screen. The first share wins the spend's amount back into the balance, a second share
 * only reports success, and every sound player the result screens create must end released.
 */
package com.shop.preferential.shop;

import android.media.MediaPlayer;

import com.shop.preferential.R;
import com.shop.preferential.dialog.ShareDialog;
import com.shop.preferential.imgitem.ShareActivity;
import com.shop.preferential.imgitem.merchant.RecommendActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

import static com.shop.preferential.shop.WriteCommentTest.fromMessage;
import static com.shop.preferential.shop.WriteCommentTest.spend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends ShopSupport {
    static ShareActivity share(Store.Shop shop, Store.Spend spend) {
        RecommendActivity host = start(RecommendActivity.class, fromMessage(shop, spend));
        // The dialog is keyed by the spend's message id as a string.
        ShareDialog dialog = new ShareDialog(host, String.valueOf(spend.msgid));
        dialog.setShopInfo(shop.name, "http://203.0.113.10" + shop.simg);
        dialog.setShopId(String.valueOf(shop.id));
        dialog.show();
        dialog.findViewById(R.id.tv_pyq).performClick();
        waitFor(() -> "上传分享结果成功！".equals(toast()));
        assertTrue(!dialog.isShowing());
        return follow(ShareActivity.class);
    }

    @Test
    public void aSharedSpendIsReportedAndTheFirstShareWinsItsAmountBack() throws Exception {
        // Every media source gets empty media info, so the result screen's player can load without
        // real audio. The listener collects each player created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Store.User user = loggedIn("13900000713");
        Store.Shop shop = Store.get().byId.get("27");
        ShareActivity won = share(shop, spend(user, shop));
        BaseShareContent content = UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia();
        assertEquals(shop.name, content.getTitle());
        assertEquals("http://203.0.113.10:8081/Api/index/zhuce?pid=" + user.id, content.getTargetUrl());
        assertEquals("你中奖了", text(won, R.id.tv_message));
        // The balance after the winning share.
        assertEquals("150.00", money(user.money));
        won.findViewById(R.id.btn_back).performClick();
        assertEquals("钱已存入账户！", toast());
        assertTrue(won.isFinishing());

        // A second share, of a fresh spend at the same shop.
        ShareActivity again = share(shop, spend(user, shop));
        assertEquals("分享成功", text(again, R.id.tv_message));
        // Unchanged, since only the first share pays out.
        assertEquals("150.00", money(user.money));
        // Lets both result screens finish their playback.
        idle(2000);
        // One player per result screen, and each must reach END, meaning it was released.
        assertEquals(2, players.size());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }
}
