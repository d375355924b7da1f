/*
 * Screen where a user rates and reviews each goods item of one order, or views reviews already
 * posted for it. onCreate parses the order JSON from the intent extras. For status "3" it builds
 * one blank CommentItem per child item and wires the title-bar button to publishComments; for
 * status "5" it fetches saved comments through loadComments. initRecyclerView binds the shared
 * comments list to CommentAdapter, and the adapter's callbacks write ratings, text, anonymity and
 * image lists back into those items. Picked images are compressed to a local file, uploaded, and
 * the returned server path is appended to the comment that opened the picker.
 */
package com.yl.xiliculture.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.list.OrderList.OrderChildItemBean;
import com.yl.xiliculture.mine.list.OrderList.OrderItemBean;
import com.yl.xiliculture.mine.list.comment.CommentAdapter;
import com.yl.xiliculture.mine.list.comment.CommentItem;
import com.yl.xiliculture.mine.list.comment.CommentTagAdapter;
import com.yl.xiliculture.mine.utils.FileSizeUtil;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.CommentModel.CommentNetBean;
import com.yl.xiliculture.net.model.CommentModel.CommentResponse;
import com.yl.xiliculture.net.model.CommentModel.GetOrderCommentResponse;
import com.yl.xiliculture.net.model.CommentModel.OrderCommentBean;
import com.yl.xiliculture.net.model.MineDataModel.UploadImageResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.activity.BasePermissionActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.FormatUtils;
import com.yl.xiliculture.utils.LogUtils;
import com.yl.xiliculture.utils.ScanFileUtils;
import com.yl.xiliculture.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import retrofit2.Call;
import retrofit2.Response;

public class WaitCommentActivity extends BasePermissionActivity {

    private static final String TAG = "WaitCommentActivity";

    private int userCode;
    private String orderNo;
    private String orderStatus;
    /**
     * Single list shared by reference with CommentAdapter, so edits made through the adapter
     * callbacks land straight in the items later sent by publishComments.
     */
    private List<CommentItem> comments = new ArrayList<>();
    private List<OrderChildItemBean> orderChildItems = new ArrayList<>();
    private CommentAdapter adapter;
    /**
     * Points to the image list of the comment whose tag was last clicked; onPickImage checks its
     * size and uploadImage appends to it.
     */
    private List<String> selectedImages = new ArrayList<>();
    private CommentTagAdapter imageAdapter;
    /**
     * Set in onTagClick before the picker opens, so an upload result is attached to the comment
     * that asked for it, not to whichever row is visible.
     */
    private CommentItem currentComment;
    private String imagePath;
    /**
     * Holds, under the single key "IMAGE_COMMENT", the local file written by the latest pick, so
     * the next pick can delete it.
     */
    private Map<String, String> imagePathMap = new WeakHashMap<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private Handler handler = new Handler();

    /**
     * Pull-to-refresh body: only orders with status "5" reload from the server, and only when a
     * network is present; for any other status the gesture just ends.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if ("5".equals(orderStatus)) {
                if (BaseActivity.isNetworkConnected(WaitCommentActivity.this)) {
                    loadComments(orderNo);
                } else {
                    Toast.makeText(WaitCommentActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs on every branch, so the spinner never keeps spinning even when nothing was
            // requested.
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_comment_layout);
        TitleBarLayout.setTitleText(R.string.text_mine_comment);
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(true);

        swipeRefreshLayout = findViewById(R.id.wait_comment_swipe_refresh_layout);

        // Set the color for SwipeRefreshLayout background and progress.
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange,
                R.color.color_yellow, R.color.color_green);

        /**
         * To register a listener to receive swiping to refresh.
         */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug(TAG, "onRefresh");
                // A zero delay still posts the reload to the next turn of the main looper instead
                // of running it inside the listener call.
                handler.postDelayed(refreshRunnable, 0);
            }
        });

        String orderItem = null;
        Intent intent = getIntent();
        // Extras come from the caller: "user_code" is sent with a submission and
        // "comment_goods_list" is the order as JSON.
        if (intent != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            userCode = bundle.getInt("user_code");
            orderItem = bundle.getString("comment_goods_list", null);
        }

        // Without the order JSON the method returns before the title-bar action, image picker and
        // RecyclerView are set up, so the screen stays empty.
        if (orderItem == null) {
            return;
        }

        Gson gson = new Gson();
        // The JSON must match OrderItemBean's fields; a null result also skips all later setup.
        OrderItemBean itemBean = gson.fromJson(orderItem, new TypeToken<OrderItemBean>() {}.getType());
        if (itemBean != null) {
            orderNo = itemBean.getOrderNo();
            orderStatus = itemBean.getOrderStatus();
            orderChildItems = itemBean.getOrderChildItemList();
            if (orderChildItems != null && orderChildItems.size() > 0) {
                if (orderStatus != null) {
                    // For status "3" each child item becomes an editable CommentItem with null
                    // rating and content, anonymity "0" and an empty image list; the null rating
                    // is what the publish check looks for.
                    if (orderStatus.equals("3")) {
                        for (OrderChildItemBean orderChildItemBean : orderChildItems) {
                            comments.add(new CommentItem(orderChildItemBean.getGoodsCode(),
                                    orderChildItemBean.getGoodsType(),
                                    orderChildItemBean.getGoodsUrl(),
                                    null,
                                    null,
                                    "0",
                                    new ArrayList<String>(),
                                    WaitCommentActivity.this,
                                    false));
                        }
                    } else if (orderStatus.equals("5")) {
                        // For status "5" the list starts empty and is filled asynchronously once
                        // the saved comments arrive.
                        loadComments(orderNo);
                    }
                }
            }

            if (orderStatus != null) {
                if (orderStatus.equals("3")) {
                    TitleBarLayout.setTitleRightText(R.string.text_publish);
                    TitleBarLayout.getTitleRightText().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Publishing is allowed only when every item has a non-null rating,
                            // that is when onRatingChanged has fired for each row; one unrated
                            // item blocks the whole submission.
                            boolean enableSubmit = true;
                            String rating;
                            for (int i = 0; i < comments.size(); i++) {
                                rating = comments.get(i).getRating();
                                LogUtils.debug(TAG, "" + rating);
                                if (rating == null) {
                                    enableSubmit = false;
                                }
                            }

                            if (enableSubmit) {
                                publishComments(userCode, orderNo, comments);
                            } else {
                                Toast.makeText(WaitCommentActivity.this, R.string.text_no_comment_rating, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else if (orderStatus.equals("5")) {
                    TitleBarLayout.setTitleRightText(R.string.text_commented);
                    TitleBarLayout.getTitleRightText().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(WaitCommentActivity.this, R.string.text_commented_rating, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            // The picker is built only after a successful parse, so pickImage and onActivityResult
            // assume this path has run.
            imagePicker = new ImagePicker();
            imagePicker.setTitle("");
            imagePicker.setCropImage(false);

            initRecyclerView();
        }
    }

    /**
     * Fetches the saved comments of the order and, on code 200 with a non-empty list, replaces the
     * contents of comments in place so the adapter keeps seeing the same list object.
     */
    private void loadComments(String orderNo) {
        // requestFinished acts as a busy flag shared with publishComments: a second request is
        // dropped while one is pending, and both callbacks reset it.
        if (!requestFinished) {
            return;
        } else {
            requestFinished = false;
        }

        /**
         * Load the existing comments of the order
         */
        ApiRequests.requestOrderComment(orderNo, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                GetOrderCommentResponse getOrderCommentResponse = (GetOrderCommentResponse) response.body();
                if (getOrderCommentResponse != null && getOrderCommentResponse.code == 200) {
                    List<OrderCommentBean> commentBeans = getOrderCommentResponse.data;
                    List<CommentItem> list = new ArrayList<>();
                    // An empty or null data list leaves the current comments untouched and shows
                    // no message.
                    if (commentBeans != null && commentBeans.size() > 0) {
                        Iterator iterator = commentBeans.iterator();
                        OrderCommentBean orderCommentBean;
                        while (iterator.hasNext()) {
                            orderCommentBean = (OrderCommentBean) iterator.next();
                            // The final true builds these items differently from the false used
                            // for fresh comments in onCreate.
                            list.add(new CommentItem(orderCommentBean.xlspBm,
                                    orderCommentBean.xlremark,
                                    orderCommentBean.xlsptpLj,
                                    orderCommentBean.xlpjDj,
                                    orderCommentBean.xlpjNr,
                                    orderCommentBean.xlpjnmZt,
                                    orderCommentBean.xlpjTp,
                                    WaitCommentActivity.this,
                                    true));
                            LogUtils.debug(TAG, "" + orderCommentBean.toString());
                        }
                        comments.clear();
                        comments.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(WaitCommentActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug(TAG, "" + response.toString());
                }

                // Dismissed on both success and error; the flag is reset only afterwards, so a new
                // request cannot start until this response has been handled.
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(WaitCommentActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, t.getMessage() + "");

                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    /**
     * Converts each CommentItem into a CommentNetBean in list order and sends them all in one
     * request; on code 200 the activity returns RESULT_OK and finishes, otherwise it stays open so
     * the user can retry.
     */
    private void publishComments(int userCode, String orderNo, List<CommentItem> list) {
        if (!requestFinished) {
            return;
        } else {
            requestFinished = false;
        }

        DialogUtils.showLoadingDialog(WaitCommentActivity.this, getResources().getString(R.string.text_comment_publish));

        CommentNetBean[] commentNetBeans = new CommentNetBean[list.size()];
        CommentItem item;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            List<String> images = item.getImages();
            String stringImages = null;
            // Joins image paths with commas, e.g. ["a.jpg","b.jpg","c.jpg"] gives
            // "a.jpg,b.jpg,c.jpg"; with no images stringImages stays null.
            for (int j = 0; j < images.size(); j++) {
                // The image paths are joined with ",".
                if (j == 0) {
                    stringImages = images.get(j);
                } else {
                    stringImages = stringImages + "," + images.get(j);
                }
            }

            commentNetBeans[i] = new CommentNetBean(item.getId(),
                    item.getTitle(),
                    item.getRating(),
                    item.getContent(),
                    stringImages,
                    item.getAnonymous(),
                    userCode);

        }

        // userCode travels both as a request argument and inside every bean.
        ApiRequests.requestSubmitComment(userCode, orderNo, commentNetBeans, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                CommentResponse commentResponse = (CommentResponse) response.body();
                if (commentResponse != null && commentResponse.code == 200) {
                    LogUtils.debug(TAG, "" + commentResponse.toString());
                    Toast.makeText(WaitCommentActivity.this, R.string.text_comment_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // RESULT_OK with an empty intent tells the caller that the order's comments
                    // were posted.
                    setResult(RESULT_OK, intent);
                    WaitCommentActivity.this.finish();
                } else {
                    Toast.makeText(WaitCommentActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug(TAG, "" + response.toString());
                }

                DialogUtils.dismissDialog();
                // Reset after dismissing the dialog, on success or error alike, so a failed submit
                // can be retried.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(WaitCommentActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, t.getMessage() + "");

                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    /**
     * Attach adapter to the RecyclerView to populate items
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        // The adapter gets the comments list itself, so notifyDataSetChanged is enough after
        // comments change.
        adapter = new CommentAdapter(this, comments);
        RecyclerView recyclerView = findViewById(R.id.wait_comment_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter.setCommentListener(new CommentAdapter.CommentItemListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser, int position) {
                // The float from the RatingBar is truncated before storing, e.g. 3.5 stars becomes
                // "3" and 4.0 becomes "4".
                comments.get(position).setRating(String.valueOf((int)rating));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnonymousClick(View v, int position) {
                CommentItem item = comments.get(position);
                // Toggles between "0" and "1"; any value other than "0" becomes "0".
                if (item.getAnonymous().equals("0")) {
                    item.setAnonymous("1");
                } else {
                    item.setAnonymous("0");
                }

                adapter.notifyDataSetChanged();
            }
        });

        adapter.setTextListener(new CommentAdapter.CommentTextListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, int position) {

            }

            @Override
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after, int position) {

            }

            @Override
            public void onAfterTextChanged(Editable s, EditText editText, int position) {
                // Text is saved only after each edit, so the item always holds the full current
                // content of the row's EditText.
                comments.get(position).setContent(s.toString());
            }
        });

        adapter.setActionListener(new CommentAdapter.CommentTagActionListener() {
            @Override
            public void onTagClick(View v, int tagPosition, int adapterPosition) {
                // These three fields must be set before pickImage, because the picker and upload
                // callbacks read them later.
                currentComment = comments.get(adapterPosition);
                selectedImages = currentComment.getImages();
                imageAdapter = currentComment.getTagAdapter();
                // Only the last tag opens the picker, and never when that last tag sits at index
                // 5, which together with the check in onPickImage keeps each comment to five
                // images.
                if (tagPosition == imageAdapter.getItemCount() - 1 && tagPosition != 5) {
                    pickImage();
                }
            }

            @Override
            public void onTagDelete(View v, int tagPosition, int adapterPosition) {
                CommentItem commentItem = comments.get(adapterPosition);
                List<String> images = commentItem.getImages();
                CommentTagAdapter adapter = commentItem.getTagAdapter();
                // Removes by index from the item's own list, then refreshes the tag adapter and
                // the outer list so the row resizes.
                images.remove(tagPosition);
                adapter.notifyDataSetChanged();
                commentItem.setImages(images);
                WaitCommentActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    public void pickImage() {
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                builder.setMultiTouchEnabled(false)
                .setGuidelines(CropImageView.Guidelines.OFF)
                .setCropShape(CropImageView.CropShape.RECTANGLE);
            }

            @Override
            public void onPickImage(Uri imageUri) {
                // Guards again against a sixth image, for example if the chooser was opened from a
                // stale tag.
                if (selectedImages.size() >= 5) {
                    Toast.makeText(WaitCommentActivity.this, "最多选择五张图片", Toast.LENGTH_LONG).show();
                    return;
                }

                // A null path means no storage location was found, so nothing is decoded or
                // uploaded.
                imagePath = createImagePath();
                if (imagePath == null) { // no storage to keep the picture in
                    Toast.makeText(WaitCommentActivity.this, R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 获取图片
                Bitmap bitmap;

                // 1.先decode查看图片尺寸
                BitmapFactory.Options bopts = new BitmapFactory.Options();
                // This pass reads only the image bounds into bopts; no pixel memory is allocated.
                bopts.inJustDecodeBounds = true;
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    BitmapFactory.decodeStream(in, null, bopts);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                LogUtils.debug(TAG, "");
                // 2.再正式加载图片
                bopts.inJustDecodeBounds = false;
                // A sample size of 8 divides each side by 8, e.g. a 4000x3000 photo decodes to
                // 500x375, cutting pixel count by 64 before the file is saved and uploaded.
                bopts.inSampleSize = 8; // 此处压缩1/8
                bopts.inPurgeable = true;
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, bopts);
                } catch (IOException e) {
                    bitmap = null;
                    e.printStackTrace();
                }
                // The compressed bitmap is written to the timestamped path; the original file
                // behind imageUri is not changed.
                ScanFileUtils.saveBitmap(bitmap, imagePath);

                // Only the file from the previous pick is tracked, so it is deleted once the new
                // one has been written.
                String oldImagePath = imagePathMap.get("IMAGE_COMMENT");
                if (oldImagePath != null && oldImagePath.trim().length() != 0) {
                    deleteImageFile(oldImagePath);
                }

                imagePathMap.put("IMAGE_COMMENT", imagePath);
                LogUtils.debug(TAG, "" + FileSizeUtil.getFileSize(imagePath));
                // The local file is uploaded, and the server path in the response, not this local
                // path, is what gets stored in the comment.
                uploadImage(imagePath);
            }

            @Override
            public void onCropImage(Uri imageUri) {

            }
        });
    }

    /**
     * 图片存取位置
     */
    private String createImagePath() {
        // Returns null when StorageUtils reports no storage path, which onPickImage treats as a
        // failed upload.
        if (StorageUtils.getStoragePath() == null)
            return null;

        // Names are timestamps to the second, so two picks in the same second resolve to the same
        // file name.
        String fileName = FormatUtils.formatCurrentTime("yyyyMMddHHmmss") + ".jpg";
        String imagePath = StorageUtils.getStoragePath() + File.separator + "prineza"
                + File.separator + "xili";
        //目录
        File dirPath = new File(imagePath);
        //判断目录是否存在
        if (!dirPath.exists()) {
            // mkdirs also creates any missing parent folders of the directory tree.
            dirPath.mkdirs();
        }

        return imagePath + File.separator + fileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the ImagePicker finish its chooser flow and deliver the
        // picked Uri to onPickImage.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Sends one image file and, on code 200 with a non-null path, adds the server path to
     * selectedImages, stores it in currentComment and refreshes both adapters.
     */
    private void uploadImage(String imagePath) {
        File file = new File(imagePath);

        DialogUtils.showLoadingDialog(WaitCommentActivity.this, "");
        LogUtils.debug(TAG, imagePath + "");

        ApiRequests.requestUploadImage(file, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                UploadImageResponse uploadImageResponse = (UploadImageResponse) response.body();
                if (uploadImageResponse != null) {
                    if (uploadImageResponse.code == 200) {
                        LogUtils.debug(TAG, uploadImageResponse.data + "");
                        String imagePath = uploadImageResponse.data;
                        if (imagePath != null) {
                            // selectedImages and imageAdapter were captured in onTagClick, so the
                            // new path goes to the comment whose tag was clicked.
                            selectedImages.add(imagePath);
                            currentComment.setImages(selectedImages);
                            adapter.notifyDataSetChanged();
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(WaitCommentActivity.this, R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(WaitCommentActivity.this, R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WaitCommentActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                }
                // Uploads do not touch requestFinished, so an upload can run alongside a comment
                // load or a submission.
                DialogUtils.dismissDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                LogUtils.debug(TAG, t.getMessage() + "");
                Toast.makeText(WaitCommentActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                DialogUtils.dismissDialog();

            }
        });
    }

    /**
     * Blank or null paths are ignored, so the first pick, when nothing is stored yet, causes no
     * delete.
     */
    private void deleteImageFile(String filePath) {
        if (filePath == null || filePath.trim().length() == 0) {
            return;
        }

        File file = new File(filePath);
        // The boolean result of delete is ignored, so a file that cannot be deleted stays on disk
        // without notice.
        file.delete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
