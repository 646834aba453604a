package com.sydetro.caifu.adapter.share;

import android.content.Context;
import android.content.Intent;

import com.sydetro.caifu.bean.params.QrCodeParams;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.common.qrcode.activity.MyCodeActivity;
import com.sydetro.caifu.ui.actmall_v3.CheckLogisticsActivity;
import com.sydetro.caifu.ui.actmall_v3.SellOutGoodsActivity;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
import com.sydetro.caifu.ui.search.SearchV3Activity;
import com.sydetro.caifu.ui.stage_v3.StageHomeV3HActivity;

/**
 * 集中管理跳转
 */
public class IntentNavigator {
	/**
	 * 打开搜索
	 *
	 **/
	public static void openSearch(Context c, int searchtype) {
		Intent intent = new Intent(c, SearchV3Activity.class);
	    intent.putExtra("searchtype", searchtype);
	    c.startActivity(intent);
	}

	public static void openMyCode(Context c, QrCodeParams params) {
		Intent intent = new Intent(c, MyCodeActivity.class);
	    intent.putExtra("qrcode_intent", params);
	    c.startActivity(intent);
	}
	
	/**
	 * 打开web页面
	 */
	public static void openWebPage(Context c, WebParams params){
		Intent intent = new Intent(c, WebLinisterActivity.class);
	    intent.putExtra("intent_web_linister", params);
	    // params must not be null because isActivity is read here. When it is false, CLEAR_TOP and
	    // NEW_TASK are added so a non-Activity context can start the page. When it is true, the
	    // caller's task is used as is.
	    if(!params.isActivity){	      
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	c.startActivity(intent);
	    }else{
	    	c.startActivity(intent);
	    }
	}
	
	/**
	 * 打开个人主页
	 * @param c
	 * @param uid
	 */
	public static void openPersonHome(Context c,String uid){
		Intent intent = new Intent(c, PersonHomeV3Activity.class);
		// NEW_TASK lets callers pass any Context. The "user_id" key is the same one
		// PersonHomeClickListener sends to PersonHomeV3Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("user_id", uid); 
		c.startActivity(intent);
	}
	
	/**
	 * 打开Stage主页
	 * @param c
	 * @param sid
	 * @param singerIconFlag
	 */
	public static void openStageHome(Context c,String sid,String singerIconFlag){
		// This intent and the ones below carry no FLAG_ACTIVITY_NEW_TASK, so c should be an
		// Activity context.
		Intent intent = new Intent();
		intent.putExtra("intent_sid",sid);
		intent.putExtra("flag_service_stage_icon",singerIconFlag);
		intent.setClass(c, StageHomeV3HActivity.class);
	    c.startActivity(intent);
	}

	/**
	 * 打开出货
	 * @param orderId
	 * @param img
	 * @param logistics_company
	 * @param logistics_number
	 * @param logistics_type
	 * @param logistics_tel
	 * @param c
	 */
	public static void openSellOutGoods(Context c,String orderId,String img,String logistics_company,String logistics_number, String logistics_type,String logistics_tel){
		Intent intent = new Intent();
		// operation_type "1" goes with a full set of logistics extras. openSellOutGoodsByOrder
		// sends "0" with only order_id.
		intent.putExtra("operation_type","1");
		intent.putExtra("order_id",orderId);
		intent.putExtra("img",img);
		intent.putExtra("logistics_company",logistics_company);
		intent.putExtra("logistics_number",logistics_number);
		intent.putExtra("logistics_type",logistics_type);
		intent.putExtra("logistics_tel",logistics_tel);
		intent.setClass(c, SellOutGoodsActivity.class);
		c.startActivity(intent);
	}

	/**
	 * 打开Stage主页 by sid
	 * @param c
     * @param sid
	 */
	public static void openStageHomeBySid(Context c,String sid){
		Intent intent = new Intent();
		intent.putExtra("intent_sid",sid);
		intent.setClass(c, StageHomeV3HActivity.class);
	    c.startActivity(intent);
	}

	/**
	 * 打开Stage主页 by sid and h5_flag
	 * @param c
	 * @param sid
	 * @param h5_flag
	 */
	public static void openStageHomeWithH5Flag(Context c,String sid,String h5_flag){
		Intent intent = new Intent();
		intent.putExtra("intent_sid",sid);
		// h5_flag is passed through as given, and only by this Stage entry.
		intent.putExtra("h5_flag",h5_flag);
		intent.setClass(c, StageHomeV3HActivity.class);
		c.startActivity(intent);
	}

	/**
	 * 打开Stage主页
	 * @param c
     * @param sid
	 */
	public static void openStageHomeInto(Context c,String sid){
		Intent intent = new Intent();
		intent.putExtra("intent_sid",sid);
		// "into" is set to "1" only on this path. The other Stage home entries leave it out.
		intent.putExtra("into","1");
		intent.setClass(c, StageHomeV3HActivity.class);
	    c.startActivity(intent);
	}

	public static void openCheckLogistics(Context c,String imgUrl,String courierImgUrl) {
		Intent intent = new Intent();
		intent.putExtra("goods_cover", imgUrl);
		intent.putExtra("courier_img",courierImgUrl);
		intent.setClass(c, CheckLogisticsActivity.class);
		c.startActivity(intent);
	}

	public static void openCheckLogisticsByOrder(Context c, String orderId) {
		Intent intent = new Intent();
		intent.setClass(c, CheckLogisticsActivity.class);
		intent.putExtra("order_id", orderId);
		c.startActivity(intent);
	}

	public static void openSellOutGoodsByOrder(Context c,String orderId) {
		Intent intent = new Intent();
		intent.putExtra("operation_type","0");
		intent.putExtra("order_id", orderId);
		intent.setClass(c, SellOutGoodsActivity.class);
		c.startActivity(intent);
	}


}
