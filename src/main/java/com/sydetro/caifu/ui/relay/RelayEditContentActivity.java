/*
 * Shows a text passed in as "Relay_Edit_Content" in an editor, with pictures drawn over their
 * tags, and hands it back with the tags intact. Once the <p> markers are stripped,
 * <local>path</local> tags get thumbnails from files at once, while <img> tags with http addresses
 * are downloaded and then covered by replaceImageSpan. New pictures, from the camera result or an
 * image broadcast, go in at the cursor as fresh <local> tags under an ImageSpan. The extract
 * methods fill the localTags and imgTags fields that the span methods read later, so extraction
 * must come first.
 */
package com.sydetro.caifu.ui.relay;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.emoji.EmojiPagerAdapter;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.common.atta.Bimp;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.ImageUtil;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonIcon;
import com.lidroid.xutils.HttpUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.Context;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.util.EmojiListener;
import com.sydetro.caifu.util.Emoticon;
import java.io.File;
import com.sydetro.caifu.util.EmojiInsertListener;

public class RelayEditContentActivity extends BaseActivity {

	/**
	 * Loading layout, hidden by handler message 1 about 1.5 seconds after rendering starts.
	 */
	LinearLayout				progressWheel;

	MaterialEditText			contentEdit;
	String						content;
	private ButtonIcon			expressionButton;
	ButtonIcon					photoButton;

	/**
	 * Holds the stripped text; renderLocalImage adds spans here and sets it back into the editor.
	 */
	SpannableString				contentSpannable;
	private SpannableString		localSpannable;
	/**
	 * Whole matched <local>…</local> strings from the last extractLocalTags call, in text order.
	 */
	private ArrayList<String>	localTags;
	/**
	 * Whole matched <img …> tags, including those without an http address; replaceImageSpan looks
	 * up a downloaded file's name in them.
	 */
	private ArrayList<String>	imgTags;
	private ImageSpan			imageSpan;
	private ButtonFlat			finishButton;

	private Handler				handler	= new RelayEditHandler(this);

	BroadcastReceiver			imageReceiver	= new RelayEditImageReceiver(this);



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_edit_content);
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps don't reach it; older versions take the two-argument form.
		IntentFilter itFilter = new IntentFilter("lNc_imageSelectedAction");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(imageReceiver, itFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(imageReceiver, itFilter);
		}

		progressWheel = (LinearLayout) findViewById(R.id.linearlayout_progresswheel);
		findViewById(R.id.layout_original).setVisibility(View.GONE);

		setTitle(R.string.relay_edit_content_title);

		scrollView = (ScrollView) findViewById(R.id.scrollview);
		contentEdit = (MaterialEditText) findViewById(R.id.edittext_put_content);

		expressionButton = (ButtonIcon) findViewById(R.id.buttonIcon_put_expression);
		expressionButton.setOnClickListener(expressionClickListener);
		photoButton = (ButtonIcon) findViewById(R.id.buttonIcon_put_photo);
		photoButton.setOnClickListener(photoClickListener);

		// The caller must supply this extra: renderContent calls replaceAll on it straight away.
		content = getIntent().getStringExtra("Relay_Edit_Content");

		finishButton = (ButtonFlat) findViewById(R.id.button_bottom_material_design);
		finishButton.getTextView().setText(R.string.atta_finish);
		finishButton.getTextView().setTextAppearance(this, android.R.style.TextAppearance_Medium_Inverse);
		finishButton.setOnClickListener(new FinishClickListener(this));

		// Runs after contentEdit is found, since it writes the text into it.
		renderContent();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(imageReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void renderContent() {
		// 移除所有的<p></p>标签
		content = content.replaceAll("<p>", "");
		content = content.replaceAll("</p>", "");

		// The editor gets the same string that tag offsets are later searched in, so
		// content.indexOf offsets fit the spannable.
		contentSpannable = new SpannableString(content);
		contentEdit.setText(contentSpannable);

		// 提取出所有的local标签里面的内容
		ArrayList<String> localTags = extractLocalTags(content);
		if (localTags != null && !localTags.isEmpty()) {
			for (String tag : localTags) {
				renderLocalImage(tag);
			}
		}

		// 提取出所有的图片链接
		ArrayList<String> imgTags = extractImageUrls(content);
		if (imgTags != null && !imgTags.isEmpty()) {
			downloadImages(imgTags);
		}

		// Message 1 hides the loading layout after 1.5 seconds, whether or not the downloads have
		// finished.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 1500);
	}

	private void downloadImages(ArrayList<String> imgTags) {
		for (String url : imgTags) {
			// Each address gets its own download, saved under the image directory by the name
			// ImageUtil derives from it; the callback passes the saved path to replaceImageSpan.
			HttpUtils httpUtils = new HttpUtils();
			String name = ImageUtil.getFileName(url);
			String savePath = new StringBuilder().append(FileUtil.getImageDir())
					.append(name)
					.toString();
			httpUtils.download(url, savePath, new ImageDownloadCallBack(this));
		}
	}

	/**
	 * Covers the <img> tag of a downloaded picture with a 100×100 thumbnail. The tag is found by
	 * the file's name after the last "/": a saved path "/x/a.jpg" matches the first tag containing
	 * "a.jpg". Without a matching tag a toast is shown; if the tag is no longer in the editor,
	 * nothing happens.
	 */
	final void replaceImageSpan(String localPath) {
		Bitmap originalBitmap = ImageUtil.decodeBitmap(localPath);
		Bitmap bmp = ThumbnailUtils.extractThumbnail(originalBitmap, 100, 100);
		if (bmp != null) {
			// 创建可以被替换掉的图片
			ImageSpan imageSpan = new ImageSpan(this, bmp);

			// 标记本地路径的img标签 <local></local>
			String localTag = new StringBuilder().append("<local>")
					.append(localPath)
					.append("</local>")
					.toString();

			String imgName = localPath.substring(localPath.lastIndexOf("/") + 1);

			// 查找图片的标签<img>
			String imgTag = null;
			// The first tag containing the name wins, so two tags naming the same file both
			// resolve to the first.
			for (int i = 0; i < imgTags.size(); i++) {
				if (imgTags.get(i).contains(imgName)) {
					imgTag = imgTags.get(i);
					break;
				}
			}

			if (StringUtils.isEmpty(imgTag)) {
				ToastUtils.show(this, "获取图片失败");
				return;
			}

			// indexOf returns the first occurrence in the editor's current text, so this range
			// spans exactly the tag characters.
			Editable editable = contentEdit.getEditableText();
			int index = editable.toString().indexOf(imgTag);
			// The user may have edited the tag away before the download ended; the picture is then
			// dropped.
			if (index < 0) {
				return;
			}

			// 替换指定的开始和结束index之间的内容
			editable.setSpan(imageSpan, index, index + imgTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ToastUtils.show(this, "获取图片失败");
		}
	}

	/**
	 * Draws a thumbnail over the <local> tag whose text contains the given path, found in
	 * localTags and then by position in content.
	 */
	private void renderLocalImage(String localPath) {
		Bitmap originalBitmap = ImageUtil.decodeBitmap(localPath);
		Bitmap bmp = ThumbnailUtils.extractThumbnail(originalBitmap, 100, 100);
		if (bmp != null) {
			ImageSpan imageSpan = new ImageSpan(this, bmp);

			// 查找图片的标签<local>
			String imgTag = null;
			for (int i = 0; i < localTags.size(); i++) {
				if (localTags.get(i).contains(localPath)) {
					imgTag = localTags.get(i);
					break;
				}
			}

			if (StringUtils.isEmpty(imgTag)) {
				ToastUtils.show(this, "获取图片失败");
				return;
			}

			// indexOf gives the first occurrence, so when the same tag appears twice only the
			// first gets a picture.
			int index = content.indexOf(imgTag);
			contentSpannable.setSpan(imageSpan, index, index + imgTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The whole editor text is replaced by contentSpannable each time, keeping the spans
			// added by earlier calls.
			contentEdit.setText(contentSpannable);
		} else {
			ToastUtils.show(this, "获取图片失败");
		}
	}

	/**
	 * Returns the path inside each <local>…</local> and records the whole tag in localTags. The
	 * path may not contain '<': for "a<local>/x/b.png</local>c" the result is "/x/b.png" and the
	 * tag list holds "<local>/x/b.png</local>". No match leaves both lists empty.
	 */
	private ArrayList<String> extractLocalTags(String content) {
		localTags = new ArrayList<String>();

		String localTag = "<local>" + "([^<]+)" + "</local>";

		ArrayList<String> result = new ArrayList<String>();
		Pattern p = Pattern.compile(localTag, Pattern.DOTALL);
		Matcher m = p.matcher(content);
		while (m.find()) {
			localTags.add(m.group());
			result.add(m.group(1));
		}
		return result;
	}

	public ArrayList<String> extractImageUrls(String html) {
		imgTags = new ArrayList<String>(); // 客户端自己获取图片名称用的
		ArrayList<String> result = new ArrayList<String>();
		// Matches a whole <img> tag with a quoted src; the tag is always recorded, and the inner
		// pattern then returns its src only when it starts with "http", so a relative src yields
		// nothing.
		String reg = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
		Pattern p = Pattern.compile(reg, Pattern.DOTALL);
		Matcher m = p.matcher(html);
		while (m.find()) {
			imgTags.add(m.group());
			String str = m.group();
			// 过滤图片的亲戚图片路径 -_-|||取出来绝对路径
			Pattern p1 = Pattern.compile("src=['\"]?(.*?)(['\"]|>|\\s+)");
			Matcher m1 = p1.matcher(str);
			while (m1.find()) {
				// 只保留http开头的网络图片路径
				String cutter = m1.group(1);
				// Only the "http" prefix is compared, so "https" addresses are kept too.
				if (cutter.startsWith("http")) {
					result.add(m1.group(1));
				}
			}
		}
		return result;
	}

	/**
	 * The popup is built on first use and reused; the pager gets a fresh adapter on every show.
	 */
	public void showEmojiPopup() {
		if (emojiPopup == null) {
			View emojiView = LayoutInflater.from(this).inflate(R.layout.pop_qq_biaoqing,
					null);
			emojiPager = (ViewPager) emojiView.findViewById(R.id.emoji_list);
			pointsView = (LinearLayout) emojiView.findViewById(R.id.points_view);
			emojiPopup = new PopupWindow(emojiView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, false);
			emojiPopup.setAnimationStyle(R.style.AnimBottom);
			emojiPopup.setTouchable(true);
			emojiPopup.setFocusable(true);
			emojiPopup.setBackgroundDrawable(new BitmapDrawable());
			emojiPopup.setOutsideTouchable(true);
			emojiPopup.update();
		}

		emojiPopup.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
		initEmojiPager();
	}

	private ViewPager			emojiPager;

	private LinearLayout		pointsView;

	private PopupWindow			emojiPopup;
	private EmojiPagerAdapter	emojiAdapter;

	private ScrollView			scrollView;

	/**
	 * Emoji chosen in the pager are written into contentEdit through EmojiSelectListener2; page
	 * changes redraw the dots.
	 */
	public void initEmojiPager() {
		emojiAdapter = new EmojiPagerAdapter(this, new EmojiSelectListener2(
				this));
		emojiPager.setAdapter(emojiAdapter);
		emojiPager
				.setOnPageChangeListener(new EmojiPageChangeListener2(this));
		updatePoints(emojiPager.getCurrentItem());
	}

	/**
	 * Rebuilds one dot per pager page; the dot at position uses the "point" drawable and the rest
	 * "point_selected". With 3 pages and position 1, only the middle dot differs.
	 */
	private void updatePoints(int position) {
		int count = emojiAdapter.getCount();
		pointsView.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(this);
			LayoutParams layoutParams = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.topMargin = 5;
			layoutParams.bottomMargin = 5;
			if (position == i) {
				imageView.setImageResource(R.drawable.point);
			} else {
				imageView.setImageResource(R.drawable.point_selected);
			}

			imageView.setLayoutParams(layoutParams);
			pointsView.addView(imageView);
		}
	}



	private View.OnClickListener	expressionClickListener	= new ExpressionClickListener2(
															this);
	private View.OnClickListener	photoClickListener		= new PhotoClickListener2(
															this);

	/**
	 * Inserts "<local>path</local>" with an ImageSpan over all of it, so the picture shows while
	 * the tag text stays for the returned content. It goes in at the cursor, or is appended when
	 * the selection is negative or at the end: with 10 characters, cursor 10 appends and cursor 4
	 * inserts at 4. A null bitmap gives a toast instead.
	 */
	final void insertImage(Bitmap bitmap, String localPath) {
		if (bitmap != null) {
			String content = new StringBuilder().append("<local>")
					.append(localPath)
					.append("</local>")
					.toString();
			imageSpan = new ImageSpan(this, bitmap);
			localSpannable = new SpannableString(content);
			localSpannable.setSpan(imageSpan, 0, content.length(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			int index = contentEdit.getSelectionStart();
			Editable editable = contentEdit.getEditableText();
			if (index < 0 || index >= editable.length()) {
				editable.append(localSpannable);
			} else {
				editable.insert(index, localSpannable);
			}
		} else {
			ToastUtils.show(this, "获取图片失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and only then does the superclass see them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0:
					if (AttaUtil.imageUri != null) {
						// Camera picture: loaded from AttaUtil.imageUri, saved again through
						// ImageUtil and inserted under the saved path; the temp directory is
						// deleted afterwards.
						String imagePath = ImageUtil.getPath(this, AttaUtil.imageUri);
						Bitmap originalBitmap = Bimp.loadBitmap(imagePath, true);
						String localPath = ImageUtil.saveBitmap(originalBitmap);
						Bitmap bmp = ThumbnailUtils.extractThumbnail(originalBitmap,
								100, 100);
						insertImage(bmp, localPath);
						FileUtil.delete(FileUtil.getTempDir());
					}

					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 1: the content is rendered; hide the loading layout. */
	static class RelayEditHandler extends Handler {
		final RelayEditContentActivity host;
		RelayEditHandler(RelayEditContentActivity host) { this.host = host; }
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && host.progressWheel != null) {
				host.progressWheel.setVisibility(View.GONE);
			}
		}
	}

	/** A picture of the content, saved to a file, is shown in place of its tag. */
	static class ImageDownloadCallBack extends RequestCallBack<File> {
		final RelayEditContentActivity host;
		ImageDownloadCallBack(RelayEditContentActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
		}
		@Override
		public void onSuccess(ResponseInfo<File> info) {
			// Failed downloads are ignored, leaving the <img> tag as plain text.
			if (info.result != null) {
				host.replaceImageSpan(info.result.getPath());
			}
		}
	}

	/** Pictures to insert: camera (request 0) or gallery. */
	static class PhotoClickListener2 implements View.OnClickListener {
		final RelayEditContentActivity host;
		PhotoClickListener2(RelayEditContentActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			AttaUtil.showPop(host, v, 0, 9, 0);
		}
	}

	/** Pictures picked in the gallery are inserted at the cursor. */
	static class RelayEditImageReceiver extends BroadcastReceiver {
		final RelayEditContentActivity host;
		RelayEditImageReceiver(RelayEditContentActivity host) { this.host = host; }
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without "list" is ignored; each path is decoded, shrunk to 100×100 and
			// inserted at the cursor in list order.
			ArrayList<String> list = intent.getStringArrayListExtra("list");
			if (list == null) {
				return;
			}
			for (String path : list) {
				Bitmap bitmap = ImageUtil.decodeBitmap(path);
				host.insertImage(ThumbnailUtils.extractThumbnail(bitmap, 100, 100), path);
			}
		}
	}

	/** Returns the edited content, tags included, as "Edit_Content". */
	static class FinishClickListener implements View.OnClickListener {
		final RelayEditContentActivity host;
		FinishClickListener(RelayEditContentActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			// toString drops the spans, so the result is the raw text with every <local> and <img>
			// tag in place.
			data.putExtra("Edit_Content", host.contentEdit.getText().toString());
			host.setResult(RESULT_OK, data);
			host.finish();
		}
	}

	static class ExpressionClickListener2 implements View.OnClickListener {
		final RelayEditContentActivity host;
		ExpressionClickListener2(RelayEditContentActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			host.showEmojiPopup();
		}
	}

	static class EmojiSelectListener2 extends EmojiInsertListener {
		/**
		 * Built inside initEmojiPager, after onCreate has set contentEdit, which the parent
		 * listener receives.
		 */
		EmojiSelectListener2(RelayEditContentActivity host) { super(host.contentEdit); }
	}

	static class EmojiPageChangeListener2 extends ViewPager.SimpleOnPageChangeListener {
		final RelayEditContentActivity host;
		EmojiPageChangeListener2(RelayEditContentActivity host) { this.host = host; }
		@Override
		public void onPageSelected(int position) {
			host.updatePoints(position);
		}
	}
}
