/*
 * Reacts to the login broadcast on behalf of PersonalFragment, reading the int extra userlogin. A
 * value of 1 redraws the cached profile, and 2 blanks the name, id and count texts and shows the
 * error avatar. Any other value does nothing, including an absent key, which getInt reads as 0.
 */
package com.sydetro.caifu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydetro.caifu.R;

public class ExitBroadcastReceiver extends BroadcastReceiver {
	final PersonalFragment fragment;

	public ExitBroadcastReceiver(PersonalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.sydetro.caifu.action.userlogin")) {
			switch (intent.getExtras().getInt("userlogin")) {
			case 1:
				fragment.showCachedUserInfo();
				break;
			case 2:
				fragment.usernameText.setText("");
				fragment.userIdText.setText("");
				fragment.cultureNumText.setText("");
				fragment.fansNumText.setText("");
				fragment.followNumText.setText("");
				fragment.stageNumText.setText("");
				fragment.headImage.setImageResource(R.drawable.iv_error);
				break;
			default:
				break;
			}

		}
	}
}
