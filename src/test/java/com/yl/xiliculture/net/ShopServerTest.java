/*
 * Calls ApiRequests directly against the stub server, with no screens, and checks the replies and
 * the store. server.call hands the request a callback, idles the looper and returns the reply
 * typed as the assignment asks. A reply code of 200 means success; refusals carry another code and
 * usually a msg. The tests cover register and login, cart lines, an order from cart through
 * payment, delivery and comment, and paged listing and keyword search.
 */
package com.yl.xiliculture.net;

import android.app.Application;
import android.os.Looper;

import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.AddOrderModel.AddOrderResponse;
import com.yl.xiliculture.net.model.AllGiftsModel.AllGiftsListBean;
import com.yl.xiliculture.net.model.AllGiftsModel.AllGiftsListResponse;
import com.yl.xiliculture.net.model.BaseResponse;
import com.yl.xiliculture.net.model.CommentModel.CommentNetBean;
import com.yl.xiliculture.net.model.CommentModel.GetGoodsCommentResponse;
import com.yl.xiliculture.net.model.GetCartListModel.GetCartListResponse;
import com.yl.xiliculture.net.model.GetOrderDetailModel.GetOrderDetailResponse;
import com.yl.xiliculture.net.model.GetOrderListModel.GetOrderListResponse;
import com.yl.xiliculture.net.model.KeywordSearchModel.KeywordSearchBean;
import com.yl.xiliculture.net.model.KeywordSearchModel.KeywordSearchResponse;
import com.yl.xiliculture.net.model.LogisticsModel.LogisticsResponse;
import com.yl.xiliculture.net.model.MineDataModel.UploadImageResponse;
import com.yl.xiliculture.net.model.PaymentModel.AlipayResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.IdentifyCodeResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.LoginResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.UserInfo;
import com.yl.xiliculture.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.*;

/**
 * Only the network layer is exercised, so a plain Application replaces the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the net layer needs no app set-up
public class ShopServerTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void registerWithCodeThenLoginChecksPassword() {
        // "123" fails the phone check, so no code is issued.
        BaseResponse badPhone = server.call(cb -> ApiRequests.requestIdentifyCode("123", "1", cb));
        assertNotEquals(200, badPhone.code);
        IdentifyCodeResponse code = server.call(cb -> ApiRequests.requestIdentifyCode("13900000002", "1", cb));
        assertEquals(200, code.code);
        // The code returned to the caller is the same one the store keeps for that phone.
        assertEquals(server.store().codes.get("13900000002"), code.messageCode);
        BaseResponse wrongCode = server.call(cb -> ApiRequests.requestRegister("小王", "13900000002", "x", "pw1", "", cb));
        assertNotEquals(200, wrongCode.code);
        assertNotNull(wrongCode.msg);
        BaseResponse ok = server.call(cb -> ApiRequests.requestRegister("小王", "13900000002", code.messageCode, "pw1", "", cb));
        assertEquals(200, ok.code);
        // Once the phone is registered, asking for another code with type "1" is refused.
        BaseResponse again = server.call(cb -> ApiRequests.requestIdentifyCode("13900000002", "1", cb));
        assertNotEquals(200, again.code);

        LoginResponse wrong = server.call(cb -> ApiRequests.requestLogin("13900000002", "nope", "android", cb));
        assertNotEquals(200, wrong.code);
        assertNotNull(wrong.msg);
        LoginResponse right = server.call(cb -> ApiRequests.requestLogin("13900000002", "pw1", "android", cb));
        assertEquals(200, right.code);
        assertEquals("小王", right.data.yluseMc);
        assertEquals("13900000002", right.data.yluseZh);

        // replies reach the callback on the main looper
        boolean[] onMain = new boolean[1];
        // A raw callback is used here instead of server.call so the thread that runs it can be
        // recorded; the one-element array lets the anonymous class write the flag.
        ApiRequests.requestUserInfo(right.data.yluseBm, new ApiRequests.ResponseCallback() {
            public void onResponse(Call call, Response response) { onMain[0] = Looper.myLooper() == Looper.getMainLooper(); }
            public void onFailure(Call call, Throwable t) { }
        });
        server.idle();
        assertTrue(onMain[0]);
    }

    @Test
    public void cartLineAddUpdateDelete() {
        // server.login() with no arguments returns the logged-in UserInfo; yluseBm is the user id
        // the cart calls take.
        int uid = server.login().yluseBm;
        server.call(cb -> ApiRequests.requestAddToCart(101, "sp", uid, cb));
        // Adding the same goods twice still succeeds and, as the list below shows, merges into one
        // line with quantity 2.
        BaseResponse second = server.call(cb -> ApiRequests.requestAddToCart(101, "sp", uid, cb));
        assertEquals(200, second.code);
        // Goods 112 is refused by the store.
        BaseResponse soldOut = server.call(cb -> ApiRequests.requestAddToCart(112, "sp", uid, cb));
        assertNotEquals(200, soldOut.code);

        GetCartListResponse list = server.call(cb -> ApiRequests.requestCartList(1, 10, uid, cb));
        assertEquals(1, list.data.list.size());
        assertEquals(2, list.data.list.get(0).xlspSl);
        // xlgwcBm is the cart line id that the update and delete calls take.
        int line = list.data.list.get(0).xlgwcBm;

        assertEquals(200, ((BaseResponse) server.call(cb -> ApiRequests.requestUpdateCart(line, 5, cb))).code);
        // A quantity of 21 is refused and leaves the line at the 5 set just before.
        assertNotEquals(200, ((BaseResponse) server.call(cb -> ApiRequests.requestUpdateCart(line, 21, cb))).code);
        list = server.call(cb -> ApiRequests.requestCartList(1, 10, uid, cb));
        assertEquals(5, list.data.list.get(0).xlspSl);

        // The first delete of the line succeeds; the second fails because the line is gone.
        assertEquals(200, ((BaseResponse) server.call(cb -> ApiRequests.requestDeleteCart(uid, "" + line, cb))).code);
        assertNotEquals(200, ((BaseResponse) server.call(cb -> ApiRequests.requestDeleteCart(uid, "" + line, cb))).code);
        list = server.call(cb -> ApiRequests.requestCartList(1, 10, uid, cb));
        assertTrue(list.data.list.isEmpty());
    }

    @Test
    public void orderFromCartThroughPayConfirmAndComment() throws Exception {
        UserInfo u = server.login();
        int uid = u.yluseBm;
        server.call(cb -> ApiRequests.requestAddToCart(101, "sp", uid, cb));
        server.call(cb -> ApiRequests.requestAddToCart(201, "lhtc", uid, cb));
        GetCartListResponse cart = server.call(cb -> ApiRequests.requestCartList(1, 10, uid, cb));
        // Several lines are passed as their ids joined by commas.
        String ids = cart.data.list.get(0).xlgwcBm + "," + cart.data.list.get(1).xlgwcBm;

        // The order takes both lines: total count 2, total sum 667.0, and the cart is emptied.
        AddOrderResponse added = server.call(cb -> ApiRequests.requestAddOrder(uid, ids, "", "110101", "礼仪街1号", "张三", "13800000009", cb));
        assertEquals(200, added.code);
        assertEquals(2, added.data.heji.zsl);
        assertEquals(667.0, added.data.heji.zje, 0.001);
        String no = added.data.xlddBm;
        cart = server.call(cb -> ApiRequests.requestCartList(1, 10, uid, cb));
        assertTrue(cart.data.list.isEmpty());
        // Status "0" lists the new order first, holding both goods.
        GetOrderListResponse waitPay = server.call(cb -> ApiRequests.requestOrderList(uid, 10, 1, "0", cb));
        assertEquals(no, waitPay.lists.get(0).xlddBm);
        assertEquals(2, waitPay.lists.get(0).ddsp.size());

        // A payment sum that does not match the order total is refused.
        AlipayResponse wrongSum = server.call(cb -> ApiRequests.requestAlipayPayment(1.0, uid, no, cb));
        assertNotEquals(200, wrongSum.code);
        AlipayResponse pay = server.call(cb -> ApiRequests.requestAlipayPayment(667.0, uid, no, cb));
        assertTrue(pay.orderStr.contains(no));
        // Building the payment string leaves the order at status "0".
        assertEquals("0", server.store().order(no).xldtZt);
        // Status "3" is refused until the order has passed "1" and then "2".
        BaseResponse tooEarly = server.call(cb -> ApiRequests.requestUpdateOrder(uid, no, "3", cb));
        assertNotEquals(200, tooEarly.code);
        server.call(cb -> ApiRequests.requestUpdateOrder(uid, no, "1", cb));
        server.call(cb -> ApiRequests.requestUpdateOrder(uid, no, "2", cb));
        assertEquals(200, ((BaseResponse) server.call(cb -> ApiRequests.requestUpdateOrder(uid, no, "3", cb))).code);
        // After status 3, the logistics trace reports state "3" with three entries.
        LogisticsResponse trace = server.call(cb -> ApiRequests.requestLogistics(uid, no, cb));
        assertEquals("3", trace.data.wuliuMsg.state);
        assertEquals(3, trace.data.wuliuMsg.data.size());

        // An image served by the stub at img/x.png is downloaded into a temp file and uploaded;
        // fetching the returned URL must give back the same bytes.
        File png = File.createTempFile("comment", ".png");
        Files.write(png.toPath(), new URL(server.baseUrl() + "img/x.png").openStream().readAllBytes());
        UploadImageResponse up = server.call(cb -> ApiRequests.requestUploadImage(png, cb));
        assertArrayEquals(Files.readAllBytes(png.toPath()), new URL(up.data).openStream().readAllBytes());
        CommentNetBean[] comments = {new CommentNetBean(101, "sp", "5", "很好", up.data, "0", uid)};
        // Submitting the comment moves the order to status "5" and lists it, with its image URL,
        // under goods 101.
        assertEquals(200, ((BaseResponse) server.call(cb -> ApiRequests.requestSubmitComment(uid, no, comments, cb))).code);
        GetOrderDetailResponse detail = server.call(cb -> ApiRequests.requestOrderDetail(uid, no, cb));
        assertEquals("5", detail.dingdanMsg.xldtZt);
        GetGoodsCommentResponse goodsComments = server.call(cb -> ApiRequests.requestGoodsComments(1, 10, 101, "sp", cb));
        assertEquals("很好", goodsComments.data.list.get(0).xlpjNr);
        assertEquals(up.data, goodsComments.data.list.get(0).xlpjTp.get(0));

        // An unknown order number is refused with a message.
        GetOrderDetailResponse unknown = server.call(cb -> ApiRequests.requestOrderDetail(uid, "XL0", cb));
        assertNotEquals(200, unknown.code);
        assertNotNull(unknown.msg);
    }

    @Test
    public void pagingRunsToItsEndAndSearchFilters() {
        // Every id seen so far is kept, to prove that no goods repeats across pages.
        List<Integer> seen = new ArrayList<>();
        int page = 1, pages;
        do {
            // The lambda needs an effectively final copy of the page number.
            int p = page;
            AllGiftsListResponse r = server.call(cb -> ApiRequests.requestAllGifts(p, 5, "", null, 1, 0, cb));
            // Twelve results at five per page give three pages: 5, 5 and 2.
            pages = r.data.other.totalPage;
            assertEquals(12, r.data.other.totalResult);
            double last = 0;
            for (AllGiftsListBean b : r.data.list) {
                assertFalse(seen.contains(b.xlspBm));
                seen.add(b.xlspBm);
                // last resets on each page, so only the order of prices within a page is checked.
                assertTrue(b.xlxsjJe >= last);
                last = b.xlxsjJe;
            }
        } while (++page <= pages);
        assertEquals(3, pages);
        assertEquals(12, seen.size());
        // A page past the last returns an empty list rather than an error.
        AllGiftsListResponse beyond = server.call(cb -> ApiRequests.requestAllGifts(4, 5, "", null, 1, 0, cb));
        assertTrue(beyond.data.list.isEmpty());

        // Every keyword result has the term in its name or its description.
        KeywordSearchResponse tea = server.call(cb -> ApiRequests.requestKeywordSearch(1, 10, "茶", "2", cb));
        assertFalse(tea.data.list.isEmpty());
        for (KeywordSearchBean b : tea.data.list) assertTrue(b.xlspMc.contains("茶") || b.xlspMs.contains("茶"));
    }
}
