// Stand-in for an ad network's banner view: no network, it shows a plain "Ad" strip once loaded.
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

    public BannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void loadAd() {
        setBackgroundColor(Color.rgb(0xFF, 0xEB, 0x3B));
        setText("Ad");
        setPadding(0, 24, 0, 24);
    }
}
