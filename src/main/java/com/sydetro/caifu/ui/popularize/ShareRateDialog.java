/*
 * Asks the user to pick a share rate from a drop-down list, under an agreement checkbox, and hands
 * the chosen RateBean to a RateSelectListener. Tapping the rate field opens a RateSpinnerPopup,
 * and row picks come back through onPositionSelected. OK then reports the rate at once when
 * confirmRequired is true; otherwise it first shows an attention dialog whose confirm button
 * reports it. Back and outside touches are disabled, so the dialog closes only through its own
 * buttons.
 */
package com.sydetro.caifu.ui.popularize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.shareprize.RateBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.ui.popularize.view.RateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareRateDialog extends Dialog implements View.OnClickListener, RateAdapter.OnPositionSelectedListener {
    private Context context;
    private LayoutInflater inflater;
    private TextView rateText;
    private TextView agreementText, agreementLink;
    private CheckBox agreeCheckBox;
    private FrameLayout dividerLine;
    private Button cancelButton, okButton;
    private RateSpinnerPopup ratePopup;
    private RateAdapter rateAdapter;
    /**
     * The dialog's own list, which is also given to the adapter, so popup row positions index
     * straight into it.
     */
    private List<RateBean> rates = new ArrayList<>();
    private RateSelectListener listener;
    /**
     * Null until a row is picked; OK refuses to go on while it is null.
     */
    private RateBean selectedRate = null;
    // When true, the selected rate is applied directly without the attention dialog
    private boolean confirmRequired = false;

    public ShareRateDialog(Context context, int theme, List<RateBean> rates) {
        super(context, theme);
        this.context = context;
        // The caller's elements are copied into this dialog's own list, so later changes to the
        // caller's list don't reach the dialog.
        this.rates.clear();
        this.rates.addAll(rates);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public ShareRateDialog(Context context, List<RateBean> rates) {
        this(context, R.style.pop_dialog, rates);
    }

    private void initViews() {
        View dialogView = inflater.inflate(R.layout.setingdialoglayout, null);
        setContentView(dialogView);
        rateText = (TextView) dialogView.findViewById(R.id.seting_share_bilie_id);
        dividerLine = (FrameLayout) dialogView.findViewById(R.id.line);
        agreeCheckBox = (CheckBox) dialogView.findViewById(R.id.choices_idss);
        agreementText = (TextView) dialogView.findViewById(R.id.agreement_ch_id);
        agreementLink = (TextView) dialogView.findViewById(R.id.textview_xieyi);
        cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        // Looked up through the dialog rather than dialogView; this works because setContentView
        // has already run.
        okButton = (Button) findViewById(R.id.btn_ok);

        rateText.setBackground(getContext().getResources().getDrawable(R.drawable.seting_bacground));
        ratePopup = new RateSpinnerPopup(context);
        rateAdapter = new RateAdapter(context, rates);
        rateAdapter.updateRates(rates, 0);
        ratePopup.setAdapter(rateAdapter);
        ratePopup.setListener(this);

        // Back and outside touches can't close the dialog, so it ends only through cancel, OK or
        // the attention dialog's confirm.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        rateText.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    okButton.setClickable(true);
                    okButton.setBackground(context.getResources().getDrawable(R.drawable.login_btn_blue_trans_press));
                    agreementLink.setClickable(true);
                    agreementLink.setTextColor(context.getResources().getColor(R.color.tv_full_text_color));
                } else {
                    // Unchecking only disables OK and recolors it; the agreement link keeps the
                    // state it had.
                    okButton.setClickable(false);
                    okButton.setBackgroundColor(Color.parseColor("#9dc4eb"));
                }

            }
        });
        agreementText.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the setClickable calls driven by the
        // checkbox only take effect when they run after this line.
        okButton.setOnClickListener(this);

        // The box starts unchecked, so this change fires the listener above and applies the
        // enabled OK style.
        agreeCheckBox.setChecked(true);
        okButton.setClickable(true);

        agreementLink.setClickable(true);
        agreementLink.setTextColor(context.getResources().getColor(R.color.tv_full_text_color));
    }

    private void showRatePopup() {
        // The list is made as wide as the rate field; the dismiss listener then restores the
        // field's normal background however the popup closes.
        ratePopup.setWidth(rateText.getWidth());
        showPopupAt(rateText);
        ratePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rateText.setBackground(getContext().getResources().getDrawable(R.drawable.seting_bacground));
            }
        });
    }

    private void toggleAgree() {
        // Flips the box; setChecked also runs the checked-change listener, which sets the button
        // style as well.
        if (agreeCheckBox.isChecked()) {
            agreeCheckBox.setChecked(false);
            okButton.setClickable(false);
        } else {
            agreeCheckBox.setChecked(true);
            okButton.setClickable(true);
        }
    }

    private void showAgreementDialog() {
        // The callback is registered through setCallback after the dialog is shown. Cancel does
        // nothing, while confirm reports selectedRate and closes this dialog too.
        DialogUtils.showAttentionDialog(context, "确定后，之前用户分享的链接在5天内有效，在有效时间内产生的订单依旧需要支付相应的奖金。",
                "确定", "");
        DialogUtils.setCallback(new DialogUtils.DialogCallback() {
            @Override
            public void onCancleClick() {

            }

            @Override
            public void onConfirmClick() {
                if (listener != null) {
                    listener.onRateSelected(selectedRate);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onPositionSelected(int position) {
        // position comes from the popup, whose adapter shows this same rates list; the popup has
        // already closed itself by now.
        selectedRate = rates.get(position);
        rateText.setText("" + selectedRate.name);
        rateText.setTextColor(context.getResources().getColor(R.color.black));
        rateText.setBackground(getContext().getResources().getDrawable(R.drawable.seting_bacground));
    }

    public void showPopupAt(View view) {
        // Below Android N the list drops down from the anchor. On N and later it is placed by
        // screen coordinates: x is fixed at 13dp, and y is the anchor's top plus its full height
        // plus 5. For example, a top of 800 and a height of 100 give y = 905.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            ratePopup.showAsDropDown(view);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            ratePopup.showAtLocation(view, Gravity.NO_GRAVITY,
                    AppUtils.dpToPxApp(13.0F) + 0,
                    y + view.getHeight() + 5);
        }
    }

    public void setRateSelectListener(RateSelectListener listener) {
        this.listener = listener;
    }

    public void setConfirmRequired(boolean required) {
        confirmRequired = required;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // With no rate picked, a toast asks for one and the dialog stays open.
                if (selectedRate == null) {
                    ToastUtils.show(context, "请设置用金比例");
                    return;
                }
                if (confirmRequired) {
                    if (listener != null) {
                        listener.onRateSelected(selectedRate);
                    }
                    dismiss();
                } else {
                    showAgreementDialog();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.seting_share_bilie_id:
                // The field's background marks whether the list is open: the plain drawable if the
                // popup was already showing, the alternate one when it is about to open.
                if (ratePopup.isShowing()) {
                    rateText.setBackground(getContext().getResources().getDrawable(R.drawable.seting_bacground));
                } else {
                    rateText.setBackground(getContext().getResources().getDrawable(R.drawable.seting_bacground01));
                }
                showRatePopup();
                break;
            case R.id.agreement_ch_id:
                toggleAgree();
                break;
            case R.id.textview_xieyi:
                // The dialog's context must be an Activity for this cast to succeed.
                PopularzeAgreementActivity.start((Activity) context, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Called from OK or from the attention dialog's confirm, in both cases only after a row has
     * been picked.
     */
    public interface RateSelectListener {
        void onRateSelected(RateBean bean);
    }
}
