package com.yl.xiliculture.classify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.yl.xiliculture.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LookTmpTest {
    @Rule public ServerRule server = new ServerRule();

    @Test
    public void look() throws Exception {
        for (int k = 0; k < 2; k++) {
            org.robolectric.android.controller.ActivityController<android.support.v7.app.AppCompatActivity> c = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class);
            c.get().setTheme(com.yl.xiliculture.R.style.AppTheme);
            c.setup();
            android.widget.FrameLayout f = new android.widget.FrameLayout(c.get());
            f.setId(com.yl.xiliculture.R.id.fragment_layout);
            c.get().setContentView(f);
            c.get().getSupportFragmentManager().beginTransaction().add(com.yl.xiliculture.R.id.fragment_layout,
                    k == 0 ? new com.yl.xiliculture.classify.fragment.ClassifyFragment() : new com.yl.xiliculture.discovery.fragment.DiscoveryFragment()).commitNow();
            settle();
            Thread.sleep(1500);
            settle();
            shot(c.get(), "/tmp/classify-look-" + k + ".png");
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.yl.xiliculture.home.activity.ActionDetailActivity.class);
        intent.putExtra("action_code", "1");
        Activity a = Robolectric.buildActivity(com.yl.xiliculture.home.activity.ActionDetailActivity.class, intent).setup().get();
        settle();
        Thread.sleep(1500);
        settle();
        shot(a, "/tmp/classify-look-2.png");
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void shot(Activity a, String path) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
