// Stand-in for MVPArms (com.jess.arms) ImageLoader: the AppComponent provides one; the app's presenters only
// hold it (images are loaded through GlideArms). Written from this project's callers.
package com.jess.arms.http.imageloader;

/**
 * Empty here; MVPArms' ImageLoader has loadImage and clear methods that delegate to a strategy.
 */
public class ImageLoader {
}
