/*
 * Contract for a host that supplies input text and banner images, switches tabs by index and
 * refreshes.
 */
package com.sydetro.caifu.servicecenter.callback;

import com.sydetro.caifu.bean.culturearea.DynamicImg;

import java.util.List;

public interface ServiceCenterDataSource {

	public String getInputContent();
	
	public List<DynamicImg> getBanners();
	
	public void selectTab(int index);
	
	public void refresh();
}
