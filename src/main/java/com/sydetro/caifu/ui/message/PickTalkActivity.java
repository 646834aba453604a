/*
 * Hosts a MessageFragment and passes it a message to forward. onCreate reads the SendMessage from
 * the forwardMsg extra, puts it under the same key in the fragment's arguments and commits a
 * transaction that places the fragment in fg_stage.
 */
package com.sydetro.caifu.ui.message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.message.SendMessage;
import com.sydetro.caifu.fragment.MessageFragment;

public class PickTalkActivity extends BaseFragmentActivity {
    private SendMessage forwardMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_talk_activity);
        // Null when the caller sent no such extra; the null is still stored, so the fragment then
        // finds null under forwardMsg.
        forwardMessage=(SendMessage) getIntent().getSerializableExtra("forwardMsg");
        setTitle(getResources().getString(R.string.activity_pic_talk)); 
        MessageFragment messageFragment=new MessageFragment();
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //包含转发消息
        Bundle bundle=new Bundle();
        bundle.putSerializable("forwardMsg", forwardMessage);
        messageFragment.setArguments(bundle);
        
        // replace removes any fragment already in fg_stage, such as one restored after the
        // activity is recreated, before adding this new one.
        fragmentTransaction.replace(R.id.fg_stage, messageFragment);
        fragmentTransaction.commit();
    }

}
