/*
 * A card view that shows one user's Card and lets the viewer follow that user. The constructors
 * inflate fly_card_item and size the background and avatar from the screen. bindCard fills tags,
 * images, text and the follow button, and wires the click handlers. A follow tap posts to the
 * follow endpoint, and requestFollow updates the button and card.relation from the reply. Views
 * built through the one- or two-argument constructor also receive RESET_RELATION topics until
 * detached, so the button stays in step with relation changes made elsewhere.
 */
package com.sydetro.caifu.ui.actcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.baselibs.glide.RoundedCornersTransformation;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.stage_3_7.Card;
import com.sydetro.caifu.bean.stage_3_7.MyTags;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

@SuppressLint("NewApi")
public class CardItemView extends LinearLayout implements TopicListener{

	/**
	 * Bound once in the three-argument constructor; bindCard and the callbacks only change their
	 * content and visibility.
	 */
	private TextView nickNameView, introView, addressView;
	public ImageView coverView, maskView ,avatarView;
	private ImageView identityView;
	private LinearLayout tagsLayout;
	private TextView tag1View, tag2View, tag3View;
	private LinearLayout addressLayout;
	private Button followButton;
	private Context context;
	/**
	 * The currently bound card, read at click and topic time, so handlers always act on the latest
	 * bindCard argument; null when bindCard was given null.
	 */
	private Card card;
	
	public CardItemView(Context context) {
		// Delegating to the two-argument constructor means this path also registers with TopicBus.
		this(context, null);
		
		// 通知
		
	}
	
	public CardItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
		TopicBus.getInstance().addListener( this);
	}

	
	
	/**
	 * Registration with TopicBus happens in the two-argument constructor, not in this one.
	 */
	public CardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		inflate(context, R.layout.fly_card_item, this);
		
		coverView = (ImageView) findViewById( R.id.iv_cover);
		// Placeholder until bindCard loads card.cover; the top corners are rounded with radius 20
		// and the image fades in over 1000 ms.
		Glide.with( context).load(Integer.valueOf(R.drawable.iv_masking)).bitmapTransform( new Transformation[] { new RoundedCornersTransformation(context, 20, 0, RoundedCornersTransformation.CornerType.TOP)}).crossFade(1000).into(coverView);
		
		maskView = (ImageView) findViewById( R.id.iv_mask);
		Glide.with( context).load(Integer.valueOf(R.drawable.iv_shadow)).bitmapTransform( new Transformation[] { new RoundedCornersTransformation(context, 20, 0, RoundedCornersTransformation.CornerType.TOP)}).crossFade(1000).into(maskView);
		
		avatarView = (ImageView) findViewById( R.id.iv_user_head);
		nickNameView = (TextView) findViewById(R.id.tv_nick_name);
		introView = (TextView) findViewById(R.id.tv_into);
		addressView = (TextView) findViewById(R.id.tv_address);
		identityView = (ImageView) findViewById(R.id.iv_user_head_identity_id);
		RelativeLayout bgLayout=(RelativeLayout)findViewById( R.id.rl_bg);
		followButton= (Button)findViewById( R.id.btn_follow);
		addressLayout=(LinearLayout)findViewById( R.id.ll_address);
		
		//标签
		tagsLayout=(LinearLayout)findViewById( R.id.ll_id_tags_layout);
		tag1View=(TextView)findViewById(R.id.tv_id_tags_1);
		tag2View=(TextView)findViewById(R.id.tv_id_tags_2);
		tag3View=(TextView)findViewById(R.id.tv_id_tags_3);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		// Screens up to 720 px wide size the background to 3/5 of the screen height in pixels.
		// The avatar's top margin is that same value minus 40dp.
		if (screenWidth<=720){
			RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, screenHeight*3/5);
			bgLayoutParams.setMargins( AppUtils.dpToPx( context, 16), AppUtils.dpToPx( context, 20), AppUtils.dpToPx( context, 16), 0);
			bgLayout.setLayoutParams(bgLayoutParams);		
			//头像				
			RelativeLayout rlAvatur = (RelativeLayout) findViewById( R.id.rl_avatur);
			RelativeLayout.LayoutParams rlAvaturParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx( context, 83), AppUtils.dpToPx( context, 83));
			rlAvaturParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Integer math multiplies before dividing, e.g. height 1280 gives 1280*3/5 = 768 px,
			// so the avatar sits 40dp above the background's bottom edge and overlaps it.
			int headY = screenHeight*3/5-AppUtils.dpToPx( context, 40);
			rlAvaturParams.setMargins( 0, headY, 0, 0);
			rlAvatur.setLayoutParams( rlAvaturParams);
		}else{
			// Wider screens use 2/5 of the height, e.g. 1920 px tall gives 768 px, and the avatar
			// overlaps by 22dp instead of 40dp.
			RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, screenHeight*2/5);
			bgLayoutParams.setMargins( AppUtils.dpToPx( context, 16), AppUtils.dpToPx( context, 20), AppUtils.dpToPx( context, 16), 0);
			bgLayout.setLayoutParams(bgLayoutParams);
			//头像
			RelativeLayout rlAvatur = (RelativeLayout) findViewById( R.id.rl_avatur);
			RelativeLayout.LayoutParams rlAvaturParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx( context, 83), AppUtils.dpToPx( context, 83));
			rlAvaturParams.addRule( RelativeLayout.CENTER_HORIZONTAL);
			rlAvaturParams.setMargins( 0, screenHeight*2/5-AppUtils.dpToPx( context, 22), 0, 0);
			rlAvatur.setLayoutParams( rlAvaturParams);
		}

		
		
		
	}
	
	/**
	 * Sends followUid as f_uid in a signed POST; a network failure shows the timeout toast. Only
	 * status 1 with numeric data changes the UI, status 808 shows the server message, and an empty
	 * or unparseable body is dropped silently.
	 */
	private void requestFollow( final Card card , String followUid){
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("f_uid",followUid);
		RequestSigner.signParams(requestParams);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/follow/addFollow",
				requestParams, new RequestCallBack<String>() {

					public void onFailure(HttpException error, String msg) {
						DialogUtils.showToast( context, context.getResources().getString(R.string.string_info_timeout));
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The stripped text is written back into responseInfo.result, so resp and
						// the response object hold the same string.
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String resp = responseInfo.result;
						if (!StringUtils.isEmpty(resp)) {
							Gson gson = new Gson();
							RespString respString;
							try {
								respString = gson.fromJson(resp,
										RespString.class);
							} catch (JsonParseException e) {
								return;
							}
							// Status 1 and status 808 are tested separately; any other status
							// leaves the view unchanged.
							if (respString != null
									&& respString.getStatus() == 1) {
								// 请求成功，刷新界面
								String data = respString.getData();
								// data must be a number. If it is null or not numeric, the reply
								// is ignored. A result of 6 is shown the same as
								// 1. A result of 0 changes the button and card.relation.
								int result;
								try {
									result = Integer.parseInt(data);
								} catch (NumberFormatException e) {
									return;
								}
								switch (result) {
								case 1:
									// 0:未关注 1:已关注 2:知己
								
									followButton.setText("已关注");
									followButton.setTextColor( context.getResources().getColor(R.color.white));
									followButton.setBackground( context.getResources().getDrawable(R.drawable.act_firend_gray_radius));
									// The card passed in is updated, so a later bindCard of the
									// same object shows the new state.
									card.setRelation( "1");
									
									break;
								case 2:
									
									followButton.setText(" 知己  ");
									followButton.setTextColor( context.getResources().getColor(R.color.white));	
									followButton.setBackground( context.getResources().getDrawable(R.drawable.act_firend_gray_radius));
									card.setRelation( "2");
									break;
								case 0:
									followButton.setText("关注");
									followButton.setBackground( context.getResources().getDrawable(R.drawable.act_firend_radius));
									card.setRelation( "0");
									break;
								case 6:
									followButton.setText("已关注");
									followButton.setTextColor( context.getResources().getColor(R.color.white));
									followButton.setBackground( context.getResources().getDrawable(R.drawable.act_firend_gray_radius));
									card.setRelation( "1");
									break;
								default:
									break;
								}
							}
							if (respString != null
									&& respString.getStatus() == 808) {
								ToastUtils.show( context, respString.getMessage());
							}
						}
					}
				});
	}

	/**
	 * 绑定资源
	 */
	public void bindCard( final Card _card) {
		
		this.card = _card;
		// A null card hides these views and returns before the lookups below, which read the
		// card's fields.
		if (card != null) {
			introView.setVisibility(View.VISIBLE);
			followButton.setVisibility(View.VISIBLE);
			addressLayout.setVisibility( View.VISIBLE);
		}else{
			introView.setVisibility(View.INVISIBLE);
			followButton.setVisibility(View.INVISIBLE);
			addressLayout.setVisibility( View.INVISIBLE);
			return;
		}
		
		List<MyTags> tags = card.tag;
		
		// Up to three tags are shown; any text over 4 characters is cut to its first 4 plus "...",
		// e.g. "abcdefg" becomes "abcd...". A null list hides the whole tag row.
		if ( tags != null){
			tagsLayout.setVisibility( VISIBLE);
			// One tag hides the second and third views, so leftovers from an earlier, longer list
			// do not show.
			if ( tags.size() == 1){
				tag1View.setVisibility( VISIBLE);
				if(tags.get(0).content.length()>4){
					tag1View.setText(tags.get( 0).content.substring(0,4)+"...");
				}else{
					tag1View.setText( tags.get( 0).content);
				}
				tag2View.setVisibility( GONE);
				tag3View.setVisibility( GONE);
			}else if( tags.size() == 2){
				tag1View.setVisibility( VISIBLE);
				tag2View.setVisibility( VISIBLE);
				if(tags.get(0).content.length()>4){
					tag1View.setText(tags.get( 0).content.substring(0,4)+"...");
				}else{
					tag1View.setText( tags.get( 0).content);
				}
				if(tags.get( 1).content.length()>4){
					tag2View.setText(tags.get( 1).content.substring(0,4)+"...");
				}else{
					tag2View.setText( tags.get( 1).content);
				}
				tag3View.setVisibility( GONE);
			}else if( tags.size() >=3){
				tag1View.setVisibility( VISIBLE);
				tag2View.setVisibility( VISIBLE);
				tag3View.setVisibility( VISIBLE);
				if(tags.get(0).content.length()>4){
					tag1View.setText(tags.get( 0).content.substring(0,4)+"...");
				}else{
					tag1View.setText( tags.get( 0).content);
				}
				if(tags.get( 1).content.length()>4){
					tag2View.setText(tags.get( 1).content.substring(0,4)+"...");
				}else{
					tag2View.setText( tags.get( 1).content);
				}
				if(tags.get( 2).content.length()>4){
					tag3View.setText(tags.get( 2).content.substring(0,4)+"...");
				}else{
					tag3View.setText( tags.get( 2).content);
				}
			}
		}else{
			tagsLayout.setVisibility( GONE);
		}
		
		// Without an avatar the default head drawable is set, so a reused view does not keep the
		// previous user's photo.
		if (!TextUtils.isEmpty(card.avatar)) {
			AppUtils.loadCoverImage(AppUtils.toFullImageUrl(card.avatar), avatarView, getContext());
		} else {
			avatarView.setImageResource( R.drawable.v3_icon_head_nologin);
		}
		
		// Rounded with radius 30 here versus 20 for the placeholder; with an empty cover the cover
		// image is left as it was.
		if( !TextUtils.isEmpty( card.cover)){
			Glide.with( context).load(card.cover).bitmapTransform( new Transformation[] { new RoundedCornersTransformation(context, 30, 0, RoundedCornersTransformation.CornerType.TOP)}).crossFade(1000).into(this.coverView);
		}

		if (!TextUtils.isEmpty(card.nick_name)) {
			nickNameView.setVisibility(View.VISIBLE);
			nickNameView.setText(card.nick_name);
		} else {
			nickNameView.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(card.intro)) {
			introView.setVisibility(View.VISIBLE);
			introView.setText(card.intro);
		} else {
			introView.setVisibility(View.INVISIBLE);
		}
		
		
		if (!TextUtils.isEmpty(card.user_address)) {
			addressLayout.setVisibility(View.VISIBLE);
			addressView.setText(card.user_address);
		}else{
			addressLayout.setVisibility(View.INVISIBLE);
		}
		
		//设置用户等级
		if(!StringUtils.isEmpty(card.type)){

			LevelViewHelper.setLevelIcon(card.type, identityView);
		}

		// The listener reads the card field at click time, so it opens the home page of whichever
		// card is bound then.
		nickNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PersonHomeV3Activity.class);
				intent.putExtra("user_id", card.uid);
				context.startActivity(intent);
			}
		});
		
		avatarView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PersonHomeV3Activity.class);
				intent.putExtra("user_id", card.uid);
				context.startActivity(intent);
			}
		});
		
		// Only "0", "1" and "2" change the button; any other relation leaves its text and
		// background as they were.
		if( "0".equals( card.relation)){
			followButton.setText("关注");
			followButton.setBackground( context.getResources().getDrawable(R.drawable.act_firend_radius));
		}else if ( "1".equals( card.relation)){
			followButton.setText("已关注");
			followButton.setTextColor( context.getResources().getColor(R.color.white));	
			followButton.setBackground( context.getResources().getDrawable(R.drawable.act_firend_gray_radius));
		}else if ( "2".equals( card.relation)){
			followButton.setText("知己");
			followButton.setTextColor( context.getResources().getColor(R.color.white));	
			followButton.setBackground( context.getResources().getDrawable(R.drawable.act_firend_gray_radius));
		}
		
		followButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty token means no login, so the tap opens LoginActivity instead of sending
				// the request.
				if ( StringUtils.isEmpty( CaifuApp.getInstance().getToken()) ){
					context.startActivity( new Intent( context , LoginActivity.class));
				}else{
					requestFollow( card, card.uid);
				}
			}
		});
		
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering here stops the bus from calling back into a view that is no longer on
		// screen.
		TopicBus.getInstance().removeListener( this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onTopicTrigger( TopicMessage topicMessage) {
		// A card with no user bound (fewer users than cards) has nothing to reset.
		if ( topicMessage.getType() == TopicType.RESET_RELATION && card != null) {
			
			// The tag carries the user id and the label carries the new relation code.
			String userId = topicMessage.getTag();
			String relation = topicMessage.getLabel();
			
			if( card.uid.equals( userId) ){
				
				// "1" shows the followed state; "2" and "4" both revert to the unfollowed state
				// with relation "0".
				if( "1".equals( relation)){
					followButton.setText("已关注");
					followButton.setTextColor( context.getResources().getColor(R.color.white));
					followButton.setBackground( context.getResources().getDrawable(R.drawable.act_firend_gray_radius));
					card.setRelation( "1");
				}else if ( "2".equals( relation)){
					followButton.setText("关注");
					followButton.setBackground( context.getResources().getDrawable(R.drawable.act_firend_radius));
					card.setRelation( "0");
				}else if ( "4".equals( relation)){
					followButton.setText("关注");
					followButton.setBackground( context.getResources().getDrawable(R.drawable.act_firend_radius));
					card.setRelation( "0");
				}
			}
			
		}
	}

}
