/*
 * Response wrapper that adds a list of PersonMood items as data. toString prints that list using
 * each item's inherited Object.toString, because PersonMood defines none.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

public class PersonMoodBean extends RespBase{

		private List<PersonMood> data;

		public List<PersonMood> getData() {
			return data;
		}

		public void setData(List<PersonMood> data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "PersonMoodBean [data=" + data + "]";
		}
		

}
