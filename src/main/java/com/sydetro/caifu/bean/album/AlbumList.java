/*
 * Groups albums into two lists, system and custom, either of which may stay null.
 */
package com.sydetro.caifu.bean.album;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumList implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public ArrayList<Album> system;
	public ArrayList<Album> custom;

}
