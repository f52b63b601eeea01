/*
 * Builds a grid of channel tiles in which each ModuleVO row carries three entry slots. getView
 * fills every slot the same way: an entry that is not a ChannelVO or MoreLinkInfoVO, or that has
 * no title, leaves its slot hidden; otherwise the slot gets a title, an icon and a click listener.
 * The icon comes from a local logo file when one is set, and otherwise from a built-in picture
 * chosen by the entry's index across the whole grid. The listener from getOnClickListener routes a
 * click to an activity, the browser or a toast, depending on the entry's kind.
 */
package net.dorroza.liuzhouapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.ui.detail.BrowserActivity;
import net.dorroza.liuzhouapp.ui.detail.ChannelDataActivity;
import net.dorroza.liuzhouapp.ui.detail.ConsultInfosActivity;
import net.dorroza.liuzhouapp.ui.detail.DeanMailBoxActivity;
import net.dorroza.liuzhouapp.ui.detail.OpenActivity;
import net.dorroza.liuzhouapp.ui.detail.SettingDetailActivity;
import net.dorroza.liuzhouapp.vo.ChannelVO;
import net.dorroza.liuzhouapp.vo.ModuleVO;
import net.dorroza.liuzhouapp.vo.MoreLinkInfoVO;
import net.dorroza.mobilelib.utils.ImageUtil;
import net.dorroza.mobilelib.utils.NetUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.UIUtil;
import net.dorroza.mobilelib.vo.BaseVO;

public class ModuleAdapter extends BaseAdapter
{
	public static final int	   CINT_DEFAULTPIC_DEF	     = R.drawable.home_channel_def;
	public static final int	   CINT_DEFAULTPIC_SYSTEMCONFIG	= R.drawable.home_channel_systemconfig;
	/**
	 * Eleven fallback icons, indexed by an entry's position across the whole grid.
	 */
	public static final int[]	CINTS_DEFAULTPICRES	     = { R.drawable.home_channel_1,
		R.drawable.home_channel_2, R.drawable.home_channel_3, R.drawable.home_channel_4,
		R.drawable.home_channel_5, R.drawable.home_channel_6, R.drawable.home_channel_7,
		R.drawable.home_channel_8, R.drawable.home_channel_9, R.drawable.home_channel_10,
		R.drawable.home_channel_11						         };

	/**
	 * The number of slots per row. Row position times this, plus the slot number (0, 1 or 2),
	 * gives an entry's grid index for picking fallback icons.
	 */
	public static final int	   CINT_ONELINEMODULE_COUNT	=
	 3;

	private List<ModuleVO>	mList;
	private Context	       mContext;

	public ModuleAdapter(Context ctx, List<ModuleVO> list)
	{
		mContext = ctx;
		mList = list;
	}

	@Override
	public int getCount()
	{
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return ((mList != null) && (position >= 0) && (position < mList.size())) ? mList
			.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Only ChannelVO and MoreLinkInfoVO yield a title. Anything else, including null, gives an
	 * empty string, which getView treats as an empty slot.
	 */
	private String getTitle(BaseVO vo)
	{
		return vo == null ? "" : vo instanceof ChannelVO ? ((ChannelVO)vo).getChannelName()
			: vo instanceof MoreLinkInfoVO ? ((MoreLinkInfoVO)vo).getLinkName() : "";
	}

	private String getImageFile(BaseVO vo)
	{
		return vo == null ? "" : vo instanceof ChannelVO ? ((ChannelVO)vo).getLocallogo()
			: vo instanceof MoreLinkInfoVO ? ((MoreLinkInfoVO)vo).getLocallogo() : "";
	}

	/**
	 * Channels wrap around the eleven icons, so grid index 14 gives 14 % 11 = 3, the fourth icon;
	 * system-config channels always get their own icon. Other entries use the icon at that index
	 * only below 11, and from 11 on they fall back to the default picture, as a null entry does.
	 */
	private int getImageRes(int index, BaseVO vo)
	{
		int resId = CINT_DEFAULTPIC_DEF;
		if (vo != null)
		{
			if (vo instanceof ChannelVO)
			{
				ChannelVO cvo = (ChannelVO)vo;

				resId = cvo.isSystemConfigChannel() ? CINT_DEFAULTPIC_SYSTEMCONFIG
					: CINTS_DEFAULTPICRES[index % CINTS_DEFAULTPICRES.length];
			}
			else
			{
				if (index < CINTS_DEFAULTPICRES.length)
					resId = CINTS_DEFAULTPICRES[index];
			}
		}
		return resId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ModuleVO mvo = mList.get(position);
		View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_home_channel, null);

		String title = getTitle(mvo.getDataVO());
		if (StringUtil.isEmpty(title))
		{
			// INVISIBLE rather than GONE keeps the empty slot's space, so the remaining tiles stay
			// in their columns.
			view.findViewById(R.id.home_channel_data1_ll).setVisibility(View.INVISIBLE);
		}
		else
		{
			view.findViewById(R.id.home_channel_data1_ll).setVisibility(View.VISIBLE);
			TextView tv = (TextView)view.findViewById(R.id.home_channel_data1_title_tv);
			tv.setText(title);

			ImageView iv = (ImageView)view.findViewById(R.id.home_channel_data1_pic_iv);
			UIUtil.setTitleTextBold(tv);

			String imagefile = getImageFile(mvo.getDataVO());
			// Without a local logo, the fallback icon is picked by grid index; for example, the
			// first slot of row 4 is index 12.
			if (StringUtil.isEmpty(imagefile))
				iv.setImageResource(getImageRes(position * CINT_ONELINEMODULE_COUNT, mvo.getDataVO()));
			else
				iv.setImageBitmap(ImageUtil.getBitmapFromFile(imagefile, 640,
					640));

			// The listener captures this slot's entry, so each tile opens its own target.
			view.findViewById(R.id.home_channel_data1_ll).setOnClickListener(
				getOnClickListener(mvo.getDataVO()));
		}

		// The second and third slots repeat the first slot's steps with grid offsets of +1 and +2.
		title = getTitle(mvo.getDataVO2());
		if (StringUtil.isEmpty(title))
		{
			view.findViewById(R.id.home_channel_data2_ll).setVisibility(View.INVISIBLE);
		}
		else
		{
			view.findViewById(R.id.home_channel_data2_ll).setVisibility(View.VISIBLE);
			TextView tv = (TextView)view.findViewById(R.id.home_channel_data2_title_tv);
			tv.setText(title);

			ImageView iv = (ImageView)view.findViewById(R.id.home_channel_data2_pic_iv);
			UIUtil.setTitleTextBold(tv);

			String imagefile = getImageFile(mvo.getDataVO2());
			if (StringUtil.isEmpty(imagefile))
				iv.setImageResource(getImageRes(position * CINT_ONELINEMODULE_COUNT + 1, mvo.getDataVO2()));
			else
				iv.setImageBitmap(ImageUtil.getBitmapFromFile(imagefile, 640,
					640));

			view.findViewById(R.id.home_channel_data2_ll).setOnClickListener(
				getOnClickListener(mvo.getDataVO2()));
		}

		title = getTitle(mvo.getDataVO3());
		if (StringUtil.isEmpty(title))
		{
			view.findViewById(R.id.home_channel_data3_ll).setVisibility(View.INVISIBLE);
		}
		else
		{
			view.findViewById(R.id.home_channel_data3_ll).setVisibility(View.VISIBLE);
			TextView tv = (TextView)view.findViewById(R.id.home_channel_data3_title_tv);
			tv.setText(title);

			ImageView iv = (ImageView)view.findViewById(R.id.home_channel_data3_pic_iv);
			UIUtil.setTitleTextBold(tv);

			String imagefile = getImageFile(mvo.getDataVO3());
			if (StringUtil.isEmpty(imagefile))
				iv.setImageResource(getImageRes(position * CINT_ONELINEMODULE_COUNT + 2, mvo.getDataVO3()));
			else
				iv.setImageBitmap(ImageUtil.getBitmapFromFile(imagefile, 640,
					640));

			view.findViewById(R.id.home_channel_data3_ll).setOnClickListener(
				getOnClickListener(mvo.getDataVO3()));
		}

		return view;
	}

	private View.OnClickListener getOnClickListener(final BaseVO vo)
	{
		// A null entry gets no listener. Inside onClick the ChannelVO checks run in order and the
		// first matching kind wins, so a channel that answers true to more than one predicate
		// takes the earliest branch.
		return vo == null ? null : new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (vo instanceof ChannelVO)
				{
					ChannelVO cvo = (ChannelVO)vo;
					if (cvo.isNormalChannel() || cvo.isPicChannel() || cvo.isNewsChannel()
						|| cvo.isWSChannel() || cvo.isGGChannel())
					{
						// A channel whose remark passes NetUtil's URL check opens BrowserActivity,
						// titled with the channel name. Otherwise its data opens in
						// ChannelDataActivity, with the whole ChannelVO passed as an extra.
						if (NetUtil.isEffUrlStr(cvo.getRemark()))
						{
							Intent intent = new Intent(mContext, BrowserActivity.class);
							intent.putExtra("extra_browser_url", cvo.getRemark());
							intent.putExtra("extra_browser_title", cvo.getChannelName());
							mContext.startActivity(intent);
						}
						else
						{
							Intent intent = new Intent(mContext, ChannelDataActivity.class);
							intent.putExtra("ChannelVO", vo);
							mContext.startActivity(intent);
						}
					}
					else
						if (cvo.isAJGKChannel() || cvo.isZXGKChannel())
						{
							Intent intent = new Intent(mContext, OpenActivity.class);
							intent.putExtra("ChannelVO", vo);
							mContext.startActivity(intent);
						}
						else
							if (cvo.isAPPLinkChannel())
							{
								// App-link channels pass the remark to BrowserActivity without the
								// URL check used above.
								Intent intent = new Intent(mContext, BrowserActivity.class);
								intent.putExtra("extra_browser_url", cvo.getRemark());
								intent.putExtra("extra_browser_title", cvo
									.getChannelName());
								mContext.startActivity(intent);
							}
							else
								if (cvo.isXXChannel())
								{
									Intent intent = new Intent(mContext, DeanMailBoxActivity.class);
									mContext.startActivity(intent);
								}
								else
								if (cvo.isCONSULTChannel())
								{
									Intent intent = new Intent(mContext, ConsultInfosActivity.class);
									mContext.startActivity(intent);
								}
								else
								if (cvo.isOHTERChannel())
								{
									Intent intent = new Intent(mContext, ChannelDataActivity.class);
									intent.putExtra("ChannelVO", vo);
									mContext.startActivity(intent);
								}
							else
								if (cvo.isSystemConfigChannel())
								{
									Intent settingIntent = new Intent(mContext,
										SettingDetailActivity.class);
									mContext.startActivity(settingIntent);
								}
								else
									if (cvo.isOTHERChannel())
									{
										// This branch needs the context to be a BaseActivity for
										// the login check. With any other context, or when
										// checkUserLogined returns false, the click does nothing
										// further.
										if (!(mContext instanceof BaseActivity))
											return;

										BaseActivity activity = (BaseActivity)mContext;
										if (!activity.checkUserLogined(true, "ohter", vo))
											return;

										Intent intent = new Intent(mContext,
											ChannelDataActivity.class);
										intent.putExtra("ChannelVO", vo);
										mContext.startActivity(intent);
									}
									else
									{
										// Any channel kind not matched above falls back on its
										// remark: an empty remark does nothing, a URL opens
										// through BaseActivity.runBrowser, and any other text is
										// shown as a long toast.
										if (StringUtil.isEmpty(cvo.getRemark()))
											return;

										if (NetUtil.isEffUrlStr(cvo.getRemark()))
											BaseActivity.runBrowser(cvo.getRemark(), mContext);
										else
										{
											Toast toast = Toast.makeText(mContext, cvo.getRemark(),
												Toast.LENGTH_LONG);
											toast.show();
										}
									}
				}

				// This is checked separately from the ChannelVO branch. A link with a URL opens
				// it; otherwise a toast shows its note, or its link name when the note is empty.
				if (vo instanceof MoreLinkInfoVO)
				{
					MoreLinkInfoVO mvo = (MoreLinkInfoVO)vo;
					if (!StringUtil.isEmpty(mvo.getUrl()))
					{
						BaseActivity.runBrowser(mvo.getUrl(), mContext);
					}
					else
					{
						Toast toast = Toast.makeText(mContext,
							StringUtil.isEmpty(mvo.getNote()) ? mvo.getLinkName() : mvo.getNote(),
							Toast.LENGTH_LONG);
						toast.show();
					}
				}

			}

		};
	}

}
