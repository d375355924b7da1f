/*
 * Displays a gift image full screen and lets the user share the image on screen. When the intent
 * carries a JSON list of two or more images, they appear in a swipeable pager with one
 * radio-button indicator per image; otherwise a single image is shown. The imageUrl field is the
 * shared state: onCreate takes it from the intent, setupBanner replaces it with the banner at the
 * start position, onPageSelected replaces it on each swipe, and shareImage reads it on a worker
 * thread. Sharing goes from the share button to a storage permission request, then
 * onPermissionsGranted, shareImage, and shareFile, which runs on that same worker thread. Tapping
 * the single image or any banner page closes the screen.
 */
package com.yl.xiliculture.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.list.viewpager.BannerImg;
import com.yl.xiliculture.home.list.viewpager.BannerPagerAdapter;
import com.yl.xiliculture.sdk.activity.BasePermissionActivity;
import com.yl.xiliculture.utils.FormatUtils;
import com.yl.xiliculture.utils.LogUtils;
import com.yl.xiliculture.utils.ScanFileUtils;
import com.yl.xiliculture.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GiftImageActivity extends BasePermissionActivity {
    private static final String TAG = "GiftImageActivity";
    /* 圖片網址 */
    private String imageUrl;
    private ImageView giftImageView;
    /**
     * Holds one ImageView per parsed banner, built in setupBanner and handed to the pager adapter;
     * it stays empty when there are fewer than two banners.
     */
    private List<ImageView> bannerViews = new ArrayList<>();
    private ArrayList<BannerImg> banners = new ArrayList<>();
    private RadioGroup radioGroup;
    /**
     * Start index into both banners and the indicator group; Bundle.getInt yields 0 when the extra
     * is absent, and with two or more banners it must lie between 0 and the banner count minus 1,
     * or setupBanner throws.
     */
    private int bannerPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_image_layout);
        setLightStatusBar(false);

        Intent intent = getIntent();
        String imageList = null;
        if (intent != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            imageUrl = b.getString("gift_image_url", null);
            imageList = b.getString("gift_image_list_url", null);
            bannerPosition = b.getInt("gift_image_banner_position");
        }

        if (imageList != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds BannerImg objects rather than plain maps.
            Type listType = new TypeToken<List<BannerImg>>() {
            }.getType();
            // Replaces the empty default list; the JSON string must describe an array of BannerImg
            // objects.
            banners = gson.fromJson(imageList, listType);
        }

        LogUtils.debug(TAG, "图片路径：" + imageUrl);
        giftImageView = findViewById(R.id.gift_image);
        // Both Glide caches are skipped, so the image is fetched again each time the screen opens
        // instead of being served from a copy stored under the same URL.
        Glide.with(this).load(imageUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(giftImageView);

        giftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must come after giftImageView is found, because setupBanner hides or shows it.
        setupBanner();

        findViewById(R.id.share_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Saving the share image writes to external storage, so sharing starts only after
                // WRITE_EXTERNAL_STORAGE is granted, through onPermissionsGranted below.
                requestPermissionsIfNeeded(permissions);
            }
        });
    }

    private void setupBanner() {
        ViewPager viewPager = findViewById(R.id.gift_image_view_pager);
        RelativeLayout bannerLayout = findViewById(R.id.gift_image_layout);
        // Pager mode needs at least two banners; a single banner or no list falls back to the lone
        // image loaded from imageUrl. Example: a list of 3 gives 3 ImageViews and 3 indicators.
        if (banners != null && banners.size() > 1) {
            giftImageView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                ImageView view = new ImageView(this);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                bannerViews.add(view);
            }
            // The page listener is added after setCurrentItem, so it never reports the start page;
            // this line points sharing at that page instead.
            imageUrl = banners.get(bannerPosition).getImageUrl();
            addBannerIndicators(banners);
        } else {
            giftImageView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        }
        // The adapter is set in both modes; with fewer than two banners its view list is empty and
        // the pager layout is hidden.
        final BannerPagerAdapter adapter = new BannerPagerAdapter(this, bannerViews,
                banners);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(bannerPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                LogUtils.debug(TAG, "你翻到的banner是：" + i);
                ((RadioButton) radioGroup.getChildAt(i)).setChecked(true);
                BannerImg  bannerImg = banners.get(i);
                imageUrl = bannerImg.getImageUrl();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING: // 開始滑動
                        break;
                    case ViewPager.SCROLL_STATE_IDLE: // 滑動結束
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING: // 正在滑向最終位置
                        break;
                }
            }
        });

        adapter.setOnBannerClickListener(new BannerPagerAdapter.BannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the indicator row. removeAllViews runs first so a repeat call does not stack
     * buttons, then one RadioButton is added per banner, and the button at bannerPosition is
     * checked; the RadioGroup unchecks any other button whenever one is checked.
     */
    private void addBannerIndicators(ArrayList<BannerImg> banners) {
        radioGroup = findViewById(R.id.gift_image_radio_group_banner);
        radioGroup.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setButtonDrawable(R.drawable.banner_rd_square_selector);
            radioButton.setPadding(12,0,12,0);
            radioGroup.addView(radioButton);
        }
        RadioButton child = (RadioButton) radioGroup.getChildAt(bannerPosition);
        child.setChecked(true);
    }

    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();
        LogUtils.debug(TAG, "checkPermission: 已经授权！");
        shareImage();
    }

    /**
     * Uses a new thread because Glide's get() blocks until the bitmap is loaded. The image is
     * scaled and center-cropped to 500 by 500 pixels, written to a timestamped PNG, then shared.
     * Any exception along the way is printed, and the share is dropped without a message to the
     * user.
     */
    private void shareImage() {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Bitmap bitmap = Glide.with(GiftImageActivity.this).load(imageUrl).asBitmap().centerCrop()
                            .into(500, 500).get();
                    String path = createSharePath();
                    ScanFileUtils.saveBitmap(bitmap, path);
                    LogUtils.debug(TAG, "文件路径：" + path);
                    // createSharePath gives null when no storage path is available; in that case
                    // nothing is shared.
                    if (path != null) {
                        shareFile(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs on shareImage's worker thread. The gallery insert yields a URI string other apps can
     * open, which is offered through a system chooser titled 分享.
     */
    private void shareFile(String path) {
        // Empty string when the file cannot be found, null when the gallery insert fails: then
        // nothing is shared.
        String uri = insertImageToGallery(this, path);
        if (uri == null || uri.isEmpty()) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 把图片文件插入系统图库并返回该图片的URI
     *
     * @param context 上下文
     * @param path 图片文件路径
     * @return 插入后的图片URI，插入失败时为空字符串
     */
    private String insertImageToGallery(Context context, String path) {
        String uri = "";
        try {
            // insertImage reads the file at path itself and stores the title and description
            // strings with the new gallery entry.
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    path, "分享图片", "你对图片的描述");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 生成分享的本地图片文件路径
     */
    private String createSharePath() {
        // With no storage path there is nowhere to write, so null is returned before any name or
        // directory is built.
        if (StorageUtils.getStoragePath() == null) {
            return null;
        }
        // The name is the current time to the second, 14 digits plus .png, so two shares within
        // the same second get the same path.
        String fileName =  FormatUtils.formatCurrentTime("yyyyMMddHHmmss") + ".png";
        // Files go under <storage path>/prineza/xili, and the directory is created on first use.
        String saveDir = StorageUtils.getStoragePath() + File.separator + "prineza" + File.separator
                + "xili";
        File dir = new File(saveDir);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories under the storage path.
            dir.mkdirs();
        }
        return saveDir + File.separator + fileName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
