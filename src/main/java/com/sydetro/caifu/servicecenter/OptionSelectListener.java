/*
 * Reports the view id of a clicked option so that an implementing presenter can act on it.
 */
package com.sydetro.caifu.servicecenter;

public interface OptionSelectListener {

    void onOptionSelected(int optionId);

}
