package com.mibevik.expeditionphone.inteface;

/**
 * The first-run guide (GuideActivity).
 */
public interface IGuideActivityInterface {
	/** Fills the guide pages and wires their swiping and buttons. */
	void initPageImage();

	/** Goes straight on to the main screen. */
	void creatView();

	/** Goes on to the main screen after a short delay (from the guide's last page). */
	void jump();

	/** Hides the soft keyboard. */
	void hideKeyboard();
}
