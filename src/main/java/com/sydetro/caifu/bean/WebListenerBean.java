package com.sydetro.caifu.bean;

public class WebListenerBean extends RespBase {
	private CollectBean data;

	/**
	 * @return the data
	 */
	public CollectBean getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(CollectBean data) {
		this.data = data;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// A null payload prints as data=null; otherwise CollectBean's own toString is used.
		return "WebListenerBean [data=" + data + "]";
	}
	
	

}
