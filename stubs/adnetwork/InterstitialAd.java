// Stand-in for an ad network's interstitial: it loads with no network, on the next turn of the main
// looper, and shows as a plain dialog; the listener hears when it is shown and when the dialog is
// dismissed.
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {

    public interface Listener {
        void onShown();

        void onDismissed();
    }

    private Listener listener;
    private boolean loaded;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity) {
        loaded = false;

        final TextView text = new TextView(activity);
        text.setText("Ad");
        text.setPadding(96, 96, 96, 96);

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onDismissed();
            }
        });
        dialog.show();
        listener.onShown();
    }
}
