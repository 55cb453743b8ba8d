/*
 * Opens a store URL with an ACTION_VIEW intent started for a result, and reports the close once to
 * the listener given for that open. The close comes either when the matching activity result
 * arrives or at once when the intent cannot be started.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;

final class MarketOpener {
    public interface MarketCloseListener {
        void onClosed();
    }

    private final String marketNotFoundMessage;
    private MarketCloseListener listener;
    private int requestCode;

    public MarketOpener() {
        // Resolved once at construction, so the toast uses the language that was set when this
        // opener was created.
        marketNotFoundMessage = GamebaseSystemInfo.getInstance()
                .getGamebaseLanguage()
                .getLocalizedStringValue("android_launching_market_app_not_exist_message");
    }

    void openMarket(final Activity activity, final String marketUrl, final MarketCloseListener listener, final int requestCode) {
        Logger.d("MarketOpener", "openMarket(" + marketUrl + ")");
        // Stored before starting, so both failure paths below and a later onActivityResult reach
        // the same listener.
        this.listener = listener;
        this.requestCode = requestCode;

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            activity.startActivityForResult(intent, requestCode);
        } catch (final ActivityNotFoundException notFound) {
            Logger.w("MarketOpener", "openMarket(" + marketUrl + ") occur the exception");
            Logger.w("MarketOpener", notFound.getMessage());
            Logger.w("MarketOpener", "This device may do not have the market application.");
            showMarketNotFoundToast(activity);
            onMarketClosed();
        } catch (final Exception e) {
            Logger.w("MarketOpener", "openMarket(" + marketUrl + ") occur the exception");
            Logger.w("MarketOpener", e.getMessage());
            onMarketClosed();
        }
    }

    public void showMarketNotFoundToast(final Activity activity) {
        Gamebase.Util.showToast(activity.getApplicationContext(), marketNotFoundMessage, Toast.LENGTH_LONG);
    }

    private void onMarketClosed() {
        Logger.d("MarketOpener", "Closed");
        if (listener != null) {
            listener.onClosed();
            // Cleared so that a later result with the same code does nothing.
            listener = null;
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == this.requestCode) {
            Logger.d("MarketOpener", "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
            onMarketClosed();
        }
    }
}
