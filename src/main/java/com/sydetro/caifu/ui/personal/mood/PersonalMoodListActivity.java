/*
 * Shows the signed-in user's private moods in a paged pull-to-refresh list and keeps moods that
 * are still being posted from this device at the top of it. onCreate reads the intent extras, may
 * insert a local placeholder mood, and sends the first page request; the shared callback hands
 * each reply to handleMoodResponse, which clears or appends items and moves the lastId paging
 * cursor. TopicBus messages then change the same moods list: they add or refill local
 * placeholders, update their posting status, swap a finished post for the server's copy via
 * convertToMood, and remove deleted items. The header row that opens the draft box is shown or
 * hidden by these messages.
 */
package com.sydetro.caifu.ui.personal.mood;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.image.PersonMoodAdapter;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.SendDynamicParams;
import com.sydetro.caifu.bean.personal.PersonMood;
import com.sydetro.caifu.bean.personal.PersonMoodBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as a TopicBus listener for list events and as the XListView listener for
 * pull-to-refresh and load-more.
 */
public class PersonalMoodListActivity extends BaseActivity implements
		TopicListener, XListView.IXListViewListener {
	private Activity activity; 							//context
	/**
	 * Paging cursor sent as last_id. "0" means the first page: handleMoodResponse clears the list
	 * and reinserts the local mood only when it is "0". After a page of ten items whose last id is
	 * "88", it becomes "88" and the next load-more request sends last_id=88.
	 */
	private String lastId = "0"; 						//id of the last item on the list
	/**
	 * Sent as the "size" body parameter on every request.
	 */
	private String pageSize = "10"; 					//size of each page
	private LinearLayout noDataLayout; 					//layout when no data
	private XListView listView; 						//list view
	private HttpUtils httpUtils; 						//http request utils
	/**
	 * Created in initListView and shared with the adapter; handleMoodResponse replaces it with the
	 * list that adapter.addMoods returns.
	 */
	private List<PersonMood> moods; 					//mood list
	private PersonMoodAdapter adapter; 					//adapter for mood list
	private String userId; 								//user id
	private RelativeLayout localMoodLayout; 			//header entry to the local mood drafts
	/**
	 * Read from the "dynparams" extra. When it is non-null, handleMoodResponse skips its no-data
	 * check and puts localMood back at the top after a first-page reload.
	 */
	private SendDynamicParams dynamicParams; 			//parameters to post a dynamic
	/**
	 * Rebuilt by every addLocalMood call and cleared by DELETE_PERSON_MOOD_REFRESH_LIST, so a
	 * later first-page reload no longer reinserts it.
	 */
	private PersonMood localMood; 						//current mood in local
	
	/* callback after getting moods */
	private RequestCallBack<String> callback = new RequestCallBack<String>() {
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(activity, activity.getResources().getString(
					R.string.string_info_timeout));
		}

		public void onSuccess(ResponseInfo<String> arg0) {
			// The BOM is stripped before the empty check, so a reply that holds only a BOM counts
			// as empty and just closes the loading dialog.
			arg0.result = AppUtils.stripBom(arg0.result);
			String response = arg0.result;
			if (StringUtils.isEmpty(response)) {
				DialogUtils.dismissLoadingDialog();
			} else if (!LoginSessionHandler.checkResponse(mContext, response, true)) {
				listView.setPullLoadEnable(false);
				DialogUtils.dismissLoadingDialog();
			} else {
				handleMoodResponse(response);
				DialogUtils.dismissLoadingDialog();
			}
		}
	};

	/* convert dynamic to mood */
	Dynamic dynamic = new Dynamic();
	/**
	 * Builds the list item that replaces a local placeholder once its post is reported done
	 * (status "3"). The author fields come from stored preferences and only angel_info comes from
	 * the server's user, so dynamic and dynamic.user must both be non-null or this throws.
	 */
	private PersonMood convertToMood(Dynamic dynamic) {
		PersonMood mood = new PersonMood();
		mood.is_public = dynamic.is_public;
		mood.id = dynamic.id;
		mood.feed_type = "1";
		String video_name = dynamic.video_name;
		if (!TextUtils.isEmpty(video_name)) // video name
			mood.video_name = video_name;
		String video_img = dynamic.video_img;
		if (!TextUtils.isEmpty(video_img)) // video cover
			mood.video_img = video_img;
		// is_video comes from the post params when present, not from the Dynamic.
		if (dynamicParams != null)
			mood.is_video = dynamicParams.isVideo;
		
		// A preference that is empty keeps the DynamicUser default for that field and does not
		// store an empty string.
		DynamicUser user = new DynamicUser();
		String type = PreferencesUtils.getString(CaifuApp.getInstance(),
				"idtype");
		if (!TextUtils.isEmpty(type)) // user type
			user.type = type;
		
		String avatar = PreferencesUtils.getString(CaifuApp.getInstance(),
				"user_icon");
		if (!TextUtils.isEmpty(avatar)) // avatar
			user.avatar = avatar;
		
		String nick_name = PreferencesUtils.getString(CaifuApp.getInstance(),
				"nickname");
		if (!TextUtils.isEmpty(nick_name)) // nickname
			user.nick_name = nick_name;
		
		String uid = PreferencesUtils.getString(CaifuApp.getInstance(),
				"uid");
		if (!TextUtils.isEmpty(uid)) // user id
			user.uid = uid;
		user.angel_info = dynamic.user.angel_info;
		mood.user = user;
		
		String content = dynamic.content;
		if (!TextUtils.isEmpty(content)) // content
			mood.content = content;
		String mood_address = dynamic.mood_address;
		if (!StringUtils.isEmpty(mood_address)) // mood address
			mood.mood_address = mood_address;
		
		String lat = dynamic.lat;
		String lng = dynamic.lng;
		// Coordinates are copied only as a pair. A dynamic with a lat but no lng keeps the mood's
		// defaults for both.
		if (!TextUtils.isEmpty(lat)&& !TextUtils.isEmpty(lng)){ // lat/lng
			mood.lat = lat;
			mood.lng = lng;
		}
		mood.img = dynamic.img;
		return mood;
	}

	/* init list view with its header */
	@SuppressLint("InflateParams")
	private void initListView(View view) {
		httpUtils = new HttpUtils();
		moods = new ArrayList<PersonMood>();
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View headView = inflater.inflate(R.layout.layout_private_mood_headview, null);
		localMoodLayout = (RelativeLayout) headView.findViewById(R.id.rl_local_mood);
		// Clicking the draft-box header hides it at once and then opens the drafts screen.
		localMoodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				localMoodLayout.setVisibility(View.GONE);
				startActivity(new Intent(activity, MoodDraftboxActivity.class));
			}
		});
		
		noDataLayout = (LinearLayout) view.findViewById(R.id.ll_person_mood_no_data);
		listView = (XListView) view.findViewById(R.id.lv_personal_mood);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		adapter = new PersonMoodAdapter(moods, activity);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
	}

	/* update the matching local mood, or add it if it is not in the list */
	private void updateLocalMood(SendDynamicParams params) {
		boolean isLocal = false;
		String id = params.dynPrimarykey;
		if (moods != null && moods.size() > 0 && !TextUtils.isEmpty(id)) {
			for (int i = 0; i < moods.size(); i++) {
				PersonMood mood = moods.get(i);
				if (mood.isLocalDyn && mood.dynamicParams != null
						&& !TextUtils.isEmpty(mood.dynamicParams.dynPrimarykey)
						&& mood.dynamicParams.dynPrimarykey.equals(id)) {
					isLocal = true;
					if (params.isEdit)
						fillLocalMood(mood, params);
					break;
				}

			}
		}

		if (isLocal == false)
			addLocalMood(params);

	}

	/**
	 * Refills an existing placeholder in place, with the same field rules as addLocalMood, so its
	 * position in the list does not change. Preferences are read through the activity, and the
	 * avatar is not set.
	 */
	private void fillLocalMood(PersonMood mood, SendDynamicParams dp) {
		mood.isLocalDyn = true;
		mood.localstatus = "1";
		mood.dynamicParams = dp;
		mood.feed_type = "1";
		// Stored as a string of Unix seconds, the time of the edit.
		mood.last_time = "" + DateUtils.nowSecondsUnix();

		String videopath = dp.videopath;
		if (!TextUtils.isEmpty(videopath))
			mood.video_name = videopath;
		String video_img = dp.video_img;
		if (!TextUtils.isEmpty(video_img))
			mood.video_img = video_img;
		mood.is_video = dp.isVideo;

		DynamicUser du = new DynamicUser();
		String type = PreferencesUtils.getString(activity, "idtype");
		if (!TextUtils.isEmpty(type))
			du.type = type;
		String nickname = PreferencesUtils.getString(activity,
				"nickname");
		if (!TextUtils.isEmpty(nickname))
			du.nick_name = nickname;
		String uid = PreferencesUtils.getString(activity, "uid");
		if (!TextUtils.isEmpty(uid))
			du.uid = uid;
		mood.user = du;

		String content = dp.content;
		if (!TextUtils.isEmpty(content))
			mood.content = content;

		String mood_address = dp.address;
		if (!StringUtils.isEmpty(mood_address))
			mood.mood_address = mood_address;

		String lat = dp.lat;
		String lng = dp.lng;
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			mood.lat = lat;
			mood.lng = lng;
		}

		List<DynamicImg> imgs = dp.allList;
		if (imgs != null && imgs.size() > 0) {
			// Each image is copied with show_img and img both set to the source's img, so the item
			// shows the path it was posted from.
			ArrayList<DynamicImg> list = new ArrayList<DynamicImg>();
			for (int i = 0; i < imgs.size(); i++) {
				DynamicImg img = new DynamicImg();
				img.show_img = imgs.get(i).img;
				img.img = imgs.get(i).img;
				list.add(img);
			}
			mood.img = list;
		}

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Turns one mood-list reply into list changes. It handles only replies that parse and carry
	 * status 1; a JSON error just returns, and the callback closes the loading dialog.
	 */
	private void handleMoodResponse(String response) {
		/* when the response carries no data, show noDataLayout */
		if ((dynamicParams == null)&& !LoginSessionHandler.handleResponse(activity, response)) {
			if (("0".equals(lastId))) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
			return;
		}
		PersonMoodBean bean = null;
		try {
			bean = new Gson().fromJson(response, PersonMoodBean.class);
		} catch (JsonParseException e) {
			return;
		}
		if ((bean != null) && (bean.getStatus() == 1)) {
			DialogUtils.dismissLoadingDialog();
			List<PersonMood> data = bean.getData();
			if ("0".equals(lastId) && adapter != null && moods != null)
				moods.clear();
			if (data != null && data.size() > 0) { // data has value
				// If the new page ends with the same id as lastId, the page is a repeat and is not
				// appended.
				if (!StringUtils.isEmpty(data.get(data.size() - 1).id)
						&& !data.get(data.size() - 1).id.equals(lastId)) {
					moods = adapter.addMoods(data);
					// On a first page with a pending post, the reply is searched for the post's
					// client_id. localMood is put back at the top only when the server list does
					// not yet hold it, which keeps a posted mood from showing twice.
					if (lastId.equals("0") && dynamicParams != null) { 
						boolean runCount = false; // whether the posted mood is already in the list
						for (int i = 0; i < moods.size(); i++) { 
							PersonMood mood = moods.get(i);
							if (dynamicParams.client_id.equals(mood.client_id)) {
								runCount = true;
								break;
							}
						}
						if (!runCount && localMood != null)
							moods.add(0, localMood);
						
						adapter.notifyDataSetChanged(); // notify changes
						listView.setSelection(0); // when insert mood, set to 0
						listView.setPullLoadEnable(false);
					}
				}
			} else { 
				// An empty first page with a pending post shows only the local placeholder.
				if (dynamicParams != null && ("0".equals(lastId))) {
					if (localMood != null)
						moods.add(0, localMood);
					adapter.notifyDataSetChanged();
				}
			}
			
			/* change last id */
			if (AppUtils.isNotEmptyList(data)) {
				if (data.size() == 1) {
					listView.setPullLoadEnable(false);
				} else {
					lastId = data.get(data.size() - 1).id;
					listView.setPullLoadEnable(true);
				}
			}
		}
	}
	
	/* read intent extras */
	private void readIntentExtras() {
		// The extra is cast to SendDynamicParams. "user_id" may be absent, and then uid is sent as
		// null.
		if (getIntent().hasExtra("dynparams")) {
			dynamicParams = (SendDynamicParams) getIntent().getExtras()
					.getSerializable("dynparams");
		}
		userId = getIntent().getStringExtra("user_id");
	}

	/* insert local mood as the first item */
	private void addLocalMood(SendDynamicParams dp) {
		localMood = new PersonMood();
		localMood.isLocalDyn = true;
		localMood.localstatus = "1";
		localMood.dynamicParams = dp;
		localMood.feed_type = "1";
		// Stored as a string of Unix seconds.
		localMood.last_time = "" + DateUtils.nowSecondsUnix();

		String videopath = dp.videopath;
		if (!TextUtils.isEmpty(videopath))
			localMood.video_name = videopath;
		String video_img = dp.video_img;
		if (!TextUtils.isEmpty(video_img))
			localMood.video_img = video_img;
		localMood.is_video = dp.isVideo;

		DynamicUser du = new DynamicUser();
		String type = PreferencesUtils.getString(CaifuApp.getInstance(),
				"idtype");
		if (!TextUtils.isEmpty(type))
			du.type = type;
		String nickname = PreferencesUtils.getString(
				CaifuApp.getInstance(), "nickname");
		if (!TextUtils.isEmpty(nickname))
			du.nick_name = nickname;
		String uid = PreferencesUtils.getString(CaifuApp.getInstance(),
				"uid");
		if (!TextUtils.isEmpty(uid))
			du.uid = uid;
		localMood.user = du;

		String content = dp.content;
		if (!TextUtils.isEmpty(content))
			localMood.content = content;

		String mood_address = dp.address;
		if (!StringUtils.isEmpty(mood_address))
			localMood.mood_address = mood_address;

		String lat = dp.lat;
		String lng = dp.lng;
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			localMood.lat = lat;
			localMood.lng = lng;
		}

		List<DynamicImg> imgs = dp.allList;
		if (imgs != null && imgs.size() > 0) {
			ArrayList<DynamicImg> list = new ArrayList<DynamicImg>();
			for (int i = 0; i < imgs.size(); i++) {
				DynamicImg img = new DynamicImg();
				img.show_img = imgs.get(i).img;
				img.img = imgs.get(i).img;
				list.add(img);
			}
			localMood.img = list;
		}

		if (moods != null)
			moods.add(0, localMood);
		if (adapter != null)
			adapter.notifyDataSetChanged();			
	}
	
	/* get moods */
	private void requestMoods() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("last_id", lastId);
		params.addBodyParameter("size", pageSize);
		params.addBodyParameter("uid", userId);
		RequestSigner.signParams(params);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/user/getPrivateMood", params,
				callback);
	}

	/**
	 * Created once and reused; each call sets its content view, text and click handler again
	 * before showing it.
	 */
	private Dialog dialog = null;
	/**
	 * Shows the message confirming the user's first mood. It can be closed only with its button,
	 * because touches outside are ignored.
	 */
	public void showFirstSendDialog() { 
				if (dialog == null)
					dialog = new Dialog(activity,R.style.alert_dialog);
				dialog.setContentView(R.layout.dialog_first_send_dynamic_word);
				Button btn = (Button) dialog.findViewById(R.id.btn_confirm);
				TextView tv = (TextView) dialog.findViewById(R.id.tv_tip);
				tv.setText("这是您在示例的第一条心境，传承优秀传统文化，感谢有您！");
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Window window = dialog.getWindow();
				window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
				window.setWindowAnimations(R.style.my_dialog_style);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Registered before any request so that posting events sent while the first page loads are
		// not missed; removed again in onDestroy.
		TopicBus.getInstance().addListener(this);
		
		// Must come before addLocalMood, because it is what sets dynamicParams.
		readIntentExtras();
		setContentField(R.layout.activity_personal_mood_list_layout);
		// The loading dialog stays up until callback or handleMoodResponse closes it.
		DialogUtils.showLoadingDialog(activity, null);
		if (dynamicParams != null)
			addLocalMood(dynamicParams);
		requestMoods();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	/* pull to load mood */
	@Override
	public void onLoadMore() {
		requestMoods();
		onLoad(listView);
	}

	/* pull to refresh mood */
	@Override
	public void onRefresh() {
		// Resetting the cursor makes handleMoodResponse clear the list and treat the reply as a
		// first page.
		lastId = "0";
		requestMoods();
		onLoad(listView);
	}

	@Override
	public void onTopicTrigger(TopicMessage topicMessage) {
		/* double click top bar, then refresh the list */
		if (topicMessage.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_PERSON_MOOD_LIST) {
			// Sets stack-from-bottom to true and then back to false, so it is always off when the
			// refresh starts.
			if (!listView.isStackFromBottom()) 
				listView.setStackFromBottom(true);
			listView.setStackFromBottom(false);
			onRefresh();

		/* delete dynamic in the mood list */
		} else if (topicMessage.getType() == TopicType.DELETE_DYNAMIC_ON_PERSON_MOOD_LIST){
			String dynId = topicMessage.getTag();
			// Every item with the given id is removed. Stepping i back after each removal checks
			// the item that shifted into that index.
			for (int i = 0; i < moods.size(); i++) {
				if (dynId.equals(moods.get(i).id)) {
					moods.remove(moods.get(i));
					i--;
					adapter.notifyDataSetChanged();
				}
			}
			
		/* show no data layout when the list is empty */
		} else if (topicMessage.getType() == TopicType.DELETE_PERSON_MOOD_REFRESH_LIST) {
			if (!AppUtils.isNotEmptyList(moods)) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
			// Drops the remembered placeholder so later first-page reloads do not bring it back.
			localMood = null;
		}
		
		/* insert mood to local mood list */
		else if (topicMessage.getType() == TopicType.MYDYN_LOCAL_DYN) {
			SendDynamicParams dp = new SendDynamicParams();
			dp = (SendDynamicParams) topicMessage.getData();
			// Only mood posts (from_type 3) are handled. A post with a primary key may already be
			// in the list, and one without a key is always added as new.
			if (dp.from_type == 3) { // mood
				if (dp.dynPrimarykey != null) {
					updateLocalMood(dp);
				} else {
					addLocalMood(dp);
				}
			}
		} else if (topicMessage.getType() == TopicType.MYDYN_DEL_DYN) {
			// The message time is the deleted draft's key and is compared with each local item's
			// dynPrimarykey parsed as a long; a non-numeric key would throw. Only the first match
			// is removed.
			long dp_key = topicMessage.getTime();
			int from_type = (Integer) topicMessage.getPayload();
			if (3 == from_type) {
				PreferencesUtils.putBoolean(activity,
						"isnewlocalmood", false);
				localMoodLayout.setVisibility(View.GONE);
				if (moods != null && moods.size() > 0) {
					for (int i = 0; i < moods.size(); i++) {
						PersonMood mood = moods.get(i);
						if (mood.dynamicParams != null
								&& !TextUtils
										.isEmpty(mood.dynamicParams.dynPrimarykey)) {
							String dynPrimarykey = mood.dynamicParams.dynPrimarykey;
							boolean isLocalSendDyn = mood.isLocalDyn; // is local dynamic
							if (isLocalSendDyn && Long.parseLong(dynPrimarykey)== dp_key) {
								moods.remove(i);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
		/* dynamic posting status */
		} else if (topicMessage.getType() == TopicType.MYDYN_DYN_STATUS) {
			String id = topicMessage.getSource();
			int type = (Integer) topicMessage.getPayload();
			// Ignores messages whose source is "2" and handles only mood posts (payload 3). The
			// matching placeholder takes the new status as its localstatus.
			if (!id.equals("2") && type == 3) {
				String dynPrimarykey = topicMessage.getTag();
				String status = topicMessage.getLabel();
				String result = topicMessage.getExtra();
				Dynamic dynamic = (Dynamic) topicMessage.getData();

				if (moods != null && moods.size() > 0
						&& !TextUtils.isEmpty(dynPrimarykey)) {
					for (int i = 0; i < moods.size(); i++) {
						PersonMood mood = moods.get(i);
						if (mood.isLocalDyn && mood.dynamicParams != null
								&& !TextUtils.isEmpty(mood.dynamicParams.dynPrimarykey)
								&& mood.dynamicParams.dynPrimarykey.equals(dynPrimarykey)) {
							mood.localstatus = status;
							// Status "3" swaps the placeholder for the server's copy but keeps the
							// video flag from the local params.
							if ("3".equals(status)) {
								PersonMood pm = convertToMood(dynamic);
								pm.is_video = mood.dynamicParams.isVideo;
								adapter.replaceMood(i, pm);
							}
							adapter.notifyDataSetChanged();
							// The result check runs after the status check, so status "2" together
							// with result "2" leaves the header hidden.
							if ("2".equals(status))
								localMoodLayout.setVisibility(View.VISIBLE);
							if ("2".equals(result))
								localMoodLayout.setVisibility(View.GONE);
							break;
						}
					}
				}
			}
		/* display local mood status on posting dynamic */
		} else if (topicMessage.getType() == TopicType.MYDYN_DYN_ISNEW) {
			String id = topicMessage.getTag();
			// Tag "1" only hides the header. Tags "2" and "3" can also clear the "isnewlocalmood"
			// preference.
			switch (id) {
			case "1": // hide local mood layout
				localMoodLayout.setVisibility(View.GONE);
				break;
			case "2": // display local mood layout if there is a local mood
				// The header stays visible while any local placeholder is still in the list;
				// otherwise the preference is cleared and the header hidden.
				boolean isLocal = false;
				if (moods != null && moods.size() > 0) {
					for (int i = 0; i < moods.size(); i++) {
						boolean isLocalSendDyn = moods.get(i).isLocalDyn; // is local dynamic
						if (isLocalSendDyn) {
							isLocal = true;
							break;
						}
					}
				}
				if (isLocal) {
					localMoodLayout.setVisibility(View.VISIBLE);
				} else {
					PreferencesUtils.putBoolean(activity,
							"isnewlocalmood", false);
					localMoodLayout.setVisibility(View.GONE);
				}
				break;
			case "3": // hide local mood layout
				PreferencesUtils.putBoolean(activity, "isnewlocalmood",
						false);
				localMoodLayout.setVisibility(View.GONE);
			}
		/* refresh list on notice */	
		} else if (topicMessage.getType() == TopicType.NOTICE_REFRESH_PERSON_MOOD_ACTIVITY) {
			onRefresh();
		} else if (topicMessage.getType() == TopicType.NOTICE_PRIVATE_MOOD_LIST_SHOW_DIALOG) {
			showFirstSendDialog();
		}
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		setTitleWithTitleAction("心境", new MyTitleRefreshListener("mood_list"), -1,
				null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, -1, null, null);
		initListView(view);
	}

}
