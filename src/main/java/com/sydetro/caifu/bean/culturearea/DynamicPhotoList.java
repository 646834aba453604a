/*
 * Describes one album with ids, intro, is_recommend, album_img and add_time, plus its AlbumPhoto
 * items and a size. Every single value is stored as a String.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.album.AlbumPhoto;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicPhotoList implements Serializable{
	private static final long serialVersionUID = 1L;
	public String status;
	public String uid;
	public String album_id;
	public String id;
	public String intro;
	public String is_recommend;
	public String album_img;
	public String add_time;
	public ArrayList<AlbumPhoto>  list;
	public String size;
	
}
