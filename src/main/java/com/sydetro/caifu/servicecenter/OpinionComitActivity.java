/*
 * Runs a feedback form where the user picks one of three categories (praise, suggestion,
 * complaint), types text, and attaches up to maxImages pictures from the camera or the album. The
 * activity implements ServiceCenterDataSource, so FeedbackPresenter reads the trimmed text and the
 * image list through it and drives the UI back through selectTab and refresh. Every click is
 * handed to the presenter by view id. Image-grid events arrive as messages on messageHandler, and
 * camera and album results come back through onActivityResult. Views exist only after
 * onViewAction, which binds them, attaches listeners and creates the grid adapter, in that order.
 */
package com.sydetro.caifu.servicecenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.PublishImageAdapter;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.imageselector.ShowPOPIm;
import com.sydetro.caifu.common.imageselector.utils.FileUtils;
import com.sydetro.caifu.servicecenter.callback.ServiceCenterDataSource;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.StringHelper;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.sydetro.caifu.widget.GifView;
import com.sydetro.caifu.widget.MyGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class OpinionComitActivity extends BaseActivity implements View.OnClickListener, ServiceCenterDataSource {

    /**
     * Filled by bindViews from the opnion_activity layout; these stay null until onViewAction
     * runs, so any callback touching them must come after it.
     */
    TextView tvAgree;
    LinearLayout agreeLayout;
    TextView tvNeutral;
    LinearLayout neutralLayout;
    TextView tvComplaint;
    LinearLayout complaintLayout;
    EditText inputEdit;
    MyGridView imageGrid;
    Button submitButton;

    /**
     * Receives every click through onClick and reads this screen through the
     * ServiceCenterDataSource methods; onCreate creates it before the layout is set.
     */
    private OptionSelectListener presenter;
    /**
     * Target file passed to the camera as EXTRA_OUTPUT; it is saved in onSaveInstanceState and
     * restored in onCreate, so the request-100 result can still find it if the activity is
     * recreated while the camera is open.
     */
    private File tempPhotoFile;//拍照存储文件
    private PublishImageAdapter imageAdapter;
    /**
     * Cleared by handler message 0 just before onImageSlotClick reads it.
     */
    private boolean uploading = false;

    /**
     * Shared with the grid adapter and returned live by getBanners. onActivityResult appends to it
     * and the delete dialog removes from it; a tap at index imageList.size() means the add slot.
     */
    private ArrayList<DynamicImg> imageList = new ArrayList<DynamicImg>();
    /**
     * Cap on attached images, used both by the add-slot check and by the album selector's max. For
     * example, with 1 image attached the selector is asked for at most 3 - 1 = 2 more.
     */
    private final int maxImages = 3;
    /**
     * Animated counterparts of neutralImage and agreeImage; selectTab shows the GIF for the chosen
     * category and the static image for the others, and pauses GIFs that are hidden.
     */
    private GifView neutralGif,agreeGif;
    private ImageView complaintImage, neutralImage, agreeImage;

    /**
     * Handles a tap on grid cell position. The cell just past the last image opens the add menu,
     * and any other cell opens the full-screen viewer on that image.
     */
    private void onImageSlotClick(int position) {
        List<String> list = new ArrayList<String>();
        if (uploading && AppUtils.isNotEmptyList(imageList)) {
            if (imageList.size() >= 9) {
                ToastUtils.show(this, "最多选择九张图片！");
                return;
            }
            // While uploading is set and images exist, any tap is redirected to the add slot.
            position = imageList.size();
        }
        if (position == imageList.size()) { // 点击的是“+”按钮
            // The same limit as startSelectPics, which asks the selector for at most maxImages minus
            // the current count.
            if (imageList.size() >= maxImages) {
                ToastUtils.show(this, "最多选择三张图片！");
            } else {
                // Hides the keyboard first so the popup menu is not covered by it.
                AppUtils.hideKeyboardForField(this, inputEdit);
                list.add("拍照");
                list.add("从相册中选择");
                list.add("取消");
                // Index 1 sets pemissionTypes to 1, which startSelectPics maps to the camera;
                // index 2 sets it to 2, which maps to the album. Any other index, such as cancel,
                // does nothing.
                new ShowPOPIm(this, new ShowPOPIm.OnCLickListener() {
                    public void onClick(int index) {
                        if (index == 1) {
                            pemissionTypes = 1;
                            getPermissionss();
                        } else if (index == 2) {
                            pemissionTypes = 2;
                            getPermissionss();
                        }
                    }
                }).showPop(list, imageGrid, false).setTextColor(Color.parseColor("#4386c7"),0);
            }
        } else {
            // The tapped image goes as content and every attached path goes as imgList, so the
            // viewer gets the whole set along with the starting image.
            DynamicImg image = imageList.get(position);
            Intent i = new Intent(this, PictureShowActivity.class);
            i.putExtra("content", image.img);
            ArrayList<String> paths = new ArrayList<String>();
            for (DynamicImg img : imageList) {
                paths.add(img.img);
            }
            i.putStringArrayListExtra("imgList", paths);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // 调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles ACTION_IMAGE_CAPTURE, nothing is started and only the no-camera
        // toast shows.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                // An IOException leaves tempPhotoFile as it was (null on first use, or the
                // previous photo's file), so the exists check below decides whether the camera
                // starts.
                tempPhotoFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tempPhotoFile != null && tempPhotoFile.exists()) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
                // Request code 100 is the value onActivityResult matches to handle the captured
                // photo.
                startActivityForResult(intent, 100);
            } else {
                Toast.makeText(this, R.string.mis_error_image_not_exist, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.mis_msg_no_camera, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs on the main thread and dispatches on msg.what: 0 handles a slot tap at arg1, 1 asks to
     * delete the image at arg1, 3 refreshes the grid after images are added, and 4 shows a
     * damaged-image toast. Other values are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    uploading = false;
                    onImageSlotClick(msg.arg1);
                    break;
                }
                case 1: {
                    // delete image
                    final int index = msg.arg1;
                    // Ignores an index past the end of the list, so no dialog opens for it.
                    if (index < imageList.size()) {
                        DialogUtils.showAttentionDialog(OpinionComitActivity.this, "确定删除图片?", "", "");
                        DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                            @Override
                            public void onCancleClick() {

                            }

                            @Override
                            public void onConfirmClick() {
                                // Only paths containing "caifu" also have their file deleted from
                                // disk; other paths are only dropped from the list.
                                if (imageList.get(index).img.contains("caifu")) {
                                    FileUtil.deleteFile2(imageList.get(index).img);
                                }
                                // index was captured when the dialog opened, so the removal uses
                                // the position from that moment.
                                imageList.remove(index);
                                imageAdapter.setImages(imageList);
                            }
                        });
                    }
                    break;
                }
                case 3:
                    // The adapter holds imageList itself, so entries appended by onActivityResult
                    // appear once it is notified.
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    ToastUtils.show(OpinionComitActivity.this, "图片可能已经损坏请重新选择!");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 图片Grid
     */
    private void initImageGrid() {
        // The adapter is given messageHandler, whose cases cover slot taps and deletions.
        imageAdapter = new PublishImageAdapter(this, imageList, messageHandler);
        imageAdapter.setUseOpinionAddIcon(true);
        imageAdapter.setItemSize(3);
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.setImages(imageList);
    }

    /**
     * The initial state matches the praise category: its GIF is shown and running, while the
     * neutral GIF is loaded but paused.
     */
    private void bindViews() {
        tvAgree = (TextView)findViewById(R.id.tv_zhideyizan);//赞美
        agreeLayout = (LinearLayout)findViewById(R.id.zhideyizan);
        tvNeutral = (TextView)findViewById(R.id.tv_ganjueyiban);//意见
        neutralLayout = (LinearLayout) findViewById(R.id.ganjueyiban);
        tvComplaint = (TextView)findViewById(R.id.tv_woyaotucao);//吐槽
        complaintLayout = (LinearLayout) findViewById(R.id.woyaotucao);

        inputEdit = (EditText) findViewById(R.id.ed_input);
        imageGrid = (MyGridView)findViewById(R.id.gv_dynamic_img);
        submitButton = (Button)findViewById(R.id.btn_add_income);

        complaintImage = (ImageView)findViewById(R.id.woyaotucao_img);
        neutralImage = (ImageView)findViewById(R.id.ganjueyiban_img);
        agreeImage = (ImageView)findViewById(R.id.zhideyizan_img);
        neutralGif = (GifView) findViewById(R.id.ganjueyiban_imgs);
        neutralGif.setMovieResource(R.drawable.ganjueyiban_icons);
        neutralGif.setPaused(true);
        agreeGif = (GifView) findViewById(R.id.zhideyizan_imgs);
        agreeGif.setPaused(false);
        agreeGif.setMovieResource(R.drawable.zhideyizhan_icons);
        agreeImage.setVisibility(View.GONE);
        agreeGif.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {
        agreeLayout.setOnClickListener(this);
        neutralLayout.setOnClickListener(this);
        complaintLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public String getInputContent() {
        // Trimmed, so text made only of whitespace counts as blank in callBack.
        return inputEdit.getText().toString().trim();
    }

    @Override
    public void selectTab(int index) {
        switch (index) {
            case 0://赞美
                tvAgree.setTextColor(Color.parseColor("#4386c7"));
                tvNeutral.setTextColor(ContextCompat.getColor(this,R.color.black));
                tvComplaint.setTextColor(ContextCompat.getColor(this,R.color.black));
                agreeGif.setVisibility(View.VISIBLE);
                agreeImage.setVisibility(View.GONE);
                agreeGif.setPaused(false);
                // Puts the complaint icon back to its static drawable, replacing any GIF that
                // Glide loaded in case 2.
                complaintImage.setImageResource(R.drawable.woyaotucao_iconss);
                neutralImage.setVisibility(View.VISIBLE);
                neutralGif.setVisibility(View.GONE);
                inputEdit.setBackgroundResource(R.drawable.icon_zhideyizan_back);
                inputEdit.setHint("您的赞美是我们最大的动力！");
                neutralGif.setPaused(true);
                break;
            case 1://意见
                // Only the neutral GIF runs in this case; the praise GIF is hidden and paused
                // below.
                neutralGif.setPaused(false);
                tvAgree.setTextColor(ContextCompat.getColor(this,R.color.black));
                tvNeutral.setTextColor(Color.parseColor("#4386c7"));
                tvComplaint.setTextColor(ContextCompat.getColor(this,R.color.black));
                inputEdit.setBackgroundResource(R.drawable.icon_ganjueyiban_back);
                neutralImage.setVisibility(View.GONE);
                neutralGif.setVisibility(View.VISIBLE);
                complaintImage.setImageResource(R.drawable.woyaotucao_iconss);
                agreeGif.setVisibility(View.GONE);
                agreeImage.setVisibility(View.VISIBLE);
                agreeGif.setPaused(true);
                inputEdit.setHint("您的意见，是我们最宝贵的财富！");

                break;
            case 2://吐槽
                tvAgree.setTextColor(ContextCompat.getColor(this,R.color.black));
                tvNeutral.setTextColor(ContextCompat.getColor(this,R.color.black));
                tvComplaint.setTextColor(Color.parseColor("#4386c7"));
                inputEdit.setBackgroundResource(R.drawable.icon_woyaotucao_back);
                // The complaint icon has no GifView, so Glide plays the GIF into complaintImage
                // and caches the source data on disk.
                Glide.with(this).load(R.drawable.woyaotucao_icons).asGif().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(complaintImage);
                neutralImage.setVisibility(View.VISIBLE);
                neutralGif.setVisibility(View.GONE);
                agreeGif.setVisibility(View.GONE);
                agreeImage.setVisibility(View.VISIBLE);
                agreeGif.setPaused(true);
                inputEdit.setHint("把不满都说出来吧，我们会更加努力的！");
                neutralGif.setPaused(true);
                break;
            default:
                break;
        }
    }

    @Override
    public List<DynamicImg> getBanners() {
        // Returns the field itself, so the caller sees later additions and removals.
        return imageList;
    }

    @Override
    public void refresh() {
        // Called through the data-source interface; it simply closes the screen.
        finish();
    }
    
    @Override
    protected void callBack() {
        // Leaves at once when the trimmed text is blank and no image is attached; otherwise it
        // asks first. In that dialog onCancleClick finishes the activity and onConfirmClick keeps
        // the page open.
        super.callBack();
        if (StringHelper.isBlank(getInputContent()) && imageList.size() == 0) {
            finish();
        } else {
            DialogUtils.showAttentionDialog(this, "确认离开此页面吗？", "继续填写", "离开");
            DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                @Override
                public void onCancleClick() {
                    finish();
                }

                @Override
                public void onConfirmClick() {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//相册返回
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the album selector started in startSelectPics; its chosen paths arrive
        // under selectimage_result.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            if (data.hasExtra("selectimage_result")) {
                List<String> paths = data.getStringArrayListExtra("selectimage_result");
                if (paths.size() > 0) {
                    for (int i = 0; i < paths.size(); i++) {
                        DynamicImg image = new DynamicImg();
                        image.img = paths.get(i);
                        imageList.add(image);
                        // Only one refresh message is sent, after the last path is appended; an
                        // empty result sends none.
                        if (i == (paths.size() - 1)) {
                            messageHandler.sendEmptyMessage(3);
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 100) {//相机返回
            // 最后通知图库更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempPhotoFile)));
            String imgname = FileUtil.compressAndSave(tempPhotoFile.getAbsolutePath(), this);
            DynamicImg image = new DynamicImg();
            image.img = imgname;
            imageList.add(image);
            messageHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onClick(View v) {
        // Category labels and the submit button all route here, so the presenter decides the
        // action from the view id alone.
        presenter.onOptionSelected(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so a photo taken before recreation can still be read.
        if (savedInstanceState != null) {
            tempPhotoFile = (File) savedInstanceState.getSerializable("tempPhotoFile");
        }
        setTitleCallback("意见反馈");
        // The presenter is created before the layout so it already exists when onViewAction binds
        // the click listeners.
        presenter = new FeedbackPresenter(this, this);
        setContentField(R.layout.opnion_activity);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the path survives recreation in the bundle.
        outState.putSerializable("tempPhotoFile", tempPhotoFile);
    }

    @Override
    protected void onViewAction(View view) {
        // Listeners and the adapter use fields that bindViews fills, so bindViews must run first.
        super.onViewAction(view);
        bindViews();
        bindClickListeners();

        initImageGrid();
    }
    
    @Override
    protected void startSelectPics() { //开始选择照片的操作
        super.startSelectPics();
        if(pemissionTypes==1){
            openCamera();
        }else if(pemissionTypes==2){
            SelectImageParams params = new SelectImageParams();
            params.type = 1;
            params.max = maxImages - imageList.size();
            params.isShow = false;
            params.isGetVideo= false;
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("intent_selectimage", params);
            startActivityForResult(intent, 11);
        }
    }
}
