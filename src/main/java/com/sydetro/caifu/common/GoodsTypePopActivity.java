/*
 * Shows a two-wheel picker for first- and second-level goods types, filled from a GoodsTypeBean
 * passed in the "intent_goodstype" extra. getDatas flattens that bean into two maps: one from
 * names to ids, and one from each first-level name to its second-level names. Turning the first
 * wheel rebuilds the second wheel through updateFirst, and onChanged keeps the two current-name
 * fields in sync. OK returns both ids and a combined label with RESULT_OK. Cancel, or a touch the
 * views do not handle, closes the picker with no result set.
 */
package com.sydetro.caifu.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.common.GoodsTypeBean;
import com.sydetro.caifu.bean.common.GoodsTypeFirst;
import com.sydetro.caifu.bean.common.GoodsTypeSecond;
import com.sydetro.caifu.common.wheel.OnWheelChangedListener;
import com.sydetro.caifu.common.wheel.WheelView;
import com.sydetro.caifu.common.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsTypePopActivity extends Activity implements OnWheelChangedListener {
  public static final String FIRST_ID = "first_id";
  public static final String SECOND_ID = "second_id";
  public static final String TYPE_NAME = "type_name";

  private WheelView mWheelFirst;
  private WheelView mWheelSecond;
  private Button mBtnOk;
  private Button mBtnCancel;
  private String mCurrentFirstName;
  private String mCurrentSecondName;
  /**
   * Holds two kinds of keys: a first-level name maps to its id, and first name plus second name
   * joined (for example "A" + "B" gives "AB") maps to the second-level id. A repeated name
   * overwrites the earlier entry.
   */
  private Map<String, String> mData = new HashMap<String, String>();
  /**
   * Only first-level entries with a non-empty second list get a key here, so a lookup returns null
   * for the rest.
   */
  private Map<String, String[]> mDatas = new HashMap<String, String[]>();
  private String[] mFirstData_name;  // 一级分类名数组
  private String mStringSpace = " ";

  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.button_ok) {
        String firstId = GoodsTypePopActivity.this.mData.get(GoodsTypePopActivity.this.mCurrentFirstName);
        // When the first level has no second names, mCurrentSecondName is "", so this key is the
        // first name alone and secondId equals firstId.
        String secondId = GoodsTypePopActivity.this.mData.get(GoodsTypePopActivity.this.mCurrentFirstName
            + GoodsTypePopActivity.this.mCurrentSecondName);
        Intent intent = new Intent();
        intent.putExtra(FIRST_ID, firstId);
        intent.putExtra(SECOND_ID, secondId);
        intent.putExtra(TYPE_NAME,
            GoodsTypePopActivity.this.mCurrentFirstName + mStringSpace + GoodsTypePopActivity.this.mCurrentSecondName);
        setResult(RESULT_OK, intent);
        finish();
      } else {
        finish();
      }
    }
  };

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Reaches here for touches that no child view consumed, such as those outside the popup panel,
    // so the picker closes without a result.
    finish();
    return super.onTouchEvent(event);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before initView and updateFirst, which read mFirstData_name. The extra has to hold
    // at least one first-level entry so that index 0 exists.
    this.getIntentValue();

    setContentView(R.layout.popupwindow_goods_type);
    initView();
    updateFirst();

    LinearLayout llPopup = (LinearLayout) findViewById(R.id.ll_popup);
    llPopup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.popwindow_bottombar_in));
  }

  private void getIntentValue() {
    if (getIntent().hasExtra("intent_goodstype")) {
      GoodsTypeBean goodsTypeBean = (GoodsTypeBean) getIntent().getSerializableExtra("intent_goodstype");
      if (goodsTypeBean.data != null) {
        getDatas(goodsTypeBean.data);
      }
    }

  }

  private void getDatas(ArrayList<GoodsTypeFirst> data) {
    if (data != null) {
      mFirstData_name = new String[data.size()];
      for (int i = 0; i < data.size(); i++) {
        mFirstData_name[i] = data.get(i).name;
        mData.put(data.get(i).name, data.get(i).id);

        ArrayList<GoodsTypeSecond> second = data.get(i).second;
        // Every second list must be non-null. Empty lists are skipped, which leaves mDatas without
        // that key.
        if (second.size() > 0) {
          String[] secondNames = new String[second.size()];
          for (int j = 0; j < second.size(); j++) {
            secondNames[j] = second.get(j).name;
            // 一级分类名+二级分类名为KEY
            mData.put(data.get(i).name + second.get(j).name, second.get(j).id);
          }
          // 一级分类名为KEY
          mDatas.put(mFirstData_name[i], secondNames);
        }
      }
    }
  }

  private void initView() {
    // 设置界面控件
    mWheelFirst = (WheelView) findViewById(R.id.id_first);
    mWheelSecond = (WheelView) findViewById(R.id.id_second);
    ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, mFirstData_name);
    adapter.setTextSize(15);
    mWheelFirst.setViewAdapter(adapter);
    mWheelFirst.addChangingListener(this);
    // 添加change事件
    mWheelSecond.addChangingListener(this);
    // 设置可见条目数量
    mWheelFirst.setVisibleItems(5);
    mWheelSecond.setVisibleItems(5);
    mBtnOk = (Button) findViewById(R.id.button_ok);
    mBtnCancel = (Button) findViewById(R.id.button_cancel);
    mBtnOk.setOnClickListener(clickListener);
    mBtnCancel.setOnClickListener(clickListener);
  }

  private void updateFirst() {
    int pCurrent = mWheelFirst.getCurrentItem();
    // Index 0 is read during onCreate before any scrolling, and on later first-wheel changes.
    mCurrentFirstName = mFirstData_name[pCurrent];
    String[] seconds = mDatas.get(mCurrentFirstName);
    // A single blank item keeps the second wheel non-empty and seconds[0] valid.
    if (seconds == null) {
      seconds = new String[] { "" };
    }
    ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, seconds);
    adapter.setTextSize(15);
    mWheelSecond.setViewAdapter(adapter);
    // The second wheel goes back to the top on each first-level change, so index 0 matches the
    // name stored below.
    mWheelSecond.setCurrentItem(0);
    mCurrentSecondName = seconds[0];
  }

  @Override
  public void onChanged(WheelView wheel, int oldValue, int newValue) {
    if (wheel == mWheelFirst) {
      updateFirst();
    } else if (wheel == mWheelSecond) {
      int pCurrent = mWheelSecond.getCurrentItem();
      String[] seconds = mDatas.get(mCurrentFirstName);
      // The empty-string fallback matches the blank item that updateFirst installs when there are
      // no second names.
      mCurrentSecondName = seconds == null ? "" : seconds[pCurrent];
    }
  }
}
