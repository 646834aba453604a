/*
 * Gathers the twenty string fields of a registration request: nickName, userName, pwd, code,
 * avatar, a birth date split into year, month and day, origin, sex, location and hometown region
 * ids, intro, Accesstoken, OpenID and headUrl. All fields are public. Callers may use the
 * no-argument constructor and set fields directly, or pass every value positionally to the full
 * constructor.
 */
package com.sydetro.caifu.bean.register;

import java.io.Serializable;

public class RepRegister implements Serializable{
	public static final long serialVersionUID = 1L;
	public String nickName;
	
	public String userName;
	
	public String pwd;
	//验证码
	public String code;
	//头像
	public String avatar;
	
	//年
	public String year;
	//月
	public String month;
	//日
	public String day;
	//来源
	public String origin="4";
	//性别
	public String sex;
    //省id
	public String locationProvinceId;
	//市
	public String locationCityId;
	//区
	public String locationTownId;
	//省 
	public String hometownProvinceId;
	//市
	public String hometownCityId;
	//区
	public String hometownTownId;
	//签名
	public String intro;
	
	//AccessToken 接口请求凭证
	public String Accesstoken;
	//用户的ID
	public String OpenID;
	//头像地址
	public String headUrl;
	
	
	/**
	 * Leaves every field null except origin, which keeps its declared default of "4".
	 */
	public RepRegister() {
	}
	
	/**
	 * Parameter order differs from field order: sex follows day, and origin comes after intro
	 * instead of before sex, so positional callers must follow this list. The origin argument
	 * replaces the "4" default even when it is null, so a caller that wants the default must pass
	 * "4" itself.
	 */
	public RepRegister(String nickName, String userName, String pwd,
			String code, String avatar, String year, String month, String day,
			String sex, String locationProvinceId, String locationCityId,
			String locationTownId, String hometownProvinceId,
			String hometownCityId, String hometownTownId, String intro,String origin,String Accesstoken,String OpenID,String headUrl) {
		this.nickName = nickName;
		this.userName = userName;
		this.pwd = pwd;
		this.code = code;
		this.avatar = avatar;
		this.year = year;
		this.month = month;
		this.day = day;
		this.sex = sex;
		this.locationProvinceId = locationProvinceId;
		this.locationCityId = locationCityId;
		this.locationTownId = locationTownId;
		this.hometownProvinceId = hometownProvinceId;
		this.hometownCityId = hometownCityId;
		this.hometownTownId = hometownTownId;
		this.intro = intro;
		this.origin = origin;
		this.Accesstoken = Accesstoken;
		this.OpenID = OpenID;
		this.headUrl = headUrl;
		
	}

	/**
	 * Lists all twenty fields in constructor order, with origin after intro.
	 */
	@Override
	public String toString() {
		return "RepRegister [nickName=" + nickName + ", userName=" + userName
				+ ", pwd=" + pwd + ", code=" + code + ", avatar=" + avatar
				+ ", year=" + year + ", month=" + month + ", day=" + day
				+ ", sex=" + sex + ", locationProvinceId=" + locationProvinceId
				+ ", locationCityId=" + locationCityId + ", locationTownId="
				+ locationTownId + ", hometownProvinceId=" + hometownProvinceId
				+ ", hometownCityId=" + hometownCityId + ", hometownTownId="
				+ hometownTownId + ", intro=" + intro + ", origin=" + origin + ", Accesstoken=" + Accesstoken 
				+", OpenID=" + OpenID + ", headUrl=" + headUrl + "]";
	}

}
