/*
 * Covers the home tab, the city picker, search, the web page and QR scan screens. main() yields a
 * MainActivity whose merchant list starts with three non-merchant rows, followed by merchants from
 * the Store. Tests drive touches, clicks and adapter rows directly and use follow or next to check
 * which screen each button starts. A city chosen in AddActivity flows back to MainActivity, which
 * reloads both of its tabs.
 */
package com.shop.preferential.view;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.custom.ViewPagerScheduler;
import com.shop.preferential.view.add.AddActivity;
import com.shop.preferential.view.detail.WebViewActivity;
import com.shop.preferential.view.main.MainActivity;
import com.shop.preferential.view.scan.CaptureActivity;
import com.shop.preferential.view.search.SearchActivity;
import com.shop.preferential.view.seller.SellerListActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CouponTest extends ViewTreeSupport {
    @Test
    public void homeTabListsTheHotMerchantsOfTheFixWithTheAdBannerAndItsButtons() {
        MainActivity main = main();
        ListView list = main.findViewById(R.id.listview);
        // Three leading rows plus ten merchants.
        assertEquals(3 + 10, list.getCount());
        // Child 2 is the first merchant row, whose distance text is checked.
        assertEquals("143m", text(list.getChildAt(2), R.id.main_item_text_juli));
        // A down at y=10 followed by a move and an up at y=400 drags the list downward by 390
        // pixels, enough to start pull-to-refresh.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
        }
        TextView header = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(true, header.getText().toString().startsWith("正在刷新"));
        // Once the reload finishes, the header hides and the count is 3 + 10 again, so a refresh
        // replaces the rows instead of appending to them.
        waitFor(() -> header.getVisibility() == View.GONE && list.getCount() == 3 + 10);
        ViewPagerScheduler banner = (ViewPagerScheduler) ((ViewGroup) main.findViewById(R.id.layout_scrollview_top)).getChildAt(0);
        banner.getmViewPager().getChildAt(0).performClick();
        WebViewActivity ad = follow(WebViewActivity.class);
        assertEquals("http://api.shop.example:8001/ad/1.html", ad.getIntent().getStringExtra("html"));

        main.findViewById(R.id.item_btn_foot).performClick();
        // The food button's target is identified only by its listType extra.
        assertEquals("美食", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("listType"));
        main.findViewById(R.id.item_btn_more).performClick();
        // next() yields the started activity's class name without launching it.
        assertEquals(SellerListActivity.class.getName(), next());
        main.findViewById(R.id.item_btn_search).performClick();
        follow(SearchActivity.class);
        main.findViewById(R.id.item_btn_add).performClick();
        follow(AddActivity.class);
        main.findViewById(R.id.item_btn_sao).performClick();
        follow(CaptureActivity.class);
    }

    @Test
    public void chosenCityReloadsBothTabsJoinsTheLastCitiesAndTheLocatedCityReturns() {
        MainActivity main = main();
        main.findViewById(R.id.item_btn_add).performClick();
        AddActivity add = follow(AddActivity.class);
        // The located city is shown on the picker's button before the city list has loaded.
        assertEquals("成都市", text(add.getWindow().getDecorView(), R.id.btn_my_city));
        ListView cities = add.findViewById(R.id.dialog_advice_list);
        waitFor(() -> cities.getCount() > 0);
        assertEquals(View.VISIBLE, add.findViewById(R.id.sideBar).getVisibility());
        // Scans for section header rows titled "S"; shanghai ends up as the row after the last
        // such header. The test relies on that header existing and on the first city after it
        // being the one clicked.
        int shanghai = -1;
        for (int i = 0; i < cities.getCount(); i++) {
            View row = cities.getAdapter().getView(i, null, cities);
            if (text(row, R.id.dialog_link_item_text_title).equals("S")) {
                shanghai = i + 1;
            }
        }
        // Clicking the section header must leave the picker open.
        cities.getAdapter().getView(shanghai - 1, null, cities).performClick();
        assertEquals(false, add.isFinishing());
        // Clicking the city row itself finishes the picker and hands the choice back to the main
        // screen.
        cities.getAdapter().getView(shanghai, null, cities).performClick();
        assertEquals(true, add.isFinishing());
        waitFor(() -> "上海".equals(text(main.getWindow().getDecorView(), R.id.item_btn_add)));
        ListView list = main.findViewById(R.id.listview);
        // Both tabs reload for the new city. On the home tab the first merchant is row 2; on the
        // nearby tab it is adapter row 1.
        waitFor(() -> list.getCount() > 3 && text(list.getChildAt(2), R.id.main_item_text_add).contains("上海"));
        ListView near = main.findViewById(R.id.tab2).findViewById(R.id.listview);
        waitFor(() -> near.getAdapter().getCount() > 2 && text(near.getAdapter().getView(1, null, near), R.id.main_item_text_add).contains("上海"));

        // A reopened picker lists the last chosen city as the first button in btn_layout_city, and
        // picking it closes the picker at once.
        add = start(AddActivity.class, null);
        ViewGroup last = add.findViewById(R.id.btn_layout_city);
        assertEquals("上海", ((android.widget.TextView) last.getChildAt(0)).getText().toString());
        last.getChildAt(0).performClick();
        assertEquals(true, add.isFinishing());
        // The my-city button returns to the located city, and the stored city info then reports
        // isCity().
        start(AddActivity.class, null).findViewById(R.id.btn_my_city).performClick();
        waitFor(() -> "成都".equals(text(main.getWindow().getDecorView(), R.id.item_btn_add)) && app().getCityInfo().isCity());
    }

    @Test
    public void searchListsTheMerchantsWithTheWordPageByPage() {
        main();
        SearchActivity search = start(SearchActivity.class, null);
        ListView list = search.findViewById(R.id.listview);
        search.findViewById(R.id.item_btn_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        type(search, R.id.selected_view_edit, "火锅");
        search.findViewById(R.id.item_btn_search).performClick();
        // The two extra rows plus three merchants matching "火锅".
        waitFor(() -> list.getCount() == 2 + 3);
        type(search, R.id.selected_view_edit, "店");
        search.findViewById(R.id.item_btn_search).performClick();
        // "店" matches more than one page, so only the first 15 results are shown.
        waitFor(() -> list.getCount() == 2 + 15);
        // The last adapter row is the load-more footer. Clicking its first child appends the next
        // 9 rows (15 + 9 = 24), and the footer then hides.
        View more = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        more.performClick();
        waitFor(() -> list.getCount() == 2 + 24);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void webPageLoadsItsAddressUnderItsTitleAndTheScanShowsWhatItRead() {
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("html", "http://api.shop.example:8001/ad/2.html").putExtra("title", "广告"));
        // The title sits in the first child of the navigation bar's second child.
        assertEquals("广告", ((TextView) ((ViewGroup) ((ViewGroup) web.findViewById(R.id.navigation_bar)).getChildAt(1)).getChildAt(0)).getText());
        assertEquals("http://api.shop.example:8001/ad/2.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        CaptureActivity scan = start(CaptureActivity.class, null);
        assertEquals(true, scan.findViewById(R.id.capture_view) instanceof QRCodeView);
        // Calls the scan callback directly instead of decoding a camera frame; the screen toasts
        // the text it read and finishes.
        scan.onScanQRCodeSuccess("http://203.0.113.10/Api/index/shoppay/id/25");
        assertEquals("http://203.0.113.10/Api/index/shoppay/id/25", ShadowToast.getTextOfLatestToast());
        assertEquals(true, scan.isFinishing());
    }
}
