/*
 * Shows one study article: a title, date and speaker, an HTML body in a WebView, an optional image
 * or playable video, and a paged comment list with replies. onCreate reads the study type and code
 * from the launch extras, wires up the views, reads the saved user code and then fires the detail
 * request and the first comment-page request, whose callbacks fill the views. Comment paging runs
 * through the page, totalPages and requestFinished fields, which pull-to-refresh, the
 * bottom-of-scroll loader and posting a comment all reset or advance. A user code of -1 blocks
 * commenting. Full-screen playback runs in another activity, which hands the position back through
 * onActivityResult.
 */
package com.yl.xiliculture.home.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.list.comment.DiscussAdapter;
import com.yl.xiliculture.home.list.comment.DiscussItem;
import com.yl.xiliculture.home.list.comment.ReplyItem;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.EducationModel.AddCommentResponse;
import com.yl.xiliculture.net.model.EducationModel.CommentBean;
import com.yl.xiliculture.net.model.EducationModel.CommentListData;
import com.yl.xiliculture.net.model.EducationModel.CommentListResponse;
import com.yl.xiliculture.net.model.EducationModel.CommentReplyBean;
import com.yl.xiliculture.net.model.EducationModel.EducationDetailData;
import com.yl.xiliculture.net.model.EducationModel.EductionDetailResponse;
import com.yl.xiliculture.net.model.EducationModel.EductionDetailVideo;
import com.yl.xiliculture.net.model.EducationModel.ReplyCommentListResponse;
import com.yl.xiliculture.net.model.EducationModel.ReplyCommentResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.LogUtils;
import com.yl.xiliculture.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 学习文章详情
 */
public class StudyArticleActivity extends BaseActivity {
    //标记
    private static final String TAG = "StudyArticleActivity";
    //标题
    private TextView titleText;
    //日期
    private TextView timeText;
    //主讲人
    private TextView speakerText;
    //演讲人介绍
    private LinearLayout speakerLayout;
    /**
     * Shown only for video-type media and only when the response carries a non-null remark.
     */
    private TextView speakerIntroduceText;
    //滚动容器
    private NestedScrollView scrollView;
    //评论列表
    private DiscussAdapter adapter;
    /**
     * Mutated in place rather than replaced, with notifyDataSetChanged after each change, because
     * the adapter was built with this list instance.
     */
    private List<DiscussItem> comments = new ArrayList<>();
    //评论图标
    private ImageView commentImg;
    //内容
    private WebView webView;
    //视频播放控件
    private FrameLayout videoFrameLayout;
    private LinearLayout speakerContainer;
    /**
     * Visible only for image-type media (classify "1"), where Glide loads the image into it; the
     * video types show videoView and playImg instead.
     */
    private ImageView firstFrameImg;
    /**
     * Gets its URI only when the play button is tapped, from the videoUrl stored by the detail
     * callback.
     */
    private VideoView videoView;
    private ImageView playImg;
    //控制器
    private MediaController mediaController;
    //进度
    private ProgressBar progressBar;
    //全屏按钮
    private ImageView fullScreenImg;
    //视频播放的Uri
    private Uri videoUri;
    //视频播放url
    private String videoUrl;
    //跳转数据
    private int studyType;
    /**
     * Read from the "study_code" extra and 0 when extras are absent; it keys the detail request,
     * every comment page and new top-level comments.
     */
    private int studyCode;
    //上次点击VideoView控件的时间
    private long lastTouchTime;
    /**
     * Created on the main thread, so hideControlsTask runs there and may touch the full-screen
     * button.
     */
    private Handler handler = new Handler();
    //上拉加载更多
    //上次可见的最后一个item的position
    private int lastVisiblePosition = 0;
    //当前页数
    private int page = 1;
    //总页数
    private int totalPages = 0;
    //距上次触摸超过3s时隐藏全屏按钮的任务
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            //判断是否隐藏全屏按钮
            long timeD = System.currentTimeMillis() - lastTouchTime;
            LogUtils.debug(TAG, "mLastClickVideoViewTime:" + lastTouchTime);
            LogUtils.debug(TAG, "timeD:" + timeD);
            // Example: a touch at time T posts this task for T+3000; if a second touch came at
            // T+2000, timeD here is about 1000, so the button stays and the task posted by that
            // later touch decides at T+5000.
            if (timeD >= 3000) {
                //距上次触摸超过3s，隐藏全屏按钮
                fullScreenImg.setVisibility(View.GONE);
            } else {
                //显示全屏按钮
                fullScreenImg.setVisibility(View.VISIBLE);
            }
        }
    };

    //下拉刷新
    private Handler refreshHandler = new Handler();
    /**
     * Posted one second after a swipe; it reloads the article detail and page 1 of the comments
     * only when a network is connected.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            //刷新数据
            if (BaseActivity.isNetworkConnected(StudyArticleActivity.this)) {
                loadArticleDetail(userCode, studyCode);
                reloadComments();
            }else{
                Toast.makeText(StudyArticleActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
            }
            // Runs on both branches, so the spinner stops at once even though the requests are
            // still in flight.
            refreshLayout.setRefreshing(false);
        }
    };

    /**
     * Filled by loadUserCode; -1 means no stored value, which every comment entry point treats as
     * not logged in.
     */
    private int userCode;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the comment dialog built by the latest showCommentDialog call; each call replaces it,
     * and addComment and replyComment dismiss whichever dialog this field holds when their request
     * succeeds.
     */
    private Dialog dialog;
    /**
     * Updated on every edit by the dialog's TextWatcher and sent as-is by the send button.
     */
    private String commentText;
    /**
     * Set by the row and reply click handlers before a reply dialog opens; replyComment and
     * loadReplies use it to know which comment's reply list to refresh.
     */
    private DiscussItem selectedComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_article_layout);
        refreshLayout = findViewById(R.id.study_article_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow, R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug(TAG,"onRefresh");
                // The delayed task is removed in onDestroy, so a pending reload is dropped when
                // the activity is destroyed.
                refreshHandler.postDelayed(refreshTask, 1000);
            }
        });
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);
        // With no extras, studyType and studyCode stay 0, so no title case matches and the
        // requests go out for code 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            studyType = bundle.getInt("study_type");
            studyCode = bundle.getInt("study_code");
        }
        // Types 1 to 5 each pick a title string; any other value leaves the title bar text as it
        // was.
        switch (studyType) {
            case 1:
                TitleBarLayout.setTitleText(R.string.text_study_ceremony);
                break;
            case 2:
                TitleBarLayout.setTitleText(R.string.text_study_skill);
                break;
            case 3:
                TitleBarLayout.setTitleText(R.string.text_study_logic);
                break;
            case 4:
                TitleBarLayout.setTitleText(R.string.text_study_doctor);
                break;
            case 5:
                TitleBarLayout.setTitleText(R.string.text_study_change);
                break;
        }
        scrollView = findViewById(R.id.article_nested_scroll_view);
        titleText = findViewById(R.id.article_title_text);
        timeText = findViewById(R.id.article_time_text);
        speakerText = findViewById(R.id.article_speaker_text);
        speakerLayout = findViewById(R.id.speaker_introduce_layout);
        speakerIntroduceText = findViewById(R.id.speaker_introduce_text);
        videoFrameLayout = findViewById(R.id.video_frame_layout);
        speakerContainer = findViewById(R.id.speaker_layout);
        commentImg = findViewById(R.id.article_comment_img);
        commentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty hint passed to the dialog makes its send button post a top-level
                // comment instead of a reply.
                if (userCode == -1) {
                    ToastUtils.show("请先登录", ToastUtils.longDuration);
                } else {
                    showCommentDialog("", 0);
                }
            }
        });

        // Views are looked up before loadArticleDetail because its callback writes into the video
        // views and WebView, and the adapter is created before loadComments fills the list.
        // loadUserCode has to run before loadArticleDetail, which receives the user code as its
        // first argument.
        initVideoViews();
        initWebView();
        loadUserCode();
        loadArticleDetail(userCode,studyCode);
        initCommentList();
        loadComments(studyCode);
    }

    /**
     * 请求评论列表
     */
    private void loadComments(int studyCode) {
        // Clearing requestFinished keeps the scroll listener from starting another page load while
        // this one is in flight; both callbacks set it back.
        requestFinished = false;
        // Asks for ten comments per page, using the page field rather than a parameter, so callers
        // set page first (reloadComments sets it to 1).
        ApiRequests.requestArticleDiscussList(page,10,studyCode,new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, "返回信息" + response.code());
                CommentListResponse commentListResponse = (CommentListResponse) response.body();
                if (commentListResponse != null) {
                    if (commentListResponse.code == 200) {
                        CommentListData data = commentListResponse.data;
                        if (data != null) {
                            LogUtils.debug(TAG, "返回数据：" + data.toString());
                            // When other is absent, totalPages keeps its old value, 0 at first,
                            // and since page starts at 1 the scroll loader then asks for no
                            // further pages.
                            if(data.other != null){
                                totalPages = data.other.totalPage;
                            }
                            List<CommentBean> beanList = data.list;
                            // A null or empty list leaves comments untouched, even on page 1, so a
                            // refresh that returns nothing keeps the old rows.
                            if (beanList != null && beanList.size() > 0) {
                                List<DiscussItem> list = new ArrayList<>();
                                for (CommentBean bean : beanList) {
                                    List<ReplyItem> replyItems = new ArrayList<>();
                                    List<CommentReplyBean> replyBeans = bean.pjhfS;
                                    // The first pjhfS entry is not shown: its id becomes the
                                    // replyId used when someone replies to the top comment, and
                                    // only entries from index 1 become ReplyItems. Example: three
                                    // entries give replyId from entry 0 and two visible replies;
                                    // with no entries replyId stays 0.
                                    int replyId = 0;
                                    if (replyBeans != null && replyBeans.size() > 0) {
                                        replyId = replyBeans.get(0).id;
                                        for (int i = 1; i < replyBeans.size(); i++) {
                                            CommentReplyBean replyBean = replyBeans.get(i);
                                            replyItems.add(new ReplyItem(replyBean.yluseMc2, replyBean.id, replyBean.replyContent
                                                    , replyBean.yluseMc1, replyBean.yluseBm1));
                                        }
                                    }
                                    String time = bean.xlpjCjsj;
                                    if (time != null) {
                                        // Keeps only the text before the first space, so a
                                        // date-and-time value shows as its date; the value has to
                                        // contain a space for this substring call.
                                        time = time.substring(0, time.indexOf(" "));
                                    }
                                    DiscussItem item = new DiscussItem(bean.yluseTplj, bean.yluseMc, time, bean.content,
                                            bean.id, replyId, bean.yluseBm, replyItems);
                                    list.add(item);
                                }
                                // Page 1 (first load or reloadComments) replaces the list; later
                                // pages append to it.
                                if(page == 1){
                                    comments.clear();
                                }
                                comments.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // The counter advances for any non-null body, including non-200 codes and
                    // empty lists, so a page answered with an error code is skipped rather than
                    // requested again. Example: with totalPages 3, after the third response page
                    // becomes 4 and the scroll loader stops.
                    page++;
                } else {
                    ToastUtils.show(getResources().getString(R.string.text_server_returned_null), ToastUtils.longDuration);
                    LogUtils.debug(TAG, "返回信息" + response.toString());
                }
                // Reached after the null-body toast as well, so only this line and onFailure
                // reopen paging.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ToastUtils.show(getResources().getString(R.string.text_failed_to_connect_network), ToastUtils.longDuration);
                LogUtils.debug(TAG, t.getMessage() + "失败信息");
                requestFinished = true;
            }
        });
    }

    /**
     * Configures the article WebView once; the HTML itself arrives later through
     * loadArticleDetail.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebView() {
        webView = findViewById(R.id.study_article_web_view);
        //声明WebSettings子类
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中有JavaScript，则webview必须设置支持JavaScript,否则看不到效果
        webSettings.setJavaScriptEnabled(true);
        //支持DOM
        webSettings.setDomStorageEnabled(true);
        //支持文件访问
        webSettings.setAllowFileAccess(true);
        //支持缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());//设置缓存位置
        // Mixed-content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //解决加载别网站的Html，里面的图片没有加载
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //解决加载别网站的Html，里面的图片没有加载
        webView.getSettings().setBlockNetworkImage(false);
        //支持缩放
        webSettings.setSupportZoom(true);
        //不显示内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        //如果要使webview加载的新页面，而不跳转到浏览器，那就要覆盖WebViewClient对象的shouldOverrideUrlLoading(WebView view, String url)方法，返回true
        //设置WebView内部缓存模式：不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //该方法将当前页缩放到适合手机屏幕大小
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小.当页面宽度大于WebView宽度时，缩小使页面宽度等于WebView宽度
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);
        //解决加载别网站的Html，里面的图片没有加载
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            //加载开始时回调
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap favicon) {

            }

            //加载结束时回调
            @Override
            public void onPageFinished(WebView webView, String s) {

            }

            //页面打开时拦截url
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link tapped in the article opens ActionHtmlJumpActivity with the URL under
                // "action_html_jump_url"; returning true stops the WebView from navigating itself,
                // so the article stays loaded.
                Bundle bundle = new Bundle();
                bundle.putString("action_html_jump_url", url);
                launchActivity(bundle, ActionHtmlJumpActivity.class);
                return true;

            }
        });
    }

    /**
     * Shows a loading dialog that either callback dismisses, then fills the header, HTML body and
     * media area from the response; also called by refreshTask.
     */
    private void loadArticleDetail(int userCode, int studyCode) {
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        ApiRequests.requestEducationDetail(userCode, studyCode, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                // onDestroy destroys and nulls webView, so the callback stops here instead of
                // writing into released views.
                if (isDestroyed()) return;//页面已关闭，视图已释放
                LogUtils.debug(TAG, "返回信息" + response.code());
                EductionDetailResponse detailResponse = (EductionDetailResponse) response.body();
                if (detailResponse != null) {
                    LogUtils.debug(TAG, "返回信息" + detailResponse.msg);
                    if (detailResponse.code == 200) {
                        EducationDetailData data = detailResponse.data;
                        if (data != null) {
                            LogUtils.debug(TAG, "返回信息:" + data.toString());
                            //标题
                            titleText.setText(data.name);
                            //主讲人
                            speakerText.setText(data.speaker);
                            //日期
                            String date = data.xljyCjsj;
                            if (date != null) {
                                // Same split as comment times: only the part before the first
                                // space is shown.
                                date = date.substring(0, date.indexOf(" "));
                            }
                            timeText.setText(date);
                            //演讲人介绍
                            String speakerIntroduceStr = data.remark;
                            //内容
                            String content = data.content;
                            // The server content goes inside a minimal page whose viewport meta
                            // sets the width to the device and fixes the scale at 1.0, so the
                            // article lays out at phone width.
                            String html =
                                    "<!DOCTYPE html>\n" +
                                            "<html>\n" +
                                            "  <head>\n" +
                                            "    <meta charset=\"utf-8\">\n" +
                                            "    <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">\n" +
                                            "    <title>xili</title>\n" +
                                            "  </head>\n" +
                                            "  <body>" +
                                            content +
                                            "  </body>\n" +
                                            "</html>";
                            //加载HTML文本
                            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                            //视频地址
                            EductionDetailVideo video = data.video;
                            // A null video hides the whole media block; otherwise the frame is
                            // made visible first and classify decides what goes inside it.
                            if (video != null) {
                                videoFrameLayout.setVisibility(View.VISIBLE);
                                LogUtils.debug(TAG, "返回信息:" + video.toString());
                                String videoType = video.classify;
                                String videoUrlTemp = video.linkAddress;
                                if (videoType != null) {
                                    switch (videoType) {
                                        // Type "1" is an image: only firstFrameImg shows, loaded
                                        // from linkAddress, and both speaker sections are hidden.
                                        case "1":
                                            firstFrameImg.setVisibility(View.VISIBLE);
                                            videoView.setVisibility(View.GONE);
                                            playImg.setVisibility(View.GONE);
                                            speakerContainer.setVisibility(View.GONE);
                                            speakerLayout.setVisibility(View.GONE);
                                            //加载图片
                                            if (video.linkAddress != null) {
                                                Glide.with(StudyArticleActivity.this)
                                                        .load(video.linkAddress)
                                                        .into(firstFrameImg);
                                            }
                                            break;
                                        // Types "2" and "3" share the video path: player, play
                                        // button and speaker block show, and the introduction
                                        // shows only when remark is non-null. Playback does not
                                        // start here; videoUrl is only stored for the play and
                                        // full-screen buttons.
                                        case "2":
                                        case "3":
                                            firstFrameImg.setVisibility(View.GONE);
                                            videoView.setVisibility(View.VISIBLE);
                                            playImg.setVisibility(View.VISIBLE);
                                            speakerContainer.setVisibility(View.VISIBLE);
                                            if (speakerIntroduceStr != null) {
                                                speakerLayout.setVisibility(View.VISIBLE);
                                                speakerIntroduceText.setText(speakerIntroduceStr);
                                            } else {
                                                speakerLayout.setVisibility(View.GONE);
                                            }
                                            //播放Url截取到.mp4为止
                                            if (videoUrlTemp != null && videoUrlTemp.contains(".mp4")) {
                                                // indexOf finds ".mp4" and +4 keeps its four
                                                // characters, so "clips/a.mp4?t=1" becomes
                                                // "clips/a.mp4"; a URL without ".mp4" is kept whole.
                                                videoUrl = videoUrlTemp.substring(0, videoUrlTemp.indexOf(".mp4") + 4);
                                            } else {
                                                videoUrl = videoUrlTemp;
                                            }
                                            break;
                                        // Unknown classify values, like a null one, fall back to
                                        // hiding the media area.
                                        default:
                                            hideVideoViews();
                                            break;
                                    }
                                } else {
                                    LogUtils.debug(TAG, "返回信息:" + video.toString());
                                    //默认隐藏视频VideoView
                                    hideVideoViews();
                                }
                            } else {
                                //默认隐藏视频VideoView
                                hideVideoViews();
                            }
                        }
                    } else {
                        Toast.makeText(StudyArticleActivity.this, detailResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StudyArticleActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug(TAG, "返回信息" + response.toString());
                }
                // Runs on every path past the destroyed check, so the loading dialog closes
                // whether the body was null, non-200 or valid.
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(StudyArticleActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    /**
     * Collapses the media frame and both speaker sections; used whenever the response has no
     * usable video.
     */
    private void hideVideoViews() {
        videoFrameLayout.setVisibility(View.GONE);
        speakerContainer.setVisibility(View.GONE);
        speakerLayout.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initVideoViews() {
        firstFrameImg = findViewById(R.id.iv_first_frame);
        videoView = findViewById(R.id.study_article_video_view);
        playImg = findViewById(R.id.study_article_play_image);
        // A single controller serves the VideoView; the touch listener reads whether it is showing
        // and the page scroll listener hides it.
        mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoView);
        fullScreenImg = findViewById(R.id.video_full_screen_image);
        fullScreenImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "全屏");
                // Does nothing until a video-type response has set videoUrl; the current position
                // and playing state travel in the bundle so the full-screen player can continue
                // from there.
                if (videoUrl != null) {
                    Bundle bundle = new Bundle();
                    //通过getCurrentPosition，获取当前播放到的位置
                    int position = videoView.getCurrentPosition();
                    bundle.putString("video_url", videoUrl);
                    bundle.putInt("video_current_position", position);
                    if (videoView.isPlaying()) {
                        bundle.putBoolean("video_is_playing", true);
                    } else {
                        bundle.putBoolean("video_is_playing", false);
                    }
                    // Request code 1 is the value onActivityResult checks for.
                    launchActivityForResult(bundle, FullScreenActivity.class, 1);
                }
            }
        });
        videoView.setMediaController(mediaController);
        progressBar = findViewById(R.id.study_article_progressbar);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // On the first rendered video frame the VideoView background becomes transparent,
                // so any background color no longer covers the picture.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                videoView.setBackgroundColor(Color.TRANSPARENT);
                                break;
                        }
                        return true;
                    }
                });
                // Hides the spinner shown by the play button or by onActivityResult once the
                // player is prepared.
                progressBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Errors also hide the spinner; returning false leaves VideoView to run its own
                // error handling.
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Playback is not restarted here; a tap on the play button sets the URI again and
                // starts from the beginning.
                playImg.setVisibility(View.VISIBLE);
            }
        });
        // Records the touch time and sets the full-screen button opposite to the controller's
        // state before the tap: a showing controller (about to hide) hides the button, otherwise
        // the button shows and hideControlsTask checks again after 3000 ms. Returning false leaves
        // the event to VideoView, which toggles the MediaController.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //开始计时
                lastTouchTime = System.currentTimeMillis();

                LogUtils.debug(TAG, "视频控制层isShowing：" + mediaController.isShowing());
                LogUtils.debug(TAG, "视频:" + String.valueOf(videoView.isPlaying() || videoView.canPause()));
                // The button reacts only once a video is loaded (playing or pausable); before
                // that, touches only update lastTouchTime.
                if ((videoView.isPlaying() || videoView.canPause())) {
                    if (mediaController.isShowing()) {
                        fullScreenImg.setVisibility(View.GONE);
                    } else {
                        fullScreenImg.setVisibility(View.VISIBLE);
                        // Earlier posts are not removed, so each touch adds one check; only a
                        // check that finds 3000 ms since the latest touch hides the button.
                        handler.postDelayed(hideControlsTask, 3000);
                    }
                }
                return false;
            }
        });
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap parses videoUrl and sets the URI anew, so the player is prepared again;
                // the progress bar stays until onPrepared or onError hides it.
                if (videoUrl != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    videoUri = Uri.parse(videoUrl);
                    videoView.setVideoURI(videoUri);
                    //开始播放
                    videoView.start();
                    playImg.setVisibility(View.GONE);
                } else {
                    ToastUtils.show("暂无视频", ToastUtils.longDuration);
                }
            }
        });
    }

    private void loadUserCode() {
        // The code lives under "yluseBm" in the private "userInfo" preferences; -1 is returned
        // when no value is stored.
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        userCode = sp.getInt("yluseBm", -1);
        LogUtils.debug(TAG, "用户编码:" + userCode);
    }

    /**
     * 评论列表
     */
    private void initCommentList() {
        RecyclerView recyclerView = findViewById(R.id.article_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the shared comments list, which the network callbacks fill later.
        adapter = new DiscussAdapter(this, comments);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView scrolls the list along with the
        // article, so paging is driven by the outer view's scroll position.
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setItemClickListener(new DiscussAdapter.OnDiscussClickListener() {
            @Override
            public void onDiscussClick(View view, int position) {
                if (userCode == -1) {
                    ToastUtils.show("请先登录", ToastUtils.longDuration);
                } else {
                    // position indexes comments directly. A reply to a top comment targets its
                    // replyId, taken from the first pjhfS entry in loadComments.
                    selectedComment = comments.get(position);
                    String hint = "回复" + selectedComment.getUserName();
                    // The comment author's code is compared with the stored code so users cannot
                    // reply to their own comments.
                    if (selectedComment.getUserCode() == userCode) {
                        //不能评论自己
                        ToastUtils.show("自己不能评论自己", ToastUtils.longDuration);
                    } else {
                        showCommentDialog(hint, selectedComment.getReplyId());
                    }
                }
            }
        });
        adapter.setReplyClickListener(new DiscussAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(View view, int childPosition, int position) {
                if (userCode == -1) {
                    ToastUtils.show("请先登录", ToastUtils.longDuration);
                } else {
                    selectedComment = comments.get(position);
                    // childPosition indexes the replies of comment position; the hint quotes the
                    // reply text and the reply's own id becomes the target.
                    ReplyItem item = selectedComment.getReplies().get(childPosition);
                    String hint = "回复" + item.getContent();
                    if (item.getUserCode() == userCode) {
                        ToastUtils.show("自己不能评论自己", ToastUtils.longDuration);
                    } else {
                        showCommentDialog(hint, item.getId());
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 当RecyclerView的滚动状态发生变化时调用
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            /**
             * 当RecyclerView滚动时调用，无论是竖直滚动还是水平滚动，dx和dy分别代表水平和竖直方向上的偏移量
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // top stays 0 when the list has no children, which keeps pull-to-refresh enabled
                // on an empty list.
                int top = 0;
                if (recyclerView != null) {
                    if (recyclerView.getChildCount() != 0) {
                        top = recyclerView.getChildAt(0).getTop();
                    }
                }
                //只有第一个子View顶部可见时才允许下拉刷新
                if (top >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                //上拉加载更多
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //两个条件都达到时，加载更多
                //1、item ：[lastVisiblePosition,adapter.getItemCount()] 的范围到达xx个item
                //2、scrollY == (内容scrollView.getChildAt(0).getMeasuredHeight() - (scrollView的高度 =解释：1、如果有padding或者margin则是 scrollView.getHeight() ，2、没有则是scrollView.getMeasuredHeight() )
                if(mediaController.isShowing()){
                    // Scrolling the page hides the video controller so it does not float over
                    // moved content.
                    mediaController.hide();
                }
                // Loads only when the outer view is scrolled to its very bottom and the last
                // visible row is within two of the end. Example: content height 3000 and view
                // height 1200 put the bottom at scrollY 1800; with 10 items the last visible
                // position must be at least 8.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && (lastVisiblePosition + 2) >= layoutManager.getItemCount()) {
                    // requestFinished blocks overlapping loads, and page <= totalPages stops after
                    // the last page; because page advances after each response, it already names
                    // the next page to ask for.
                    if (requestFinished && page <= totalPages) {
                        loadComments(studyCode);
                    }
                }
            }
        });
    }

    //弹出框
    public void showCommentDialog(final String hint, final int replyId) {
        // Each call inflates a fresh layout and builds a new Dialog stored in the dialog field.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final LinearLayout textEntryView = (LinearLayout) inflater.inflate(com.yl.xiliculture.sdk.R.layout.dialog_edittext_layout, null);
        final EditText commentEditText = textEntryView.findViewById(com.yl.xiliculture.sdk.R.id.alert_dialog_edittext);
        final TextView sendText = textEntryView.findViewById(com.yl.xiliculture.sdk.R.id.dialog_send_text);
        // The hint is also the mode switch read by the send button: empty means a new comment on
        // studyCode, any text means a reply to replyId.
        if (!TextUtils.isEmpty(hint)) {
            commentEditText.setHint(hint);
        }
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                commentText = s.toString();
                // The send view's selected state tracks whether any text is present; the click
                // handler reads that state rather than the text.
                if (commentText.isEmpty()) {
                    //编辑文字为空
                    sendText.setSelected(false);
                } else {
                    //编辑文字不为空
                    sendText.setSelected(true);
                }
            }
        });
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the request runs; only a 200 response closes it.
                // With no text the tap just closes the dialog.
                if (sendText.isSelected()) {
                    //发送请求
                    if (hint.isEmpty()) {
                        addComment(commentText, studyCode, userCode);
                    } else {
                        replyComment(commentText, replyId, userCode);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Width and gravity are set on the window after show(): full screen width in pixels and
        // bottom gravity, with the soft keyboard forced open.
        dialog = new Dialog(this, com.yl.xiliculture.sdk.R.style.AlertDialog);
        dialog.setCancelable(true);
        dialog.setContentView(textEntryView);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog != null) {
            dialog.show();
            //处理dialog的宽
            Window win = dialog.getWindow();
            if (win != null) {
                WindowManager.LayoutParams params = win.getAttributes();
                if (params != null) {
                    //获取屏幕宽度
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    //设置dialog的宽度为当前手机屏幕的宽度
                    params.width = screenWidth;
                    win.setAttributes(params);
                    //一定要设置Gravity，才能出现在底部
                    win.setGravity(Gravity.BOTTOM);
                    win.setWindowAnimations(R.style.dialogWindowAnim);
                    win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        }
    }

    /**
     * 评论
     */
    private void addComment(String content, int studyCode, int userCode) {
        // On code 200 the dialog closes and comments reload from page 1; the server message, if
        // any, is shown whatever the code.
        requestFinished = false;
        ApiRequests.requestAddDiscuss(content, studyCode, userCode, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, "返回信息" + response.code());
                AddCommentResponse addCommentResponse = (AddCommentResponse) response.body();
                if (addCommentResponse != null) {
                    // A non-200 code leaves the dialog open with the typed text still in
                    // commentText, so the user can send again.
                    if (addCommentResponse.code == 200) {
                        LogUtils.debug(TAG, "返回信息" + addCommentResponse.msg);
                        //评论成功
                        dialog.dismiss();
                        //刷新数据
                        reloadComments();
                    }
                    if (addCommentResponse.msg != null) {
                        Toast.makeText(StudyArticleActivity.this, addCommentResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StudyArticleActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug(TAG, "返回信息" + response.toString());
                }
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(StudyArticleActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    /**
     * 回复
     *
     * @param content 回复内容
     * @param replyId 被回复评论的id
     * @param userCode 回复者的code
     */
    private void replyComment(String content, int replyId, int userCode) {
        // On code 200 the dialog closes and only the replies of selectedComment are fetched again,
        // not the whole comment list.
        requestFinished = false;
        ApiRequests.requestReplyDiscuss(content, replyId, userCode, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, "返回信息" + response.code());
                ReplyCommentResponse commentResponse = (ReplyCommentResponse) response.body();
                if (commentResponse != null) {
                    LogUtils.debug(TAG, "返回信息" + commentResponse.msg);
                    if (commentResponse.code == 200) {
                        LogUtils.debug(TAG, "返回信息" + commentResponse.msg);
                        //评论成功
                        dialog.dismiss();
                        //刷新回复列表
                        if(selectedComment != null){
                            int commentId = selectedComment.getCommentId();
                            loadReplies(commentId);
                        }
                    }
                    if (commentResponse.msg != null) {
                        Toast.makeText(StudyArticleActivity.this, commentResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StudyArticleActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug(TAG, "返回信息" + response.toString());
                }
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(StudyArticleActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    /**
     * 请求回复评论
     * @param commentId 评论id
     */
    private void loadReplies(int commentId) {
        // Fetches one comment's replies and swaps them into selectedComment, skipping index 0 just
        // as loadComments does, so the first entry stays hidden as the comment's reply target.
        requestFinished = false;
        ApiRequests.requestReplyCommentList(commentId, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, "返回信息" + response.code());
                ReplyCommentListResponse commentListResponse = (ReplyCommentListResponse) response.body();
                if (commentListResponse != null) {
                    if (commentListResponse.code == 200) {
                        List<CommentReplyBean> dataBeans = commentListResponse.data;
                        // An empty result leaves the shown replies as they were; a single entry
                        // yields an empty reply list because index 0 is skipped.
                        if (dataBeans != null && dataBeans.size() > 0) {
                            LogUtils.debug(TAG, "返回数据：" + dataBeans.toString());
                            List<ReplyItem> replyItems = new ArrayList<>();
                            for (int i = 1; i < dataBeans.size(); i++) {
                                CommentReplyBean replyBean = dataBeans.get(i);
                                replyItems.add(new ReplyItem(replyBean.yluseMc2, replyBean.id, replyBean.replyContent
                                        , replyBean.yluseMc1, replyBean.yluseBm1));
                            }
                            if(selectedComment != null){
                                List<ReplyItem> list = selectedComment.getReplies();
                                // The existing list is cleared and refilled in place, then set
                                // back, so the item keeps the same list instance before the
                                // adapter redraws.
                                list.clear();
                                list.addAll(replyItems);
                                selectedComment.setReplies(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (commentListResponse.msg != null) {
                            ToastUtils.show(commentListResponse.msg, ToastUtils.longDuration);
                        }
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.text_server_returned_null), ToastUtils.longDuration);
                    LogUtils.debug(TAG, "返回信息" + response.toString());
                }
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ToastUtils.show(getResources().getString(R.string.text_failed_to_connect_network), ToastUtils.longDuration);
                LogUtils.debug(TAG, t.getMessage() + "失败信息");
                requestFinished = true;
            }
        });
    }

    /**
     * 刷新数据
     */
    private void reloadComments(){
        // Setting page to 1 makes the next response clear comments before adding, and restarts
        // paging from the top.
        page = 1;
        loadComments(studyCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the video when the activity returns to the foreground; onPause pauses only a
        // player that reports it can pause.
        if (!videoView.isPlaying()) {
            videoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.canPause()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending refresh is removed first so it cannot call loadArticleDetail once the views
        // are torn down.
        refreshHandler.removeCallbacks(refreshTask);
        //释放VideoView
        if (videoView != null) {
            // suspend releases the VideoView's player while the view itself is left in place.
            videoView.suspend();
        }
        //移除WebView
        if (webView != null) {
            // The WebView is emptied, detached from its parent and destroyed before
            // super.onDestroy; the field is then nulled, which is why the detail callback stops
            // once isDestroyed is true.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the full-screen launch; the returned extras restore position and play
        // state here. Example: a returned position of 12000 ms seeks to 11500, so the viewer sees
        // the last half second again.
        if (requestCode == 1) {
            int currentPosition = data.getIntExtra("video_current_position", 0);
            boolean isPlaying = data.getBooleanExtra("video_is_playing", false);
            LogUtils.debug(TAG, "currentPosition:" + currentPosition);
            //回退0.5s
            videoView.seekTo(currentPosition - 500);
            if (isPlaying) {
                videoView.start();
            } else {
                videoView.pause();
            }
            // The spinner stays until the prepared or error listener hides it.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
