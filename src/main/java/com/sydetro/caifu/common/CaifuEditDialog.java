/*
 * Shows a comment input dialog anchored to the bottom of the screen, with a send button and a
 * paged emoji panel, and reports results through OnSendListener. show() positions the window, and
 * each onStart inflates a fresh layout, picks the hint and wires the send, emoji-toggle,
 * field-tap, cancel and dismiss handlers. The flag select_emojis is shared by the toggle button,
 * the field tap and the handler message that opens the panel, while isInitEmojis decides when the
 * page dots are rebuilt. The emoji callbacks edit the text at the cursor, and a send validates the
 * trimmed text before it is reported.
 */
package com.sydetro.caifu.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.emoji.EmojiPagerAdapter;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.EmojiListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 评论输入窗口
 */
public class CaifuEditDialog extends Dialog {

    /**
     * Held to inflate the layout, build the dot views and show toasts.
     */
    private Context mContext;
    private EditText mEditText;
    /**
     * Used for the hint only when no comment is being replied to; the second constructor leaves it
     * empty.
     */
    private String mReplyName = "";
    private OnSendListener mOnSendListener;
    /**
     * These three come only from the second constructor and are read only when the hint is chosen
     * in onStart.
     */
    private HashMap<String, String> mCacheList;
    private Dynamic mDoDynamic;
    private DynamicComment mDoDynamicComment;
    // 表情
    private LinearLayout mEmojis;
    private ViewPager mEmojiPager;
    private LinearLayout mIndexGroup;
    private EmojiPagerAdapter mEmojiAdapter;
    /**
     * True while the emoji panel is showing; the toggle button, the field tap and the handler
     * message flip it.
     */
    private boolean select_emojis = false;
    /**
     * False means the page dots must be rebuilt on the next showIndexMark call.
     */
    private boolean isInitEmojis = false;

    /**
     * Replies to a name; the cache list, dynamic and comment stay null, so the hint falls to the
     * name or the default prompt.
     */
    public CaifuEditDialog(Context context, String replyName) {
        super(context, R.style.caifu_edit_dialog);
        this.mContext = context;
        this.mReplyName = replyName;
    }

    /**
     * Replies within a dynamic; the hint comes from DynamicActions when cacheList and doDynamic
     * are both set, otherwise from the comment author's nickname.
     */
    public CaifuEditDialog(Context context, HashMap<String, String> cacheList,
            Dynamic doDynamic, DynamicComment doDynamicComment) {
        super(context, R.style.caifu_edit_dialog);
        this.mContext = context;
        this.mCacheList = cacheList;
        this.mDoDynamic = doDynamic;
        this.mDoDynamicComment = doDynamicComment;
    }

    /**
     * 设置对话框的布局
     */
    private void setDialogLayoutParams(int gravity) {
        Window window = getWindow(); // 得到窗口
        window.setGravity(gravity);
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    /**
     * Message code posted by the emoji toggle; the panel is shown when the handler receives it.
     */
    final int HANDLER_SHOW_EMOJIS = 1;

    /**
     * Created with the dialog, so it is bound to the Looper of the thread that constructs the
     * dialog, and the panel is shown on that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_SHOW_EMOJIS:
                // Set before the panel appears so that the next toggle tap hides it.
                select_emojis = true;
                CaifuEditDialog.this.mEmojis.setVisibility(View.VISIBLE);
                // Draws dots for the page now showing, unless they were already built since the
                // last onStart or page change.
                showIndexMark(mEmojiPager.getCurrentItem());
                break;
            default:
                break;
            }
        };
    };

    @Override
    protected void onStart() {
        super.onStart();
        setCanceledOnTouchOutside(true); // 设置可以取消
        // A new view is inflated on every start, so field text and panel state from an earlier
        // showing are not carried over.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dynamic_pop_reply, null);
        ImageView pic = (ImageView) view.findViewById(R.id.pic_switch_btn);
        mEditText = (EditText) view.findViewById(R.id.editText);
        // Hint order, for example: with cacheList and doDynamic set, DynamicActions decides; with
        // only doDynamicComment set, the hint is 回复 plus the author's nick_name and a colon; with
        // replyName "A", it is 回复A; with none of these, the default prompt.
        if (mCacheList != null && mDoDynamic != null) {// 回复区分谁--越级回复情况
            DynamicActions.setCommentHint(mCacheList, mEditText,
                    mDoDynamic, mDoDynamicComment);
        } else if (mDoDynamicComment != null) {
            // Requires the comment's user to be non-null.
            mEditText.setHint("回复" + mDoDynamicComment.user.nick_name + ":");
        } else if (!TextUtils.isEmpty(mReplyName)) {
            mEditText.setHint("回复" + mReplyName);
        } else {
            mEditText.setHint("请输入评论...");
        }
        Button sendBtn = (Button) view.findViewById(R.id.send_btn);// 发送评论
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isDoubleClick()) {// 两次调用必须间隔一段时间
                    // Checks run on the trimmed text in this order: empty, then letters, then
                    // length; each failure shows a toast and keeps the dialog open.
                    String text = mEditText.getText().toString().trim();
                    if (!StringUtils.isEmpty(text)) {
                        if (AppUtils.containsLetter(text)) {// 含有英文,则提示重新输入
                            ToastUtils.show(mContext, "评论内容不能包含英文字符!");
                            return;
                        }
                        // Exactly 200 characters still sends; 201 shows the toast.
                        if (text.length() <= 200) {// 输入字数不能超过200字,超过则提示重新输入
                            // The dialog is dismissed before onSend runs, and the field is cleared
                            // only when a listener is set.
                            dismiss();
                            if (mOnSendListener != null) {
                                mOnSendListener.onSend(text);
                                mEditText.setText("");
                            }
                        } else {
                            ToastUtils.show(mContext, "字数不能超过200!");
                        }
                    } else {
                        ToastUtils.show(mContext, "输入不能为空!");
                    }
                }
            }
        });

        // 添加表情
        mEmojiPager = (ViewPager) view.findViewById(R.id.emoji_list);
        mIndexGroup = (LinearLayout) view.findViewById(R.id.points_view);
        // Cleared so the dots are rebuilt for this freshly inflated layout.
        isInitEmojis = false;
        mEmojis = (LinearLayout) view.findViewById(R.id.emojis);
        mEmojiAdapter = new EmojiPagerAdapter(mContext, new EmojiListener() {

            @Override
            public void onEmojiSelected(Emoticon emoji) {
                // Emoticons without a name insert nothing.
                if (TextUtils.isEmpty(emoji.name)) {
                    return;
                }
                int index = mEditText.getSelectionStart();
                String text = mEditText.getText().toString();
                String indexStr = text.substring(0, index);
                String lastStr = text.substring(index, text.length());
                String appendStr = " [" + emoji.name + "]";
                // The limit is checked against the cursor position plus the tag length: for name
                // "ab" the tag " [ab]" has 5 characters, so at cursor 194 it is inserted (199) but
                // at cursor 195 it is refused (200).
                if ((appendStr.length() + index) < 200) {
                    mEditText.setText(indexStr + appendStr + lastStr);
                    // Places the cursor just after the inserted tag.
                    mEditText.setSelection(index + appendStr.length());
                } else {
                    ToastUtils.show(mContext, "字数不能超过200!");
                }
            }

            @Override
            public void onEmojiDeleted() {
                // Deletes the single character before the cursor, so a whole tag takes one press
                // per character; at the start of the field nothing changes.
                int index = mEditText.getSelectionStart();
                String text = mEditText.getText().toString();
                String indexStr = text.substring(0, index);
                String lastStr = text.substring(index, text.length());
                if (!TextUtils.isEmpty(indexStr)) {
                    indexStr = indexStr.substring(0, indexStr.length() - 1);
                    mEditText.setText(indexStr + lastStr);
                    mEditText.setSelection(index - 1);
                }
            }
        });
        mEmojiPager.setAdapter(mEmojiAdapter);
        mEmojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Clearing the flag forces the dots to be redrawn for the new page.
                isInitEmojis = false;
                showIndexMark(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening requests the keyboard hide first and shows the panel 300 ms later
                // through the handler; closing hides the panel and toggles the keyboard back.
                if (!select_emojis) {
                    AppUtils.hideKeyboardForField(mContext, mEditText);
                    mHandler.sendEmptyMessageDelayed(HANDLER_SHOW_EMOJIS, 300);
                } else {
                    select_emojis = false;
                    CaifuEditDialog.this.mEmojis.setVisibility(View.GONE);
                    showSoftKeyboard();
                }
            }
        });

        // Tapping the field always closes the panel and asks for the keyboard.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showSoftKeyboard(mEditText);
                CaifuEditDialog.this.mEmojis.setVisibility(View.GONE);
                select_emojis = false;
            }
        });

        // On cancel, such as a tap outside, the listener receives the current untrimmed text and
        // the keyboard is hidden.
        setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                String text = mEditText.getText().toString();
                if (mOnSendListener != null) {
                    mOnSendListener.dismiss(text);
                }
                AppUtils.hideKeyboardForField(mContext, mEditText);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                String text = mEditText.getText().toString();
                if (mOnSendListener != null) {
                    mOnSendListener.dismiss(text);
                }
                AppUtils.hideKeyboardForField(mContext, mEditText);
            }
        });
        DynamicActions.bindEmojiFilter(mEditText, mContext);
        setContentView(view);
        showSoftKeyboard();
    }

    /**
     * The dots are built only while isInitEmojis is false; it is cleared on each onStart and page
     * change. Other calls leave them as they are, whatever the index.
     */
    private void showIndexMark(int index) {
        if (!isInitEmojis) {
            int size = mEmojiAdapter.getCount();
            mIndexGroup.removeAllViews();
            for (int i = 0; i < size; i++) {
                ImageView image = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not density-scaled units.
                lp.leftMargin = 10;
                lp.rightMargin = 10;
                lp.topMargin = 5;
                lp.bottomMargin = 5;
                if (index == i) {
                    image.setImageResource(R.drawable.point);
                } else {
                    image.setImageResource(R.drawable.point_selected);
                }
                image.setLayoutParams(lp);
                mIndexGroup.addView(image);
            }
            isInitEmojis = true;
        }
    }

    /**
     * Runs 100 ms later on a new Timer thread, which is cancelled once the task has run. It
     * toggles the keyboard rather than forcing it open, so a keyboard that is already showing
     * would close.
     */
    private void showSoftKeyboard() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) mEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 100);

    }

    /**
     * Returns this for chaining; the listener is read when each event fires, so it may also be set
     * after the dialog is shown.
     */
    public CaifuEditDialog setOnSendListener(OnSendListener listener) {
        this.mOnSendListener = listener;
        return this;
    }

    /**
     * 显示评论窗口
     */
    public void show() {
        // Gravity and animation are set before super.show(); the full-width, wrap-height size is
        // applied after it.
        setDialogLayoutParams(Gravity.BOTTOM);
        super.show();
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    /**
     * dismiss receives the untrimmed field text on cancel or dismissal; onSend receives only
     * trimmed text that passed the checks.
     */
    public static interface OnSendListener {
        /**
         * 消失的回调
         */
        void dismiss(String text);

        /**
         * 发送的回调
         */
        void onSend(String comment);
    }

}
