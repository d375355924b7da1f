package zzthirdparty;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class GlideTryTest {
    @Test
    public void glideLoads() throws Exception {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        byte[] bytes = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", ex -> { ex.getResponseHeaders().add("Content-Type", "image/png"); ex.sendResponseHeaders(200, bytes.length); ex.getResponseBody().write(bytes); ex.close(); });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView iv = new ImageView(activity);
        ImageView iv2 = new ImageView(activity);
        root.addView(iv, new ViewGroup.LayoutParams(100, 100));
        root.addView(iv2, new ViewGroup.LayoutParams(100, 100));
        activity.setContentView(root);
        Glide.with(activity).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(iv);
        Glide.with(activity.getApplicationContext()).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(iv2);
        long start = System.currentTimeMillis(); long end = start + 10000;
        while ((iv.getDrawable() == null || iv2.getDrawable() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("GLIDE load ms " + (System.currentTimeMillis() - start) + " drawable1=" + iv.getDrawable() + " drawable2=" + iv2.getDrawable());
        long t0 = System.currentTimeMillis();
        System.out.println("GLIDE into took until " + t0);
        final Bitmap[] out = new Bitmap[1];
        final Activity act = activity;
        Thread th = new Thread(() -> { try { out[0] = Glide.with(act).load(url).asBitmap().centerCrop().into(500, 500).get(10, TimeUnit.SECONDS); } catch (Exception e) { e.printStackTrace(); } });
        th.start();
        while (th.isAlive()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        Bitmap b = out[0];
        System.out.println("GLIDE get took " + (System.currentTimeMillis() - t0));
        System.out.println("GLIDE bitmap=" + b + " " + (b == null ? "" : b.getWidth() + "x" + b.getHeight()));
        ImageView iv3 = new ImageView(activity);
        root.addView(iv3, new ViewGroup.LayoutParams(100, 100));
        Glide.with(activity).load(android.R.drawable.ic_menu_add).dontAnimate().centerCrop().into(iv3);
        end = System.currentTimeMillis() + 5000;
        while (iv3.getDrawable() == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("GLIDE res drawable=" + iv3.getDrawable());
        server.stop(0);
        assertNotNull(iv.getDrawable());
        assertNotNull(iv2.getDrawable());
    }
}
