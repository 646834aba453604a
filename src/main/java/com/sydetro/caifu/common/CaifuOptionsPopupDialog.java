/*
 * Shows a list of string options at the bottom of the screen, spanning its width and leaving what
 * lies behind undimmed. Callers build it with newInstance, attach the item listener and call
 * show(), which sets the window attributes before the dialog starts; onStart then inflates the
 * list and binds the array to it. A row tap reports that row's position and then dismisses, and a
 * tap on the root view dismisses without a report.
 */
package com.sydetro.caifu.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydetro.caifu.R;

/**
 * 弹出选择对话框
 */
public class CaifuOptionsPopupDialog extends Dialog {

	private Context mContext;
	private ListView mListView;
	/**
	 * Row labels; a reported position is the index into this array.
	 */
	private String[] arrays;
	private OnOptionsItemClickedListener mItemClickedListener;

	protected CaifuOptionsPopupDialog(Context context, String[] arrays) {
		super(context, R.style.CaifuOptionDialog);
		this.mContext = context;
		this.arrays = arrays;
	}

	public static CaifuOptionsPopupDialog newInstance(Context context, String[] arrays) {
		return new CaifuOptionsPopupDialog(context,
				arrays);
	}

	/**
	 * 设置对话框的布局
	 */
	private void setDialogLayoutParams(int gravity) {
		Window window = getWindow();
		LayoutParams attrs = window.getAttributes();
		window.setGravity(gravity);
		attrs.width = LayoutParams.MATCH_PARENT;
		attrs.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		attrs.dimAmount =0f ;  
		window.setAttributes(attrs);
		window.setWindowAnimations(android.R.style.Animation_InputMethod);
	}

	@Override
	protected void onStart() {
		super.onStart();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_option_popup_dialog, null);
		mListView = (ListView) view
				.findViewById(R.id.list_dialog_popup_options);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				mContext, R.layout.item_dialog_popup_options,
				R.id.dialog_popup_item_name, arrays);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no listener set, a row tap neither reports nor dismisses.
				if(mItemClickedListener != null){
					mItemClickedListener.onOptionsItemClicked(position);
					dismiss();
				}
			}
		});
		// A tap that reaches the root view rather than a row closes the dialog without a choice.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
	}
	
	/**
	 * Returns this so it can be chained after newInstance.
	 */
	public CaifuOptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener){
		this.mItemClickedListener = listener;
		return this;
	}
	
	/**
	 * 显示选择窗口
	 */
	public void show() {
		setDialogLayoutParams(Gravity.BOTTOM);
		super.show();
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}
	

	public static interface OnOptionsItemClickedListener{
		void onOptionsItemClicked(int position);
	}

}
