package com.sydetro.caifu.ui.personal;

/**
 * The old name-card page of the personal info screen (same "user_id" / "did" extras): shows the
 * user's number like {@link NickNameShowActivity}.
 */
public class BuddhaShowActivity extends NickNameShowActivity {
}
