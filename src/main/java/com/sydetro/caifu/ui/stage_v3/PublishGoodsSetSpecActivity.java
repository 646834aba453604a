/*
 * A settings screen where the user edits a list of up to ten goods specifications, each with a
 * name, price, stock count and optional image, and then returns the list to the screen that opened
 * it. The list arrives in the launching Intent, is shown through the inner SpecAdapter, and is
 * changed in place as text changes, rows are added or removed, and images are picked. The shared
 * field selectedPosition records which row an image pick belongs to. It is set when an image area
 * is tapped and read again in onActivityResult when the camera or gallery returns. The save button
 * checks the list with StringHelper.validateSpecs and, if it passes, sets it as the activity
 * result before finishing.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.goods.GoodsSpecInfo;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.imageselector.ShowPOPIm;
import com.sydetro.caifu.common.imageselector.utils.FileUtils;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DecimalInputFilter;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.StringHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格设置页面
 */
public class PublishGoodsSetSpecActivity extends BaseActivity implements View.OnClickListener {
    private Button saveButton;
    private LinearLayout addItemLayout;
    /**
     * Temporary file the camera writes into. It is set in openCamera and read back in
     * onActivityResult for request code 100.
     */
    private File tmpCameraFile;
    private ListView specListView;
    /**
     * The rows being edited. onCreate sets it to an empty list, and loadSpecFromIntent may replace
     * it with the caller's list; every adapter method and callback indexes into it by row
     * position.
     */
    private ArrayList<GoodsSpecInfo> specList;
    private SpecAdapter specAdapter;
    /**
     * One list that is cleared and refilled each time an image popup is built, so popups never
     * keep items from an earlier one.
     */
    private List<String> popupItems;
    /**
     * Footer views that show whether another row can still be added: addSpecItem turns them gray
     * at the cap, and DeleteClickListener turns them blue again.
     */
    private TextView addNameText;
    private TextView addMaxNumText;
    private ImageView addIcon;
    /**
     * Row index the next camera or gallery result is written to. It must still point at the tapped
     * row when onActivityResult runs.
     */
    private int selectedPosition;
    private Activity activity;
    /**
     * Ten entries, one per row index 0–9, used as the row number label in getView. The ten-row cap
     * in addSpecItem keeps position inside this array.
     */
    public String[] chineseNumerals = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十",};

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:// 刷新规格列表
                    specAdapter.notifyDataSetChanged();
                    break;
                case 4:// 图片损坏提示
                    ToastUtils.show(
                            activity, "图片可能已经损坏请重新选择!");
                    break;
                case 5:// 当前选中的图片位置
                    // Message 5 is posted from the image taps, so selectedPosition is updated only
                    // after the current click handler returns.
                    selectedPosition = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 读取传递的参数列表
     */
    private void loadSpecFromIntent() {
        // When the extra is absent, specList stays the empty list made in onCreate, which
        // bindViews then seeds with one blank row.
        if (getIntent().hasExtra("goods_spec_list")) {
            specList = (ArrayList<GoodsSpecInfo>) getIntent().getExtras().getSerializable("goods_spec_list");
        }
    }

    private void bindViews(View contentView) {
        specListView = (ListView) contentView.findViewById(R.id.lv_goods_spec);
        // Looked up on the activity rather than on contentView, so the save button belongs to the
        // activity's inflated layout and not to the list.
        saveButton = (Button) findViewById(R.id.btn_save_spec_info);
        saveButton.setOnClickListener(this);
        View footView = LayoutInflater.from(activity).inflate(R.layout.v3_service_play_add_layout, null, false);
        // The footer is added before setAdapter. It stays below the last row and counts in the
        // ListView's item count, though not in SpecAdapter.getCount.
        specListView.addFooterView(footView);
        // An empty list gets one blank row, so the screen always opens with at least the first
        // row, which cannot be deleted.
        if (specList != null && specList.size() == 0) {
            GoodsSpecInfo goodsSpecInfo = new GoodsSpecInfo();
            specList.add(goodsSpecInfo);
        }
        specAdapter = new SpecAdapter();
        specListView.setAdapter(specAdapter);

        // init footer view
        addItemLayout = (LinearLayout) footView.findViewById(R.id.ll_add_new_item);
        addNameText = (TextView) footView.findViewById(R.id.v3_tv_name);
        addMaxNumText = (TextView) footView.findViewById(R.id.v3_tv_maxnum);
        addIcon = (ImageView) footView.findViewById(R.id.iv_add_spec);
        // The footer starts in its enabled state even when the loaded list is already full. Only
        // addSpecItem and DeleteClickListener change it after this.
        addIcon.setImageResource(R.drawable.icon_circle_add);
        addNameText.setText("添加商品规格");
        addMaxNumText.setText("最多添加10项");
        addItemLayout.setOnClickListener(this);
    }

    /**
     * 显示图片选项
     * 已选择图片时：可以重新拍照、从相册选择或删除图片。
     * 未选择图片，进行选择图片操作。
     */
    private void showImageOptions(final SpecAdapter.ViewHolder holder, final GoodsSpecInfo goodsSpecInfo, final int position) {
        // getView stores the row's current index in picLayout's tag, so a recycled row view still
        // reports the position it is showing now.
        Object tag = holder.picLayout.getTag();
        int tagPosition = (int) tag;

        // 拿到当前正在操作的图片位置
        Message message = new Message();
        message.what = 5;
        message.arg1 = tagPosition;
        // Posted instead of assigned directly. By the time the user taps a popup item, the handler
        // has stored this row in selectedPosition, which the delete branch below checks.
        handler.sendMessage(message);

        // A row that already has an image gets a fourth "delete" option. A row without one only
        // gets camera, album and cancel.
        if (goodsSpecInfo != null && !TextUtils.isEmpty(goodsSpecInfo.getSpec_img())) {
            popupItems.clear();
            popupItems.add("拍照");
            popupItems.add("从相册中选择");
            popupItems.add("删除选择封面");
            popupItems.add("取消");

            // The popup index is matched against item order: 1 starts the camera, 2 starts the
            // album, 3 deletes, and any other index, such as cancel, does nothing. pemissionTypes
            // is what startSelectPics branches on.
            new ShowPOPIm(activity, new ShowPOPIm.OnCLickListener() {

                @Override
                public void onClick(int index) {
                    if (index == 1) {// 点击拍照
                        pemissionTypes = 1;
                        getPermissionss();
                    } else if (index == 2) {// 点击相册
                        pemissionTypes = 2;
                        getPermissionss();
                    } else if (index == 3) {
                        // Deletion goes ahead only when the row this popup belongs to is still the
                        // one recorded in selectedPosition.
                        if (position == selectedPosition) {
                            DialogUtils.showAttentionDialog(activity, "确定删除图片?", "", "");
                            DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                                @Override
                                public void onConfirmClick() {
                                    // Only paths containing that substring are removed from disk.
                                    // Any other path is just cleared from the row.
                                    if (specList.get(position).getSpec_img().contains("caifu")) {
                                        // 删除只是选择的图片
                                        FileUtil.deleteFile2(specList.get(position).getSpec_img());
                                    }
                                    // An empty path makes getView clear the image and makes
                                    // showImageOptions offer the three-item popup next time.
                                    specList.get(position).setSpec_img("");
                                    holder.picImage.setImageDrawable(null);
                                    specAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancleClick() {

                                }
                            });
                        }
                    }
                }
            }).showPop(popupItems, holder.picLayout, true).setTextColor(Color.parseColor("#4386c7"), Color.parseColor("#ff3e3e"));
        } else {
            // No image yet, so only the camera and album choices are offered. Index 1 and 2 have
            // the same meaning as in the branch above.
            popupItems.clear();
            // 选择图片
            popupItems.add("拍照");
            popupItems.add("从相册中选择");
            popupItems.add("取消");
            new ShowPOPIm(activity, new ShowPOPIm.OnCLickListener() {

                @Override
                public void onClick(int position) {
                    if (position == 1) {// 点击拍照
                        pemissionTypes = 1;
                        getPermissionss();
                    } else if (position == 2) {// 点击相册
                        pemissionTypes = 2;
                        getPermissionss();
                    }
                }
            }).showPop(popupItems, holder.picLayout, false).setTextColor(Color.parseColor("#4386c7"), 0);
        }
    }

    /**
     * 确认退出
     */
    private void confirmExit() {
        // A non-empty list asks before leaving. An empty list finishes at once, and neither path
        // sets a result, so no edits are returned.
        if (specList != null && !specList.isEmpty()) {
            DialogUtils.showAttentionDialog(
                    activity, "确认离开此页面吗？", "确认", "取消");
            DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                @Override
                public void onConfirmClick() {
                    finish();
                }

                @Override
                public void onCancleClick() {

                }
            });
        } else {
            finish();
        }
    }

    /**
     * 查看大图或者拍照提示
     */
    private void previewOrPickImage(SpecAdapter.ViewHolder holder, GoodsSpecInfo goodsSpecInfo, int position) {
        // The image click records this row in selectedPosition before this call.
        // Preview or pick happens only when this row is the recorded one.
        if(position==selectedPosition) {
            // With an image set, the tap opens a full-screen viewer for that single path, passed
            // both as "content" and as a one-item list.
            if (goodsSpecInfo != null && !TextUtils.isEmpty(goodsSpecInfo.getSpec_img())) {
                Intent intent = new Intent(this, PictureShowActivity.class);
                intent.putExtra("content", goodsSpecInfo.getSpec_img());
                ArrayList<String> imgList = new ArrayList<>();
                imgList.add(goodsSpecInfo.getSpec_img());
                intent.putStringArrayListExtra("imgList", imgList);
                // The viewer is started with NEW_TASK, so it starts outside this activity's usual
                // stacking.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Without an image, tapping the picture works the same as the option popup's
                // no-image branch.
                popupItems.clear();
                popupItems.add("拍照");
                popupItems.add("从相册中选择");
                popupItems.add("取消");
                new ShowPOPIm(activity, new ShowPOPIm.OnCLickListener() {

                    @Override
                    public void onClick(int position) {

                        if (position == 1) {// 点击拍照
                            pemissionTypes = 1;
                            getPermissionss();
                        } else if (position == 2) {// 点击相册
                            pemissionTypes = 2;
                            getPermissionss();
                        }
                    }
                }).showPop(popupItems, holder.picLayout, false).setTextColor(Color.parseColor("#4386c7"), 0);
            }
        }

    }

    /**
     * 添加规格
     * 当商品规格，超过10项后，添加中断
     */
    private void addSpecItem() {
        // At nine rows the footer turns gray before the tenth row is added. Example: size 9 grays
        // the footer and adds row 10; the next tap sees size 10 and only shows the toast.
        if (specList != null && specList.size() == 9 && addNameText != null) {
            addNameText.setTextColor(Color.parseColor("#999999"));
            addIcon.setImageResource(R.drawable.icon_circle_add_gray);
        }

        if (specList != null && specList.size() >= 10) {
            ToastUtils.show(activity, "最多可增加10条商品规格");
        } else {
            GoodsSpecInfo goodsSpecInfo = new GoodsSpecInfo();
            specList.add(goodsSpecInfo);
            specAdapter.notifyDataSetChanged();
            // Scrolls to the last adapter row, which is the new blank one, so the user sees it.
            specListView.setSelection(specAdapter.getCount() - 1);
        }
    }

    private void openCamera() {
        // The camera is started only if some activity can handle the capture intent. Otherwise a
        // "no camera" toast is shown.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            try {
                tmpCameraFile = FileUtils.createTmpFile(PublishGoodsSetSpecActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If creating the temp file threw or left nothing on disk, the camera is not started
            // and tmpCameraFile is not passed on.
            if (tmpCameraFile != null && tmpCameraFile.exists()) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpCameraFile));
                startActivityForResult(cameraIntent, 100);
            } else {
                Toast.makeText(this, R.string.mis_error_image_not_exist, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.mis_msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理选择后的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is the gallery picker started in startSelectPics with max = 1.
        if (resultCode == RESULT_OK && requestCode == 11) {
            // 相册选择的图片
            if (data.hasExtra("selectimage_result")) {
                List<String> list = data.getStringArrayListExtra("selectimage_result");
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Only the last path returned is stored. With max = 1 that is the single
                        // chosen image, written into the row recorded in selectedPosition.
                        if (i == list.size() - 1) {
                            specList.get(selectedPosition).setSpec_img(list.get(i));
                            // 刷新列表
                            handler.sendEmptyMessage(3);
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 100) {
            // 相机图片...
            //扫描生成的文件到相册
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tmpCameraFile)));
            // The full-size camera output is compressed by FileUtil.compressAndSave, and the path
            // it returns, not the raw temp file, is stored on the row.
            String filePath = tmpCameraFile.getAbsolutePath();

            String result = FileUtil.compressAndSave(filePath, PublishGoodsSetSpecActivity.this);
            specList.get(selectedPosition).setSpec_img(result);
            // 刷新列表
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_spec_info:
                // Only a list that passes StringHelper.validateSpecs is returned. Otherwise the
                // screen stays open so the user can correct it.
                if (StringHelper.validateSpecs(activity, specList)) {
                    Intent data = new Intent(activity, StagePublishGoods_V3Activity.class);
                    // The edited list goes back under the same key loadSpecFromIntent reads, so
                    // the caller can open this screen again with it.
                    data.putExtra("goods_spec_list", specList);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case R.id.ll_add_new_item:
                addSpecItem();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity and popupItems are set before setContentField, because onViewAction, which
        // bindViews and the adapter depend on, uses them.
        activity = this;
        popupItems = new ArrayList<>();
        // The default empty list, which loadSpecFromIntent may replace before bindViews runs.
        specList = new ArrayList<>();
        setContentField(R.layout.activity_publish_goods_set_spec_layout);
    }

    /**
     * 监听退出事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is caught, so that it goes through confirmExit. Key
        // repeats and other keys pass to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onViewAction(View contentView) {
        super.onViewAction(contentView);
        setTitleAndLeftAction("设置商品规格", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        // The intent data must be loaded before bindViews, which seeds an empty list and builds
        // the adapter around specList.
        loadSpecFromIntent();
        bindViews(contentView);
    }

    @Override
    protected void startSelectPics() {
        super.startSelectPics();
        // 1: 拍照, 2: 从相册选择单张图片
        if (pemissionTypes == 1) {
            // pemissionTypes 1 opens the camera with request code 100.
            openCamera();
        } else if (pemissionTypes == 2) {
            // The gallery picker is set to return at most one image, which matches the single-path
            // handling for request code 11.
            SelectImageParams para = new SelectImageParams();
            para.type = 1;
            para.max = 1;
            para.isShow = false;
            para.isGetVideo = false;
            Intent intent = new Intent(PublishGoodsSetSpecActivity.this, MultiImageSelectorActivity.class);
            intent.putExtra("intent_selectimage", para);
            startActivityForResult(intent, 11);
        }
    }

    /**
     * 商品规格适配器
     */
    private class SpecAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        SpecAdapter() {
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // Counts only spec rows. The footer added in bindViews is not part of this count.
            return specList.size();
        }

        @Override
        public Object getItem(int position) {
            return specList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so the same id moves to the next row after a delete.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Looked up on each bind, so the click listeners below capture the item currently at
            // this position.
            final GoodsSpecInfo goodsSpecInfo = specList.get(position);

            // Row views are recycled through a ViewHolder kept in the view's tag, so findViewById
            // runs only when a view is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_publish_goods_spec_layout, parent, false);
                // 初始化控件
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_spec_del_item);
                holder.numberText = (TextView) convertView.findViewById(R.id.tv_spec_no);
                holder.nameEdit = (EditText) convertView.findViewById(R.id.et_spec_name);
                holder.priceEdit = (EditText) convertView.findViewById(R.id.et_spec_price);
                holder.countEdit = (EditText) convertView.findViewById(R.id.et_spec_count);
                holder.picLayout = (LinearLayout) convertView.findViewById(R.id.ll_spec_pic);
                holder.picImage = (ImageView) convertView.findViewById(R.id.iv_selected_spec_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 第一条规格不允许删除
            if (position == 0) {
                // Row 0 hides its delete icon, so the list never drops below one row through the
                // UI.
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
            // The tags are reset on every bind, and SpecTextWatcher reads them when text changes,
            // so text is written to the row the view shows now and not to the one it first showed.
            holder.nameEdit.setTag(position);
            holder.priceEdit.setTag(position);
            holder.countEdit.setTag(position);
            holder.picLayout.setTag(position);

            // 删除规格
            holder.deleteIcon.setOnClickListener(new DeleteClickListener(position));

            // 过滤限制输入字符
            InputFilter[] filters = {new DecimalInputFilter(10000000)};
            // Price and count share a DecimalInputFilter built with 10000000.
            holder.priceEdit.setFilters(filters);
            holder.countEdit.setFilters(filters);

            // 监听改变
            holder.nameEdit.addTextChangedListener(new SpecTextWatcher(holder, 0));
            // Each bind adds three more watchers to the recycled EditTexts. The setText calls
            // below fire them, and they write the same value back to the row in the current tag.
            holder.priceEdit.addTextChangedListener(new SpecTextWatcher(holder, 1));
            holder.countEdit.addTextChangedListener(new SpecTextWatcher(holder, 2));

            // position is 0–9 under the ten-row cap, for example row 2 shows "规格三：".
            String number = chineseNumerals[position];
            // 设置汉字序号
            if (!TextUtils.isEmpty(number)) {
                holder.numberText.setText("规格" + number + "：");
            }

            // Empty or null fields are set to "" explicitly, so a recycled view never shows text
            // from the row it showed before.
            String specName = goodsSpecInfo.getSpec_name();
            if (!TextUtils.isEmpty(specName)) {
                holder.nameEdit.setText(specName);
            } else {
                holder.nameEdit.setText("");
            }

            String price = goodsSpecInfo.getPrice();
            if (!TextUtils.isEmpty(price)) {
                holder.priceEdit.setText(price);
            } else {
                holder.priceEdit.setText("");
            }

            String num = goodsSpecInfo.getStock_num();
            if (!TextUtils.isEmpty(num)) {
                holder.countEdit.setText(num);
            } else {
                holder.countEdit.setText("");
            }

            String imgPath = goodsSpecInfo.getSpec_img();
            if (!TextUtils.isEmpty(imgPath)) {
                // Images are loaded from the stored path. An empty path clears the ImageView so a
                // recycled row shows no old picture.
                AppUtils.loadImage(imgPath, holder.picImage, activity);
            } else {
                holder.picImage.setImageDrawable(null);
            }

            // 点击查看大图或选择图片
            final ViewHolder finalViewHolder = holder;
            holder.picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assigned right away, so previewOrPickImage's position check passes for this
                    // row even before the handler message below is handled.
                    selectedPosition = position;
                    previewOrPickImage(finalViewHolder, goodsSpecInfo, position);
                    // Also records this row as selected through the handler.
                    Message message = new Message();
                    message.what = 5;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            });

            holder.picLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboardIfActive(activity);
                    // The keyboard is hidden first so it doesn't cover the popup. showImageOptions
                    // then records this row and chooses which options to show.
                    showImageOptions(finalViewHolder, goodsSpecInfo, position);
                }
            });

            return convertView;
        }

        /**
         * 输入变化时同步到规格数据
         */
        private class SpecTextWatcher implements TextWatcher {
            private ViewHolder holder;
            private int type;

            SpecTextWatcher(ViewHolder holder, int type) {
                this.holder = holder;
                this.type = type;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // type picks the field: 0 is the name, 1 the price, 2 the stock count, each
                // written to the row in that EditText's tag.
                switch (type) {
                    case 0:
                        // The tag is an Integer set in getView. The row index comes from it on
                        // each change, not from the position at the time the watcher was made.
                        int nameTag = (int) holder.nameEdit.getTag();
                        specList.get(nameTag).setSpec_name(s.toString());
                        break;
                    case 1:
                        int priceTag = (int) holder.priceEdit.getTag();
                        specList.get(priceTag).setPrice(s.toString());
                        break;
                    case 2:
                        int countTag = (int) holder.countEdit.getTag();
                        specList.get(countTag).setStock_num(s.toString());
                        break;
                }
            }
        }

        /**
         * 删除点击事件
         */
        private class DeleteClickListener implements View.OnClickListener {
            private int position;

            DeleteClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardIfActive(activity);
                // Checks that the captured position is still inside the list before removing it.
                if (specList.size() > position) {
                    specList.remove(position);
                    specAdapter.notifyDataSetChanged();
                    if (addNameText != null) {
                        // After any delete the list has room again, so the footer goes back to its
                        // blue, enabled look.
                        addNameText.setTextColor(Color.parseColor("#47b0ed"));
                        addIcon.setImageResource(R.drawable.icon_circle_add);
                    }
                }

            }
        }

        /**
         * Holds the views of one inflated row. It is stored in the row view's tag and shared by
         * the text watchers and click listeners made for it.
         */
        class ViewHolder {
            ImageView deleteIcon;
            TextView numberText;
            EditText nameEdit;
            EditText priceEdit;
            EditText countEdit;
            LinearLayout picLayout;
            ImageView picImage;
        }
    }
}
