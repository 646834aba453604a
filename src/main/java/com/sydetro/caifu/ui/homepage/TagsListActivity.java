/*
 * Shows interest tags passed in through the launching Intent as tappable chips in a flow layout,
 * lets the user pick up to six, and posts the picked ids to a tag-relation endpoint. onCreate
 * wires the views, then reads the "tags" extra and renders the chips through a Handler post; if no
 * list arrived, the screen closes instead. Each chip's click listener toggles its tag in
 * selectedTags, keyed by tag id, and swaps the chip's background, text color and the tag's pos.
 * The add button joins the selected ids with '&' and submits them; a response status of 1 shows a
 * toast and finishes.
 */
package com.sydetro.caifu.ui.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.relay.RelaySortLeft;
import com.sydetro.caifu.common.flowlayout.FlagFlowLayout;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TagsListActivity extends Activity implements View.OnClickListener {

    private FlagFlowLayout flowLayout;
    private ArrayList<RelaySortLeft> tags;
    private LinearLayout closeLayout;
    private Button addTagsButton;
    /**
     * Keyed by tag id, so tags sharing an id count as one selection; HashMap iteration order means
     * the submitted ids need not follow display order.
     */
    private HashMap<String, RelaySortLeft> selectedTags = new HashMap<>();
    private HttpUtils httpUtils;
    private Activity activity;

    /**
     * Created while the activity is constructed, so posted work runs on that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * The listener captures this tag and this view, so a click only restyles its own chip; pos
     * becomes 0 when selected and -1 when deselected.
     */
    private TextView createTagView(final RelaySortLeft tag) {
        final TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tags, null);
        tagView.setText(tag.content);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTags.containsKey(tag.id)) {
                    selectedTags.remove(tag.id);
                    tag.setPos(-1);
                    tagView.setBackgroundResource(R.drawable.tags_shape_select);
                    tagView.setTextColor(activity.getResources().getColor(R.color.dynamic_text_color_grey));
                } else {
                    int size = selectedTags.size();
                    // The cap is checked only when adding; removing is always allowed, so the map
                    // holds between 0 and 6 entries.
                    if (size >= 6) {
                        ToastUtils.show(activity, "最多选择6个标签");
                    } else {
                        selectedTags.put(tag.id, tag);
                        tag.setPos(0);
                        tagView.setBackgroundResource(R.drawable.tags_shape_selected);
                        tagView.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                }
            }
        });
        return tagView;
    }

    private void initViews() {
        httpUtils = new HttpUtils();
        flowLayout = (FlagFlowLayout) findViewById(R.id.flow_layout);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        addTagsButton = (Button) findViewById(R.id.btn_add_tags);
        closeLayout.setOnClickListener(this);
        addTagsButton.setOnClickListener(this);
    }

    private void submitTags(String tag) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");
        params.addBodyParameter("tag", tag);
        // Signing runs after both body parameters have been added.
        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/tag/saveRelation", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.show(activity, getString(R.string.string_info_timeout));
            }

            @Override
            public void onSuccess(ResponseInfo<String> resultJson) {
                // The BOM is stripped and written back into the result before any parsing.
                resultJson.result = AppUtils.stripBom(resultJson.result);
                String temp = resultJson.result;

                // Parsing happens only when the session handler returns true for this response.
                if (LoginSessionHandler.handleResponseWithToast(activity, temp, true)) {
                    RespString respInfo = null;
                    try {
                        respInfo = new Gson().fromJson(temp, RespString.class);
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is dropped without a message and the screen stays open.
                        return;
                    }
                    // Any other status leaves the screen open with no message from this code.
                    if (respInfo.getStatus() == 1) {
                        ToastUtils.show(activity, "设置成功");
                        finish();
                    }
                }
            }
        });
    }

    private void readIntentTags() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves tags null, which makes renderTags finish the activity.
            tags = (ArrayList<RelaySortLeft>) intent.getSerializableExtra("tags");
        }
        renderTags();
    }

    private void renderTags() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tags != null) {
                    // Clearing first keeps a repeated render from duplicating chips.
                    flowLayout.removeAllViews();

                    Log.e("cfl", "555 == " + System.currentTimeMillis());

                    for (int i = 0; i < tags.size(); i++) {
                        // Null entries in the list are skipped rather than inflated.
                        if (tags.get(i) != null) {
                            flowLayout.addView(createTagView(tags.get(i)));
                        }
                    }
                    Log.e("cfl", "666 == " + System.currentTimeMillis());
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close:
                finish();
                break;
            case R.id.btn_add_tags:
                if (selectedTags.size() == 0) {
                    ToastUtils.show(activity, "请选择兴趣标签");
                    return;
                }
                // Selected tag ids joined with '&'
                Iterator<String> iterator = selectedTags.keySet().iterator();
                String tag = "";

                while (iterator.hasNext()) {
                    String next = iterator.next();
                    // For selected ids "3" and "7" this builds "&3&7"; substring(1) then yields
                    // "3&7".
                    tag += "&" + next;
                }

                // With one selected id that is an empty string, the result is just "&", so nothing
                // is submitted.
                if (tag.length() > 1) {
                    submitTags(tag.substring(1));
                } else {
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tags_activity);

        // Set before initViews and readIntentTags, since chip listeners and request callbacks read
        // this field.
        activity = this;

        initViews();
        // Must follow initViews, because rendering adds chips to flowLayout.
        readIntentTags();
    }
}
