/*
 * Screen opened with a "resVersion" extra that shows the server's new version number. The close
 * button finishes it, and the back key closes it through the default Activity behaviour.
 */
package com.evtanix.mobile.updateversion;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.mobile.R;

/**
 * 显示服务器上的新版本号，点关闭或返回键关闭
 */
public class UpdateVersionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_version);
        // The intent must carry a ResVersion under exactly this key. Without it the cast yields
        // null and the next call fails.
        ResVersion resVersion = (ResVersion) getIntent().getSerializableExtra("resVersion");
        TextView versionText = (TextView) findViewById(R.id.update_version_text);
        versionText.setText("发现新版本：" + resVersion.getCurrentVersion());
        Button closeButton = (Button) findViewById(R.id.update_version_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing just leaves this screen; no update is started here.
                finish();
            }
        });
    }
}
