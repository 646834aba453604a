package com.sydetro.caifu.ui.stage_v3.stagmanager.model;

/**
 * Encapsulation of an action.
 * 
 * Based on command pattern.
 */
public interface StageAction {

	/**
	 * Starts the action; any result arrives later through whatever callback the implementation was
	 * given.
	 */
	void execute();
	
}
