package com.sydetro.caifu.common.qrcode.activity;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sydetro.caifu.R;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;

/**
 * The QR code scanner. There is no camera here: the preview is a plain stand-in panel, and the
 * code is read with zxing from a picture the user picks. The text read goes where the caller
 * asked: with the "scan_order_id" extra it is posted on the TopicBus as
 * SCAN_ORDER_ID_NOTIFY_TO_DISPLAY (the logistics number); with "intent_isrecount" it opens the
 * ticket check (RecountActivity); otherwise ResultActivity handles it (links, users, stages).
 * Each goes on as the "result" extra.
 */
public class CaptureActivity extends Activity {

	private static final int REQUEST_PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
				getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.parseColor("#222222"));
		root.setPadding(pad, pad, pad, pad);

		TextView preview = new TextView(this);
		preview.setText(R.string.widgets_capture_no_camera);
		preview.setTextColor(Color.WHITE);
		preview.setGravity(Gravity.CENTER);
		preview.setPadding(pad, pad, pad, pad);
		preview.setBackgroundColor(Color.parseColor("#444444"));
		root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1));

		Button pick = new Button(this);
		pick.setId(R.id.widgets_capture_pick);
		pick.setText(R.string.widgets_capture_pick);
		pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		});
		root.addView(pick, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button cancel = new Button(this);
		cancel.setText(R.string.widgets_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		String text = decode(data.getData());
		if (text == null) {
			Toast.makeText(this, R.string.widgets_capture_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		handleResult(text);
	}

	/** Reads the QR code (or other barcode) in the picture; null when there is none. */
	String decode(Uri uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (true) {
			try {
				InputStream in = getContentResolver().openInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				if (in != null) {
					in.close();
				}
				return decode(bitmap);
			} catch (OutOfMemoryError e) {
				options.inSampleSize *= 2;
			} catch (Exception e) {
				return null;
			}
		}
	}

	static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
					hints);
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}

	/** Hands the text on as the caller asked (see the class comment) and closes the scanner. */
	void handleResult(String text) {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("scan_order_id")) {
			TopicMessage message = new TopicMessage();
			message.setType(TopicType.SCAN_ORDER_ID_NOTIFY_TO_DISPLAY);
			message.setTag(text);
			TopicBus.getInstance().postToMainThread(message);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", text);
			if (extras != null && extras.containsKey("intent_isrecount")) {
				intent.setClass(this, RecountActivity.class);
			} else {
				intent.setClass(this, ResultActivity.class);
			}
			startActivity(intent);
		}
		finish();
	}
}
