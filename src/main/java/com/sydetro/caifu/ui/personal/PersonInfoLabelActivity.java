/*
 * Lets the user choose up to six labels, either interest labels (type "1") or station labels (type
 * "2"), from a recommended grid or by adding custom text. The LabelParams sent in the intent
 * provide the type and the labels already chosen. onViewAction runs initData, which sets the title
 * through the handler and requests the recommended list for that type, and then initViews, which
 * binds both grids to myLabels and recommendLabels. Tapping a recommended item moves it into
 * myLabels, and a delete icon moves a chosen label back to the top of the recommended list. The
 * title action posts interest labels to the server, or returns station labels directly as the
 * "tags" result.
 */
package com.sydetro.caifu.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.params.LabelParams;
import com.sydetro.caifu.bean.personal.RespTags;
import com.sydetro.caifu.bean.relay.RelaySortLeft;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoLabelActivity extends BaseActivity {
	private LinearLayout addLabelLayout;// 自定义标签布局
	private EditText inputEdit;// 自定义标签编辑框
	private Button customButton;// 自定义标签按钮

	private LinearLayout myLabelLayout;
	private MyGridView myLabelGrid;// 我的标签
	private MyLabelAdapter myLabelAdapter;
	private MyGridView recommendLabelGrid;// 推荐标签
	private RecommendLabelAdapter recommendLabelAdapter;

	private LabelParams labelParams;// 标签接口参数
	/**
	 * initData replaces this with labelParams.listTags when the intent carries parameters, so the
	 * empty list is kept only when there is no extra.
	 */
	private ArrayList<RelaySortLeft> myLabels = new ArrayList<RelaySortLeft>();// 我的标签数据
	private ArrayList<RelaySortLeft> recommendLabels = new ArrayList<RelaySortLeft>();// 推荐的标签数据
	private Activity activity;
	private String labelType;

	/**
	 * 判断要显示类型
	 * 
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				labelType = "兴趣标签";
				break;
			case 2:
				labelType = "驿站标签";
				break;
			default:
				break;
			}

			setupTitle(labelType);
		}
	};

	/**
	 * 初始化控件
	 * 
	 * @param view
	 *            根节点
	 */
	private void initViews(View view) {

		addLabelLayout = (LinearLayout) view.findViewById(R.id.id_layout_addlabel);
		inputEdit = (EditText) view.findViewById(R.id.id_et_custom);
		customButton = (Button) view.findViewById(R.id.id_bt_custom);// 自定义标签
		customButton.setOnClickListener(addLabelClickListener);

		myLabelLayout = (LinearLayout) view.findViewById(R.id.layout_mylabel);
		myLabelGrid = (MyGridView) view.findViewById(R.id.id_gv_mylabel);// 我的标签
		myLabelAdapter = new MyLabelAdapter(myLabels, this);
		myLabelGrid.setAdapter(myLabelAdapter);

		recommendLabelGrid = (MyGridView) view.findViewById(R.id.id_gv_recommendlabel);
		recommendLabelAdapter = new RecommendLabelAdapter(recommendLabels, this);
		recommendLabelGrid.setAdapter(recommendLabelAdapter);
		recommendLabelGrid.setOnItemClickListener(recommendItemClickListener);// 条目点击事件监听

		// 根据我的标签数量显示或隐藏布局
		if (myLabels != null) {
			if (myLabels.size() == 0) {
				myLabelLayout.setVisibility(View.GONE);
			} else if (myLabels.size() > 0) {
				myLabelLayout.setVisibility(View.VISIBLE);
			} else if (myLabels.size() >= 6) {
				addLabelLayout.setVisibility(View.GONE);
			} 
		}
		// 根据接口参数判断添加自定义标签
		if (labelParams != null) {
			switch (labelParams.type) {
			case "1":
				addLabelLayout.setVisibility(myLabels != null && myLabels.size() >= 6 ? View.GONE : View.VISIBLE);// 显示自定义标签
				break;
			case "2":
				addLabelLayout.setVisibility(myLabels != null && myLabels.size() >= 6 ? View.GONE : View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		activity = this;
		// Without this extra, labelParams stays null, so nothing is loaded, no title is set and
		// the add row keeps its layout default.
		if (getIntent().hasExtra("labelParams")) {
			labelParams = (LabelParams) getIntent().getSerializableExtra("labelParams");
			// The chosen labels are the same list object held by labelParams, so later adds and
			// removes change both.
			myLabels = (ArrayList<RelaySortLeft>) labelParams.listTags;
		}

		if (labelParams != null && !TextUtils.isEmpty(labelParams.type)) {
			if ("1".equals(labelParams.type)) {
				// sendEmptyMessage only queues the message, so the title is set after initData and
				// initViews have returned.
				handler.sendEmptyMessage(1);
				loadInterestTags();// 加载推荐兴趣标签数据
			} else if ("2".equals(labelParams.type)) {
				handler.sendEmptyMessage(2);
				loadStageTags();// 加载推荐Stage标签数据
			} else {
				ToastUtils.show(activity, "类型错误");
			}
		}
	}

	// 设置上面title
	private void setupTitle(String labelType) {

		setTitleLabelPageListener(labelType, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click reads labelParams.type, so it depends on the title having been set up
				// from a non-null labelParams.
				if ("1".equals(labelParams.type)) {
					saveSelectedTags();// 保存兴趣标签
				} else if ("2".equals(labelParams.type)) {
					// 驿站标签无需保存，直接返回结果
					if ((myLabels != null && myLabels.size() == 0)) {
						ToastUtils.show(mContext, "\t请至少选择一个驿站标签");
					} else {
						Intent intent = new Intent();
						// The ArrayList is put as a Serializable extra, which the caller reads
						// back under the key "tags".
						intent.putExtra("tags", myLabels);
						setResult(RESULT_OK, intent);
						finish();
					}

				}
			}
		});
	}

	/**
	 * 加载所有的驿站标签
	 */
	private void loadStageTags() {
		RequestParams params = new RequestParams();
		// Station tags are filtered by type_cate from the incoming parameters, while interest tags
		// are always requested with type 1.
		params.addBodyParameter("type_cate", labelParams.type_cate);
		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/stage/getTagList", params, tagListCallback);
	}

	/**
	 * 加载所有的兴趣标签
	 */
	private void loadInterestTags() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/tag/getTagList", params, tagListCallback);
	}

	/**
	 * Shared by both tag-list requests; on success it replaces the recommended list and refreshes
	 * its grid.
	 */
	private RequestCallBack<String> tagListCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(activity, getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The body is BOM-stripped before parsing, and a body that is still empty afterwards
			// is ignored.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			if (!StringUtils.isEmpty(responseInfo.result)) {
				Gson gson = new Gson();
				RespTags tags = null;
				try {
					tags = gson.fromJson(responseInfo.result, RespTags.class);
				} catch (JsonSyntaxException jse) {
					// Malformed JSON is dropped with no message to the user.
					return;
				}
				// Status 1 means success; any other status shows the server message and leaves the
				// recommended list as it was.
				if (tags != null && tags.getStatus() != 1) {
					DialogUtils.showToast(activity, tags.getMessage());
				} else {
					// The field is replaced rather than filled, so item clicks index into the
					// server's list from then on.
					recommendLabels = tags.getData();
					recommendLabelAdapter.setList(recommendLabels);
				}
			}

		}
	};

	/**
	 * 提交我的标签，成功后返回结果
	 */
	public void saveSelectedTags() {
		if (myLabels != null && !myLabels.isEmpty() && myLabels.size() != 0) {
			String tags = "";
			for (RelaySortLeft curModel : myLabels) {
				// Ids are joined with "&": for ids 3 and 7 the loop builds "&3&7", and
				// substring(1) then sends "3&7".
				tags = tags + "&" + curModel.getId();
			}
			if (tags.length() > 1) {
				tags = tags.substring(1);
				RequestParams params = new RequestParams();
				params.addBodyParameter("type", "1");
				params.addBodyParameter("tag", tags);
				com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
				RequestSigner.signParams(params);
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/tag/saveRelation", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								ToastUtils.show(activity, getString(R.string.string_info_timeout));
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								responseInfo.result = AppUtils.stripBom(responseInfo.result);
								if (!StringUtils.isEmpty(responseInfo.result)) {
									Gson gson = new Gson();
									RespString string = null;
									try {
										string = gson.fromJson(responseInfo.result, RespString.class);
									} catch (JsonSyntaxException jse) {
										return;
									}
									if (!TextUtils.isEmpty(string.getMessage())) {
										ToastUtils.show(activity, string.getMessage());
									}
									// Only status 1 returns the chosen labels as the result and
									// closes the page; otherwise the page stays open after the
									// message toast.
									if (string == null || string.getStatus() == 1) {
										Intent intent = new Intent();
										intent.putExtra("tags", myLabels);
										setResult(RESULT_OK, intent);
										finish();
									}

								}

							}
						});
			}
		} else {
			ToastUtils.show(mContext, "请选择兴趣标签");
		}
	}

	/**
	 * 添加自定义标签
	 * 
	 * @param content
	 */
	protected void addTag(final String content) {
		// Sends the custom text to the server, which replies with the new tag's id in data; the
		// label is added locally only after that id arrives.
		AppUtils.hideKeyboardIfActive(activity);
		RequestParams params = new RequestParams();
		params.addBodyParameter("content", content);
		params.addBodyParameter("type", "1");
		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/tag/add", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(activity, getString(R.string.string_info_timeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				responseInfo.result = AppUtils.stripBom(responseInfo.result);
				if (!StringUtils.isEmpty(responseInfo.result) && !StringUtils.isEmpty(responseInfo.result)) {
					Gson gson = new Gson();
					RespString string = null;
					try {
						string = gson.fromJson(responseInfo.result, RespString.class);
					} catch (JsonSyntaxException jse) {
						return;
					}

					// Status 1 means success; any other status shows the server message and adds
					// nothing.
					if (string != null && 1 != string.getStatus()) { // 1为成功
						DialogUtils.showToast(activity, string.getMessage());
					} else {
						// The limit is checked again on reply because labels may have been picked
						// from the recommended grid while the request was in flight.
						if (myLabels != null && myLabels.size() >= 6) {
							ToastUtils.show(activity, getString(R.string.activity_person_info_tags_max_warning));
						} else {
							if (string.getData() != null) {
								RelaySortLeft sortLeft = new RelaySortLeft();
								// The server-issued id is what saveSelectedTags later sends for
								// this label.
								sortLeft.setId(string.getData());
								sortLeft.setContent(content);
								myLabels.add(sortLeft);
								myLabelAdapter.setList(myLabels);

								inputEdit.setText("");
							}
						}
					}
				}
			}
		});
	}

	// 添加自定义标签点击事件
	private View.OnClickListener addLabelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppUtils.hideKeyboardIfActive(activity);
			// Text is trimmed first, so input made only of spaces counts as empty.
			String content = inputEdit.getText().toString().trim();
			// Taps are ignored when they come within 2000 ms of the previous one.
			if (!AppUtils.isOperationTooFrequent(activity, 2000, true)) {
				// After trimming, the text must be 1 to 7 characters long; anything else shows the
				// length warning.
				if (!StringUtils.isEmpty(content) && content.length() <= 7) {
					// 标签不能重复判断
					if (myLabels != null && myLabels.size() > 0) {
						for (RelaySortLeft curModel : myLabels) {
							// Duplicates are detected by exact content match, not by id.
							if (content.equals(curModel.getContent())) {
								ToastUtils.show(getApplicationContext(), "标签不能添加重复");
								return;
							}
						}

					}

					// The section is shown before the server has replied, so it appears even if
					// the add fails.
					myLabelLayout.setVisibility(View.VISIBLE);
					addTag(content);
				} else {
					ToastUtils.show(activity, getString(R.string.activity_person_info_tags_num_warning));
				}

			}
		}
	};

	// 推荐标签的条目监听事件
	private AdapterView.OnItemClickListener recommendItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AppUtils.hideKeyboardIfActive(activity);
			myLabelGrid.setVisibility(View.VISIBLE);

			if (myLabels == null) {
				myLabels = new ArrayList<RelaySortLeft>();
			}
			// At six labels the tap only shows the limit warning and hides the add row; the tapped
			// item stays in the recommended grid.
			if (myLabels.size() >= 6) {
				ToastUtils.show(activity, getString(R.string.activity_person_info_tags_max_warning));// 最多添加6个标签提示
				addLabelLayout.setVisibility(View.GONE);// 隐藏添加自定义标签模块
			} else {
				// position comes from the recommended grid, so it indexes the current
				// recommendLabels.
				RelaySortLeft tag = recommendLabels.get(position);// 获取点击标签
				// 标签不能重复判断
				if (myLabels != null && myLabels.size() > 0) {
					for (RelaySortLeft curModel : myLabels) {
						// Duplicate check compares content, so a recommended tag with the same
						// text as a custom one is rejected.
						if (tag.getContent().equals(curModel.getContent())) {
							ToastUtils.show(getApplicationContext(), "标签不能添加重复");
							return;
						}
					}
				}

				myLabels.add(tag);
				myLabelAdapter.setList(myLabels);// 我的标签添加

				myLabelLayout.setVisibility(View.VISIBLE);

				// The tag is moved, not copied: it is added to my labels and then removed from the
				// recommended list by the same position.
				recommendLabels.remove(position);// 推荐标签条目删除
				recommendLabelAdapter.setList(recommendLabels);
			}

		}
	};

	/**
	 * 
	 * @ClassName: MyLabelAdapter
	 */
	public class MyLabelAdapter extends BaseListAdapter<RelaySortLeft> {

		public MyLabelAdapter(List<RelaySortLeft> list, Context context) {
			super(list, context);
		}

		/**
		 * Replaces the adapter's list reference rather than copying it, then redraws the grid.
		 */
		public void setList(List<RelaySortLeft> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public View initView(final int position, View view, ViewGroup viewGroup) {
			MyLabelHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.activity_person_label_item_del, viewGroup, false);
				holder = new MyLabelHolder();
				holder.label = (TextView) view.findViewById(R.id.id_tv_mylabel_text);// 我的标签文本
				holder.deleteIcon = (ImageView) view.findViewById(R.id.id_iv_mylabel_del);// 我的标签删除图标

				view.setTag(holder);
			} else {
				holder = (MyLabelHolder) view.getTag();
			}
			RelaySortLeft item = list.get(position);
			String label = item.getContent();
			if (!StringUtils.isEmpty(label)) {
				// Labels longer than four characters use 10sp, others 14sp: a six-character label
				// gets 10sp and a three-character one 14sp.
				if (label.length() > 4) {
					holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				} else {
					holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}
				holder.label.setText(label);
			}

			holder.label.setText(item.getContent());

			// 我的标签
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/*
					 * 根据标签类型和数量显示或隐藏自定义标签模块
					 */
					if (labelParams != null) {
						switch (labelParams.type) {
						case "1":// 兴趣标签
							// The last remaining label cannot be deleted; the early return skips
							// the move back to the recommended list.
							if (list.size() == 1) {
								ToastUtils.show(mContext, "请至少保留一个标签");
								return;
							} else if (list.size() > 6) {
								addLabelLayout.setVisibility(View.GONE);
							} else if (list.size() <= 6) {
								addLabelLayout.setVisibility(View.VISIBLE);
							}
							break;
						case "2":// 驿站标签
							if (list.size() == 1) {
								ToastUtils.show(mContext, "请至少保留一个标签");
								return;
							} else if (list.size() > 6) {
								addLabelLayout.setVisibility(View.GONE);
							} else if (list.size() <= 6) {
								addLabelLayout.setVisibility(View.VISIBLE);
							}
							break;
						default:
							break;
						}
					}

					// The deleted label goes back to the top of the recommended grid before it is
					// removed from this list.
					recommendLabels.add(0, list.get(position));
					recommendLabelAdapter.setList(recommendLabels);
					list.remove(position);
					myLabelAdapter.setList(list);
				}
			});

			return view;
		}

		public class MyLabelHolder {
			TextView label;
			ImageView deleteIcon;
		}
	}

	/**
	 * 
	 * @ClassName: RecommendLabelAdapter
	 */
	public class RecommendLabelAdapter extends BaseListAdapter<RelaySortLeft> {

		public RecommendLabelAdapter(List<RelaySortLeft> list, Context context) {
			super(list, context);
		}

		public void setList(List<RelaySortLeft> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public View initView(int position, View view, ViewGroup viewGroup) {
			RecommendLabelHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.activity_person_label_item, viewGroup, false);
				holder = new RecommendLabelHolder();
				holder.label = (TextView) view.findViewById(R.id.textView_label);// 推荐标签文本

				view.setTag(holder);
			} else {
				holder = (RecommendLabelHolder) view.getTag();
			}
			// Recommended items are display-only here; clicks are handled by
			// recommendItemClickListener on the grid.
			RelaySortLeft item = list.get(position);
			String label = item.getContent();
			if (!StringUtils.isEmpty(label)) {
				if (label.length() > 4) {
					holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				} else {
					holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}
				holder.label.setText(label);
			}

			return view;
		}

		public class RecommendLabelHolder {
			TextView label;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.activity_person_label);
	}

	@Override
	protected void onViewAction(View target) {
		super.onViewAction(target);
		// initData must run before initViews so that the adapters are built around the labels from
		// the intent and the add-row visibility can read labelParams.
		initData();
		initViews(target);
	}
}
