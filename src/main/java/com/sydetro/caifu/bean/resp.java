/*
 * Minimal status holder with two int fields, status and result, both defaulting to 0.
 */
package com.sydetro.caifu.bean;

/**
 * 成功Bean
 * 
 */
public class resp  {
	public int status;
	public int result;
}
