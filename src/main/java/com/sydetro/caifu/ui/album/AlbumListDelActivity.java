/*
 * Lets the user tick photos in an album grid and delete them on the server. The photo list comes
 * from the launching intent. The grid adapter reports each tick or untick through `handler`, which
 * keeps `selectedIds` and the count label in step. Tapping the delete bar opens a confirmation
 * dialog. Confirming shows a loading dialog and calls `deletePhotos`, which posts the ids. On
 * success it broadcasts the ids to the screen that opened this one, drops the photos from the
 * local list, rebuilds the grid and clears the selection.
 */
package com.sydetro.caifu.ui.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.album.AlbumSelectAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.album.AlbumPhotoList;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class AlbumListDelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Grid of `photoList`; its column width is recomputed each time a new adapter is attached.
     */
    private MyGridView gridView;

    private AlbumSelectAdapter adapter;
    /**
     * Stays null when the intent lacks the album extras, in which case no adapter is ever attached
     * and the grid stays empty.
     */
    private ArrayList<AlbumPhoto> photoList;
    private String albumName = "";

    private TextView selectedCountText;
    private LinearLayout delLayout;
    /**
     * Ids of the currently ticked photos in tap order, shared by the handler, `deletePhotos`, the
     * confirmation text and the delete broadcast.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();
    HttpUtils httpUtils = new HttpUtils();

    /**
     * Joins the selected ids with "&" into one "ids" body parameter, e.g. ["12","34","56"] becomes
     * "12&34&56", one id gives "12" and an empty list gives "". The caller shows the loading
     * dialog first, and both callbacks dismiss it.
     */
    public void deletePhotos() {
        RequestParams params = new RequestParams();
        String photoIds = "";

        for (int i = 0; i < selectedIds.size(); i++) {
            // Every id except the last gets a trailing "&", so the string never ends with a
            // separator.
            if (i < selectedIds.size() - 1) {
                photoIds += selectedIds.get(i) + "&";
            }
            else {
                photoIds += selectedIds.get(i);
            }
        }
        params.addBodyParameter("ids", photoIds);
        // Called after the ids parameter is added, so the signer sees the complete parameter set.
        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.photoalbum.example/album/delPhoto",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogUtils.dismissLoadingDialog();
                        DialogUtils.showToast(mContext, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        info.result = AppUtils.stripBom(info.result);
                        DialogUtils.dismissLoadingDialog();
                        // An empty or non-JSON body ends here with no toast; the loading dialog
                        // has already been dismissed.
                        if (!StringUtils.isEmpty(info.result)
                                && AppUtils.isValidJson(info.result)) {
                            RespString resp = new Gson().fromJson(
                                    info.result, RespString.class);
                            // Status 1 means the deletion succeeded; any other status shows the
                            // server's message and leaves the selection untouched.
                            if (resp.getStatus() == 1) {

                                /**
                                 * send message to before list activity to delete
                            	 * the selected pictures.
                                 */
                                Intent intent = new Intent(
                                        "com.sydetro.caifu.ui.album.msg.del.photolist");
                                // Receivers listening for this action get the deleted ids under
                                // "delImgIds" so they can drop the same photos from their own
                                // lists.
                                intent.putStringArrayListExtra("delImgIds", selectedIds);
                                sendBroadcast(intent);

                                // Matches are collected first and removed afterwards, because
                                // removing from an ArrayList inside its for-each loop throws
                                // ConcurrentModificationException.
                                ArrayList<AlbumPhoto> deletedList = new ArrayList<AlbumPhoto>();
                                for (AlbumPhoto photo : photoList) {
                                    if (selectedIds.contains(photo.id)) {
                                        deletedList.add(photo);
                                    }
                                }
                                photoList.removeAll(deletedList);

                                int horizontalSpace = AppUtils.dpToPx(mContext, 4.0F);
                                // Four columns share the screen with five gaps, e.g. a width of
                                // 1080 and a spacing of 12 give (1080 - 60) / 4 = 255.
                                int columnWidth = (AppUtils.getScreenWidth(mContext) - 5 * horizontalSpace) / 4;

                                gridView.setColumnWidth(columnWidth);
                                // A fresh adapter over the trimmed list, given the same handler so
                                // selection messages keep arriving here.
                                adapter = new AlbumSelectAdapter(mContext,
                                        photoList, columnWidth, handler);
                                gridView.setAdapter(adapter);
                                /**
                                 * clear the delete image ids
                                 */
                                selectedCountText.setText("");
                                // Cleared only after the broadcast and the list removal, because
                                // both read `selectedIds`.
                                selectedIds.clear();

                            } else {
                                DialogUtils.showToast(mContext,
                                        resp.getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * Handles `what` 0 from the adapter: `obj` is the photo id, and `arg1` of -1 means untick
     * while any other value means tick. Other codes are ignored. Removing drops the first matching
     * id; adding appends without checking for an existing entry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String selectedID = (String) msg.obj;
                    if (msg.arg1 == -1) {
                        selectedIds.remove(selectedID);
                        // With nothing selected the label is blanked rather than showing zero.
                        if (selectedIds.size() == 0) {
                            selectedCountText.setText("");
                        } else {
                            selectedCountText.setText("已选择" + selectedIds.size() + "张");
                        }
                    } else {
                        selectedIds.add(selectedID);
                        selectedCountText.setText("已选择" + selectedIds.size() + "张");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sel_del:
                // With no photo selected the tap does nothing.
                if (AppUtils.isNotEmptyList(selectedIds)) {
                    DialogUtils.showAttentionDialog(this, "确定删除"
                            + selectedIds.size() + "张照片?", "", "");
                    // Confirming shows the loading dialog and then calls `deletePhotos`;
                    // cancelling leaves everything as it was.
                    DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirmClick() {
                            DialogUtils.showLoadingDialog(mContext,
                                    mContext.getResources().getString(R.string.request_del_image));
                            deletePhotos();
                        }

                        @Override
                        public void onCancleClick() {

                        }
                    });
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; views are looked up and the grid is filled in
        // `onViewAction`.
        setContentField(R.layout.activity_album_list_del);
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        /**
         * get intent data
         */
        if (getIntent() != null && getIntent().hasExtra("albumName")) {
            albumName = getIntent().getStringExtra("albumName");
            if (getIntent().hasExtra("albumPhotoList")) {
                AlbumPhotoList resp = (AlbumPhotoList) getIntent().getSerializableExtra("albumPhotoList");
                if (resp != null && resp.photoList != null) {
                    photoList = resp.photoList;
                }
            }
        }
        // Title and back action are set only for a non-empty album name.
        if (!StringUtils.isEmpty(albumName)) {
            setTitleAndLeftAction(albumName, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }
        gridView = (MyGridView) findViewById(R.id.album_pic_grid);
        selectedCountText = (TextView) view.findViewById(R.id.tv_sel_num);
        selectedCountText.setText("");
        delLayout = (LinearLayout) view.findViewById(R.id.ll_sel_del);
        delLayout.setOnClickListener(this);
        // The adapter is created only for a non-empty list, using the same four-column width rule
        // as after a deletion.
        if (AppUtils.isNotEmptyList(photoList)){
            int horizontalSpace = AppUtils.dpToPx(mContext, 4.0F);
            int columnWidth = (AppUtils.getScreenWidth(mContext) - 5 * horizontalSpace) / 4;
            gridView.setColumnWidth(columnWidth);

            adapter = new AlbumSelectAdapter(mContext, photoList, columnWidth, handler);
            gridView.setAdapter(adapter);
        }
    }
}
