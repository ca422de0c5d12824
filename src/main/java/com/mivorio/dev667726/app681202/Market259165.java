/*
 * Opens the app's store listing named by the Market259165_sublink resource, picking a branch by
 * the store AppUtils reports. Each branch passes a store URI and a browser URI to
 * AppUtils.startMarketActivity.
 */
package com.mivorio.dev667726.app681202;

import android.content.Context;
import android.widget.Toast;

public class Market259165 {
  public void runIntent(Context currentContext) {
    String prefix = "market://";
    String urlPrefixBrowser = "http://play.google.com/store/";
    String urlPrefixBrowserApps = "http://play.google.com/store/apps/";
    String urlPrefixAmazon = "amzn://apps/";
    String urlPrefixAmazonBrowser = "http://www.amazon.com/gp/mas/dl/";

    String sublink = currentContext.getApplicationContext().getResources().getString(R.string.Market259165_sublink);

    // This branch needs an app id taken from the sublink; an empty id shows a toast instead.
    if (AppUtils.isAmazonStore()) {
      String id = AppUtils.extractAppId(sublink);
      if (id.length() > 0) {
        final String completeUriBrowser = urlPrefixAmazonBrowser + id;
        final String completeUri = urlPrefixAmazon + id;

        AppUtils.startMarketActivity(currentContext, completeUri, completeUriBrowser);
      }
      else {
        Toast.makeText(currentContext, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
      }
    }
    else if (AppUtils.isAlternateStore()) {
      String alternateLink = AppUtils.getAlternateStoreLink(currentContext, sublink);
      // A null or empty alternate link does nothing and shows no message.
      if (alternateLink != null && !alternateLink.equals("")) {
        AppUtils.startMarketActivity(currentContext, alternateLink, alternateLink);
      }
    }
    else {
      String completeUri = prefix + sublink;

      String browserPrefix = sublink.startsWith("details?") || sublink.startsWith("developer?")
        ? urlPrefixBrowserApps
        : sublink.startsWith("dev?")
        ? "https://play.google.com/store/apps/"
        : urlPrefixBrowser;
      String completeUriBrowser = browserPrefix + sublink;
      AppUtils.startMarketActivity(currentContext, completeUri, completeUriBrowser);
    }
  }
}
