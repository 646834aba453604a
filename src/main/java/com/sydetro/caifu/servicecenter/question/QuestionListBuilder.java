/*
 * Flattens one attribute bean into a single display list, with each non-null category entry (type
 * 1) followed by its non-null questions (type 2, carrying cate_id and url). It returns null rather
 * than an empty list when the bean or its category list is null or empty.
 */
package com.sydetro.caifu.servicecenter.question;

import com.sydetro.caifu.bean.servicepeiple.QuestionShowBean;
import com.sydetro.caifu.bean.servicepeiple.SCMainBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造问题列表
 * 
 */
public class QuestionListBuilder {

	public List<QuestionShowBean> buildQuestionList(
			SCMainBean.SCAttributeBean attrBean) {
		if (attrBean == null || attrBean.small_cate == null
				|| attrBean.small_cate.size() == 0)
			return null;
		
		List<QuestionShowBean> questionlist = new ArrayList<QuestionShowBean>();
		for (SCMainBean.SCQuestAttrBean questAttrs : attrBean.small_cate) {
			if (questAttrs != null) {
				// 分类
				QuestionShowBean categoryBean = new QuestionShowBean();
				categoryBean.id = questAttrs.id;
				categoryBean.name = questAttrs.name;
				categoryBean.type = 1;
				questionlist.add(categoryBean);

				// A category with no questions is still added as a header entry; only its question
				// loop is skipped.
				if (questAttrs.list == null || questAttrs.list.size() == 0)
					continue;

				// 问题
				for (SCMainBean.SCQuestInfo questInfo : questAttrs.list) {
					if (questInfo != null) {
						QuestionShowBean questionBean = new QuestionShowBean();
						questionBean.id = questInfo.id;
						questionBean.name = questInfo.question;
						questionBean.type = 2;
						questionBean.cate_id = questInfo.cate_id;
						questionBean.url = questInfo.url;
						questionlist.add(questionBean);
					}
				}
			}
		}

		return questionlist;
	}
}
