/*
 * Wraps a single photoList of AlbumPhoto entries, which is null until assigned.
 */
package com.sydetro.caifu.bean.album;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumPhotoList implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public ArrayList<AlbumPhoto> photoList;

}
