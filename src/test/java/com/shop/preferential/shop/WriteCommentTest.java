/*
 * Drives the merchant comment screen, RecommendActivity, end to end against the in-process Store.
 * Each test first creates a real spend for a logged-in user. It then opens the screen with the
 * extras that a spend message carries, submits repeatedly, and reads the stored Comment and Spend
 * back from the Store. The Store's comment list is shared across tests, so each result is read
 * from the end of that list. RowsProvider supplies MediaStore rows so that the album picker has
 * files to show.
 */
package com.shop.preferential.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.shop.preferential.R;
import com.shop.preferential.imgitem.merchant.RecommendActivity;
import com.shop.preferential.imgitem.multiselectalbum.MutiSelectAlbumActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WriteCommentTest extends ShopSupport {
    /**
     * Reaches Store's non-public spend(User, Shop, double) by reflection with a fixed amount of
     * 50.0. It returns the Spend whose msgid identifies the message and whose evaluated flag the
     * comment screen later sets.
     */
    static Store.Spend spend(Store.User user, Store.Shop shop) throws Exception {
        Method spend = Store.class.getDeclaredMethod("spend", Store.User.class, Store.Shop.class, double.class);
        spend.setAccessible(true);
        return (Store.Spend) spend.invoke(Store.get(), user, shop, 50.0);
    }

    static Intent fromMessage(Store.Shop shop, Store.Spend spend) {
        // Every extra is passed as a String: the ids go through String.valueOf, and the image path
        // is the shop's simg appended to a fixed host prefix.
        return new Intent().putExtra("shopid", String.valueOf(shop.id)).putExtra("msgid", String.valueOf(spend.msgid))
                .putExtra("shopName", shop.name).putExtra("shopImagePath", "http://203.0.113.10" + shop.simg);
    }

    static void send(Activity a, String expected) {
        // Clicks submit, then blocks until the latest toast equals expected; no assertion follows,
        // so a wrong toast shows up only as waitFor never being satisfied.
        a.findViewById(R.id.btn_share_comment).performClick();
        waitFor(() -> expected.equals(toast()));
    }

    @Test
    public void aShopMessageIsRatedWithAlbumAndCameraPicturesAndSentOnceThenOffersToShare() throws Exception {
        Store.User user = loggedIn("13900000712");
        Store.Shop shop = Store.get().byId.get("26");
        Store.Spend spend = spend(user, shop);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album1.jpg");
        // Three bytes are enough, because only the file's path and its continued existence are
        // checked.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        RowsProvider media = RowsProvider.at(MediaStore.AUTHORITY);
        // Eight rows pointing at the same file give the album grid at least eight cells, which the
        // later pickFromAlbum(again, 8) needs.
        for (int i = 0; i < 8; i++) {
            media.row(MediaStore.Images.Media.DATA, photo.getPath());
        }
        RecommendActivity r = start(RecommendActivity.class, fromMessage(shop, spend));

        // With nothing filled in, submission stops at the first missing field, in this order:
        // overall rating, service rating, then description rating. Each step sets exactly the
        // field that the previous toast named.
        send(r, "请您填写总体评价！");
        r.findViewById(R.id.tv_level_4).performClick();
        send(r, "请您对服务态度做出评价！");
        ((RatingBar) r.findViewById(R.id.rb_service_level)).setRating(4.5f);
        send(r, "请您对描述相符做出评价！");
        ((RatingBar) r.findViewById(R.id.rb_describe_level)).setRating(5f);
        ((CheckBox) r.findViewById(R.id.cb_is_anoymity)).setChecked(true);
        ((EditText) r.findViewById(R.id.et_input_content)).setText("味道不错");

        // One album picture here plus one camera picture below makes the two images asserted on
        // the stored comment.
        pickFromAlbum(r, 1);
        r.findViewById(R.id.iv_pictrue).performClick();
        dialogView(R.id.camera).performClick();
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes bytes to the path the screen put in EXTRA_OUTPUT, so the file exists when the
        // result arrives. The result carries a null data Intent, so the screen must read the file
        // it asked the camera to fill.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{4, 5});
        shadowOf(r).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(3, ((LinearLayout) r.findViewById(R.id.post_pic_container)).getChildCount());
        // The counter reads picked pictures over a limit of nine: 1 album + 1 camera = 2, giving
        // "2/9".
        assertEquals("2/9", text(r, R.id.post_pic_remain));

        send(r, "评论成功");
        Store.Comment c = Store.get().comments.get(Store.get().comments.size() - 1);
        assertEquals(shop.id, c.shopid);
        assertEquals(4, c.score, 0);
        assertEquals(4.5, c.service, 0);
        assertEquals(5, c.desc, 0);
        assertTrue(c.anonymous);
        assertEquals("味道不错", c.content);
        assertEquals(2, c.imgs.size());
        assertTrue(spend.evaluated);
        // Uploading must leave the picked source file in place.
        assertTrue(photo.exists());
        dialogView(R.id.tv_wx);

        // A second screen for the same spend is rejected because the message was already rated.
        // The picture counter reaching "8/9" afterwards shows that the picker still works after
        // that rejection.
        RecommendActivity again = start(RecommendActivity.class, fromMessage(shop, spend));
        again.findViewById(R.id.tv_level_1).performClick();
        ((RatingBar) again.findViewById(R.id.rb_service_level)).setRating(1f);
        ((RatingBar) again.findViewById(R.id.rb_describe_level)).setRating(1f);
        send(again, "您已经评论过了！");
        pickFromAlbum(again, 8);
        assertEquals("8/9", text(again, R.id.post_pic_remain));
    }

    /** Picks the album's first pictures through the picture dialog and hands them back to the comment screen. */
    static void pickFromAlbum(RecommendActivity r, int count) {
        r.findViewById(R.id.iv_pictrue).performClick();
        dialogView(R.id.pictures).performClick();
        // Captures the for-result Intent before follow consumes it, because receiveResult must be
        // given that same Intent to route the result to this request.
        Intent asked = shadowOf(r).peekNextStartedActivityForResult().intent;
        MutiSelectAlbumActivity album = follow(MutiSelectAlbumActivity.class);
        for (int i = 0; i < count; i++) {
            tap((GridView) album.findViewById(R.id.gv_album), i);
        }
        album.findViewById(R.id.tv_right).performClick();
        // The result is delivered by hand with RESULT_OK and null data, so the comment screen must
        // obtain the chosen pictures without reading result data.
        shadowOf(r).receiveResult(asked, Activity.RESULT_OK, null);
    }

    /**
     * Builds a screen that passes all three rating checks with one album picture, as a shared
     * starting point for the failure tests.
     */
    static RecommendActivity ratedWithAPicture(Store.Shop shop, Store.Spend spend) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album2.jpg");
        Files.write(photo.toPath(), new byte[]{6, 7});
        RowsProvider.at(MediaStore.AUTHORITY).row(MediaStore.Images.Media.DATA, photo.getPath());
        RecommendActivity r = start(RecommendActivity.class, fromMessage(shop, spend));
        r.findViewById(R.id.tv_level_4).performClick();
        ((RatingBar) r.findViewById(R.id.rb_service_level)).setRating(4f);
        ((RatingBar) r.findViewById(R.id.rb_describe_level)).setRating(4f);
        pickFromAlbum(r, 1);
        return r;
    }

    @Test
    public void aRejectedCommentKeepsItsPictureForTheNextTry() throws Exception {
        Store.User user = loggedIn("13900000717");
        Store.Shop shop = Store.get().byId.get("26");
        RecommendActivity r = ratedWithAPicture(shop, spend(user, shop));
        // Replacing the saved userId with an unknown one makes the submission fail. Restoring it
        // and resending succeeds, and the single stored image shows the picture survived the
        // failed try.
        sp().saveData("userId", "999999");
        send(r, "评论失败");
        sp().saveData("userId", String.valueOf(user.id));
        send(r, "评论成功");
        assertEquals(1, Store.get().comments.get(Store.get().comments.size() - 1).imgs.size());
    }

    @Test
    public void aCommentLostOnTheNetworkClosesItsDialogAndSaysSo() throws Exception {
        Store.User user = loggedIn("13900000718");
        Store.Shop shop = Store.get().byId.get("26");
        RecommendActivity r = ratedWithAPicture(shop, spend(user, shop));
        // After the network-failure toast, the progress dialog opened for the upload must have
        // been dismissed.
        offline();
        send(r, r.getString(R.string.network_connect_failed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
