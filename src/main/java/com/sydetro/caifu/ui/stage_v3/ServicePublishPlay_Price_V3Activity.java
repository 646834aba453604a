/*
 * Lets the user edit a list of fee rows, each with a price, a note and a stock count, then returns
 * the list to the calling screen as the activity result. onCreate fills priceList from the intent
 * extras. onViewAction then binds the list to a ListView whose footer adds rows and sets up a save
 * button. The text watchers in PriceAdapter write every edit straight into the bean at the row's
 * tagged position. Because of that, priceList is the one shared state that submitPrices validates,
 * checks for duplicate prices and puts into the result intent before finishing.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.stage_v3.ServicePlayPriceBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DecimalInputFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务-玩法-设置价格Activity
 */
public class ServicePublishPlay_Price_V3Activity extends BaseActivity {
    

    /**
     * Holds this screen itself, used as the context for toasts, inflation, the adapter and the
     * result intent.
     */
    private Activity activity;
    private ListView listView;
    private Button saveButton;
    
    /**
     * The adapter is given this same list reference, so watcher writes and row adds or removes are
     * seen directly by submitPrices.
     */
    private ArrayList<ServicePlayPriceBean> priceList;
    private PriceAdapter adapter;
    /**
     * Read from the intent and sent back unchanged in the result; nothing else in this screen uses
     * it.
     */
    private int priceIndex;
    /**
     * Only the value 1 changes behaviour: a stock count of "0" is then rejected. It stays 0 when
     * the extra is absent.
     */
    private int editType;

    /**
     * 获取上一步传过来的值
     */
    private void loadIntentExtras() {
        // Each extra is read only when its key is present, so missing keys leave the defaults: the
        // empty list from initPriceList and 0 for both ints.
        if (getIntent().hasExtra("stage_play_price_intent")) {
            priceList = (ArrayList<ServicePlayPriceBean>) getIntent().getExtras().getSerializable("stage_play_price_intent");
        }
        
        if (getIntent().hasExtra("stage_play_price_index_intent")) {
            priceIndex = getIntent().getExtras().getInt("stage_play_price_index_intent");
        }
        
        if (getIntent().hasExtra("stage_edit_type_intent")) {
            editType = getIntent().getExtras().getInt("stage_edit_type_intent");
        }
        
    }
    
    /**
     * 初始化服务玩法价格bean
     */
    private void initPriceList() {
        // Runs before loadIntentExtras in onCreate, so priceList is a usable empty list when the
        // caller passes no list.
        priceList = new ArrayList<ServicePlayPriceBean>();
    }
    
    /**
     * 提交价格
     */
    private void submitPrices() {
        // 校验每一项的费用和库存票数
        if (null != priceList && priceList.size() > 0) {
            // Checks stop at the first failing row with a toast and return, so a result is sent
            // only when every row passes.
            for (int i = 0; i < priceList.size(); i++) {
                if (TextUtils.isEmpty(priceList.get(i).price)) {
                    ToastUtils.show(activity, "请设置费用");
                    return;
                } else if ("0".equals(priceList.get(i).price)) {
                    ToastUtils.show(activity, "费用不能为0");
                    return;
                } else if (priceList.get(i).price.toString().startsWith(".") || priceList.get(i).price.toString().endsWith(".")) {
                    ToastUtils.show(activity, "输入的费用不能以小数点开头或者结尾");
                    return;
                } else if (!AppUtils.isValidAmount(priceList.get(i).price)) {
                    ToastUtils.show(activity, "请输入正确的价格");
                    return;
                }
                
                // An empty or null note is stored as "", so returned beans carry a string note.
                if (TextUtils.isEmpty(priceList.get(i).price_mark)) {
                    priceList.get(i).price_mark = "";
                }
                
                if (TextUtils.isEmpty(priceList.get(i).max_partake)) {
                    ToastUtils.show(activity, "请输入库存票数");
                    return;
                } else if (1 == editType) {
                    if ("0".equals(priceList.get(i).max_partake)) {
                        ToastUtils.show(activity, "库存票数不能为0");
                        return;
                    }
                }
            }
            
        }
        
        // Compares each pair with i < j once, j walking down from the end. Two prices are
        // duplicates if the strings match or they parse to the same double, e.g. "10" and "10.00"
        // both give 10.0 and are rejected.
        if (null != priceList && priceList.size() > 0) {
            String price1, price2;
            double priceValue1, priceValue2;
            // 若费用重复 提示用户修改再保存
            for (int i = 0; i < priceList.size() - 1; i++) {
                price1 = priceList.get(i).price;
                for (int j = priceList.size() - 1; j > i; j--) {
                    price2 = priceList.get(j).price;
                    // Skips empty or dot-edged strings so Double.parseDouble is only given text
                    // that passed the row checks above.
                    if (!StringUtils.isEmpty(price1) && !StringUtils.isEmpty(price2)
                            && !price1.endsWith(".")
                            && !price2.endsWith(".")
                            && !price1.startsWith(".")
                            && !price2.startsWith(".")) {
                        priceValue1 = Double.parseDouble(price1);
                        priceValue2 = Double.parseDouble(price2);
                        
                        if (price2.equals(price1) || priceValue2 == priceValue1) {
                            ToastUtils.show(activity, "费用有重复，请修改后再保存");
                            return;
                        }
                    }
                }
            }
        }

        // The intent only carries result data; setResult hands it to the activity that started
        // this one for a result.
        Intent intent = new Intent(activity, ServicePublishPlay_V3Activity.class);
        // The list is attached only when it has rows, while the index is always sent back.
        if (null != priceList && priceList.size() > 0) {
            intent.putExtra("stage_play_price_intent", priceList);
        }
        intent.putExtra("stage_play_price_index_intent", priceIndex);
        setResult(RESULT_OK, intent);
        finish();
    }
    
    @Override
    public void finish() {
        // Every exit, both the title back action and a successful save, goes through finish, so
        // the keyboard is hidden on each path.
        super.finish();
        AppUtils.hideKeyboardIfActive(activity);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // priceList is created and filled from extras before the layout is set, because
        // onViewAction builds the adapter from it.
        super.onCreate(savedInstanceState);
        activity = this;
        initPriceList();
        loadIntentExtras();
        setContentField(R.layout.activity_publish_service_play_price_ayout_v3);
    }
    
    @SuppressLint("InflateParams")
    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        
        // title
        setTitleAndLeftAction("设置费用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        listView = (ListView) findViewById(R.id.v3_lv_publish_service_price);
        
        
        // Inflated without a parent and added as a footer before setAdapter, so the add row sits
        // below the last fee row.
        View footView = LayoutInflater.from(activity).inflate(R.layout.v3_service_play_add_layout, null, false);
        listView.addFooterView(footView);
        
        // An empty incoming list gets one blank row, so the screen never opens without a row to
        // fill in.
        if (priceList != null && priceList.size() == 0) {
            ServicePlayPriceBean servicePlayPriceBean = new ServicePlayPriceBean();
            priceList.add(servicePlayPriceBean);
        }
        
        adapter = new PriceAdapter(priceList, activity);
        listView.setAdapter(adapter);
        
        TextView tvName = (TextView) footView.findViewById(R.id.v3_tv_name);
        tvName.setText("添加费用项");
        LinearLayout addBtn = (LinearLayout) footView.findViewById(R.id.ll_add_new_item);
        addBtn.setOnClickListener(addClickListener);
        TextView tvMaxNum = (TextView) footView.findViewById(R.id.v3_tv_maxnum);
        tvMaxNum.setText("最多添加10项");
        
        saveButton = (Button) findViewById(R.id.v3_id_btn_save_price);
        saveButton.setOnClickListener(saveClickListener);
    }

    /**
     * 添加费用监听
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            
            // Adding stops at 10 rows; a click at that size only shows a toast.
            if (null != priceList && priceList.size() >= 10) {
                ToastUtils.show(activity, "最多可以添加10项费用信息");
            } else {
                
                ServicePlayPriceBean servicePlayPriceBean = new ServicePlayPriceBean();
                priceList.add(servicePlayPriceBean);
                // Refreshing the adapter rebuilds every row from the beans, so the new blank row
                // appears with earlier edits kept.
                adapter.notifyDataSetChanged();
            }
        }
    };
    
    
    /**
     * 保存费用监听
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            submitPrices();
        }
    };
    
    /**
     * 服务玩法费用 Adapter
     */
    public class PriceAdapter extends BaseAdapter {

        private List<ServicePlayPriceBean> items;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Stores the caller's list, not a copy, so changes made here are the activity's priceList.
         */
        public PriceAdapter(List<ServicePlayPriceBean> items, Context context) {
            this.items = items;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Row ids are just positions; they change when a row above is deleted.
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ServicePlayPriceBean servicePlayPriceBean = items.get(position);
            ViewHolder holder = new ViewHolder();
            // A new row view is inflated on every call and convertView is ignored, so each bind
            // gets a fresh holder and fresh watchers.
            convertView = inflater.inflate(R.layout.item_publish_service_play_price_layout, parent, false);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.v3_iv_del_price);
            holder.priceEdit = (EditText) convertView.findViewById(R.id.v3_et_publish_service_price);
            holder.markEdit = (EditText) convertView.findViewById(R.id.v3_et_publish_service_price_mark);
            holder.maxPartakeEdit = (EditText) convertView.findViewById(R.id.v3_et_publish_service_max_partake);

            convertView.setTag(holder);
            
            // Row 0 never shows a delete icon, so deleting through the UI always leaves at least
            // one row.
            if (0 == position) {
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
            // The listener keeps the position from this bind; after a removal,
            // notifyDataSetChanged rebinds rows with their new positions.
            holder.deleteIcon.setOnClickListener(new DeleteClickListener(position));
            
            
            // set
            holder.priceEdit.setTag(position);
            // Each field is tagged with its row position, the same as the price field above, so
            // its watcher knows which bean in items to update.
            holder.markEdit.setTag(position);
            holder.maxPartakeEdit.setTag(position);
            
            // Values are restored before the watchers are attached, so filling the fields does not
            // write back into the beans.
            holder.priceEdit.setText(servicePlayPriceBean.price);

            holder.markEdit.setText(servicePlayPriceBean.price_mark);
            holder.maxPartakeEdit.setText(servicePlayPriceBean.max_partake);
            
            // One filter array is shared by the price and stock fields; the note field has no
            // filter.
            InputFilter[] filters = { new DecimalInputFilter(10000000) };
            holder.priceEdit.setFilters(filters);
            holder.maxPartakeEdit.setFilters(filters);
            
            // add listener
            holder.priceEdit.addTextChangedListener(new PriceWatcher(holder));
            holder.markEdit.addTextChangedListener(new PriceMarkWatcher(holder));
            holder.maxPartakeEdit.addTextChangedListener(new MaxPartakeWatcher(holder));

            return convertView;
        }
        
        class PriceWatcher implements TextWatcher {
            
            private ViewHolder holder;
            
            public PriceWatcher(ViewHolder holder) {
                this.holder = holder;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Takes the row from the field's tag and stores the raw text; clearing the field
                // stores "", which submitPrices reports as a missing fee.
                int position = (Integer) holder.priceEdit.getTag();
                items.get(position).price = s.toString();
            }
        }
        
        class PriceMarkWatcher implements TextWatcher {
            
            private ViewHolder holder;
            
            public PriceMarkWatcher(ViewHolder holder) {
                this.holder = holder;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                int position = (Integer) holder.markEdit.getTag();
                // Same pattern as the price watcher, writing the note text into price_mark for the
                // tagged row.
                items.get(position).price_mark = s.toString();
            }
        }
        
        class MaxPartakeWatcher implements TextWatcher {
            
            private ViewHolder holder;
            
            public MaxPartakeWatcher(ViewHolder holder) {
                this.holder = holder;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                int position = (Integer) holder.maxPartakeEdit.getTag();
                // Stores the stock text as typed; submitPrices checks it for empty and, in edit
                // type 1, for "0".
                items.get(position).max_partake = s.toString();
            }
        }

        private class DeleteClickListener implements View.OnClickListener {
            private int position;
            
            public DeleteClickListener(int position){
                this.position = position;
            }
            @Override
            public void onClick(View v) {
                // Skips positions no longer in the list, e.g. a listener bound at position 3 after
                // rows were removed and only two remain.
                if (items.size() > position) {
                    items.remove(position);
                    adapter.notifyDataSetChanged();
                }
                
            }
            
        }

        /**
         * Groups a row's four widgets so the watchers can read the tagged fields; it is set as the
         * row's tag but never read back, since getView always builds a new holder.
         */
        public class ViewHolder {

            public ImageView deleteIcon;
            public EditText priceEdit;
            public EditText markEdit;
            public EditText maxPartakeEdit;
        }
    }
    
}
