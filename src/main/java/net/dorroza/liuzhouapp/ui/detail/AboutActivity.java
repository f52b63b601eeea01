/*
 * Shows the about screen. initView fills its image and three texts by resource name through
 * getNewView, and initDataContent adds the client version line.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.widget.ImageView;
import android.widget.TextView;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.mobilelib.utils.SettingUtil;

public class AboutActivity extends BaseActivity
{
    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_about);

        ImageView miv_2Code = (ImageView) findViewById(R.id.about_2_code);
        TextView tv_url = (TextView) findViewById(R.id.about_url);
        TextView tv_publish = (TextView) findViewById(R.id.about_publish);
        TextView tv_contact = (TextView) findViewById(R.id.home_contact_tv);

        getNewView(this, miv_2Code, "about_2_code", "drawable");
        getNewView(this, tv_url, "about_url", "string");
        getNewView(this, tv_publish, "about_publish", "string");
        getNewView(this, tv_contact, "about_contact", "string");
    }

    @Override
    protected void initDataContent()
    {
        setMoveBack(findViewById(R.id.activity_about_layout));

        SettingUtil.getStringSettingValue(this, "officecontacts", "");
        // The version line is the about_version format string filled in with the client version
        // read through SettingUtil.
        setTextViewText(R.id.about_version, getString(R.string.about_version, SettingUtil.getClientVersion(this)));
    }
}
