/*
 * Binds a list of Guesslikelist users into rows that show avatar, level badge, gender, nickname,
 * intro, follow and fan counts, and a relation icon that can start a follow request. initView
 * reuses rows through FansViewHolder. It attaches a FollowClickListener only when the relation is
 * "0" or "3" and the adapter-wide followEnabled flag is true. A click clears that flag, posts the
 * uid through TopicBus as a GUESS_USER_ID message and sends a signed POST. The reply handler sets
 * the flag back and, on status 1, rewrites both the item's relation and the clicked icon from the
 * returned data value.
 */
package com.sydetro.caifu.adapter.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.share.UserBadgeHelper;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.personal.Guesslikelist;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 *粉丝、关注列表adapter
 */
public class FansAdapter2 extends BaseListAdapter<Guesslikelist>{
	/**
	 * Uid of the logged-in user, read from preferences under "uid"; a row whose uid equals it is
	 * treated as the viewer's own entry when the relation icon is chosen.
	 */
	private String currentUid;
	/**
	 * One TopicMessage is shared by every FollowClickListener of this adapter; each click
	 * overwrites its tag and type before posting, so the same object is posted every time.
	 */
	private TopicMessage followManager;
	
	// 防抖动处理，标识是否可以点击
	private boolean followEnabled = true;

	public FansAdapter2(List<Guesslikelist> list, Context context) {
		super(list, context);
		// The uid is read once here, so a login change after construction does not affect isMe
		// until a new adapter is made.
		currentUid = PreferencesUtils.getString(
				context, "uid");
		
		if(followManager == null) {
			followManager = new TopicMessage();
		}
	}
	
	/**
	 * 往list列表添加数据
	 * @param items
	 */
	public List<Guesslikelist> addItems(List<Guesslikelist> items) {
	    // Appends to the same list the adapter draws from and returns it; this method does not
	    // call notifyDataSetChanged, so the caller must do that for the new rows to appear.
	    list.addAll(items);

	    return list;
	}
	
	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		Guesslikelist item = list.get(position);

		FansViewHolder holder = null;
		// A new row is inflated against parent without being attached, and its eight child views
		// are found once and kept in the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_personal_fans_item, parent, false);
			holder = new FansViewHolder();
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.fans_iv_heads);
			holder.identityImage = (ImageView) convertView
					.findViewById(R.id.fans_iv_heads_identity);
			holder.sexImage = (ImageView) convertView.findViewById(R.id.fans_iv_sex);
			holder.relationImage = (ImageView) convertView
					.findViewById(R.id.fans_tv_relation);
			holder.titleText = (TextView) convertView.findViewById(R.id.fans_tv_title);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.fans_tv_content);
			holder.followNumText = (TextView) convertView
					.findViewById(R.id.fans_tv_follow_num);
			holder.fansNumText = (TextView) convertView
					.findViewById(R.id.fans_tv_fans_num);
			
			convertView.setTag(holder);
		} else {

			// A recycled row keeps whatever its previous item set, so any view not set below still
			// shows the earlier user's value.
			holder = (FansViewHolder) convertView.getTag();

		}
		
		String str_relation = item.getRelation();
		
		String uid = item.getUid();
		// A "0" or "3" relation attaches the follow listener only while followEnabled is true.
		if (!StringUtils.isEmpty(str_relation) && !StringUtils.isEmpty(uid) && followEnabled && (str_relation.equals("0") || str_relation.equals("3"))) {
			holder.relationImage.setOnClickListener(new FollowClickListener(holder.relationImage, mContext, uid, item));
		} else {
			// Clearing matters because rows are recycled: otherwise a listener built for an
			// earlier user would still fire on this row.
			holder.relationImage.setOnClickListener(null);
		}
		
		if (!StringUtils.isEmpty(str_relation) && !StringUtils.isEmpty(uid)) {
			String isMe = (!StringUtils.isEmpty(uid) && uid.equals(currentUid)) ? "1" : "0";// 如果当前登录用户（获取）和当前显示用户相同即为自己，否则其他人
			// isMe is "1" only for the viewer's own row, e.g. uid "42" with currentUid "42" gives
			// "1"; UserBadgeHelper picks the icon from the relation together with this flag.
			UserBadgeHelper.setFollowIcon(str_relation, holder.relationImage, isMe,
					mContext);
			if (followEnabled && (str_relation.equals("0") || str_relation.equals("3")))
            {
                holder.relationImage.setOnClickListener(new FollowClickListener(holder.relationImage, mContext, uid, item));

            }
		}
		
		

		String level = item.getType();
		if (!StringUtils.isEmpty(level)) {
			// 设置等级图标
			LevelViewHelper.setLevelIcon(level, holder.identityImage);
		}

		String avatar = item.getAvatar();
		if (!StringUtils.isEmpty(avatar)) {
			AppUtils.loadImage(avatar, holder.avatarImage, mContext);
		}

		String gender = item.getSex();
		if (!StringUtils.isEmpty(gender)) {
			// 设置性别
			UserBadgeHelper.setGenderIcon(gender, holder.sexImage);
		} else {
			holder.sexImage.setVisibility(View.GONE);
		}

		String nickname = item.getNick_name();
		if (!StringUtils.isEmpty(nickname)) {
			// A nickname is trimmed before display; a missing nickname clears the text so a
			// recycled row shows nothing.
			holder.titleText.setText(nickname.trim());
		} else {
			holder.titleText.setText("");
		}

		String text = item.getIntro();
		if (!StringUtils.isEmpty(text)) {
			holder.contentText.setText(text.trim());
		} else {
			// A missing intro falls back to the default_intro string resource rather than a blank
			// line.
			holder.contentText
					.setText(mContext.getResources().getString(
							R.string.default_intro)); // 默认内容
		}

		String att_num = item.getAtt_num();
		if (!StringUtils.isEmpty(att_num)) {
			// The count strings come from the item and are shown as they are; missing counts clear
			// the text.
			holder.followNumText.setText(att_num);
		} else {
			holder.followNumText.setText("");
		}

		String fans_num = item.getFans_num();
		if (!StringUtils.isEmpty(fans_num)) {
			holder.fansNumText.setText(fans_num);
		} else {
			holder.fansNumText.setText("");
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so that findViewById runs only when a row is first inflated.
	 */
	class FansViewHolder {
		ImageView avatarImage;
		ImageView identityImage;
		ImageView sexImage;
		ImageView relationImage;
		TextView titleText;
		TextView contentText;
		TextView followNumText;
		TextView fansNumText;
	}
	
	/**
	 * Keeps the clicked ImageView and the bound item so the asynchronous reply can change both the
	 * icon and the stored relation.
	 */
	public class FollowClickListener implements View.OnClickListener {
	    private ImageView followButton;
	    private Context context;
	    private Guesslikelist item;
	    
	    private String uid;

	    public FollowClickListener(ImageView followButton, Context context, String uid, Guesslikelist item) {
	        this.followButton = followButton;
	        this.context = context;
	        this.uid = uid;
	        this.item=item;
	    }
	    

	    // 请求关注
	    private void requestFollow(String uid) {
	        // A fresh HttpUtils is made per request; the POST carries f_uid, and RequestSigner
	        // adds its fields to the same params before sending.
	        HttpUtils httpUtils = new HttpUtils();
	        RequestParams params = new RequestParams();
	        params.addBodyParameter("f_uid", uid);
	        RequestSigner.signParams(params);

	        String url = "https://i.app-host.example/follow/addFollow";
	        
	        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

	            @Override
	            public void onFailure(HttpException e, String s) {
	                DialogUtils.showToast(context, context.getResources().getString(R.string.string_info_timeout));
	                // Re-enabling on failure lets rows bound afterwards receive a follow listener
	                // again.
	                followEnabled = true;
	            }

	            @Override
	            public void onSuccess(ResponseInfo<String> response) {
	                String str = response.result;
	                // The BOM is stripped and written back into response.result before the body is
	                // parsed as JSON.
	                response.result = AppUtils.stripBom(str);
	                str = response.result;
	                // Any reply, empty or not, re-enables following.
	                followEnabled = true;
	                if(!StringUtils.isEmpty(str)) {
	                    // 请求返回成功
	                    Gson gson = new Gson();
	                    RespString respStr = gson.fromJson(str, RespString.class);
	                    if (respStr != null && respStr.getStatus() == 1) {
	                        if(followButton != null) {
	                            // data chooses the new state: 0 sets relation "0", the follow
	                            // icon, clickable, and opens the group-select dialog; 1 sets "1"
	                            // and the followed icon; 2 sets "2" and the confidant icon, both
	                            // not clickable. Any other value leaves the button as it was.
	                            // Writing the relation into item keeps a later rebind in initView
	                            // consistent with the icon.
	                            int data = Integer.parseInt(respStr.getData());
	                            
	                            // 添加或取消关注后更新按钮图标
		                    		if (data == 0) {
		                    		    item.setRelation("0");
		                    			followButton.setImageResource(R.drawable.icon_btn_follow);
		                    			followButton.setClickable(true);// 可点击
		                    			AppUtils.showGroupSelectDialog(context, TopicType.GUESS_GROUP_ID);
		                    		} else if (data == 1) {
		                    		    item.setRelation("1");
		                    			followButton.setImageResource(R.drawable.icon_btn_followed);
		                    			followButton.setClickable(false);// 不可点击
		                    		} else if (data == 2) {
                                            item.setRelation("2");
                                        followButton.setImageResource(R.drawable.icon_btn_confidant);
                                        followButton.setClickable(false);// 不可点击
                                    }
		                    		
		                    		
	                          
	                        }
	                    } else if(respStr !=null && respStr.getStatus() == 808) {
	                		// Status 808 shows the server's message and returns early.
	                		ToastUtils.show(context, respStr.getMessage());
	                		return;
	                	}
	                }
	        	
	            }
	        });

	    }

	    @Override
	    public void onClick(View v) {
	    	// Clearing the flag first means a row bound while the request is pending gets a null
	    	// listener in initView, which blocks another follow until a reply or failure arrives.
	    	followEnabled = false;
	        // 关注操作
	        if(!StringUtils.isEmpty(uid)) {
	            // requestFollow returns at once, so the TopicBus post below goes out before the
	            // server answers, whatever the outcome.
	            requestFollow(uid);
	            
	            //关注之后通知关注界面的数据刷新
            	followManager.setTag(uid);
                followManager.setType(TopicType.GUESS_USER_ID);
                TopicBus.getInstance().postToMainThread(followManager);
	        }
	    }
	}



}
