/*
 * Shows a screen with two rows, each opening a fixed web page when tapped. onCreate sets the
 * layout, registers the activity with the application object, then initview wires both rows to
 * onClick. The first row sends a plain view intent, while the second lists the apps that can open
 * its page and shows a chooser limited to those apps.
 */
package com.mibevik.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvenix.x431frame.R;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class LinkBrowserActivity extends ChildBaseActivity implements View.OnClickListener{
	private RelativeLayout re_link_browser_facebook,re_link_browser_twitter;
	/**
	 * Holds this activity, set in onCreate before any click can arrive, and used by onClick to
	 * start activities and read strings.
	 */
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linkbrowser);
		MyApplication.getInstance().addActivity(this);
		context=this;
		initview();
	}
	private void initview() {
		setTitle(R.string.addfollow);
		btn_right.setVisibility(View.GONE);
		re_link_browser_facebook = (RelativeLayout) findViewById(R.id.re_link_browser_facebook);
		re_link_browser_twitter = (RelativeLayout) findViewById(R.id.re_link_browser_twitter);
		re_link_browser_facebook.setOnClickListener(this);
		re_link_browser_twitter.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.re_link_browser_facebook) {
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/pages/Example-Page/000000000000000"));
				context.startActivity(intent);
		} else if (v.getId() == R.id.re_link_browser_twitter) {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			ArrayList<ResolveInfo> resInfos =  new ArrayList<ResolveInfo>();
			Intent callBrowser=new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/ExampleAccount"));
			final PackageManager packageManager = getPackageManager();
			// Flag 0 applies no extra filtering, so every activity that resolves the view intent
			// is returned.
			resInfos = (ArrayList<ResolveInfo>) packageManager.queryIntentActivities(callBrowser, 0);
			if (!resInfos.isEmpty()) {
				// Offer every app that can open the link except the Twitter app itself
				for (int i=0;i<resInfos.size();i++) {
					ResolveInfo resInfo = resInfos.get(i);
					// A new intent is built for each app because setPackage changes the intent, so
					// reusing one would leave every entry bound to the last package.
					Intent itlink = new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/ExampleAccount"));
					ActivityInfo activityInfo = resInfo.activityInfo;
					if (activityInfo.packageName.contains("com.twitter.android")) {
						
						continue;
					}
					itlink.setPackage(activityInfo.packageName);
					targetedShareIntents.add(itlink);
				}
				// If only the excluded package matched, nothing opens.
				if (targetedShareIntents.isEmpty()) {
					return;
				}
				// The first intent becomes the chooser's main target and is removed so it is not
				// listed twice; with matches A, B and C, A is the main target and B and C become
				// extras.
				Intent chooser = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.file_common));
				if (chooser == null) {
					return;
				}
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				try {
					startActivity(chooser);
				}
				catch (android.content.ActivityNotFoundException ex)
					{
						// A failed start is only logged, so the user sees nothing.
						ex.printStackTrace();
					}
			}
			
		}
	}

}
