package com.sydetro.caifu;

/**
 * Attribute sets of the custom views, read with obtainStyledAttributes and indexed by position.
 * Each array lists its R.attr ids in ascending order, as obtainStyledAttributes requires.
 */
public final class AttrStyleables {

    private AttrStyleables() {
    }

    public static final class CardAttrs {

        private CardAttrs() {
        }

        /** CardSlidePanel: index 0 cardBottomMargin, index 1 cardStackOffset (dimensions). */
        public static final int[] card = {
                R.attr.cardBottomMargin, R.attr.cardStackOffset
        };

        /** CountDownTimerView and CountDownTimerViewV4: index 0 countDownTextSize (sp). */
        public static final int[] SnapUpCountDownTimerView = {
                R.attr.countDownTextSize
        };
    }
}
