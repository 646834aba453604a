package com.sydetro.caifu.ui.findfriends;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.MobileFriend;
import com.sydetro.caifu.bean.MobileFriendsBean;
import com.sydetro.caifu.bean.contact.ContactBean;
import com.sydetro.caifu.bean.contact.PhonePerson;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flow: permission check, then the contact query, then uploading the numbers, then parsing the
 * server reply, then filtering into mobileFriends, which the list adapter shows.
 */
public class PersonalListActivity extends Activity implements View.OnClickListener,TopicListener {

	private HttpUtils httpUtils;
	private ListView listView;
	private TextView backButton;
	private TextView titleNameView;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private ContactFriendsAdapter friendsAdapter;
	private Button confirmButton;
	private RelativeLayout deniedLayout;

	// 异步查询相关
	private AsyncQueryHandler queryHandler;
	// 保存所有联系人
	private List<ContactBean> contacts;
	private Map<Integer, ContactBean> contactMap = null;
	private List<MobileFriend> mobileFriends = new ArrayList<MobileFriend>();
	private String currentUid;
	private int selectedPosition;

	// 更新ui
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 5) {
				DialogUtils.dismissLoadingDialog();
			} else if (msg.what == 0) {
				if (null != deniedLayout) {
					deniedLayout.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 1) {
				if (null != emptyLayout) {					
					emptyLayout.setVisibility(View.VISIBLE);
					emptyText.setText("手机通讯录中未添加联系人");
				}
			} else if (msg.what == 2) {
				if (null != emptyLayout) {
					emptyLayout.setVisibility(View.VISIBLE);
					emptyText.setText("您已关注了手机通讯中所有的好友");
				}
			} 
		}
	};

	/**
	 * Same reflective lookup as the other screens; it returns 0 if any step throws.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 获取通讯录好友
	private void fetchMobileFriends(String mobileJson) {
		// The loading dialog is dismissed on every path: failure, a rejected response, after
		// starting the parse task, and again in onPostExecute.
		DialogUtils.showLoadingDialog(this, "");
		String url = "https://i.appserver.example/common/getMobileBookFriend";
		RequestParams params = new RequestParams();
		// Concatenating with "" turns a null argument into the text "null" rather than omitting
		// the parameter.
		params.addBodyParameter("user_json", mobileJson + "");
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The BOM is removed before both the session check and the JSON parse read the
				// text.
				responseInfo.result = AppUtils.stripBom(responseInfo.result);
				String result = responseInfo.result;
				boolean success = LoginSessionHandler.handleResponseWithToast(
						PersonalListActivity.this, result, true);
				if (!success) {
					DialogUtils.dismissLoadingDialog();
					return;
				}
				if (result != null && result.length() > 0) {
					// Parsing runs off the main thread. The dialog dismissal right after this line
					// does not wait for it.
					new MobileFriendsParseTask().execute(result);
				}
				DialogUtils.dismissLoadingDialog();
			}
		});
	}

	// 上传手机号码到服务器
	private void uploadContacts(List<ContactBean> contacts) {

		// Keeps the query order. filterFriends pairs reply entry i with contacts entry i, so
		// nothing may be skipped or reordered here. Only spaces are removed, e.g. "123 456 789"
		// becomes "123456789"; other separators stay.
		List<PhonePerson> contactDatas = new ArrayList<PhonePerson>();
		for (ContactBean bean : contacts) {
			String phoneNum = bean.getPhoneNum();
			if (phoneNum.contains(" ")) {
				phoneNum = phoneNum.replace(" ", "");
			}
			PhonePerson phoneContact = new PhonePerson(phoneNum, bean.getDesplayName().trim());
			phoneContact.setPhotoId(bean.getPhotoId());
			contactDatas.add(phoneContact);
		}
		Gson gson = new Gson();
		String mobileJson = gson.toJson(contactDatas);
		fetchMobileFriends(mobileJson);
	}

	/**
	 * 设置顶部沉浸式状态栏
	 * 
	 * @param on
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	
	// 动态权限申请GET_ACCOUNTS权限
	private String accountsPermission = Manifest.permission.GET_ACCOUNTS;
	// 动态权限申请READ_CONTACTS权限
	private String contactsPermission = Manifest.permission.READ_CONTACTS;
	// 标识码
	private final int requestCode = 1;

	/**
	 * 检查权限是否已授予
	 */
	private void checkPermissions() {
		// Before API 23 only result decides, because isPermissionGranted stays false. From 23 on
		// result stays -2, which is never PERMISSION_GRANTED, so only the GET_ACCOUNTS check
		// decides. Both permissions are requested together.
		boolean isPermissionGranted = false;
		int result = -2;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			result = ContextCompat.checkSelfPermission(this,
					contactsPermission);
		} else {
			isPermissionGranted = ActivityCompat.checkSelfPermission(
					PersonalListActivity.this, accountsPermission) == PackageManager.PERMISSION_GRANTED;
		}
		// 动态申请权限
		if (!isPermissionGranted && result != PackageManager.PERMISSION_GRANTED) {  
            ActivityCompat.requestPermissions(PersonalListActivity.this, new String[] {  
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS }, requestCode);
        } else {			
        	queryPhoneContacts();
		}
	}

	/**
	 * Pairs each reply entry with the contact at the same index, so the reply must follow upload
	 * order. Output lists registered users with relation "0" or "3" (other than the current user)
	 * first, then unregistered contacts. The list is appended to, so the caller clears it first.
	 */
	private void filterFriends(List<MobileFriend> mobileBookFriend) {
		List<MobileFriend> noUsersList = new ArrayList<MobileFriend>();
		int size = mobileBookFriend.size();
		for (int index = 0; index < size; index++) {
			MobileFriend mobileFriend = mobileBookFriend.get(index);
			mobileFriend.setPhotoId(contacts.get(index).getPhotoId());
			mobileFriend.setContactId(contacts.get(index).getContactId());
			DynamicUser user = mobileFriend.getUser();
			// 未注册的联系人
			if (user == null || user.getUid() == null) {
				noUsersList.add(mobileFriend);
			} else {
				String relation = user.getRelation();
				// 已注册未关注、非自己
				if (relation != null
						&& (relation.equals("0") || relation.equals("3"))
						&& !currentUid.equals(user.getUid())) {
					mobileFriends.add(mobileFriend);
				}
			}
		}
		mobileFriends.addAll(noUsersList);
	}

	// 查询通讯录
	private void queryPhoneContacts() {
		// AsyncQueryHandler runs the query on its own worker thread. It delivers onQueryComplete
		// on the thread that created the handler, here the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri uri = Phone.CONTENT_URI;
				String[] projection = {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key",
						Phone.CONTACT_ID, Phone.PHOTO_ID, Phone.LOOKUP_KEY
						};
				// Localized sort_key order gives name order, and this is also the order in which
				// contacts are uploaded.
				queryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
			}
		}).start();

	}

	/**
	 * Shows the list when there is at least one friend, otherwise the all-followed message.
	 */
	private void refreshUi() {
		DialogUtils.dismissLoadingDialog();
		// 通知数据改变
		if (null != emptyLayout) {
			if (mobileFriends.size() > 0) {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				emptyText.setText("您已关注了手机通讯中所有的好友");
			}
		}
		if (friendsAdapter != null) {
			friendsAdapter.notifyDataSetChanged();
		}
	}

	private void onFriendsLoaded() {
		refreshUi();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;
		case R.id.btn_confirm:
			// Opens this app's system settings page so the user can grant the permission after
			// refusing it.
			Uri packageURI = Uri.parse("package:com.sydetro.caifu");  
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);  
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		setContentView(R.layout.activity_friendlist);
		// Must exist before checkPermissions, which may call queryPhoneContacts right away.
		queryHandler = new ContactQueryHandler(this.getContentResolver());		
		checkPermissions();
		// Still set in time: onQueryComplete is posted to the main looper and cannot run until
		// onCreate returns. filterFriends uses it to exclude the user's own account.
		currentUid = PreferencesUtils.getString(PersonalListActivity.this, "uid");
		TopicBus.getInstance().addListener(this);
		httpUtils = new HttpUtils();
		listView = (ListView) findViewById(R.id.weibo_list);
		listView.setVisibility(View.GONE);
		// The adapter shares mobileFriends. Changes to that list need notifyDataSetChanged.
		friendsAdapter = new ContactFriendsAdapter(this, mobileFriends);		
		listView.setAdapter(friendsAdapter);
		backButton = (TextView) findViewById(R.id.title_btn_back);
		titleNameView = (TextView) findViewById(R.id.title_btn_name);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_person_default);
		emptyText = (TextView) findViewById(R.id.tv_default);
		deniedLayout = (RelativeLayout) findViewById(R.id.jujue);
		
		deniedLayout.setVisibility(View.GONE);		
		emptyLayout.setVisibility(View.GONE);
		titleNameView.setText("手机通讯录好友");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.linear_bar);
			mLinearLayout.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLinearLayout
					.getLayoutParams();
			lp.height = statusBarHeight;
			mLinearLayout.setLayoutParams(lp);
		}
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so onTopicTrigger can update this row's relation after the profile
				// screen changes it.
				selectedPosition = position;
				DynamicActions.openPersonHomeWithFlag(
						mobileFriends.get(position).getUser(),
						PersonalListActivity.this, 3);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Unregistered here to match addListener in onCreate.
		TopicBus.getInstance().removeListener(this);
		super.onDestroy();// 在退出activity之前才调用父类的的方法
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override  
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  
            int[] grantResults) {  
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
        	if (grantResults.length > 0) {
                // Only the first result, GET_ACCOUNTS in the request array, is checked. The
                // rationale check is true only after a refusal without "don't ask again", and only
                // then is the denied layout shown.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    queryPhoneContacts();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED){
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, accountsPermission)) {
                    	messageHandler.sendEmptyMessage(0);
                    }
                }
            }
        }		
	}

	private class ContactQueryHandler extends AsyncQueryHandler {

		@SuppressLint("HandlerLeak")
		public ContactQueryHandler(ContentResolver resolver) {
			super(resolver);
		}

		/**
		 * Column indices 1 to 6 follow the projection order; index 0 (_ID) is not read. A contact
		 * with several numbers returns several rows. Only the first row per CONTACT_ID is kept, so
		 * a contact with two numbers yields one bean.
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (null != cursor) {
				if (cursor.getCount() > 0) {
					contactMap = new HashMap<Integer, ContactBean>();
					contacts = new ArrayList<ContactBean>();
					cursor.moveToFirst();
					int count = cursor.getCount();
					for (int index = 0; index < count; index++) {
						cursor.moveToPosition(index);
						String name = cursor.getString(1);
						String number = cursor.getString(2);
						String sortKey = cursor.getString(3);
						int contactId = cursor.getInt(4);
						Long photoId = cursor.getLong(5);
						String lookUpKey = cursor.getString(6);
						if (!contactMap.containsKey(contactId)) {
							ContactBean bean = new ContactBean();
							bean.setDesplayName(name);
							bean.setPhoneNum(number);
							bean.setSortKey(sortKey);
							bean.setPhotoId(photoId);
							bean.setLookUpKey(lookUpKey);
							contacts.add(bean);
							contactMap.put(contactId, bean);
						}
					}
					if (contacts.size() > 0) {						
						uploadContacts(contacts);
					} else {
						emptyLayout.setVisibility(View.VISIBLE);
						emptyText.setText("手机通讯录中未添加联系人");
					}
					super.onQueryComplete(token, cookie, cursor);
				} else {
					// An empty cursor shows the no-contacts message; a null cursor shows the
					// denied layout.
					messageHandler.sendEmptyMessage(1);
				}
			} else {
				messageHandler.sendEmptyMessage(0);
			}
		}
	}

	// 异步任务解析手机通讯录服务器数据
	class MobileFriendsParseTask extends
			AsyncTask<String, Integer, List<MobileFriend>> {

		/**
		 * The return value is always null. onPostExecute rebuilds the UI from mobileFriends
		 * instead. Status 1 marks a successful reply.
		 */
		@Override
		protected List<MobileFriend> doInBackground(String... params) {

			List<MobileFriend> friends = null;
			String jsonArrayString = params[0];
			Gson gson = new Gson();
			MobileFriendsBean bean = null;
			try {
				bean = gson.fromJson(jsonArrayString, MobileFriendsBean.class);
			} catch (Exception e) {
				// Runs on a background thread, so dismissal goes through messageHandler.
				messageHandler.sendEmptyMessage(5);
			}
			if (null != bean && bean.getStatus() == 1) {
				friends = bean.getData();		
				if (null != friends && friends.size() > 0) {
					// Cleared first because filterFriends appends.
					mobileFriends.clear();
					filterFriends(friends);
				} else {
					messageHandler.sendEmptyMessage(2);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<MobileFriend> result) {
			super.onPostExecute(result);
			DialogUtils.dismissLoadingDialog();
			onFriendsLoaded();
		}
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		if (message.getType() == TopicType.NOTICE_FINISH_UPDATA_FOLLOW_PERLIST) {
			String relation = message.getTag();
			if (null != relation) {
				// The message tag carries the new relation for the row opened at selectedPosition.
				mobileFriends.get(selectedPosition).getUser()
						.setRelation(relation);
			}
			if (friendsAdapter != null) {
				friendsAdapter.notifyDataSetChanged();
			}
		}
	}

}
