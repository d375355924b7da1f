package com.yl.xiliculture.testing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.config.ApiConfig;
import com.yl.xiliculture.net.model.loginRegisterModel.IdentifyCodeResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.LoginResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.UserInfo;
import com.yl.xiliculture.stubserver.ShopServer;
import com.yl.xiliculture.stubserver.ShopStore;
import com.yl.xiliculture.utils.ClickUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server (stubs/.../stubserver/ShopServer) on 127.0.0.1 for each test and
 * points ApiConfig.baseUrl at it. {@code @Rule public ServerRule server = new ServerRule();}
 */
public class ServerRule extends ExternalResource {

    private ShopServer server;
    private String vmName;

    @Override
    protected void before() throws Throwable {
        // Retrofit delivers replies on the main looper only on "Dalvik" (its Platform is chosen
        // when Retrofit is first used in a sandbox); elsewhere it calls back on OkHttp's threads.
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        server = new ShopServer();
        System.setProperty("xili.baseUrl", server.baseUrl());
        ApiConfig.baseUrl = server.baseUrl();
        forgetLastClick();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("xili.baseUrl");
        System.setProperty("java.vm.name", vmName);
    }

    public String baseUrl() { return server.baseUrl(); }

    /**
     * Clears ClickUtils' static last click, so the next tap passes its 600 ms double-tap guard. Done
     * before each test too: the guard's last click would otherwise outlive the test that made it.
     */
    public static void forgetLastClick() {
        try {
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The server's in-memory data, for seeding and assertions. */
    public ShopStore store() { return server.store; }

    /**
     * Idles the main looper until no Retrofit call is in flight (so every reply has reached its
     * callback, and calls those callbacks made have finished too); fails after 5 seconds.
     */
    public void idle() {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (inFlight() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (inFlight() == 0) return;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("Retrofit calls still running after 5 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls the listener the screen gave its SwipeRefreshLayout, as a pull down does. */
    public static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Pulls down, then waits out the screens' one-second delay and the reload. */
    public void refresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        pull(layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int inFlight() {
        try {
            Field f = ApiRequests.class.getDeclaredField("httpClient");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(null);
            return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs one ApiRequests call, idles, and returns the response body (null if the call failed):
     * {@code GetCartListResponse r = server.call(cb -> ApiRequests.requestCartList(1, 10, uid, cb));}
     */
    @SuppressWarnings("unchecked")
    public <T> T call(Consumer<ApiRequests.ResponseCallback> request) {
        Object[] body = new Object[1];
        request.accept(new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) { body[0] = response.body(); }

            @Override
            public void onFailure(Call call, Throwable t) { }
        });
        idle();
        return (T) body[0];
    }

    /**
     * Registers (verification code, register) and logs in a user through ApiRequests, then writes
     * the "userInfo" preferences as MainActivity.fetchUserInfo writes them. Returns the user.
     */
    public UserInfo login(String phone, String password, String name) {
        IdentifyCodeResponse code = call(cb -> ApiRequests.requestIdentifyCode(phone, "1", cb));
        call(cb -> ApiRequests.requestRegister(name, phone, code.messageCode, password, "", cb));
        LoginResponse login = call(cb -> ApiRequests.requestLogin(phone, password, "android", cb));
        if (login == null || login.code != 200) throw new AssertionError("login failed: " + login);
        UserInfo u = login.data;
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
        editor.putString("yluseMc", u.yluseMc);
        editor.putInt("yluseBm", u.yluseBm);
        editor.putString("yluseTplj", u.yluseTplj);
        editor.putString("yluseSj", u.yluseSj);
        editor.putString("yluseZh", u.yluseZh);
        editor.commit();
        return u;
    }

    /** A logged-in user 13800000001 / 123456 named 测试用户. */
    public UserInfo login() { return login("13800000001", "123456", "测试用户"); }
}
