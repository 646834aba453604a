// Stand-in for RongCloud IMKit 2.8's PicturePagerActivity: shows the image of the message passed in
// the "message" extra; a long press goes to onPictureLongClick(view, thumbUri, originalUri).
package io.rong.imkit.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class PicturePagerActivity extends Activity implements View.OnLongClickListener {

    private Uri thumbUri;
    private Uri originalUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        Message message = getIntent().getParcelableExtra("message");
        if (message != null && message.getContent() instanceof ImageMessage) {
            ImageMessage content = (ImageMessage) message.getContent();
            thumbUri = content.getThumUri();
            originalUri = content.getRemoteUri() != null ? content.getRemoteUri() : content.getLocalUri();
            Uri shown = content.getLocalUri() != null ? content.getLocalUri() : thumbUri;
            if (shown != null && "file".equals(shown.getScheme())) {
                image.setImageURI(shown);
            }
        }
        image.setOnLongClickListener(this);
        setContentView(image);
    }

    @Override
    public boolean onLongClick(View v) {
        return onPictureLongClick(v, thumbUri, originalUri);
    }

    public boolean onPictureLongClick(View v, Uri thumbUri, Uri originalUri) {
        return false;
    }
}
