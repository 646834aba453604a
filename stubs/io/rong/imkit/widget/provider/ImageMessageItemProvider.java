// Stand-in for RongCloud IMKit 2.8's ImageMessageItemProvider: the default row for image messages; a
// click opens the picture viewer (action io.rong.imkit.intent.action.picturepagerview, extra "message").
package io.rong.imkit.widget.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class, showProgress = false)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    public static final String ACTION_PICTURE_PAGER = "io.rong.imkit.intent.action.picturepagerview";

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        view.setMaxHeight(400);
        view.setMaxWidth(400);
        return view;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        Uri uri = content == null ? null : content.getThumUri() != null ? content.getThumUri() : content.getLocalUri();
        if (uri != null && "file".equals(uri.getScheme())) {
            ((ImageView) v).setImageURI(uri);
        }
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        Intent intent = new Intent(ACTION_PICTURE_PAGER);
        intent.setPackage(view.getContext().getPackageName());
        intent.putExtra("message", message.getMessage());
        if (!(view.getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no picture viewer declared
        }
    }
}
