/*
 * Lets the user pick a saved bank card, or swipe one to delete it. onViewAction binds the views,
 * installs the swipe menu, and starts the first load through BankApiImpl, which answers through
 * the BankListView methods below. onBankListLoaded fills the shared bankList or shows the empty
 * state. onError always shows the empty state. showProgress runs after a deletion and reloads the
 * list. Tapping a row sends the chosen card back to the caller with result code 274 and closes the
 * screen.
 */
package com.sydetro.caifu.ui.purse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.purse.BankCardAdapter;
import com.sydetro.caifu.bean.mypures.BankBean;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenu;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenuCreator;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenuItem;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenuListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.ui.purse.presenter.BankApi;
import com.sydetro.caifu.ui.purse.presenter.BankApiImpl;
import com.sydetro.caifu.ui.purse.view.BankListView;
import com.lidroid.xutils.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡
 * */
public class MyBankCardActivity extends BaseActivity implements BankListView {
    private SwipeMenuListView listView;
    private SwipeMenuCreator menuCreator;
    private BankApi requester;
    private HttpUtils httpUtils;
    private BankCardAdapter adapter;
    /**
     * The adapter holds this same list object, so it is changed in place with clear and addAll,
     * never reassigned.
     */
    private List<BankBean> bankList = new ArrayList<BankBean>();
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * Started for a result; the caller gets result code 274 with the card under the extra "bank".
     */
    public static void start(Activity context, int code) {
        Intent i = new Intent(context, MyBankCardActivity.class);
        context.startActivityForResult(i, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择银行卡");
        // One client shared by the list, delete and reload requests of this screen.
        httpUtils = new HttpUtils();
        setContentField(R.layout.activity_mybank_layout);
    }

    /**
     * Each row's swipe menu holds one red "删除" item, 88dp wide (converted to pixels) with an
     * 18-size white title. This must run before setMenuCreator, which reads menuCreator.
     */
    private void initMenuCreator() {
        menuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MyBankCardActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color
                        .parseColor("#EA3A42")));
                // set item width
                deleteItem.setWidth(AppUtils.dpToPx((Context) MyBankCardActivity.this, 88));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
    }

    @Override
    protected void onViewAction(View rootView) {
        super.onViewAction(rootView);
        // The activity is passed twice: as the context and as the BankListView that receives
        // results.
        requester = new BankApiImpl(this, this);
        emptyLayout = (RelativeLayout) findViewById(R.id.share_default_rl);
        emptyImage = (ImageView) findViewById(R.id.share_default_img);
        emptyText = (TextView) findViewById(R.id.share_default_tv);
        // Hidden until a load fails or returns no cards.
        emptyLayout.setVisibility(View.GONE);

        listView = (SwipeMenuListView) rootView.findViewById(R.id.lv_messagelist);
        initMenuCreator();
        // set creator
        listView.setMenuCreator(menuCreator);
        adapter = new BankCardAdapter(this, bankList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result goes out on the intent that started this screen, with the card stored
                // as a Serializable extra.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                // The position indexes bankList directly; no header rows are added, so positions
                // match the list.
                bundle.putSerializable("bank", (Serializable) bankList.get(position));
                intent.putExtras(bundle);
                setResult(274, intent);
                finish();

            }
        });
        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // A null card or a null or empty id only shows the network toast; only a card with
                // an id sends the delete request.
                BankBean bankBean = (BankBean) adapter.getItem(position);
                if (bankBean == null) {
                    ToastUtils.show(MyBankCardActivity.this, "网络不给力请稍后再试");
                } else {
                    if (bankBean.getId() == null
                            || bankBean.getId().length() == 0) {
                        ToastUtils.show(MyBankCardActivity.this, "网络不给力请稍后再试");
                    } else {
                        requester.deleteBank(httpUtils, "https://i.app.example/user/delUserBank",
                                bankBean.getId());
                    }
                }
                // Returning false hands the menu-close behaviour back to SwipeMenuListView.
                return false;
            }
        });

        // Dismissed in onError or at the end of onBankListLoaded.
        DialogUtils.showLoadingDialog(this, "");
        requester.loadBankList(httpUtils, "https://i.app.example/user/getUserBank");

    }

    /**
     * A failed load shows the same empty-state text and image as a load with no cards.
     */
    @Override
    public void onError() {
        DialogUtils.dismissLoadingDialog();
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("你还没有输入过提现的银行卡~");
        emptyImage.setImageResource(R.drawable.many_default_icon);
    }

    @Override
    public void onBankListLoaded(List<BankBean> datas) {
        // A null or empty result hides the list and shows the empty state; bankList itself is left
        // as it was.
        if (datas != null && datas.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // the list is reloaded in full after a deletion
            bankList.clear();
            bankList.addAll(datas);
            // The guard covers a reply arriving while the adapter is still unset.
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("你还没有输入过提现的银行卡~");
            emptyImage.setImageResource(R.drawable.many_default_icon);
        }
        DialogUtils.dismissLoadingDialog();
    }

    /**
     * Called after a deletion; the boolean is ignored. It shows the success toast and fetches the
     * full list again, and onBankListLoaded then redraws it.
     */
    @Override
    public void showProgress(boolean show) {
        ToastUtils.show(this, "删除成功");
        requester.loadBankList(httpUtils, "https://i.app.example/user/getUserBank");

    }

}
