package net.dorroza.liuzhouapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.ModuleAdapter;
import net.dorroza.liuzhouapp.ui.detail.FavInfoActivity;
import net.dorroza.liuzhouapp.ui.detail.SettingDetailActivity;
import net.dorroza.liuzhouapp.vo.ChannelVO;
import net.dorroza.liuzhouapp.vo.ModuleVO;
import net.dorroza.liuzhouapp.vo.MoreLinkInfoVO;
import net.dorroza.mobilelib.utils.ImageUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.ViewUtil;
import net.dorroza.mobilelib.vo.BaseVO;

public class HomeActivity extends BaseActivity
{

    /**
     * The order must match the CINT_MENU_WHICH_* values, because the dialog reports a tapped item
     * by its index in this array.
     */
    private static final String[] mStaticMenus = new String[]{"我的收藏", "系统设置", "退出"};
    private static final int CINT_MENU_WHICH_FAV = 0;
    private static final int CINT_MENU_WHICH_SETTING = 1;
    private static final int CINT_MENU_WHICH_EXIT = 2;
    private ImageView miv_banner;
    private ArrayList<ModuleVO> mModuleVOs;
    private ListView mlv_channel;
    private ModuleAdapter mAdapter;
    private TextView mtv_copyright;
    /**
     * The first link info, shown as the banner; it is kept in a field so the click listener can
     * read it when tapped.
     */
    private MoreLinkInfoVO mBannerData;

    @Override
    protected void initView()
    {
        setCatureBackKey(true);

        setContentView(R.layout.activity_home);
        ImageView miv_topLogo = (ImageView) findViewById(R.id.home_top_logo_iv);
        miv_banner = (ImageView) findViewById(R.id.home_banner_iv);
        mlv_channel = (ListView) findViewById(R.id.home_channeldata_lv);
        mtv_copyright = (TextView) findViewById(R.id.home_copyright_tv);

        getNewView(this, miv_banner, "icon_banner", "drawable");
        getNewView(this, miv_topLogo, "icon_home_title", "drawable");
    }

    @Override
    protected void initDataContent()
    {
        initBanner();

        initChannelData();

        initContact();
    }

    private void initBanner()
    {

        ArrayList<MoreLinkInfoVO> vos = getApplicationSet().getMoreLinkInfoVOs();
        // With no link infos, the banner keeps its initView image and gets no click listener.
        if (vos == null || vos.isEmpty())
        {
            return;
        }

        mBannerData = vos.get(0);
        if (mBannerData == null)
        {
            return;
        }

        // A banner with no local logo path keeps the image set in initView but still gets the
        // click listener. The bitmap is requested at screen width for both bounds, so on a
        // 1080-pixel-wide screen the call gets 1080 and 1080.
        if (!StringUtil.isEmpty(mBannerData.getLocallogo()))
        {
            int sw = ViewUtil.getScreenWidth(this);
            miv_banner.setImageBitmap(ImageUtil.getBitmapFromFile(mBannerData.getLocallogo(), sw, sw));
        }

        miv_banner.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mBannerData != null)
                {
                    // A URL opens in the browser; otherwise the note is toasted, falling back to
                    // the link name when the note is empty.
                    if (!StringUtil.isEmpty(mBannerData.getUrl()))
                    {
                        runBrowser(mBannerData.getUrl(), HomeActivity.this);
                    } else
                    {
                        displayToast(StringUtil.isEmpty(mBannerData.getNote()) ? mBannerData.getLinkName() : mBannerData.getNote());
                    }
                }
            }
        });
    }

    private void initChannelData()
    {
        mModuleVOs = new ArrayList<ModuleVO>();

        ChannelVO fcvo = ChannelVO.getFatherChannelFromType(getApplicationSet().getChannelVO(), 1);

        ArrayList<ChannelVO> cvos = ChannelVO.getChannelsWithFather(getApplicationSet().getChannelVO(), fcvo);
        // Without children of the type-1 father channel the grid cannot be built, so
        // hitCloseApplication is called and no adapter is set on the list.
        if (cvos == null || cvos.isEmpty())
        {
            hitCloseApplication(R.string.home_initchannel_fail);
            return;
        }
        // The grid lists, in this order, the channels, the system-config entry and every link info
        // after the first.
        ArrayList<BaseVO> itemvos = new ArrayList<BaseVO>();
        itemvos.addAll(cvos);

        // 添加系统设置
        itemvos.add(ChannelVO.getSystemConfig());

        ArrayList<MoreLinkInfoVO> lvos = getApplicationSet().getMoreLinkInfoVOs();
        if (lvos != null && lvos.size() > 1)
        {
            for (int i = 1; i < lvos.size(); i++)
            {
                // 顺序从1开始，是因为第0个默认为头的banner
                itemvos.add(lvos.get(i));
            }
        }

        // This is the number of three-cell rows, rounded up: 7 items give 7 % 3 = 1, so 7 / 3 + 1
        // = 3 rows holding items 0-2, 3-5 and 6.
        int count = itemvos.size() % 3 == 0 ? itemvos.size() / 3 : itemvos.size() / 3 + 1;
        for (int i = 0; i < count; i++)
        {
            boolean hasdata = false;
            int index = 0;
            ModuleVO mvo = new ModuleVO();

            index = i * 3;
            if (index < itemvos.size())
            {
                hasdata = mvo.setDataVO(itemvos.get(index));
            }

            index = i * 3 + 1;
            if (index < itemvos.size())
            {
                // hasdata turns true once any of the row's setters returns true and is never reset
                // by a later false, so a row is kept if at least one cell was accepted.
                hasdata = mvo.setDataVO2(itemvos.get(index)) ? true : hasdata;
            }

            index = i * 3 + 2;
            if (index < itemvos.size())
            {
                hasdata = mvo.setDataVO3(itemvos.get(index)) ? true : hasdata;
            }

            if (hasdata)
            {
                mModuleVOs.add(mvo);
            }
        }

        mAdapter = new ModuleAdapter(this, mModuleVOs);
        mlv_channel.setAdapter(mAdapter);
    }

    private void initContact()
    {
        getNewView(this, mtv_copyright, "about_publish", "string");
    }

    public void onSystemClick(View v)
    {
        int menucount = mStaticMenus.length;
        // The menu is copied into a fresh array before it goes to the builder, so the static array
        // itself is not handed to the dialog.
        String[] menus = new String[menucount];
        for (int i = 0; i < mStaticMenus.length; i++)
        {
            menus[i] = mStaticMenus[i];
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case CINT_MENU_WHICH_FAV:
                        runActivity(false, FavInfoActivity.class);
                        break;
                    case CINT_MENU_WHICH_SETTING:
                        Intent settingIntent = new Intent(HomeActivity.this, SettingDetailActivity.class);
                        // Settings is started for a result with request code 10005, while
                        // favourites goes through runActivity.
                        startActivityForResult(settingIntent, 10005);
                        break;
                    case CINT_MENU_WHICH_EXIT:
                        askCloseApplication();
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setItems(menus, listener);

        builder.show();
    }
}
