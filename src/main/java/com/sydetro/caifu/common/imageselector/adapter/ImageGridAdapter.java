/*
 * Feeds a GridView with square thumbnails of local images and videos, optionally preceded by a
 * camera cell at position 0 that shifts every image index by one. The cell side is the screen
 * width divided by the column count and is fixed at construction. Selection lives in a separate
 * list that select toggles and setDefaultSelected fills by path; setData replaces the images and
 * clears the selection. notifyDataSetChanged makes getView rebind each visible cell through its
 * ViewHolder, while updateItem refreshes a single visible cell and needs setGridView to have been
 * called.
 */
package com.sydetro.caifu.common.imageselector.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.imageselector.bean.Image;
import com.sydetro.caifu.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片Adapter
 * 支持相机
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * 是否显示摄像头图标
     */
    private boolean showCamera = true;
    /**
     * 是否显示选择指示器
     */
    private boolean showSelectIndicator = true;


    /**
     * Replaced by reference in setData when the input is non-empty, so the adapter then shares the
     * caller's list.
     */
    private List<Image> mImages = new ArrayList<>();
    // 已选区图片
    private List<Image> mSelectedImages = new ArrayList<>();

    private LayoutInflater mInflater;
    private Context mContext;


    /**
     * Side length in pixels of each square cell, used for the camera cell's layout and for Glide's
     * resize in bindData.
     */
    final int mGridWidth;

    private GridView mGridView;

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;

    public ImageGridAdapter(Context context,boolean showCamera, int colunm) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        // 获取屏幕宽度，并设置GridView每个图片高度，使之为正方形
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = 0;
        // getSize is used from API 13 onward; older devices fall back to getWidth.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }

        // Integer division drops the remainder: a 1080-pixel-wide screen gives 270 with 4 columns
        // and 154 with 7. A column count of zero would throw.
        mGridWidth = width / colunm;

    }

    /**
     * 根据原图path返回图片对象
     */
    private Image getImageByPath(String path) {
        // The path match ignores letter case and returns the first hit, or null when nothing
        // matches or the list is empty.
        if (mImages != null && mImages.size() > 0) {
            for (Image image : mImages) {
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }


    /**
     * Formats milliseconds as zero-padded minutes and seconds after rounding to whole seconds:
     * 125400 ms rounds to 125 seconds, which is minute 2 and second 5, so "02:05". Minutes are not
     * capped, so 6000000 ms gives "100:00".
     */
    public static String timeParse(long duration) {
        String time = "";
        long seconds = Math.round(duration / 1000.0);
        long minute = seconds / 60;
        long second = seconds % 60;
        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";
        if (second < 10) {
            time += "0";
        }
        time += second;
        return time;
    }


    // 更新GridView中的图片
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 1 are handled; obj must hold the Image and arg1 its
            // adapter position.
            if (msg.what == 1) {
                Image image = (Image) msg.obj;
                updateItem(image, msg.arg1);
            }
        }
    };


    private void updateItem(Image image, int position) {

        if (mGridView != null) {
            // Adapter positions map to child indexes relative to the first visible row, so
            // position 25 with row 20 first visible is child 5. The position must be on screen,
            // because only visible rows have child views.
            int start = mGridView.getFirstVisiblePosition();
            View view = mGridView.getChildAt(position - start);
            ImageView checkmark = (ImageView) view.findViewById(R.id.checkmark);
            View mask = view.findViewById(R.id.mask);

            if (showSelectIndicator) {
                checkmark.setVisibility(View.VISIBLE);
                if (mSelectedImages.contains(image)) {
                    checkmark.setImageResource(R.drawable.icon_data_select);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    checkmark.setImageResource(R.drawable.icon_data_no_select);
                    mask.setVisibility(View.GONE);
                }
            } else {
                checkmark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getCount() {
        // The camera cell adds one row, so 10 images give 11 cells when the camera is shown.
        return showCamera ? mImages.size() + 1 : mImages.size();
    }

    @Override
    public Image getItem(int i) {
        if (showCamera) {
            // The camera cell has no Image, so null is returned here; bindData skips null.
            if (i == 0) {
                return null;
            }
            return mImages.get(i - 1);
        } else {
            return mImages.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled camera views away from image rows, whose convertView must
        // carry a ViewHolder tag.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;

        if (isShowCamera() && position == 0) {
            // The camera cell is inflated anew each time rather than reused, then resized to the
            // square cell width.
            itemView = mInflater.inflate(R.layout.mis_list_item_camera, parent, false);
            // 重设Item高度，使成为正方形
            itemView.setLayoutParams(new AbsListView.LayoutParams(mGridWidth, mGridWidth));
        } else {
            ViewHolder holder;
            if (convertView == null) {
                itemView = mInflater.inflate(R.layout.mis_list_item_image, parent, false);
                holder = new ViewHolder(itemView);
            } else {
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }

            if (holder != null) {
                holder.bindData(getItem(position));
            }
        }

        return itemView;
    }


    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * 选择某个图片，改变选择状态
     */
    public void select(Image image, int position) {
        // Toggles membership through the list's contains and remove, so two Image objects count as
        // the same whenever their equals says so.
        if (mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
        } else {
            mSelectedImages.add(image);
        }
        // Refreshing the whole grid rebinds every visible cell, so its checkmark and mask follow
        // the new selection.
        notifyDataSetChanged();
    }


    /**
     * 通过图片路径设置默认选择
     */
    public void setDefaultSelected(ArrayList<String> resultList) {
        // Paths with no matching image are skipped; existing selections are kept and the new ones
        // are appended.
        for (String path : resultList) {
            Image image = getImageByPath(path);
            if (image != null) {
                mSelectedImages.add(image);
            }
        }
        // The grid is refreshed only when the selection is non-empty after the loop.
        if (mSelectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }



    public void setShowCamera(boolean show) {
        // Skipping an unchanged value avoids a needless refresh.
        if (showCamera == show) return;

        showCamera = show;
        notifyDataSetChanged();
    }

    public void showSelectIndicator(boolean show) {
        // No refresh is triggered, so the change shows only the next time each cell is bound.
        showSelectIndicator = show;
    }



    public void setData(List<Image> images) {
        // Every new data set starts with nothing selected.
        mSelectedImages.clear();

        if (images != null && images.size() > 0) {
            mImages = images;
        } else {
            // A null or empty input empties the list currently held, which may be one a caller
            // passed earlier.
            mImages.clear();
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView image;
        ImageView indicator;
        View mask;
        TextView video_id;

        ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            indicator = (ImageView) view.findViewById(R.id.checkmark);
            mask = view.findViewById(R.id.mask);
            video_id = (TextView) view.findViewById(R.id.video_id);

            // The tag lets getView recover this holder from a recycled convertView.
            view.setTag(this);
        }

        void bindData(final Image data) {
            if (data == null) return;

            // 处理单选和多选状态
            if (showSelectIndicator) {
                indicator.setVisibility(View.VISIBLE);
                if (mSelectedImages.contains(data)) {
                    // 设置选中状态
                    indicator.setImageResource(R.drawable.icon_data_select);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    // 未选择
                    indicator.setImageResource(R.drawable.icon_data_no_select);
                    mask.setVisibility(View.GONE);
                }
            } else {
                indicator.setVisibility(View.GONE);
            }

            // The visibility set above is reset here: still images show the checkmark when the
            // indicator is on, and videos show the duration instead.
            video_id.setVisibility(View.INVISIBLE);
            indicator.setVisibility(showSelectIndicator ? View.VISIBLE : View.GONE);
            // Only files that exist on disk are loaded; otherwise the image view is hidden and
            // given the default drawable.
            if (FileUtil.isExistingFile(data.path)) {
                image.setVisibility(View.VISIBLE);
                // Type 0 is treated as a still image and loaded centre-cropped at the cell size.
                // Any other type shows its duration text in place of the checkmark and is loaded
                // without those options.
                if (data.getType() == 0) {
                    indicator.setVisibility(showSelectIndicator ? View.VISIBLE : View.GONE);
                    video_id.setVisibility(View.INVISIBLE);
                    Glide.with(mContext).load(data.path).placeholder(R.color.bg_gray).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(mGridWidth, mGridWidth).centerCrop().crossFade()
                            .into(image);
                } else {
                    video_id.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.INVISIBLE);
                    long duration = data.getDuration();
                    video_id.setText("" + timeParse(duration));
                    Glide.with(mContext).load(data.path).into(image);

                }

            } else {
                video_id.setVisibility(View.INVISIBLE);
                image.setVisibility(View.GONE);
                image.setImageResource(R.drawable.imageselect_iv_default);
            }

        }

    }

    public void setGridView(GridView mMediaGridView) {
        // Must be called before updateItem, which does nothing while no grid is set.
        mGridView = mMediaGridView;
    }
}
