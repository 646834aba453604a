/*
 * Shows the relay application guide screen, set up once in onCreate from the int extra
 * "relay.type" (default 1). Type 2 hides both apply buttons and shows a single content image. Type
 * 3 wires the person and business buttons and fills a ViewPager with three guide pictures and a
 * row of indicator dots. Any other type leaves the inflated layout as it is. The static nested
 * listeners and adapter reach the activity through a host reference: the adapter reads pageImages,
 * the page listener calls highlightIndicator, and a button tap opens ApplyRelayActivity with the
 * chosen kind and closes this screen.
 */
package com.sydetro.caifu.ui.relay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.gc.materialdesign.views.ButtonFlat;
import android.support.v4.view.PagerAdapter;

public class ApplyRelayCheckActivity extends BaseActivity {

    /**
     * Package-private so GuideImageAdapter and PageChangeListener can read it; it is filled only
     * in the type 3 branch, with one ImageView per entry of guideImageIds.
     */
    ImageView[] pageImages; // 滑动图片

    private LinearLayout itemButtons; // 按钮布局
    private ButtonFlat personButton; // 个人传机按钮
    private ButtonFlat businessButton; // 商家传机按钮
    private ViewPager guidePager; // 滑动图片
    /**
     * Built only for type 3; highlightIndicator needs it to be non-null, which holds because only
     * the type 3 pager listener calls that method.
     */
    private ImageView[] indicators; // 指示点
    private int[] guideImageIds; // 滑动图片数组

    /**
     * Created during construction, before onCreate, so the type 3 branch can attach it directly.
     */
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    private OnPageChangeListener pageChangeListener = new PageChangeListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 传机首页类型
        Intent intent = getIntent();
        // A missing extra gives 1, which matches neither switch case.
        int type = intent.getIntExtra("relay.type", 1);

        configureLayout(type);
    }

    /**
     * 指定传机步骤界面
     */
    private void configureLayout(int type) {
        getSupportActionBar().hide();
        setContentView(R.layout.activity_apply_relay_guide);

        itemButtons = (LinearLayout) findViewById(R.id.itemButtons);
        itemButtons.setOnClickListener(new ItemButtonClickListener(this));
        
        personButton = (ButtonFlat) findViewById(R.id.button_apply_person);
        businessButton = (ButtonFlat) findViewById(R.id.button_apply_business);

        ImageView contentView = (ImageView) findViewById(R.id.imageView_content);

        // There is no default branch, so types other than 2 and 3 keep every view as the layout
        // inflates it.
        switch (type) {
            case 2:
                // 只显示内容图片
                personButton.setVisibility(View.GONE);
                businessButton.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                break;
            case 3:
                // 显示引导图片和申请按钮
                personButton.setOnClickListener(buttonClickListener);
                businessButton.setOnClickListener(buttonClickListener);
                // 字体颜色设置为白色
                personButton.getTextView().setTextAppearance(ApplyRelayCheckActivity.this,
                        android.R.style.TextAppearance_Medium_Inverse);
                businessButton.getTextView().setTextAppearance(ApplyRelayCheckActivity.this,
                        android.R.style.TextAppearance_Medium_Inverse);

                guidePager = (ViewPager) findViewById(R.id.viewPager_relay);
                ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);

                // 指定图片
                guideImageIds = new int[] { R.drawable.relay_guide_1, R.drawable.relay_guide_2,
                        R.drawable.relay_guide_3 };

                // 指示点设置
                indicators = new ImageView[guideImageIds.length];
                // One dot per guide picture, each 30x30 pixels; only the first is focused, to
                // match the first page shown.
                for (int index = 0; index < indicators.length; index++) {
                    ImageView indicator = new ImageView(this);
                    indicator.setLayoutParams(new android.view.ViewGroup.LayoutParams(30, 30));
                    indicators[index] = indicator;
                    if (index == 0) {
                        indicators[index].setBackgroundResource(R.drawable.relay_page_indicator_focused);
                    } else {
                        indicators[index].setBackgroundResource(R.drawable.relay_page_indicator_unfocused);
                    }
                    group.addView(indicators[index]);
                }

                // 将图片装载到集合中
                this.pageImages = new ImageView[guideImageIds.length];
                // Each picture gets a single ImageView, and the adapter reuses these three views
                // for all of its thousands of positions.
                for (int i = 0; i < this.pageImages.length; i++) {
                    ImageView imageView = new ImageView(this);
                    this.pageImages[i] = imageView;
                    imageView.setBackgroundResource(guideImageIds[i]);
                }

                // 设置适配器
                guidePager.setAdapter(new GuideImageAdapter(this));
                // 设置图片滑动监听器
                guidePager.setOnPageChangeListener(pageChangeListener);
                // 初始到一个比较大的数
                guidePager.setCurrentItem(pageImages.length * 100);
                break;
        }
    }

    /**
     * Focuses the dot at index and unfocuses every other one; index is a picture index from 0 to
     * length-1, not a pager position, so callers reduce the position modulo the picture count
     * first.
     */
    final void highlightIndicator(int index) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == index) {
                indicators[i].setBackgroundResource(R.drawable.relay_page_indicator_focused);
            } else {
                indicators[i].setBackgroundResource(R.drawable.relay_page_indicator_unfocused);
            }
        }
    }

    /** Person or business: the application form of that kind. */
    static class ButtonClickListener implements View.OnClickListener {
        final ApplyRelayCheckActivity host;
        ButtonClickListener(ApplyRelayCheckActivity host) { this.host = host; }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(host, ApplyRelayActivity.class);
            // The person button sends apply type 2, and any other clicked view (here the business
            // button) sends 1.
            intent.putExtra("relay_apply_type", v.getId() == R.id.button_apply_person ? 2 : 1);
            host.startActivity(intent);
            // Closing this guide means Back from the form does not return here.
            host.finish();
        }
    }

    /** The button bar itself takes taps so they do not fall through to the guide. */
    static class ItemButtonClickListener implements View.OnClickListener {
        final ApplyRelayCheckActivity host;
        ItemButtonClickListener(ApplyRelayCheckActivity host) { this.host = host; }
        @Override
        public void onClick(View v) {
        }
    }

    /** The guide pictures, repeated so the pager can be swiped round. */
    static class GuideImageAdapter extends PagerAdapter {
        final ApplyRelayCheckActivity host;
        GuideImageAdapter(ApplyRelayCheckActivity host) { this.host = host; }
        @Override
        public int getCount() {
            // Three pictures give 3000 positions; onCreate starts at 3 * 100 = 300, which leaves
            // 300 swipes backwards and 2699 forwards before an end is reached.
            return host.pageImages.length * 1000;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 301 maps to 301 % 3 = 1, the second picture; the current page and its two
            // neighbours always map to three different pictures.
            ImageView image = host.pageImages[position % host.pageImages.length];
            // A view can have only one parent, so it is detached from wherever it last sat before
            // it is added again.
            if (image.getParent() != null) {
                ((ViewGroup) image.getParent()).removeView(image);
            }
            container.addView(image);
            // The tag records the latest position this view was added for, and destroyItem checks
            // it.
            image.setTag(Integer.valueOf(position));
            return image;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view only if it is still attached here for this same position; if it was
            // re-added for a newer position in the meantime, its tag differs and the view stays.
            if (((View) object).getParent() == container
                    && Integer.valueOf(position).equals(((View) object).getTag())) {
                container.removeView((View) object);
            }
        }
    }

    static class PageChangeListener implements OnPageChangeListener {
        final ApplyRelayCheckActivity host;
        PageChangeListener(ApplyRelayCheckActivity host) { this.host = host; }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // The start position 300 gives 300 % 3 = 0, which matches the dot focused in onCreate;
            // position 302 highlights dot 2.
            host.highlightIndicator(position % host.pageImages.length);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
