/*
 * Opens the app-store page named by the Market211103_sublink string resource, choosing the link
 * form according to which store AppStoreUtils reports. Each branch hands openLink a preferred
 * store link and a web fallback, or else shows a toast or does nothing when no link can be built.
 */
package com.mivorio.dev692039.app735781;

import android.content.Context;
import android.widget.Toast;

public class Market211103 {

	public void runIntent(Context context) {
		String marketLink = context.getApplicationContext().getResources().getString(R.string.Market211103_sublink);

		if(AppStoreUtils.isAmazon()) {
			String packageName = AppStoreUtils.extractPackageName(marketLink);
			if(packageName.length() > 0)
				AppStoreUtils.openLink(context, "amzn://apps/" + packageName, "http://www.amazon.com/gp/mas/dl/" + packageName);
			else
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
		}
		else if(AppStoreUtils.isOtherStore()) {
			String url = AppStoreUtils.getStoreUrl(context, marketLink);
			if((url != null) && (!url.equals(""))) {
				AppStoreUtils.openLink(context, url, url);
			}
		}
		else {
			String fallbackUrl;
			// Links starting with details? or developer? fall back to an http store/apps address,
			// dev? to an https one, and anything else goes under store/.
			if (marketLink.startsWith("details?") || marketLink.startsWith("developer?"))
				fallbackUrl = "http://play.google.com/store/apps/" + marketLink;
			else if (marketLink.startsWith("dev?"))
				fallbackUrl = "https://play.google.com/store/apps/" + marketLink;
			else
				fallbackUrl = "http://play.google.com/store/" + marketLink;
			AppStoreUtils.openLink(context, "market://" + marketLink, fallbackUrl);
		}
	}
}
