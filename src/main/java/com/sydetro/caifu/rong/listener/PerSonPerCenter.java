/*
 * Single-action contract for a personal-center helper that uploads a message.
 */
package com.sydetro.caifu.rong.listener;

public interface PerSonPerCenter {
	public void uploadMessage();
}
