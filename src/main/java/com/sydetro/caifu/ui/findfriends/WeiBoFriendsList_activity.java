/*
 * Lists the signed-in user's mutual Weibo friends and lets the user send each one an invite.
 * onCreate reads the saved access token and calls loadFriends, which shows a loading dialog and
 * requests up to 50 bilateral friends. friendsListener hands a non-empty response to
 * FriendsLoadTask, which parses users in the background and then, on the main thread, replaces the
 * contents of friends and refreshes FriendsAdapter. Each row's invite button sends through
 * InviteAPI, and InviteCallback reports the outcome in a toast.
 */
package com.sydetro.caifu.ui.findfriends;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.ViewCache;
import com.sydetro.caifu.wxapi.WeiboAuthUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.InviteAPI;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiBoFriendsList_activity extends Activity implements View.OnClickListener{
	private Oauth2AccessToken accessToken;
	
	private TextView backButton;
	private TextView contactHintView;
	private TextView titleView;
	private ListView listView;
	private FriendsAdapter friendsAdapter;
	private FriendshipsAPI friendshipsApi;
	/**
	 * Mutated only in updateView on the main thread; read by FriendsAdapter and by the invite
	 * click handler.
	 */
	private List<User> friends = new ArrayList<User>();	
	private InviteCallback inviteCallback = new InviteCallback();
	/**
	 * An empty response dismisses the dialog at once; otherwise FriendsLoadTask dismisses it after
	 * parsing.
	 */
	private RequestListener friendsListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
        	{
        		if (TextUtils.isEmpty(response)) {
        			DialogUtils.dismissLoadingDialog();
        			Toast.makeText(WeiBoFriendsList_activity.this, "没有粉丝", Toast.LENGTH_SHORT).show();
        		} else {
                    FriendsLoadTask friendsLoad = new FriendsLoadTask();
                    friendsLoad.execute(response);
        		}
            }
        }
        @Override
        public void onWeiboException(WeiboException e) {
        	DialogUtils.dismissLoadingDialog();
        	// The exception message is parsed as a Weibo error body and its string form is shown
        	// in the toast.
        	ErrorInfo info = ErrorInfo.parse(e.getMessage());
        	ToastUtils.show(WeiBoFriendsList_activity.this, info.toString());
        }
    };

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar is paired with the linear_bar spacer sized below.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusBarTranslucent(true);
		 }
		setContentView(R.layout.activity_friendlist);
		accessToken = WeiboAuthUtils.readAccessToken(this);
		// Friends are requested before the list and adapter are set up; updateView checks
		// friendsAdapter for null before refreshing it.
		loadFriends();
		
		listView = (ListView)findViewById(R.id.weibo_list);
		backButton = (TextView)findViewById(R.id.title_btn_back);
		titleView = (TextView)findViewById(R.id.title_btn_name);
		listView.setVisibility(View.GONE);
		if (contactHintView != null) {
			contactHintView.setText("个通讯录好友");
		}
		titleView.setText("微博好友");
		backButton.setOnClickListener(this);
		friendsAdapter =new FriendsAdapter();
		listView.setAdapter(friendsAdapter);
		// The spacer takes the status bar's height so content starts below the translucent bar; if
		// the height lookup fails, the spacer gets zero height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout linBar = (LinearLayout)findViewById(R.id.linear_bar);
			linBar.setVisibility(View.VISIBLE);
			int barHeight = getStatusBarHeight();
			LinearLayout.LayoutParams linBarParams = (LinearLayout.LayoutParams) linBar.getLayoutParams();
			linBarParams.height = barHeight;
			linBar.setLayoutParams(linBarParams);
			
		 }
		
		
	}

	
	/**
	 * Reads the platform's internal status_bar_height dimension through reflection; any exception
	 * is printed and 0 is returned.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0; 
		try {
		      Class<?> c = Class.forName("com.android.internal.R$dimen");
		      Object obj = c.newInstance();
		      Field field = c.getField("status_bar_height");
		      int resId = Integer.parseInt(field.get(obj).toString());
		      statusBarHeight = getResources().getDimensionPixelSize(resId);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
		
		return statusBarHeight;
	}
	

	/**
	 * Counts an invite as sent when the response is non-empty and has no "error_code". Otherwise
	 * it needs JSON with both "error" and "error_code". If the body cannot be parsed that way, the
	 * failure toast shows the raw response.
	 */
	private class InviteCallback implements RequestListener {

        @Override
        public void onComplete(String response) {
        	LogUtil.d("sdafda", "Invite Response: " + response);
        	// A plain substring test: any response containing the text error_code, even inside a
        	// field value, takes the failure path.
        	if (!TextUtils.isEmpty(response) && !response.contains("error_code")) {
        		showInviteResult(true, null);
        	} else {
            	String errMsg = null;
            	try {
					// An empty or null response fails here and lands in the catch, where
					// showInviteResult shows only the failure text because msg is empty.
					JSONObject obj = new JSONObject(response);
					String error = obj.getString("error");
					String errCode = obj.getString("error_code");
					errMsg = "error_code: " + errCode + "error_message: " + error;
					LogUtil.e("sfdafdsa", "Invite Failed: " + errMsg);
					showInviteResult(false, errMsg);
				} catch (Exception e) {
					e.printStackTrace();
					showInviteResult(false, response);
				}
        	}
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	showInviteResult(false, e.getMessage());
        }
    }
	

    /**
     * The result text gets a full-width colon and the message appended only when msg is non-empty.
     */
    private void showInviteResult(boolean success, String msg) {
    	String text = success ? "发送邀请成功" : "发送邀请失败";
    	if (!TextUtils.isEmpty(msg)) {
    		text += "：" + msg;
    	}
    	Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
    

    /**
     * Reads the array stored under the key named by list; each element must carry all seven string
     * fields. getString throws on a missing key and the empty catch swallows it, so if the third
     * element lacks avatar_hd only the first two users are returned.
     */
    public static List<User> parseUsers(String list, String response) {
        List<User> users = new ArrayList<User>();
        try {
            JSONObject userlists = new JSONObject(response);
            JSONArray datas = userlists.getJSONArray(list);
            for (int i = 0; i < datas.length(); ++i) {
                JSONObject user = datas.getJSONObject(i);
                User u = new User();
                u.id = user.getString("id");
                u.screen_name = user.getString("screen_name");
                u.name = user.getString("name");
                u.description = user.getString("description");
                u.idstr = user.getString("idstr");

                u.avatar_hd = user.getString("avatar_hd");
                u.profile_image_url = user.getString("profile_image_url");
                users.add(u);
            }

        } catch (Exception e) {}
        return users;
    }
    
    /**
     * Without a saved token nothing is requested and no dialog appears; a non-numeric uid makes
     * Long.parseLong throw.
     */
    private void loadFriends() {
    	if (accessToken != null) {
			DialogUtils.showLoadingDialog(this, "");
            long userId = Long.parseLong(accessToken.getUid());
            int count = 50;
            friendshipsApi = new FriendshipsAPI(getApplicationContext(), "YOUR_WEIBO_APP_KEY", accessToken);
            friendshipsApi.bilateral(userId, count, 1, friendsListener);
        }
    }
	
    
    /**
     * Parses in doInBackground and applies in onPostExecute; the String result is always null, and
     * the parsed list travels in the loaded field.
     */
    class FriendsLoadTask extends AsyncTask<String, Integer, String> {
    	private List<User> loaded;
    	@Override
    	protected String doInBackground(String... params) {
    		
    		return fetchFriends(params);
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		updateView(result);	
    	}
    	
    	protected String fetchFriends(String... params){
    		List<User> users = null;
    		String response = params[0];
    		try {
    			 users = parseUsers("users", response);
    		} catch (Exception e) {}
    		// loaded stays null when nothing parsed, so updateView leaves the current friends
    		// untouched.
    		if (users != null && users.size() > 0) {
    			 loaded = users;
    		}
    		return null;
    	}
    	
    	protected void updateView(String result){
    		super.onPostExecute(result);
    		// The dialog is dismissed in every case, including an empty parse.
    		DialogUtils.dismissLoadingDialog();
    		if (loaded != null) {
    			friends.clear();
    			friends.addAll(loaded);
    		}
    		if (friendsAdapter != null) {
				friendsAdapter.notifyDataSetChanged();
			}
    	}
	}


	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The flag bit is OR-ed in to enable translucency or masked out to disable it; this class
        // only passes true.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


	
	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	class FriendsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int postion) {
			return friends.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View convertVew, ViewGroup renderParent) {
			
			View view = null;
			// A new row is inflated only when there is no recycled view.
			if (convertVew == null) {
				view = LayoutInflater.from(WeiBoFriendsList_activity.this).inflate(R.layout.yaoqing_item, null);
			}else {
				view = convertVew;
			}
			LinearLayout llStageId = (LinearLayout) ViewCache.findView(view, R.id.ll_stage_id);
			// The stage section is hidden on every row because this list does not use it.
			llStageId.setVisibility(View.GONE);
			ImageView avatarView = (ImageView) ViewCache.findView(view, R.id.weibo_user_icon_img);
			TextView nameView = (TextView) ViewCache.findView(view, R.id.weibo_name_nick);
			ImageView yaoqingView = (ImageView) ViewCache.findView(view, R.id.btn_yaoqing_img);
			// A null friend name shows as the text "null" through concatenation.
			nameView.setText(""+friends.get(postion).name);
			AppUtils.loadCoverImage(friends.get(postion).avatar_hd, avatarView, WeiBoFriendsList_activity.this);				
			// The position is stored as the button's tag so the click handler reads the row index
			// from the clicked view.
			yaoqingView.setTag(postion);
			yaoqingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer)v.getTag();
					User user = friends.get(index);
					JSONObject obj = new JSONObject();
					// A failed put is only printed, and the invite is still sent with whatever
					// fields were added.
					try {
						obj.put("text", "这个游戏太好玩了，加入一起玩吧");
						obj.put("url", "http://app.sina.com.cn/appdetail.php?appID=YOUR_APP_ID");
						obj.put("invite_logo", "http://hubimage.com2us.com/hubweb/contents/123_499.jpg");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Invites need a non-null token that isSessionValid reports valid; otherwise
					// only a toast is shown.
					if (accessToken != null && accessToken.isSessionValid()) {
						InviteAPI inviteApi = new InviteAPI(WeiBoFriendsList_activity.this, "YOUR_WEIBO_APP_KEY", accessToken);
						// Each invite uses a new InviteAPI but the shared inviteCallback, so every
						// result is shown through showInviteResult.
						inviteApi.sendInvite(user.id, obj, inviteCallback);
					}else {
						Toast.makeText(WeiBoFriendsList_activity.this, "授权不成功", Toast.LENGTH_LONG).show();
					}
					
				}
			});
			
			return view;
		}
		
	}
	
}
