/*
 * Shows locally saved drafts as rows with text, relative time, a thumbnail and delete and resend
 * buttons. Neither button changes the stored data itself: each sends a Message to the Handler
 * passed in, what 1 for delete with position, upload count and local id, and what 2 for resend
 * with the entity, and the owner of that Handler makes the change. updateList swaps the whole
 * backing list and redraws.
 */
package com.sydetro.caifu.adapter.image;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.FileUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.params.SendDynamicParams;
import com.sydetro.caifu.dao.DynamicMoodEntity;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicService;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * 本地草稿箱adapter
 *
 */
public class MoodLocalAdapter extends BaseListAdapter<DynamicMoodEntity> {
	/**
	 * Supplied by the owning screen; every delete and resend click is reported through it.
	 */
	Handler handler;
	
	public MoodLocalAdapter(List<DynamicMoodEntity> list, Context context,Handler handler) {
		super(list, context);
		this.handler=handler;
	}

	/**
	 * 更新数据
	 * @param msgs
	 */
	public void updateList(List<DynamicMoodEntity> msgs) {
		// The reference is replaced, not copied, so later changes the caller makes to msgs appear
		// here at the next redraw.
		this.list = msgs;
		notifyDataSetChanged();
	}

	@Override
	public View initView(int i, View view, ViewGroup viewGroup) {
		MoodViewHolder holder = null;
		
		if (view == null) {
			holder = new MoodViewHolder();
			// The row is inflated with a null parent, so the layout's root layout_ attributes are
			// not applied.
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_moodlocal_list_item, null);
			holder.titleText = (TextView) view.findViewById(R.id.id_mood_tv_title);
			holder.imageView = (ImageView) view.findViewById(R.id.id_mood_iv_img);
			holder.deleteText = (TextView) view.findViewById(R.id.id_tv_del);
			holder.timeText = (TextView) view.findViewById(R.id.id_tv_time);
			holder.sendImage = (ImageView) view.findViewById(R.id.id_iv_send);
			holder.videoFlagImage= (ImageView) view.findViewById(R.id.iv_isvideo);
			view.setTag(holder);
		} else {
			holder = (MoodViewHolder) view.getTag();

		}
		
		DynamicMoodEntity item = list.get(i);
		String content=item.getDynContent();
		if (!TextUtils.isEmpty(content)) {
			holder.titleText.setText(content);//显示图文，判断是否有文字，
		} else {
			holder.titleText.setText("");
		}
		//显示时间
		String date=item.getDynTime();
		// The stored time string is turned into relative text; an empty result clears the field so
		// a recycled row shows no old time.
		String relativeTime=DateUtils.formatRelativeTime(date);
		if (!TextUtils.isEmpty(relativeTime)) {
			holder.timeText.setText(relativeTime);
		} else {
			holder.timeText.setText("");
		}
		
		// "2" marks a video draft. The play flag and thumbnail show only when both the cover file
		// and the video file still exist locally; otherwise both are hidden.
		if ("2".equals(item.getDynIsvideo())) {//如果是视频
			
			String videoThumbnailPath=item.getDynVideocover();//截图本地路径
			String videoLocalPath=item.getDynVideo();
			if (FileUtil.isExistingFile(videoThumbnailPath) && FileUtil.isExistingFile(videoLocalPath)) {//先判断本地有没有对应文件
				holder.videoFlagImage.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				AppUtils.loadImage(videoThumbnailPath, holder.imageView, mContext);
			} else {
				// 如果没有，设置隐藏
				holder.videoFlagImage.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
			}
		} else {//如果是图文
			holder.videoFlagImage.setVisibility(View.GONE);
			// dynPic holds a JSON array of DynamicImg, and only the first entry's path is checked
			// and loaded; a two-image draft whose first file is gone shows no thumbnail even if
			// the second exists.
			String img=item.getDynPic();//保存图集的本地路径的集合的json
			Gson gson=new Gson();
			Type listType = new TypeToken<List<DynamicImg>>() {}.getType();
			// A null or empty JSON string makes fromJson return null, which the null check below
			// handles by hiding the image.
			List<DynamicImg> img_list = gson.fromJson(img, listType);
			if (img_list!=null&&img_list.size()>0&&FileUtils.isFileExist(img_list.get(0).img)) {//判断第一张图片是否存在
				holder.imageView.setVisibility(View.VISIBLE);
				AppUtils.loadImage(img_list.get(0).img, holder.imageView, mContext);
			} else {
				holder.imageView.setVisibility(View.GONE);
				
			}
		}
		
		Long id=item.getId();//本地id
		int count=item.getUploadCount();//草稿上传次数
		
		// New listeners are made on every bind, so a recycled row always acts on the draft it
		// currently shows.
		holder.deleteText.setOnClickListener(new DeleteClickListener(i, id,count, handler));
		
		//重新发送
		holder.sendImage.setOnClickListener(new SendClickListener(item,handler));
		
		return view;
	}
	

	class MoodViewHolder {

		TextView titleText;
		ImageView imageView;
		TextView deleteText;
		ImageView sendImage;
		TextView timeText;
		ImageView videoFlagImage;
	}
	
	/**
	 * Carries the row's position, local id and upload count to the Handler when delete is tapped.
	 */
	class DeleteClickListener implements View.OnClickListener {
		int position;//位置
		Long id;//本地id
		int count;//草稿上传次数
		Handler handler;
		public DeleteClickListener(int position, Long id,int count, Handler handler) {
			this.position=position;
			this.id=id;
			this.count=count;
			this.handler=handler;
		}

		@Override
		public void onClick(View v) {
			// 把id传给主线程，去删除数据库对应的id
			// 删除一行数据，就用消息队列，传送本地数据id，然后在主线程区分消息类型为本地或者动态，去删除数据然后更新listview
			Message msg=new Message();
			// The receiving Handler tells a delete apart by what 1 and reads the position from
			// arg1, the upload count from arg2 and the Long id from obj.
			msg.what=1;
			msg.arg1=position;//position
			msg.arg2=count;//上传次数
			msg.obj=id;//本地id
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Resends a draft and then reports it to the Handler.
	 */
	class SendClickListener implements View.OnClickListener {
		DynamicMoodEntity entity;
		Handler handler;
		public SendClickListener(DynamicMoodEntity entity,Handler handler) {
			this.entity=entity;
			this.handler=handler;
		}

		@Override
		public void onClick(View v) {
			SendDynamicParams params=new SendDynamicParams();
			
			String content=entity.getJson();
			Gson gson=new Gson();
			// The draft's saved JSON is turned back into SendDynamicParams and passed to
			// SendDynamicService.sendAgain.
			SendDynamicParams sendDynamicParams = gson.fromJson(content,SendDynamicParams.class);
			
			SendDynamicService.sendAgain(sendDynamicParams);
			//然后把上传次数加1，让主线程更新数据库
			Message msg = new Message();
			// Sent after sendAgain returns; obj is the entity itself so the Handler can update
			// that record.
			msg.what=2;
			msg.obj=entity;
			handler.sendMessage(msg);
		}
		
	}
}
