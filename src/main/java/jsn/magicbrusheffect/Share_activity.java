package jsn.magicbrusheffect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import crypto.bitslice.AdsHelper;

/**
 * Shows the image just saved or picked (AdsHelper.previewBitmap) and sends its file
 * (AdsHelper.shareUrl) to an app the user chooses.
 */
public class Share_activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ((ImageView) findViewById(R.id.share_preview)).setImageBitmap(AdsHelper.previewBitmap);

        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AdsHelper.shareUrl)));
                startActivity(Intent.createChooser(send, "Share your drawing with:"));
            }
        });
    }
}
