package com.yl.xiliculture.net;

import android.app.Application;
import com.google.gson.Gson;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.api2.ApiRequests.ResponseCallback;
import com.yl.xiliculture.net.model.CommentModel.CommentNetBean;
import com.yl.xiliculture.testing.ServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZzSweepTmpTest {
    @Rule public ServerRule server = new ServerRule();
    int n;
    Object c(String name, Consumer<ResponseCallback> r) {
        Object b = server.call(r);
        n++;
        String json = new Gson().toJson(b);
        System.out.println("SWEEP " + name + " " + (json.length() > 400 ? json.substring(0, 400) + "..." : json));
        try { Field f = b.getClass().getField("code"); if ((int) f.get(b) != 200) System.out.println("SWEEP-NON200 " + name); }
        catch (Exception e) { System.out.println("SWEEP-ERR " + name + " " + e); }
        return b;
    }
    @Test public void all() throws Exception {
        int u = server.login().yluseBm;
        String phone = "13800000001";
        com.yl.xiliculture.net.model.loginRegisterModel.IdentifyCodeResponse code =
            (com.yl.xiliculture.net.model.loginRegisterModel.IdentifyCodeResponse) c("code2", cb -> ApiRequests.requestIdentifyCode(phone, "2", cb));
        c("alterPw", cb -> ApiRequests.requestAlterPassword(phone, code.messageCode, "654321", cb));
        c("login", cb -> ApiRequests.requestLogin(phone, "654321", "android", cb));
        c("userInfo", cb -> ApiRequests.requestUserInfo(u, cb));
        File f = File.createTempFile("a", ".jpg"); java.nio.file.Files.write(f.toPath(), new byte[]{1,2,3});
        com.yl.xiliculture.net.model.MineDataModel.UploadImageResponse up = (com.yl.xiliculture.net.model.MineDataModel.UploadImageResponse) c("upload", cb -> ApiRequests.requestUploadImage(f, cb));
        c("updateUser", cb -> ApiRequests.requestUpdateUserData(u, "新名", up.data, cb));
        c("giveRel", cb -> ApiRequests.requestGiveRelative(1, 10, 1, cb));
        c("first", cb -> ApiRequests.requestGoodsFirstClassify(cb));
        c("second", cb -> ApiRequests.requestGoodsSecondClassify("1", cb));
        c("allGifts", cb -> ApiRequests.requestAllGifts(1, 10, "", "1", 2, 0, cb));
        c("allPkgs", cb -> ApiRequests.requestAllPackages(1, 10, "", 1, 2, cb));
        c("hottest", cb -> ApiRequests.requestHottestList(1, 10, "", 1, cb));
        c("giftDetail", cb -> ApiRequests.requestGiftsDetail(101, u, cb));
        c("goodsComments", cb -> ApiRequests.requestGoodsComments(1, 10, 101, "sp", cb));
        c("pkgDetail", cb -> ApiRequests.requestPackageDetail(201, u, cb));
        c("addCart", cb -> ApiRequests.requestAddToCart(101, "sp", u, cb));
        c("addCart2", cb -> ApiRequests.requestAddToCart(202, "lhtc", u, cb));
        c("addCart3", cb -> ApiRequests.requestAddToCart(103, "sp", u, cb));
        c("addAddr", cb -> ApiRequests.requestAddAddress(0, "张三", "13800000009", "礼仪街1号", "110101", u, 1, cb));
        c("addrList", cb -> ApiRequests.requestAddressList(u, cb));
        c("defaultAddr", cb -> ApiRequests.requestDefaultAddress(u, cb));
        com.yl.xiliculture.net.model.GetCartListModel.GetCartListResponse cart = (com.yl.xiliculture.net.model.GetCartListModel.GetCartListResponse) c("cartList", cb -> ApiRequests.requestCartList(1, 10, u, cb));
        int l0 = cart.data.list.get(0).xlgwcBm, l1 = cart.data.list.get(1).xlgwcBm, l2 = cart.data.list.get(2).xlgwcBm;
        c("updateCart", cb -> ApiRequests.requestUpdateCart(l0, 2, cb));
        c("toCollect", cb -> ApiRequests.requestAddCollectionArray(u, new int[]{l2}, cb));
        com.yl.xiliculture.net.model.AddOrderModel.AddOrderResponse o = (com.yl.xiliculture.net.model.AddOrderModel.AddOrderResponse) c("addOrder", cb -> ApiRequests.requestAddOrder(u, l0 + "," + l1, "备注", "110101", "礼仪街1号", "张三", "13800000009", cb));
        String no = o.data.xlddBm;
        c("alipay", cb -> ApiRequests.requestAlipayPayment(o.data.heji.zje, u, no, cb));
        c("weixin", cb -> ApiRequests.requestWeixinPayment(o.data.heji.zje, u, no, cb));
        Object cl = server.call(cb -> ApiRequests.requestClassify(cb)); System.out.println("SWEEP classify " + new Gson().toJson(cl));
        c("classifyDetail", cb -> ApiRequests.requestClassifyDetail(1, 10, "1", 1, cb));
        c("classifyGive", cb -> ApiRequests.requestClassifyGive(cb));
        c("classifyStudy", cb -> ApiRequests.requestClassifyStudy(cb));
        c("orderList", cb -> ApiRequests.requestOrderList(u, 10, 1, "10", cb));
        c("orderDetail", cb -> ApiRequests.requestOrderDetail(u, no, cb));
        c("pay", cb -> ApiRequests.requestUpdateOrder(u, no, "1", cb));
        c("ship", cb -> ApiRequests.requestUpdateOrder(u, no, "2", cb));
        c("logistics", cb -> ApiRequests.requestLogistics(u, no, cb));
        c("drawback", cb -> ApiRequests.requestApplyDrawback(u, no, "1", "1", "质量问题", "描述", 100.0, "110101", "退货地址", cb));
        c("drawbackDetail", cb -> ApiRequests.requestDrawbackDetail(u, no, cb));
        c("confirm", cb -> ApiRequests.requestUpdateOrder(u, no, "3", cb));
        c("comment", cb -> ApiRequests.requestSubmitComment(u, no, new CommentNetBean[]{new CommentNetBean(101, "sp", "4", "好", up.data, "1", u)}, cb));
        c("orderComment", cb -> ApiRequests.requestOrderComment(no, cb));
        c("hotSearch", cb -> ApiRequests.requestHottestSearch(cb));
        c("kwSearch", cb -> ApiRequests.requestKeywordSearch(1, 10, "礼包", "1", cb));
        c("wish", cb -> ApiRequests.requestAddWish(u, "想要一套茶具", cb));
        c("feedback", cb -> ApiRequests.requestAddFeedback(u, "很好用", cb));
        c("history", cb -> ApiRequests.requestBrowseHistory(u, cb));
        c("addCollection", cb -> ApiRequests.requestAddCollection(u, 101, "0", cb));
        c("giftCollections", cb -> ApiRequests.requestGiftCollections(u, 10, 1, "", cb));
        com.yl.xiliculture.net.model.GiftsDetailModel.GiftsDetailResponse d = (com.yl.xiliculture.net.model.GiftsDetailModel.GiftsDetailResponse) c("giftDetail2", cb -> ApiRequests.requestGiftsDetail(101, u, cb));
        c("delCollection", cb -> ApiRequests.requestDeleteCollection(u, d.data.xlscBm, cb));
        c("pkgCollections", cb -> ApiRequests.requestPackageCollections(u, 10, 1, "", cb));
        c("deleteCart", cb -> ApiRequests.requestDeleteCart(u, "" + cart.data.list.get(0).xlgwcBm, cb));
        c("banners", cb -> ApiRequests.requestHomepageImages(cb));
        c("special", cb -> ApiRequests.requestSpecialList(1, 1, 10, cb));
        c("actionList", cb -> ApiRequests.requestActionList("", 1, 10, cb));
        c("actionDetail", cb -> ApiRequests.requestActionDetail("1", cb));
        c("eduList", cb -> ApiRequests.requestEducationList(1, 1, 20, cb));
        c("eduDetail", cb -> ApiRequests.requestEducationDetail(0, 1, cb));
        c("addDiscuss", cb -> ApiRequests.requestAddDiscuss("讲得好", 1, u, cb));
        com.yl.xiliculture.net.model.EducationModel.CommentListResponse dl = (com.yl.xiliculture.net.model.EducationModel.CommentListResponse) c("discussList", cb -> ApiRequests.requestArticleDiscussList(1, 10, 1, cb));
        int head = dl.data.list.get(0).pjhfS.get(0).id, did = dl.data.list.get(0).id;
        int v = server.login("13800000002", "x", "二号").yluseBm;
        c("reply", cb -> ApiRequests.requestReplyDiscuss("同意", head, v, cb));
        c("replyList", cb -> ApiRequests.requestReplyCommentList(did, cb));
        c("educated", cb -> ApiRequests.requestEducatedReasonable(cb));
        c("version", cb -> ApiRequests.requestVersionUpdate(cb));
        c("delAddr", cb -> ApiRequests.requestDeleteAddress(u, server.store().addresses.get(0).xldzBm, cb));
        c("delOrder", cb -> ApiRequests.requestUpdateOrder(u, no, "9", cb));
        System.out.println("SWEEP count " + n);
    }
}
