/*
 * Shows the user's friend list, fetched from the server, so that several friends can be picked
 * either as receivers of a shared item or as invitees to a stage. requestFriends loads the list,
 * and loadFriendList keeps the entries with a usable nickname, sorts them and binds them to
 * InviteAdapter. Row taps reach messageHandler, which flips each bean's select flag and keeps
 * selectedList and the avatar row in step. The launching intent sets the mode: with the share
 * extra, confirming sends the share through RongCloudEvent and returns a result; with the stage
 * extra, a dialog collects an invitation text that sendInvite sends. A search box in the list
 * header swaps in a filtered adapter over the same bean objects, and a side bar is wired to the
 * list together with a floating letter overlay.
 */
package com.sydetro.caifu.ui.message_v2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.messagev2.MsgShareType;
import com.sydetro.caifu.bean.messagev2.ShareBaseBean;
import com.sydetro.caifu.bean.messagev2.ShareBean;
import com.sydetro.caifu.bean.params.MessageParams;
import com.sydetro.caifu.bean.params.ShareMsgParams;
import com.sydetro.caifu.bean.params.ShareToMsgParams;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.PinyinUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.dao.DaoSession;
import com.sydetro.caifu.dao.MessageEntityDao;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.rong.utils.RongCloudEvent;
import com.sydetro.caifu.widget.InviteSideBar;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.model.Conversation;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StageInviteActivity extends BaseActivity{
	@SuppressWarnings("unused")
	private String TAG = "StageInviteActivity";
	
	private EditText searchEdit;

	private FrameLayout listContainer;

	private RelativeLayout dataLayout;
	private RelativeLayout noDataLayout;
	private RelativeLayout footLayout;
	 
	private ListView listView;
	private List<ShareBean> friends ;
	/**
	 * Subset of friends whose trimmed nick_name is non-empty and converts to non-empty pinyin,
	 * sorted by nick_name. Its bean objects are the ones that adapter rows and search results
	 * point at, so a change to a bean's select flag shows in every list.
	 */
	private List<ShareBean> validFriends;

	/**
	 * Chosen beans in tap order. Entry i pairs with child i of avatarContainer, whose view id is
	 * also i; adding, removing and renumbering keep the three in step, and the avatar click
	 * handler relies on this.
	 */
	private List<ShareBean> selectedList;

	private HorizontalScrollView selectedScroll;
	private LinearLayout avatarContainer;

	private StageInviteActivity activity;

	private InviteAdapter adapter;
	private View headerView;

	private RelativeLayout noDataImgLayout;

	private LinearLayout loadingLayout;
	
	/**
	 * Set only when the intent carries the share extra; syncSelectedState and handler case 3 read
	 * it.
	 */
	private ShareToMsgParams shareParams;
	/**
	 * Set only in stage mode; sendInvite builds the invitation from its sid, sname and sicon.
	 */
	private MessageParams messageParams;
	private InviteSideBar sideBar;
	private DaoSession daoSession;
	private MessageEntityDao messageEntityDao;
	private String stageId;
	/**
	 * Letter overlay for the side bar. It lives in its own window added through windowManager, so
	 * onDestroy has to remove it.
	 */
	private TextView positionText;
	private WindowManager windowManager;
	/**
	 * Text box of the invite dialog. showInviteDialog assigns it and sendInvite reads it, so it is
	 * null until that dialog has been shown.
	 */
	private EditText inviteEdit;
	private String inviteText;
	private boolean isStageMode;
	private HttpUtils httpUtils;
	/**
	 * Footer with the contact count. It is created only in share mode, so it stays null in stage
	 * mode and the add and remove calls on it are skipped.
	 */
	private TextView countText;
	private String stageName;
	
	/**
	 * Bound to the looper of the thread that builds the activity. what 0 refreshes the title and
	 * the avatar row, 1 toggles one friend, and 3 opens the share confirmation.
	 */
	Handler messageHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//同步标题和已选头像栏的显示
			case 0:
				// Sent only from syncSelectedState, which runs only in share mode, so only the
				// share title is updated here.
				setTitleShareText(selectedList);
				
				if(selectedList.size() > 0){
					selectedScroll.setVisibility(View.VISIBLE);
				}else{
					selectedScroll.setVisibility(View.GONE);
				}
				
				break;
			//点击第n个好友， 增删选中头像
			case 1:
				ShareBean bean = (ShareBean) msg.obj;
				int position = msg.arg1;
				int checkedStatus = bean.select;//注意：0表示选中， 1表示未选中
				
				if(selectedList != null) {
					if(checkedStatus == 0) {
						bean.select = 1;
						// The match is by the same object first and by nick_name otherwise, so
						// the clicked friend is found. The index then removes the same
						// position from selectedList and from the avatar row, which keeps the two
						// aligned.
						int index = findSelectedIndex(bean);
						selectedList.remove(index);
						removeAvatarView(index);
					}else {
						
						// Both modes cap the selection at 10. With 10 chosen, size + 1 = 11 > 10,
						// so an eleventh tap shows a toast, and the break leaves the bean
						// unselected and the search text untouched.
						if(isStageMode) {
							if( (selectedList.size() + 1) > 10) {
								ToastUtils.show(activity, "\u60a8\u4e00\u6b21\u53ef\u6700\u591a\u9080\u8bf710\u4eba");
								break;
							}
						} else {
								
							if( (selectedList.size() + 1) > 10) {
								ToastUtils.show(activity, "\u60a81\u6b21\u53ef\u591a\u5206\u4eab10\u4eba");
								break;
							}
						}
						
						bean.select = 0;
						// contains guards against a second entry for the same bean. The new avatar
						// gets the last index, so its view id matches its place in selectedList.
						if(!selectedList.contains(bean)) {
							selectedList.add(bean);
							int index = selectedList.size() - 1;
							addAvatarView(bean, index);
						}
					}
					
					if(isStageMode) {
						setTitleAndInviteNum(selectedList);
					} else {
						setTitleShareText(selectedList);
					}
					
					if(selectedList.size() > 0){
						selectedScroll.setVisibility(View.VISIBLE);
					}else{
						selectedScroll.setVisibility(View.GONE);
					}
					
					// The adapter holds the same bean objects, so redrawing is enough for the
					// tapped row's icon to follow the new select value.
					adapter.notifyDataSetChanged();
				}
				
				//同时清空输入框
				if( !TextUtils.isEmpty(searchEdit.getText().toString().trim()) ) {
					// Clearing the text fires the search watcher with empty text, which restores
					// the full validFriends adapter and the count footer.
					searchEdit.setText("");
					AppUtils.hideKeyboardIfActive(activity);
				}
				break;
				
			case 3:
				// With an empty selection nothing happens, so confirm does nothing until a friend
				// is picked.
				if(selectedList.size() > 0){
					DialogUtils.showShareDialog(activity, selectedList, shareParams.shareType);
					DialogUtils.setCallback(new DialogUtils.DialogCallback() {
						@Override
						public void onConfirmClick() {
							// A new MsgShareType is filled field by field from the one passed in,
							// so the sent message does not hold the shareParams object itself.
							MsgShareType shareType = new MsgShareType();
							shareType.obj_type = shareParams.shareType.obj_type;
							shareType.obj_id = shareParams.shareType.obj_id;
							shareType.obj_title = shareParams.shareType.obj_title;
							shareType.obj_img = shareParams.shareType.obj_img;
							shareType.obj_intro = shareParams.shareType.obj_intro;
							shareType.obj_url = shareParams.shareType.obj_url;
							
							
							
							if(selectedList != null && selectedList.size() > 0) {
								// Sends to every selected entry in one call tagged "2"; the stage
								// invite path uses "3".
								RongCloudEvent.getInstance().sendShareOrInviteMessage(selectedList, shareType, "2");
								MessageService.clearSharePending();
								
							}
							
							// The result carries a fresh, empty ShareToMsgParams under the same
							// extra key the activity was started with.
							ShareToMsgParams params = new ShareToMsgParams();
							Intent intent = new Intent();
							intent.putExtra("intent_share", params);
							setResult(RESULT_OK, intent);
							StageInviteActivity.this.finish();
						}
						
						@Override
						public void onCancleClick() {
						}
					});
				}
				break;
				
			default:
				break;
			}
		};
	};
	
	
	private View.OnClickListener avatarRemoveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The view id is the avatar's index in selectedList, kept current by removeAvatarView.
			int id = v.getId();
			removeAvatarView(id);
			// findFriendIndex reads selectedList.get(id), so it has to run before the remove
			// below. Only contacts (msg_type 0) are matched, by nick_name; any other entry gives
			// -1, and then no row is updated.
			int index = findFriendIndex(id);//更新adapter数据
			if(-1 != index) {
				ShareBean bean = validFriends.get(index);
				bean.select = 1;
				adapter.notifyDataSetChanged();
			}
			
			// Removing by int index shifts later entries down by one, matching the renumbered
			// avatar ids.
			selectedList.remove(id);
			if(!isStageMode) {
				setTitleShareText(selectedList);
			} else {
				setTitleAndInviteNum(selectedList);
			}
			
			if(selectedList.size() > 0){
				selectedScroll.setVisibility(View.VISIBLE);
			}else{
				selectedScroll.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Returns the position in selectedList of curBean itself, or else of the first entry whose
	 * nick_name equals curBean's.
	 * Returns -1 when there is no match or when validFriends is null or empty.
	 */
	private int findSelectedIndex(ShareBean curBean) {
		int index = -1;
		if(validFriends != null && validFriends.size() > 0) {
			String nick_name = curBean.nick_name;
			for (int i = 0; i < selectedList.size(); i++) {
				if( selectedList.get(i) == curBean ) {
					index = i;
					break;
				}
			}
			for (int i = 0; index == -1 && i < selectedList.size(); i++) {
				if( nick_name.equals(selectedList.get(i).nick_name) ) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		daoSession = CaifuApp.getImDatabase(CaifuApp.getInstance()).newSession();
		messageEntityDao = daoSession.getMessageDao();
		windowManager = getWindowManager();
		activity = this;
		httpUtils = new HttpUtils();
		selectedList = new ArrayList<ShareBean>();
		friends = new ArrayList<ShareBean>();
		setContentField(R.layout.activity_messagev2_stageinvite);
		
		//拉取好友列表
		requestFriends();
		
	}
	
	@Override
	protected void onDestroy() {
		// getParent is non-null only while the overlay is attached, so the removal is skipped when
		// it was never added.
		if (positionText != null && positionText.getParent() != null) {
			windowManager.removeView(positionText);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		initViews(contentView);
		initParams();
		// In stage mode, confirm opens the invite dialog only when at least one friend is chosen.
		// In share mode it posts message 3, which also ignores an empty selection.
		if(isStageMode) {
			setTitleAndAllAction("\u77e5\u5df1", -1, "\u8fd4\u56de", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					StageInviteActivity.this.finish();
				}
			},
			-1, "\u786e\u5b9a", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(selectedList.size() != 0) {
						String friendCount = selectedList.size() + "";
						showInviteDialog(activity, friendCount, stageName);
					}
				}
			});
			
			//更新右上角的已邀请：n
			setTitleAndInviteNum(selectedList);
			
		} else {
			
			setTitleAndAllAction("\u77e5\u5df1", -1, "\u53d6\u6d88", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StageInviteActivity.this.finish();
				}
			}, -1,
					"\u786e\u5b9a", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							messageHandler.sendEmptyMessage(3);
						}
					});
			
		}
		
	}
	
	private void initParams() {
		// Both extras are checked in turn. If an intent had both, the stage block runs last and
		// stage mode wins; with neither, isStageMode stays false and shareParams stays null.
		if(getIntent().hasExtra( "intent_share" )) {
			isStageMode = false;
			shareParams = (ShareToMsgParams) getIntent().getExtras().getSerializable("intent_share");
		} 
		
		if(getIntent().hasExtra( "intent_stage_params" )) {
			isStageMode = true;
			messageParams = (MessageParams) getIntent().getExtras().getSerializable(
					"intent_stage_params");
			// requestFriends posts stageId as sid; in share mode it stays null.
			stageId = messageParams.sid;
			stageName = messageParams.sname;
		}
		
		
		
	}

	private void initViews(View contentView) {
		
		// The header holds the search box and is added to the list, so the search field scrolls
		// along with the rows.
		headerView = LayoutInflater.from(activity)
				.inflate(R.layout.share_head_layout_f, null);

		selectedScroll = (HorizontalScrollView)contentView.findViewById(R.id.id_scroll);
		avatarContainer = (LinearLayout)contentView.findViewById(R.id.id_addview);
		
		searchEdit = (EditText) headerView.findViewById(R.id.editText_search);
		
		listContainer = (FrameLayout)contentView.findViewById(R.id.id_list);
		dataLayout = (RelativeLayout)contentView.findViewById(R.id.layout_data);
		noDataLayout = (RelativeLayout)contentView.findViewById(R.id.id_layout_nodata);
		footLayout = (RelativeLayout)contentView.findViewById(R.id.id_layout_foot);
		
		listView = (ListView) contentView.findViewById(R.id.list_view);
		listView.addHeaderView(headerView);
		
		noDataImgLayout = (RelativeLayout) contentView.findViewById(R.id.ll_nodata_img);
		loadingLayout = (LinearLayout) contentView.findViewById(R.id.contact_progresswheel);
		
		sideBar = (InviteSideBar) contentView.findViewById(R.id.sideBar);
		sideBar.setListView(listView);
		
		// The overlay is a separate application window. It is not focusable and not touchable, so
		// taps reach the activity beneath it, and it is translucent; it starts invisible and is
		// handed to the side bar.
		positionText = (TextView) LayoutInflater.from(this).inflate(
	            R.layout.contacts_list_position, null);
		positionText.setVisibility(View.INVISIBLE);
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
	            WindowManager.LayoutParams.WRAP_CONTENT,
	            WindowManager.LayoutParams.WRAP_CONTENT,
	            WindowManager.LayoutParams.TYPE_APPLICATION,
	            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
	            PixelFormat.TRANSLUCENT);
	    windowManager.addView(positionText, lp);
	    sideBar.setTextView(positionText);
	    sideBar.setDrawable(getResources().getDrawable(R.drawable.mm_text_bg_trans));
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text filters validFriends by a case-sensitive substring match on
				// nick_name, using the trimmed query. For example, the query "an" keeps "Nancy"
				// but not "Andy".
				if(s.length() > 0){
					//搜索框有内容，按昵称过滤
					String searchStr = searchEdit.getText().toString().trim();
					if (AppUtils.isNotEmptyList(validFriends)) {
						List<ShareBean> resultList = new ArrayList<ShareBean>();
						for ( ShareBean friend : validFriends) {
							if(friend.nick_name.contains(searchStr)) {
								resultList.add(friend);
							}
						}
						
						// The count footer is dropped while filtering, since it counts the whole
						// list, and is added back when the box is emptied.
						if(countText!= null ) {
							listView.removeFooterView(countText);
						}
						// A fresh adapter over the filtered list replaces the old one, and its
						// rows still point at the beans in validFriends.
						adapter = new InviteAdapter(activity, resultList);
						listView.setAdapter(adapter);
					}
					
				} else {
					if(AppUtils.isNotEmptyList(validFriends)) {
						
						if(countText!= null ) {
							listView.addFooterView(countText);
						}
						adapter = new InviteAdapter(activity, validFriends);
						listView.setAdapter(adapter);
						
					}
				}
				
				// Keeps focus on the search box and puts the caret after the last character once
				// the adapter has been swapped.
				searchEdit.requestFocus();
				Editable edit = searchEdit.getText();
				int position = edit.length();
				searchEdit.setSelection(position);
			}
			
			@Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});
	}
	
	/**
	 * The index becomes the view id, so callers must pass the bean's position in selectedList.
	 */
	private void addAvatarView(ShareBean bean, int index) {
		View view = createAvatarView(bean, index);
		avatarContainer.addView(view);
		Handler mHandler = new Handler();
		// Scrolling waits 50 ms so that the new child is likely laid out before the row scrolls
		// fully right to show it.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				selectedScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);//超过自动滚动
			}
		}, 50);
	}
	
	//移除指定位置的Avatar头像，其后头像的id（即在selectedList中的位置）依次前移
	private void removeAvatarView(int index) {
		// Out-of-range indexes, including -1 from a failed lookup, are ignored. Example: with four
		// avatars, removing index 1 leaves three children, and the ids of the last two change from
		// 2 and 3 to 1 and 2.
		if (index >= 0 && index < avatarContainer.getChildCount()) {
			avatarContainer.removeViewAt(index);
			for (int i = index; i < avatarContainer.getChildCount(); i++) {
				avatarContainer.getChildAt(i).setId(i);
			}
		}
	}

	/**
	 * Maps an avatar id to a row in validFriends. The id must be a valid index in selectedList,
	 * and a selected entry whose msg_type is not 0 never matches, so it gives -1.
	 */
	private int findFriendIndex(int id) {
		int index = -1;
		if(validFriends != null && validFriends.size() > 0) {
			ShareBean  curBean = selectedList.get(id);
			for (int i = 0; i < validFriends.size(); i++) {
				ShareBean bean = validFriends.get(i);
				if( (curBean.msg_type == 0) && (curBean.nick_name.equals(bean.nick_name)) ) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	//创建指定用户的Avatar头像
	private View createAvatarView(ShareBean bean, int id) {
		LayoutInflater mLayInflater = LayoutInflater.from(activity);
		View view = mLayInflater.inflate(R.layout.share_heads_item, null);
		ImageView avatarIv = (ImageView) view.findViewById(R.id.holder_iv_heads);
		ImageView avatarIdentityIv = (ImageView) view.findViewById(R.id.holder_iv_heads_identity);
		view.setId(id);
		view.setOnClickListener(avatarRemoveListener);//点击移除头像
		
		// msg_type 0 is a contact shown with its avatar and identity icon, and 1 is a stage shown
		// with its cover and no icon. Any other type keeps the inflated defaults.
		int type = bean.msg_type;
		switch (type) {
		case 0:
			//联系人-设置头像
			String avatarUrl = bean.avatar;
			if(!StringUtils.isEmpty(avatarUrl)) {
				AppUtils.loadImage(avatarUrl, avatarIv, mContext);
			}
			
			//联系人 -设置认证身份icon
			String identityType = bean.type;
			if(!StringUtils.isEmpty(identityType)){
				LevelViewHelper.setLevelIcon(identityType, avatarIdentityIv);
			}
			break;

		case 1:
			avatarIdentityIv.setVisibility(View.GONE);//加入对话的群，头像不要显示
			//设置里面的头像地址
			String stageCover = bean.stage_cover;
			if(!StringUtils.isEmpty(stageCover)){
				AppUtils.loadImage(stageCover, avatarIv, mContext);
			}
			break;

		default:
			break;
		}
		
		return view;
	}
	
	//同步分享时已选联系人的头像和选中状态，只在分享时调用
	private void syncSelectedState() {
		// These entries come from shareParams.selectlist rather than from validFriends, so rows
		// are marked below by uid and not by object.
		selectedList.addAll(shareParams.selectlist);
		
		if(selectedList != null && selectedList.size() > 0) {
			for (int i = 0; i < selectedList.size(); i++) {
				addAvatarView(selectedList.get(i), i);
			}
		}
		
		if(validFriends != null && validFriends.size() > 0) {
			if(selectedList != null && selectedList.size() > 0) {
				// Every friend is compared with every selected entry, so the cost is friends ×
				// selected. Only contacts (msg_type 0) with an equal uid are marked.
				for (int i = 0; i < validFriends.size(); i++) {
					ShareBean validBean = validFriends.get(i);
					
					for (int j = 0; j < selectedList.size(); j++) {
						ShareBean selectedBean = selectedList.get(j);
						
						if(validBean.msg_type == 0) {
							if(validBean.uid.equals(selectedBean.uid)) {
								validBean.select = 0;
							}
						}
					}
				}
				
				// adapter exists here because loadFriendList creates it before calling this
				// method.
				adapter.notifyDataSetChanged();
			}
		}
		// Message 0 then updates the share title and shows the avatar row when the preset list was
		// non-empty.
		messageHandler.sendEmptyMessage(0);
	}

	
	//向RongCloud邀请好友
	private void sendInvite() {
		if(selectedList != null) {
			
			// An empty or blank invitation falls back to a fixed default text.
			if(TextUtils.isEmpty(inviteEdit.getText().toString().trim())) {
				inviteText = "\u6211\u53d1\u73b0\u4e86\u4e00\u4e2a\u4e0d\u9519\u7684\u9a7f\u7ad9\uff0c\u5feb\u6765\u52a0\u5165\u5427\uff01";
			} else {
				
				inviteText = inviteEdit.getText().toString().trim();
			}
			
			MsgShareType shareType = new MsgShareType();
			// obj_type is fixed to "8" here, whereas share mode copies the type from shareParams.
			shareType.obj_type = "8";
			shareType.obj_id = messageParams.sid;
			shareType.obj_title = messageParams.sname;
			shareType.obj_img = messageParams.sicon;
			shareType.obj_intro = inviteText;
			
			
			//若选中人总数为1， 则进单聊
			if(selectedList.size() == 1 && selectedList.get(0) != null) {
				// With one recipient, the invite is sent as a private message with message_type
				// "3" and the chat screen opens. With more, one batch call covers them all, and
				// the activity finishes in both cases.
				ShareBean shareBean = selectedList.get(0);
				
				//发单聊的邀请
				ShareMsgParams params = new ShareMsgParams();
				params.shareBean = shareBean;
				params.shareType = shareType;
				params.message_type = "3";
				RongCloudEvent.getInstance().sendShareOrInviteMessage(params, 1);

				//进入单聊界面
				ChatActivity.goChat(activity, shareBean.uid, shareBean.nick_name, Conversation.ConversationType.PRIVATE);
			} else {
				RongCloudEvent.getInstance().sendShareOrInviteMessage(selectedList, shareType, "3");
				MessageService.clearInvitePending();
			}
			
			this.finish();
		}
	}
	
	/**
	 * Dismisses the dialog before calling sendInvite, which finishes the activity.
	 */
	private class ConfirmClickListener implements View.OnClickListener {
		Dialog dialog;
		
		public ConfirmClickListener(Dialog dialog) {
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			sendInvite();
		}
	}
	
	/**
	 * Stage-mode confirmation. The typed text stays in inviteEdit for sendInvite to read.
	 */
	public void showInviteDialog(Context context, String friendCount, String stageName) {
		
		String prefix = "\u60a8\u9080\u8bf7"+ friendCount+"\u4e2a\u597d\u53cb\u52a0\u5165";
		StringBuffer sb = new StringBuffer().append(prefix).append(stageName).append("\u9a7f\u7ad9");
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(sb);
		// The stage name gets the colour from the end of prefix to the end of the name. For
		// example, with friendCount "3", prefix is 3 + 1 + 5 = 9 chars, so a 4-char name is coloured
		// over [9, 13).
		stringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tv_full_text_color)), prefix.length() , prefix.length() + stageName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		final Dialog dialog = new Dialog(context, R.style.pop_dialog);
		LayoutInflater mLayInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayInflater.inflate(R.layout.dialog_stage_invite, null,
				false);
		Button cancelBt = (Button) view.findViewById(R.id.btn_cancel);
		Button sureBt = (Button) view.findViewById(R.id.btn_confirm);
		final TextView contentNumTv = (TextView) view.findViewById(R.id.tv_num);
		TextView contentTitleTv = (TextView) view.findViewById(R.id.tv_title);
		final  EditText contentEt = (EditText) view.findViewById(R.id.et_content);
		contentTitleTv.setText(stringBuilder);
		inviteEdit = contentEt;
		contentEt.addTextChangedListener(new TextWatcher() {
			CharSequence temp;
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				contentNumTv.setText(s.length()+"");
				// The counter shows the current length after each edit. At 60 or more characters a
				// toast warns, but the text itself is not cut here.
				if(contentEt.getText().toString().length() >= 60) {
					ToastUtils.show(context, "\u6700\u591a\u53ef\u8f93\u516560\u4e2a\u5b57\u7b26\u7684\u9080\u8bf7\u8bed");
				}
			}
		});
		dialog.setContentView(view);
		dialog.show();
		// The back key and outside taps are disabled, so only the two buttons close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureBt.setOnClickListener(new ConfirmClickListener(dialog));
	}
	
	private void loadFriendList() {
		//先过滤掉空昵称的朋友
		validFriends = new ArrayList<ShareBean>();
		// A count footer from an earlier load is removed first, so that a reload does not stack
		// two of them.
		if(countText!= null ) {
			listView.removeFooterView(countText);
		}
		// Friends whose nick_name is null or blank, or yields no pinyin, are left out, because the
		// adapter takes the first pinyin letter of every nick_name for row headers and section
		// lookup.
		for (ShareBean bean : friends) {
			String name = bean.nick_name;
			if(name != null) {
				name = name.trim();
				if(!StringUtils.isEmpty(name)) {
					//排除转换结果为空的昵称
					String pinyinStr = PinyinUtils.toPinyin(name);
					if(!StringUtils.isEmpty(pinyinStr)) {
						validFriends.add(bean);
					}
				}
			}
		}
		// The side bar is shown only when at least one friend passes this filter.
		if(validFriends.size() > 0) {
			sideBar.setVisibility(View.VISIBLE);
			//添加底部联系人数目
			if(isStageMode) {
				//屏蔽联系人数目显示
				TextView invisible = (TextView) LayoutInflater.from(this).inflate(R.layout.text_shownum, null);
				invisible.setText("");
				invisible.setVisibility(View.GONE);
				listView.addFooterView(invisible);
				footLayout.setVisibility(View.VISIBLE);
			} else {
				//去掉底部边距并隐藏底部栏
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
				lp.bottomMargin = 0;
				listContainer.setLayoutParams(lp);
				footLayout.setVisibility(View.GONE);
				//列表底部显示联系人数目
				countText = (TextView) LayoutInflater.from(activity).inflate(R.layout.text_shownum, null);
				countText.setText(validFriends.size()+"\u4f4d\u8054\u7cfb\u4eba");
				listView.addFooterView(countText);
			}
		}
		
		//排序
		Collections.sort(validFriends,
		new NickNameComparator());
		//刷新适配器数据
		adapter = new InviteAdapter(StageInviteActivity.this, validFriends);
		// The list is sorted just before this, so row headers can rely on friends with equal
		// initials sitting next to each other.
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		
		// syncSelectedState needs the adapter set above, and it runs only in share mode.
		if(!isStageMode) {
			//同步已选联系人
			syncSelectedState();
		}
	}
	
	/**
	 * 自定义的字母排序比较函数
	 */
	public class NickNameComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareNickNames((ShareBean) o1, (ShareBean) o2);
		}

		public int compareNickNames(ShareBean bean1, ShareBean bean2) {
			String nickName1 = bean1.nick_name;
			String nickName2 = bean2.nick_name;
			// A new Collator is fetched for every comparison. Null nick_names never reach it,
			// because loadFriendList drops them first.
			return Collator.getInstance(Locale.CHINA).compare(
					nickName1, nickName2);
		}
	}
	
	private void requestFriends(){
		DialogUtils.showLoadingDialog(activity, "\u6b63\u5728\u52a0\u8f7d...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", stageId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/center/friend", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				DialogUtils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> data) {
				// A byte-order mark is stripped before parsing. Any parse error is swallowed and
				// leaves bean null, which skips the update below.
				data.result = AppUtils.stripBom(data.result);
				Gson gson = new Gson();
				ShareBaseBean bean = null;
				try {
					bean = gson.fromJson(data.result, ShareBaseBean.class);
				} catch (Exception e) {
				}
				
				//数据有效
				if(bean != null && bean.getStatus() == 1) {
					friends = bean.getData();
					int size = friends.size();
					if(size > 0){
						dataLayout.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					} else {
						dataLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						
						//移除headerView
						if(headerView != null) {
							listView.removeHeaderView(headerView);
						}
					}
					
					//有朋友列表才设定首字母
					if ((friends != null) && (friends.size() > 0)) {
						// loadFriendList runs only for a non-empty list, so validFriends stays
						// null when there are no friends, and the lookups that check it return -1.
						loadFriendList();
					}
			
				}
				
				DialogUtils.dismissLoadingDialog();
			}
			
		});
	}

	@Override
	public void finish() {
		super.finish();
		// The keyboard is hidden after finishing, so it does not linger when the search box or the
		// invite text had focus.
		AppUtils.hideKeyboardIfActive(activity);
	}
	
	/**
	 * getView creates a fresh listener holding the bean for each row, so a recycled row view acts
	 * on the bean it currently shows. The handler toggles that bean, which is the same object held
	 * in validFriends even in a filtered list.
	 */
	public class SelectClickListener implements View.OnClickListener{
		
		private int position;
		private ShareBean shareBean;
		
		public SelectClickListener(int position, ShareBean bean){
			this.position = position;
			this.shareBean = bean;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = position;
			msg.obj = shareBean;
			messageHandler.sendMessage(msg);
		}
	}
	
	public class InviteAdapter extends BaseAdapter implements SectionIndexer {
		/**
		 * Holds the list passed in, not a copy, so changing beans and calling notifyDataSetChanged
		 * is enough to redraw.
		 */
		private List<ShareBean> shares = new ArrayList<ShareBean>();
		private LayoutInflater mInflater;
		private ListView listView;

		public InviteAdapter(Context context, List<ShareBean> shares) {
			this.mInflater = LayoutInflater.from(context);
			this.shares = shares;
		}
		
		/**
		 * Gives the first letter of the pinyin of the row's nick_name, or "" for -1. getView
		 * compares it with the current row's letter to decide whether to show a header.
		 */
		public String getNickInitial(int position) {
			if(position < 0) {
				return "";
			}
			return PinyinUtils.toPinyin(shares.get(position).nick_name).substring(
					0, 1);
	    }
		
		public void setListView(ListView listView) {
			this.listView = listView;
	    }
		
		@Override
		public int getCount() {
			return shares.size();
		}

		@Override
		public Object getItem(int position) {
			return shares.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public class ViewHolder {
			ImageView avatar;
			ImageView identity;
			TextView name;
			TextView nickHeader;
			View tempView;
			ImageView selectIV;//邀请适配器中的邀请图标
			RelativeLayout inviteLayout;
		}
		
		@SuppressLint("DefaultLocale")
		@Override
		public int getPositionForSection(int section) {
			// section is a character code compared with the upper-cased first pinyin letter. For
			// example, section 66 ('B') returns the first row whose pinyin starts with b or B, and
			// -1 if there is none; because the list is sorted, that row starts its letter group.
			for (int i = 0; i < shares.size(); i++) {
				//取出当前的昵称首字母
				String weight = PinyinUtils.toPinyin(shares.get(i).nick_name).substring(0, 1).toUpperCase();
				//转换为unicode编码进行比较
				char indexchar = weight.charAt(0);
				if (indexchar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		};
		
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_stageinvite_item, null);
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				//头像的认证身份icon
				viewHolder.identity = (ImageView) convertView.findViewById(R.id.iv_avatar_identity);
				viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.nickHeader = (TextView) convertView.findViewById(R.id.header);
				viewHolder.tempView = convertView.findViewById(R.id.view_temp);
				viewHolder.selectIV = (ImageView) convertView.findViewById(R.id.id_iv_select_invite);
				viewHolder.inviteLayout = (RelativeLayout) convertView.findViewById(R.id.id_layout_invite);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			ShareBean bean = shares.get(position);
			String nickName = bean.nick_name;
			// Every entry of validFriends has a non-empty nick_name with non-empty pinyin, so
			// substring(0, 1) always has a character to take.
			String currentStr = PinyinUtils.toPinyin(nickName).substring(0, 1);
			
			
			if(!StringUtils.isEmpty(nickName)) {
				viewHolder.name.setText(nickName);
			}
			
			//加载朋友列表头像
			String avatar = bean.avatar;
			// Recycled rows would keep the previous friend's images, so both image views are
			// cleared when the bean has none.
			if(!StringUtils.isEmpty(avatar)) {
				AppUtils.loadImage(avatar, viewHolder.avatar, activity);
			} else {
				viewHolder.avatar.setImageDrawable(null);
			}

			//加载朋友列表的认证身份icon
			String identityType = bean.type;
			if(!StringUtils.isEmpty(identityType)){
				LevelViewHelper.setLevelIcon(identityType, viewHolder.identity);
			} else {
				viewHolder.identity.setImageDrawable(null);
			}
			
			// A letter header appears on the first row and wherever the initial differs from the
			// row above, and the separator view appears only where there is no header. Example:
			// initials a, a, b give headers on rows 0 and 2 and the separator on row 1.
			if (position == 0) {
				viewHolder.nickHeader.setVisibility(View.VISIBLE);
				viewHolder.nickHeader.setText(currentStr);
				viewHolder.tempView.setVisibility(View.GONE);
			} else {
				String preStr = getNickInitial(position - 1);
				if (null != currentStr && !currentStr.equals(preStr)) {
					viewHolder.nickHeader.setVisibility(View.VISIBLE);
					if("".equals(currentStr)){
						viewHolder.nickHeader.setVisibility(View.GONE);
					} else {
						viewHolder.nickHeader.setVisibility(View.VISIBLE);
						viewHolder.nickHeader.setText(currentStr);
					}
					viewHolder.tempView.setVisibility(View.GONE);
				} else {
					viewHolder.nickHeader.setVisibility(View.GONE);
					viewHolder.tempView.setVisibility(View.VISIBLE);
				}
			}
			
			//设定邀请选中的状态，注意：select为0表示选中，1表示未选中
			int status = bean.select;
			if(status == 0) { 
				viewHolder.selectIV.setImageResource(R.drawable.icon_invite_se);
			}else {
				viewHolder.selectIV.setImageResource(R.drawable.icon_invite_no);
			}
			
			//绑定选中事件
			viewHolder.inviteLayout.setOnClickListener(new SelectClickListener(position, bean));
			
			return convertView;
		}
	}
}
