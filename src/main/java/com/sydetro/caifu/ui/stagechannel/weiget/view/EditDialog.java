/*
 * Shows a bottom-anchored dialog with two four-column grids built from the same stage category
 * list, where the first grid can be reordered by drag. The constructor builds the views and
 * spacing, and setData then fills or refreshes both adapters and shows the dialog. The confirm
 * button hands the first grid's current list to the listener set through setOnConfirmListener
 * before closing. onStart reapplies the window placement each time the dialog starts.
 */
package com.sydetro.caifu.ui.stagechannel.weiget.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.bellbean.FindBellBean;
import com.sydetro.caifu.ui.stagechannel.contract.StageBellView;
import com.sydetro.caifu.ui.stagechannel.weiget.EditrecycAdapter;
import com.sydetro.caifu.ui.stagechannel.weiget.EditrecycAdapter1;
import com.sydetro.caifu.ui.stagechannel.weiget.decoration.DividerItemDecoration;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

public class EditDialog extends Dialog {

    private Context context;
    private LayoutInflater inflater;
    private RecyclerView selectedRecycler;
    private RecyclerView unselectedRecycler;
    private TextView confirmButton;
    private TextView dismissView;
    private StageBellView listener;
    private EditrecycAdapter selectedAdapter;
    private EditrecycAdapter1 unselectedAdapter;
    private ItemDragAndSwipeCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;
    private List<FindBellBean.DataBean.StageCateBean> stageCates;


    public EditDialog(Context context) {
        this(context, R.style.pop_dialog);
    }

    public EditDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.edit_dialog_layout, null);
        setContentView(view);
        selectedRecycler = (RecyclerView) view.findViewById(R.id.edit_receyler);
        unselectedRecycler = (RecyclerView) view.findViewById(R.id.edit_receyler1);
        confirmButton = (TextView) view.findViewById(R.id.edit_ok);
        dismissView = (TextView) view.findViewById(R.id.viewsss);
        // Tapping this view only closes the dialog; nothing is reported to the listener.
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first setData there is no adapter, so confirming only closes the
                // dialog.
                if ((selectedAdapter != null) && (listener != null)) {
                    listener.showStageCates(selectedAdapter.getData());
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        GridLayoutManager selectedLayoutManager = new GridLayoutManager(context, 4);
        selectedLayoutManager.setAutoMeasureEnabled(true);
        selectedRecycler.setLayoutManager(selectedLayoutManager);
        GridLayoutManager unselectedLayoutManager = new GridLayoutManager(context, 4);
        unselectedLayoutManager.setAutoMeasureEnabled(true);
        unselectedRecycler.setLayoutManager(unselectedLayoutManager);
        // Both grids get 12 dp gaps. With a four-span GridLayoutManager, the grid strategy gives
        // every cell left and bottom gaps, first-row cells a top gap, and fourth-column cells a
        // right gap.
        int horizontalSpacing = AppUtils.dpToPxApp(12.0F);
        int verticalSpacing = AppUtils.dpToPxApp(12.0F);
        selectedRecycler.addItemDecoration(new DividerItemDecoration(horizontalSpacing, verticalSpacing));
        unselectedRecycler.addItemDecoration(new DividerItemDecoration(horizontalSpacing, verticalSpacing));

    }

    public void setOnConfirmListener(StageBellView listener) {
        this.listener = listener;
    }

    public void setData(List<FindBellBean.DataBean.StageCateBean> stageCategroy) {
        // When a different list replaces the previous one, the previous list object is emptied for
        // anyone else holding it; passing the same list again keeps its contents.
        if (stageCates != null && stageCates != stageCategroy) {
            stageCates.clear();
        }
        stageCates = stageCategroy;
        if (selectedAdapter == null) {
            // Both adapters are handed the same list object.
            selectedAdapter = new EditrecycAdapter(stageCates);
            unselectedAdapter = new EditrecycAdapter1(stageCates);
            dragCallback = new ItemDragAndSwipeCallback(selectedAdapter);
            itemTouchHelper = new ItemTouchHelper(dragCallback);
            // Dragging is attached only to the first grid, and the callback drives that grid's
            // adapter. The helper must exist before enableDragItem receives it.
            itemTouchHelper.attachToRecyclerView(selectedRecycler);
            dragCallback.setSwipeMoveFlags(ItemTouchHelper.START
                    | ItemTouchHelper.END);
            selectedAdapter.enableDragItem(itemTouchHelper);
            if (selectedRecycler != null) {
                selectedRecycler.setAdapter(selectedAdapter);
            }
            unselectedRecycler.setAdapter(unselectedAdapter);
        } else {
            // Later calls keep the adapters, decorations and drag helper, and pass only the new
            // list.
            selectedAdapter.setNewData(stageCates);
            unselectedAdapter.setNewData(stageCates);
        }
        // Every call shows the dialog, so setData also opens it.
        show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getWindow can return null, hence the check. The placement is reapplied on every start,
        // keeping the dialog at the bottom at full screen width.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bottomShow);
            // 去除window外部的框
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

}
