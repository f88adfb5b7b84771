package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.BuildInfo;
import com.rentatec.nk.iface.NK_IProductInformation;

/**
 * Shows the product information: the application's version and build, the NaviKernel's version
 * and build, and the map data the kernel runs on.
 */
public class ProductInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NaviApp app = (NaviApp) getApplication();

        // Without a kernel this screen is relaunched through the start screen once it connects.
        if (!app.naviKernelConnected()) {
            app.startActivityWhenNaviKernelConnected(getIntent(), this);
            finish();

            // The return stops the layout setup and the kernel query below from running on an
            // activity that is already finishing.
            return;
        }

        // This call has to come before setContentView, because Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.product_information);

        NK_IProductInformation info = app.getNaviKernel().getProductInformation();

        StringBuilder text = new StringBuilder();
        text.append(getString(R.string.app_name)).append(' ').append(app.getClientVersion()).append('\n');
        text.append(getString(R.string.build_id)).append(": ").append(BuildInfo.BuildNumber).append('\n');
        text.append(getString(R.string.program_date)).append(": ").append(BuildInfo.BuildTime).append("\n\n");
        text.append(getString(R.string.nk_version)).append(": ").append(info.getNaviKernelVersion()).append('\n');
        // The kernel's build line has no label: its build number, then the build time and
        // changelist in parentheses.
        text.append(info.getBuildNumber()).append(" (").append(info.getBuildTime()).append(", ")
                .append(info.getChangelist()).append(")\n\n");
        text.append(info.getMapSupplier()).append(' ').append(info.getMapVersion()).append('\n');
        text.append(info.getMapRelease()).append("\n\n");
        text.append(getString(R.string.copyright));

        TextView productInfoText = (TextView) findViewById(R.id.product_info_text);
        productInfoText.setText(text);
    }
}
