package com.mibevik.expeditionphone.inteface;

/**
 * The start screen (WelcomeActivity).
 */
public interface IWelcomeActivityInterface {
	/** The first-start work: database, settings, start-up threads, configuration. */
	void initView();

	/** Goes on to the guide once the start-up work is done. */
	void jump();
}
