/*
 * Turns a numeric level string into a badge icon or into one of two texts given by the caller.
 */
package com.sydetro.caifu.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;

public class LevelViewHelper {

    static int maxSize = 2048;

    /**
     * 0 隐藏图标，1-5 显示对应的等级图标
     */
    public static void setLevelIcon(String level, ImageView levelIcon) {

        // An empty level or a null view stops here, hiding the icon when a view was given.
        if (TextUtils.isEmpty(level) || levelIcon == null) {
            if (levelIcon != null) {
                levelIcon.setVisibility(View.GONE);
            }

            return;
        }



        if (levelIcon != null) {
            levelIcon.setVisibility(View.VISIBLE);
        }
        // level must be a decimal integer string or parseInt throws NumberFormatException. 0 hides
        // the icon that was just made visible, 1 to 5 choose a badge, and any other number leaves
        // it visible with its current image.
        switch (Integer.parseInt(level)) {
            case 0:
                levelIcon.setVisibility(View.GONE);
                break;
            case 1:
                levelIcon.setImageResource(R.drawable.icon_id_cul);
                break;
            case 2:

                levelIcon.setImageResource(R.drawable.icon_id_t1);
                break;

            case 3:
                levelIcon.setImageResource(R.drawable.icon_id_t2);
                break;

            case 4:
                levelIcon.setImageResource(R.drawable.icon_id_t3);
                break;

            case 5:
                levelIcon.setImageResource(R.drawable.icon_id_t4);
                break;

        }
    }

    public static void setLevelText(String level, TextView levelText, String statePass, String stateApprove) {
        // Levels 0 and 1 show statePass and 2 to 5 show stateApprove; any other number leaves the
        // text unchanged. level must parse as an integer here too.
        switch (Integer.parseInt(level)) {
            case 0:
            case 1:
                levelText.setText(statePass);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                levelText.setText(stateApprove);
                break;

        }
    }

}
