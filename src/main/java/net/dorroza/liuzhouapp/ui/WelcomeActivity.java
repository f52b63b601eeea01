/*
 * Runs the startup splash screen. It uploads pending usage records, records a traffic baseline and
 * shows the logo, then drives message-based work queues that refresh cached data before opening
 * HomeActivity. Each queue is a LinkedList of HandleOper steps, and a step runs when mHandler
 * receives a message whose what equals that queue's tag; the step then either re-posts the tag
 * itself or lets an async service callback do it. Queue 1 holds the logo for a fixed number of
 * seconds, queue 2 checks the client version and then starts queue 3, and queue 3 loads login
 * state, links, channels, areas and their images. No connection at startup, or a network error in
 * a step, switches to the offline queue; while mOperNotNet is set, queues 1 to 3 stop advancing,
 * and mNowState reaching CINT_STATE_SHOWHOME makes sure startHome runs once.
 */
package net.dorroza.liuzhouapp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.services.AreaService;
import net.dorroza.liuzhouapp.services.BaseJsonService.IResultInfoListener;
import net.dorroza.liuzhouapp.services.ImageService;
import net.dorroza.liuzhouapp.services.ImageService.IImageServiceReceiver;
import net.dorroza.liuzhouapp.services.InfoService;
import net.dorroza.liuzhouapp.services.MobileInfoService;
import net.dorroza.liuzhouapp.services.ModuleService;
import net.dorroza.liuzhouapp.services.UserService;
import net.dorroza.liuzhouapp.services.VersionService;
import net.dorroza.liuzhouapp.ui.detail.ModifyServerActivity;
import net.dorroza.liuzhouapp.ui.dialog.BaseDialog;
import net.dorroza.liuzhouapp.utils.SettingUtil;
import net.dorroza.liuzhouapp.utils.UrlUtil;
import net.dorroza.liuzhouapp.vo.AreasVO;
import net.dorroza.liuzhouapp.vo.AreasVersionVO;
import net.dorroza.liuzhouapp.vo.ChannelVO;
import net.dorroza.liuzhouapp.vo.ChannelVersionVO;
import net.dorroza.liuzhouapp.vo.ClientInfoVO;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.liuzhouapp.vo.MobileInfoVO;
import net.dorroza.liuzhouapp.vo.MoreLinkInfoVO;
import net.dorroza.mobilelib.utils.MobileInfoUtil;
import net.dorroza.mobilelib.utils.NetUtil;
import net.dorroza.mobilelib.utils.OperRecordUtil;
import net.dorroza.mobilelib.utils.ShortcutUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.TimeUtil;
import net.dorroza.mobilelib.utils.TrafficStatsUtil;
import net.dorroza.mobilelib.utils.ViewUtil;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity {
    /**
     * One queued step: an operation id, a delay in seconds before its queue's next message, a
     * description and the tag of the queue it was offered to. The tag is what the nextQueue
     * methods re-post, so it must match the owning queue. Constructors that take no delay or desc
     * store 0 and an empty string.
     */
    public class HandleOper {
        public static final int CINT_OPERDELAY_UNDETER = -1; // 延迟未确定
        private int mOperid;// 操作id
        /**
         * Read by sendMsg, which multiplies it by 1000; a value of 0 or less posts the next
         * message at once.
         */
        private int mDelay; // 延迟时间,单位秒
        private String mDesc; // 操作描述，可供记录使用
        /**
         * Queue tag, which is also the Message.what value that mHandler dispatches on.
         */
        private int mTag;

        public int getOperid() {
            return mOperid;
        }

        public void setOperid(int operid) {
            mOperid = operid;
        }

        public int getDelay() {
            return mDelay;
        }

        public void setDelay(int delay) {
            mDelay = delay;
        }

        public String getDesc() {
            return mDesc;
        }

        public void setDesc(String desc) {
            mDesc = desc;
        }

        /**
         * 
         * @param operid
         * @param tag 0：无网时队列，1：1队列标签，2：2队列标签,3:3队列标签
         */
        public HandleOper(int operid,int tag) {
            init(operid, 0, "",tag);
        }

        /**
         * 
         * @param operid
         * @param delay
         * @param tag 0：无网时队列，1：1队列标签，2：2队列标签,3:3队列标签
         */
        public HandleOper(int operid, int delay,int tag) {
            init(operid, delay, "",tag);

        }

        /**
         * 
         * @param operid
         * @param delay
         * @param desc
         * @param tag 0：无网时队列，1：1队列标签，2：2队列标签,3:3队列标签
         */
        public HandleOper(int operid, int delay, String desc,int tag) {
            init(operid, delay, desc,tag);

        }

        private void init(int operid, int delay, String desc, int tag) {
            setOperid(operid);
            setDelay(delay);
            setDesc(desc);
            setTag(tag);
        }

        public int getTag() {
            return mTag;
        }

        public void setTag(int mTag) {
            this.mTag = mTag;
        }

    };

    /**
     * These four values are both queue labels and the only Message.what values mHandler acts on;
     * any other what is ignored by the switch.
     */
    private static final int CINT_QUEUETAG_NOTNET = 0; // 队列表示,无网
    private static final int CINT_QUEUETAG_1 = 1;// 队列表示1
    private static final int CINT_QUEUETAG_2 = 2;// 队列表示2
    private static final int CINT_QUEUETAG_3 = 3;// 队列表示3
    /**
     * Built in initDataContent before the network type is examined, so any failing online step can
     * fall back to it later by posting CINT_QUEUETAG_NOTNET.
     */
    private Queue<HandleOper> mOperQueueNotNet;
    private Queue<HandleOper> mOPerQueue1;
    private Queue<HandleOper> mOPerQueue2;
    private Queue<HandleOper> mOPerQueue3;
    /**
     * Seconds queue 1 waits after its logo step; sendMsg turns 3 into a 3000 ms delay.
     */
    public static final int CINT_SHOWTIME_LOGO_DEFAULT = 3;
    // 操作Handler
    public static final int CINT_OPER_NONE = -1; // 无定义
    /**
     * Operation ids stored in HandleOper and matched by the switches in the nextQueue methods;
     * unlike the queue tags they are never sent as Message.what.
     */
    public static final int CINT_OPER_SHOWLOGO = 0; // 初始显示logo
    public static final int CINT_OPER_SHOWHOME = 20; // 欢迎窗体结束后进入首页
    public static final int CINT_OPER_CHECKVER = 30; // 检测客户端软件版本号
    public static final int CINT_OPER_GETMORELINK = 60; // 获取更多链接信息
    public static final int CINT_OPER_GETMORELINK_PIC = 70; // 获取更多链接信息图片
    public static final int CINT_OPER_GETCHANNELINFO = 80; // 获取频道信息列表
    public static final int CINT_OPER_GETCHANNELINFO_PIC = 90; // 获取频道信息列表图片
    public static final int CINT_OPER_GETAREAINFO = 100; // 获取区域信息列表
    public static final int CINT_OPER_CHECKUSERLOGIN = 50; // 检测用户登录信息

    // 程序执行工作
    public static final int CINT_STATE_START = 0; // 初始状态
    /**
     * mNowState moves from START (the int default 0) to SHOWLOGO when a logo step runs, and to
     * SHOWHOME right before startHome; every queue checks for SHOWHOME and stops once it is
     * reached.
     */
    public static final int CINT_STATE_SHOWLOGO = 5; // 显示标志并初始化工作状态
    public static final int CINT_STATE_SHOWHOME = 20; // 工作完毕，进入主页

    private int mNowState; // 当前程序完成的工作状态
    private Boolean isFirst ;//软件第一次启动
    private int uid;
    private long nowTraffic;
    private String bootTime;
    /**
     * Step each queue is currently running. A null mOper1 or mOper2 means that queue has drained
     * or not yet started, and the drain checks compare these to decide who starts home; a non-null
     * mOperNotNet turns queues 1 to 3 off.
     */
    private HandleOper mOperNotNet, mOper1,mOper2,mOper3;
    private Boolean mNotNet; // 指定是否无网络
    /**
     * Filled by startGetVersionInfo and read by completeGetVersionInfo and the update dialog; when
     * it is null, completeGetVersionInfo treats it as no update.
     */
    private ClientInfoVO mClientInfoVO; // 软件升级返回信息
    private MobileInfoUtil mMobileInfo; // 记录移动设备信息
    
 // 记录屏幕宽度
    private int mScreenWidth;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the activity and every queue step runs on that thread, one message at a time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.v(Tag, "handleMessage:what=" + msg.what);
            switch (msg.what) {
                case CINT_QUEUETAG_NOTNET:
                    nextQueueNotNet();
                    break;
                case CINT_QUEUETAG_1:
                    nextQueue1();
                    break;
                case CINT_QUEUETAG_2:
                    nextQueue2();
                    break;
                case CINT_QUEUETAG_3:
                    nextQueue3();
                    break;
                default:
                    break;
            }
        }
    };
    private static final String Tag = WelcomeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFirstStart is called with true; on a first launch a home-screen shortcut is created
        // with the app icon and name.
        isFirst =  SettingUtil.isFirstStart(this, true); 
        if (isFirst) {
            ShortcutUtil.createShortCut(this, R.drawable.icon, R.string.app_name);
        }
        
    }

    @Override
    protected void initView() {
        bootTime = TimeUtil.dateToString(new Date()); //前一次开机时间
        // The current time, formatted by TimeUtil, is stored under key time in the bootTime
        // preferences, where getUserSharedPreferences can read it back.
        saveSharedPreferences(this,bootTime);
        
        //将手机信息数据发送webservice并删除记录的本地数据
        
        mMobileInfo = MobileInfoUtil.getUtil();
        
        // Uploads only when records are pending. Both outcomes remove just the record at index 0,
        // and on failure its wifi and gprs traffic values are logged first.
        if(mMobileInfo.getDataList()!=null&&!mMobileInfo.getDataList().isEmpty()){
            final MobileInfoService service = new MobileInfoService(this);
            service.submitJsonMobileInfo(new IResultInfoListener() {
                
                @Override
                public void onError(String msg, String content) {
                    Object o = mMobileInfo.getDataList().get(0);
                    if(o instanceof MobileInfoVO){
                        Log.e("wifi", "~~"+((MobileInfoVO) o).getWifiTraffic());
                        Log.e("gprs", "~~"+((MobileInfoVO) o).getGprsTraffic());
                        
                    }
                    mMobileInfo.removeOperRecordData(0);
                }
                
                @Override
                public void onComplete(ArrayList<Object> values, String content) {
                    mMobileInfo.removeOperRecordData(0);
                }
            });
        }
        
        //将Module信息数据发送webservice
       
        OperRecordUtil moperRecordUtil = OperRecordUtil.getUtil();
        // Pending module operation records are submitted, and the record file is deleted on
        // success and on error alike.
        if (moperRecordUtil.getDataList() != null&&!moperRecordUtil.getDataList().isEmpty()) {
            ModuleService mModuleService = new ModuleService(this);
            mModuleService.submitJsonModule(new IResultInfoListener() {
                
                @Override
                public void onError(String msg, String content) {
                    OperRecordUtil.DeleteFile();
                }
                
                @Override
                public void onComplete(ArrayList<Object> values, String content) {
                    OperRecordUtil.DeleteFile();
                }
            });
        }
        
        //获取本程序手机产生的流量，并保存为原始值
        uid = TrafficStatsUtil.getRunningAppProcessUID(this);
        Log.e("uid", ""+uid);
        // TrafficStats.getUidRxBytes gives the bytes received by this app's uid since device boot,
        // or UNSUPPORTED (-1) where the device keeps no such counters; the value is saved through
        // TrafficStatsUtil as the starting figure.
        nowTraffic = TrafficStats.getUidRxBytes(uid);
        TrafficStatsUtil.saveOldSharedPreferences(this, nowTraffic);
        
        //清零话费流量
        TrafficStatsUtil.clearGPRSSharedPreferences(this);
        TrafficStatsUtil.clearWIFISharedPreferences(this);
        setContentView(R.layout.activity_welcome);
        ImageView iv_logo = (ImageView) findViewById(R.id.welcome_logo_iv);
        TextView tv_systeminfo = (TextView) findViewById(R.id.welcome_about_title_tv);

        getNewView(this, iv_logo, "logo", "drawable");
        tv_systeminfo.setText(getString(R.string.app_name) + " v" + SettingUtil.getClientVersion(this));

        setCatureBackKey(true); // 使返回键不工作

        mScreenWidth = ViewUtil.getScreenWidth(this);

    }

    @Override
    protected void initDataContent() {
        // When checkCacheFolder returns false, no queue is created or started here.
        if (checkCacheFolder()) {
            createQueueNotNet();

            int nettype = NetUtil.getNetWorkType(this);
            // Only network types 1 and 2 count as online; any other value from NetUtil takes the
            // offline path.
            mNotNet = (nettype != 1 && nettype != 2);
            if (mNotNet) {
                // The offline start runs only the cached-data queue: logo state, saved channels,
                // then home.
                sendMsg(CINT_QUEUETAG_NOTNET, 0);
            } else {
                createQueue1();
                createQueue2();
                createQueue3();

                // 需更改队列3的连接信息，应先进行连接设置测试
                mOper3 = new HandleOper(CINT_OPER_NONE, CINT_QUEUETAG_3);
                if (Constants.CBOOL_CANCHANGESERVER) {
                    // When the server may be changed, it is tested first. A failed test opens
                    // ModifyServerActivity with request code 10007, and onActivityResult starts
                    // queue 1 on any return from it.
                    ModifyServerActivity.testServer(WelcomeActivity.this, UrlUtil.getServerInfoVO(WelcomeActivity.this),
                            new IResultInfoListener() {

                                @Override
                                public void onError(String msg, String content) {
                                    Intent intent = new Intent(WelcomeActivity.this, ModifyServerActivity.class);
                                    intent.putExtra("showhint", true);
                                    startActivityForResult(intent, 10007);
                                }

                                @Override
                                public void onComplete(ArrayList<Object> values, String content) {
                                    sendMsg(CINT_QUEUETAG_1, 0);
                                }
                            }, false);
                } else {
                    sendMsg(CINT_QUEUETAG_1, 0);
                }
            }
        }
    }

    /**
     * 创建无网络队列
     */
    private void createQueueNotNet() {
        // Offline steps carry no delay, so they run back to back through the handler.
        mOperQueueNotNet = new LinkedList<WelcomeActivity.HandleOper>();
        mOperQueueNotNet.offer(new HandleOper(CINT_OPER_SHOWLOGO, CINT_QUEUETAG_NOTNET));
        mOperQueueNotNet.offer(new HandleOper(CINT_OPER_GETCHANNELINFO, CINT_QUEUETAG_NOTNET));
        mOperQueueNotNet.offer(new HandleOper(CINT_OPER_SHOWHOME, CINT_QUEUETAG_NOTNET));
    }

    /**
     * 下一步-无网络队列
     */
    private void nextQueueNotNet() {
        // Trace: SHOWLOGO, then GETCHANNELINFO, then SHOWHOME (which does nothing itself); the
        // next poll returns null and home starts.
        mOperNotNet = mOperQueueNotNet.poll();
        if (mOperNotNet == null) {
            if (mNowState != CINT_STATE_SHOWHOME) {
                mNowState = CINT_STATE_SHOWHOME;
                startHome();
            }
        } else {
            switch (mOperNotNet.getOperid()) {
                case CINT_OPER_SHOWLOGO:
                    // The logo state is set only from START, so a fallback that arrives after
                    // queue 1 already showed the logo leaves the state unchanged.
                    if (mNowState == CINT_STATE_START) {
                        mNowState = CINT_STATE_SHOWLOGO;
                    }
                    break;
                case CINT_OPER_GETCHANNELINFO: // 获取模块信息
                    @SuppressWarnings("unchecked")
                    ArrayList<ChannelVO> cvos = (ArrayList<ChannelVO>) ChannelVO.loadVOList(ChannelVO.dataListFileName());
                    if (cvos != null && !cvos.isEmpty()) {
                        getApplicationSet().setChannelVO(cvos, false);
                    } else {
                        hitCloseApplication("初次使用系统需要联网获取基本信息！", true);
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Re-posting the step's own tag with its delay is what advances the queue.
            sendMsg(mOperNotNet.getTag(), mOperNotNet.getDelay());
        }
    }

    /**
     * 创建工作队列1
     */
    private void createQueue1() {
        mOPerQueue1 = new LinkedList<WelcomeActivity.HandleOper>();
        // nextQueue1 posts queue 2 at once but polls its own next step only after this delay. For
        // those seconds mOper1 stays non-null, so the drain check in nextQueue3 will not start
        // home meanwhile.
        mOPerQueue1.offer(new HandleOper(CINT_OPER_SHOWLOGO, CINT_SHOWTIME_LOGO_DEFAULT, CINT_QUEUETAG_1));

        mOPerQueue1.offer(new HandleOper(CINT_OPER_SHOWHOME, CINT_QUEUETAG_1));

    }

    /**
     * 下一步-工作队列1
     */
    private void nextQueue1() {
        // Queue 1 does nothing once the offline queue has taken over or home has started.
        if (mOperNotNet == null) {
            if (mNowState != CINT_STATE_SHOWHOME) {
                mOper1 = mOPerQueue1.poll();
                if (mOper1 == null) {
                    // On draining, queue 1 starts home only if queue 3 has drained too; queue 2 is
                    // not checked here.
                    if (mOper3==null&&mNowState != CINT_STATE_SHOWHOME) {
                        mNowState = CINT_STATE_SHOWHOME;
                        startHome();
                    }
                } else {
                    switch (mOper1.getOperid()) {
                        case CINT_OPER_SHOWLOGO:
                            mNowState = CINT_STATE_SHOWLOGO;
                            // The logo step is also what starts queue 2, so the version check
                            // begins while the logo shows.
                            sendMsg(CINT_QUEUETAG_2, 0);
                            break;
                        default:
                            break;
                    }
                    // Posts queue 1 again after the step's delay: 3 seconds after the logo step,
                    // and 0 after SHOWHOME, whose next poll returns null.
                    sendMsg(mOper1.getTag(), mOper1.getDelay());
                }
            }
        }
    }

    /**
     * 创建工作队列2
     */
    private void createQueue2() {
        mOPerQueue2 = new LinkedList<WelcomeActivity.HandleOper>();
        mOPerQueue2.offer(new HandleOper(CINT_OPER_CHECKVER, CINT_QUEUETAG_2));
        mOPerQueue2.offer(new HandleOper(CINT_OPER_SHOWHOME,CINT_QUEUETAG_2));
    }

    /**
     * 下一步-工作队列2
     */
    private void nextQueue2() {
        if (mOperNotNet == null) {
            if (mNowState != CINT_STATE_SHOWHOME) {
                // mOper2 still holds the step that just finished. If that step was the version
                // check, it passed (no update, or an optional update declined), so queue 3 is
                // started here; this is the only place queue 3 is first posted.
                if (mOper2!=null&&mOper2.getOperid() == CINT_OPER_CHECKVER) {
                    sendMsg(CINT_QUEUETAG_3,0); 
                }
                mOper2 = mOPerQueue2.poll();
                if (mOper2 == null) {
                    // On draining, queue 2 starts home only once queue 3 has drained; queue 1 is
                    // not checked here.
                    if (mOper3==null&&mNowState != CINT_STATE_SHOWHOME) {
                        mNowState = CINT_STATE_SHOWHOME;
                        startHome();
                    }
                } else {
                    switch (mOper2.getOperid()) {
                        case CINT_OPER_CHECKVER:
                            // The version check re-posts queue 2 itself, from
                            // completeGetVersionInfo or from the update dialog, so nothing is
                            // posted here.
                            startGetVersionInfo();
                            break;
                        default:
                            sendMsg(mOper2.mTag, mOper2.mDelay);
                            break;
                    }
                }
            }
        }
    }
    /**
     * 创建工作队列3
     */
    private void createQueue3(){
        mOPerQueue3 = new LinkedList<WelcomeActivity.HandleOper>();
        // Order matters: each image step walks the list held by getApplicationSet(), which the
        // step before it may have just refreshed, so links come before link images and channels
        // before channel images.
        mOPerQueue3.offer(new HandleOper(CINT_OPER_CHECKUSERLOGIN, CINT_QUEUETAG_3));
        mOPerQueue3.offer(new HandleOper(CINT_OPER_GETMORELINK, CINT_QUEUETAG_3));
        mOPerQueue3.offer(new HandleOper(CINT_OPER_GETMORELINK_PIC, CINT_QUEUETAG_3));
        mOPerQueue3.offer(new HandleOper(CINT_OPER_GETCHANNELINFO, CINT_QUEUETAG_3));
        mOPerQueue3.offer(new HandleOper(CINT_OPER_GETCHANNELINFO_PIC, CINT_QUEUETAG_3));
        mOPerQueue3.offer(new HandleOper(CINT_OPER_GETAREAINFO, CINT_QUEUETAG_3));
        mOPerQueue3.offer(new HandleOper(CINT_OPER_SHOWHOME,CINT_QUEUETAG_3));
    }
    /**
     * 下一步-工作队列3
     */
    private void nextQueue3(){
        if (mOperNotNet == null) {
            if (mNowState != CINT_STATE_SHOWHOME) {
                // Each async step calls back here by posting mOper3's tag when it is done, and
                // mOper3 keeps the running step until the poll that returns null.
                mOper3 = mOPerQueue3.poll();
                if (mOper3 == null) {
                    // Home starts here only if queue 1 and queue 2 have already drained. Otherwise,
                    // whichever of them drains later starts it, because by then mOper3 is null.
                    if ((mOper2==null&&mOper1==null)&&mNowState != CINT_STATE_SHOWHOME) {
                        mNowState = CINT_STATE_SHOWHOME;
                        startHome();
                    }
                } else {
                    switch (mOper3.getOperid()) {
                        case CINT_OPER_CHECKUSERLOGIN:
                            startCheckUserLogin();
                            break;
                        case CINT_OPER_GETMORELINK:
                            startGetMoreLink();
                            break;
                        case CINT_OPER_GETMORELINK_PIC:
                            startGetMoreLinkPic(0);
                            break;
                        case CINT_OPER_GETCHANNELINFO:
                            startGetChannelInfo();
                            break;
                        case CINT_OPER_GETCHANNELINFO_PIC: // 获取模块信息图片
                            startGetChannelInfoPic(0);
                            break;
                        case CINT_OPER_GETAREAINFO: // 获取区域信息
                            startGetAreaInfo();
                            break;
                        default:
                            // SHOWHOME in queue 3 is only a marker; it just advances to the empty
                            // poll.
                            sendMsg(mOper3.mTag, mOper3.mDelay);
                            break;
                    }
                }
            }
        }
    }
    /**
     * 获取区域数据
     */
    private void startGetAreaInfo() {
        // The saved area version id, or "0" when nothing is stored, is sent. The reply is read as
        // a map in values[0] holding versionid, followed by a list of AreasVO in values[1].
        final AreasVersionVO savedavvo = (AreasVersionVO) AreasVersionVO.loadVO(AreasVersionVO.dataFileName());
        final AreasVersionVO avvo;
        if (savedavvo == null) {
            avvo = new AreasVersionVO();
            avvo.setVersionid("0");
        } else {
            avvo = savedavvo;
        }

        AreaService service = new AreaService(this);
        service.getAreasinfo(avvo.getVersionid(), new IResultInfoListener() {

            @Override
            public void onError(String msg, String content) {
                // A service error hands startup to the offline queue, which loads the cached
                // channels and goes home.
                sendMsg(CINT_QUEUETAG_NOTNET, 0);

            }

            @Override
            public void onComplete(ArrayList<Object> values, String content) {
                // An empty reply or an empty first map also falls back to the offline queue.
                if (values == null || values.isEmpty()) {
                    sendMsg(CINT_QUEUETAG_NOTNET, 0);
                } else {
                    @SuppressWarnings("unchecked")
                    Map<String, String> value = (Map<String, String>) values.get(0);
                    if (value == null || value.isEmpty()) {
                        sendMsg(CINT_QUEUETAG_NOTNET, 0);
                    } else {
                        AreasVersionVO navvo = new AreasVersionVO();
                        navvo.setVersionid(value.get("versionid"));
                        // The version ids are compared with <=. For example, server 5 against
                        // saved 5 downloads nothing and the queue moves on, while server 3 against
                        // saved 0 on a fresh install stores the new list.
                        if (navvo.getVersionid() <= avvo.getVersionid()) {
                            sendMsg(mOper3.mTag, mOper3.mDelay);
                        } else {
                            // The new version id is saved, then values[1] is merged with the
                            // current area list by processNewAreas; an empty merge result closes
                            // the app with welcome_area_savefail.
                            AreasVersionVO.saveVO(navvo, AreasVersionVO.dataFileName());
                            @SuppressWarnings("unchecked")
                            ArrayList<AreasVO> navos = (ArrayList<AreasVO>) values.get(1);
                            ArrayList<AreasVO> avos = getApplicationSet().getAreasVOs();
                            ArrayList<AreasVO> ravos = AreasVO.processNewAreas(navos, avos);
                            if (ravos == null || ravos.isEmpty()) {
                                hitCloseApplication(R.string.welcome_area_savefail);
                            } else {
                                getApplicationSet().setAreasVOs(ravos, true);
                                sendMsg(mOper3.mTag, mOper3.mDelay);
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * 获取更多链接logo
     */
    private void startGetMoreLinkPic(final int index) {
        // Walks the links one index per call. Null entries and entries with no logo URL for this
        // screen width are skipped by a direct call, the rest are downloaded and the next index is
        // taken in the download callback, and an index past the end resumes queue 3. Example with
        // 3 links where link 1 has no logo: 0 downloads, 1 is skipped, 2 downloads, 3 ends the
        // walk.
        ArrayList<MoreLinkInfoVO> mlivos = getApplicationSet().getMoreLinkInfoVOs();
        if(mlivos==null||mlivos.isEmpty()||index<0||index>=mlivos.size()){
            sendMsg(mOper3.mTag, mOper3.mDelay);
        }else{
            final MoreLinkInfoVO mlivo = mlivos.get(index);
            if(mlivo==null||StringUtil.isEmpty(mlivo.getLogo(mScreenWidth,false))){
                startGetMoreLinkPic(index + 1);
            }else{
                ImageService service = new ImageService(this);
                service.downloadImage(mlivo.getLogo(mScreenWidth,false), null, true, new IImageServiceReceiver() {
                    
                    @Override
                    public void loadCompleted(int result, String imageUrl, String locfilename) {
                        // Only a nonzero result stores the local file name; with any result the
                        // walk still continues to the next index.
                        if(result!=0){
                            mlivo.setLocallogo(locfilename);
                        }
                        startGetMoreLinkPic(index +1);
                    }
                });
            }
        }
    }
    
    /**
     * 获取频道信息logo
     */
    private void startGetChannelInfoPic(final int index) {
        // Same walk as startGetMoreLinkPic, over the channel list; a null or empty list resumes
        // queue 3 at once.
        ArrayList<ChannelVO> cvos =getApplicationSet().getChannelVO();
        if(cvos==null||cvos.isEmpty()||index<0||index>=cvos.size()){
            sendMsg(mOper3.mTag, mOper3.mDelay);
        }else{
            final ChannelVO cvo = cvos.get(index);
            if(cvo==null||StringUtil.isEmpty(cvo.getLogo(mScreenWidth,false))){
                startGetChannelInfoPic(index +1);
            }else{
                ImageService service = new ImageService(this);
                service.downloadImage(cvo.getLogo(mScreenWidth,false), null, true, new IImageServiceReceiver() {
                    
                    @Override
                    public void loadCompleted(int result, String imageUrl, String locfilename) {
                        if(result!=0){
                            cvo.setLocallogo(locfilename);
                        }
                        startGetChannelInfoPic(index +1);
                    }
                });
            }
        }
    }
    
    /**
     * 获取频道信息列表
     */
    private void startGetChannelInfo() {
        // Same version scheme as startGetAreaInfo, with the server id under key channelversion.
        // The list in values[1] is passed directly to setChannelVO rather than merged, and an
        // empty list closes the app with welcome_channel_savefail.
        final ChannelVersionVO savedcvvo = (ChannelVersionVO) ChannelVersionVO.loadVO(ChannelVersionVO.dataFileName());
        final ChannelVersionVO cvvo;
        if (savedcvvo == null) {
            cvvo = new ChannelVersionVO();
            cvvo.setVersionid("0");
        } else {
            cvvo = savedcvvo;
        }

        VersionService service = new VersionService(this);
        service.checkChannelVer(cvvo.getVersionid(), new IResultInfoListener() {

            @Override
            public void onError(String msg, String content) {
                sendMsg(CINT_QUEUETAG_NOTNET, 0);

            }

            @Override
            public void onComplete(ArrayList<Object> values, String content) {
                if (values == null || values.isEmpty()) {
                    sendMsg(CINT_QUEUETAG_NOTNET, 0);
                } else {
                    @SuppressWarnings("unchecked")
                    Map<String, String> value = (Map<String, String>) values.get(0);
                    if (value == null || value.isEmpty()) {
                        sendMsg(CINT_QUEUETAG_NOTNET, 0);
                    } else {
                        ChannelVersionVO ncvvo = new ChannelVersionVO();
                        ncvvo.setVersionid(value.get("channelversion"));
                        if (ncvvo.getVersionid() <= cvvo.getVersionid()) {
                            sendMsg(mOper3.mTag, mOper3.mDelay);
                        } else {
                            ChannelVersionVO.saveVO(ncvvo, ChannelVersionVO.dataFileName());
                            @SuppressWarnings("unchecked")
                            ArrayList<ChannelVO> ncvos = (ArrayList<ChannelVO>) values.get(1);
                            if (ncvos == null || ncvos.isEmpty()) {
                                hitCloseApplication(R.string.welcome_channel_savefail);
                            } else {
                                getApplicationSet().setChannelVO(ncvos, true);
                                sendMsg(mOper3.mTag, mOper3.mDelay);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取更多链接信息
     */
    private void startGetMoreLink() {
        InfoService service = new InfoService(this);
        // Unlike the version-based steps, an empty reply is not an error: the stored links are
        // left as they are and the queue continues. Only a service error falls back to the offline
        // queue.
        service.getJsonMoreLinkInfo(new IResultInfoListener() {
            @Override
            public void onError(String msg, String content) {
                sendMsg(CINT_QUEUETAG_NOTNET, 0);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(ArrayList<Object> values, String content) {
                if (values == null || values.isEmpty()) {
                    sendMsg(mOper3.mTag, mOper3.mDelay);
                } else {
                    ArrayList<MoreLinkInfoVO> mlivos = (ArrayList<MoreLinkInfoVO>) values.get(0);
                    getApplicationSet().setMoreLinkInfoVOs(mlivos, true);
                    sendMsg(mOper3.mTag, mOper3.mDelay);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from request 10003 re-posts queue 3 from the step held in mOper3. Request
        // 10007 is the server settings screen opened by initDataContent and starts queue 1
        // whatever its result code.
        if (requestCode == 10003) {// 用户登录
            sendMsg(mOper3.mTag,mOper3.mDelay);
        } else if (requestCode == 10007) {
            sendMsg(CINT_QUEUETAG_1, 0);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检测用户登录
     */
    private void startCheckUserLogin() {
        // With a saved member, its stored account is tried; with none, userJsonLogin is called
        // with an empty account and password. Either way a MemberVO is set before queue 3
        // continues, and login failures never switch to the offline queue.
        MemberVO userVO = (MemberVO) MemberVO.loadVO(MemberVO.dataFileName());
        if (userVO != null) {
            checkUserByAccount(userVO);
        } else {
            UserService service = new UserService(this);
            service.userJsonLogin("", "", new IResultInfoListener() {

                @Override
                public void onError(String msg, String content) {
                    MemberVO mvo = new MemberVO();
                    getApplicationSet().setMemberVO(mvo, false);
                    completeCheckUserLogin();
                }

                @Override
                public void onComplete(ArrayList<Object> values, String content) {
                    if (values == null || values.isEmpty()) {
                        MemberVO mvo = new MemberVO();
                        getApplicationSet().setMemberVO(mvo, false);
                        completeCheckUserLogin();

                    } else {
                        MemberVO mvo = (MemberVO) values.get(0);
                        getApplicationSet().setMemberVO(mvo, true);
                        completeCheckUserLogin();
                    }
                }
            });
        }
    }

    /**
     * 检测用户登录：完成
     */
    private void completeCheckUserLogin() {
        // Makes sure a non-null member is held before resuming queue 3, including when the login
        // reply's first value was null.
        if (getApplicationSet().getMemberVO() == null) {
            getApplicationSet().setMemberVO(new MemberVO(), false);
        }
        sendMsg(mOper3.mTag, mOper3.mDelay);
    }

    /**
     * 检测用户登录：利用用户名登录
     * 
     * @param userVO
     */
    private void checkUserByAccount(MemberVO userVO) {
        // The saved member is first installed as logged out, so a failed or skipped login leaves
        // it in place with userlogin false.
        userVO.setUserlogin(false);
        getApplicationSet().setMemberVO(userVO, false);
        // With no stored account there is nothing to try, so the queue moves on.
        if (StringUtil.isEmpty(userVO.getMemberaccount())) {
            sendMsg(mOper3.mTag, mOper3.mDelay);
        } else {
            UserService service = new UserService(this);
            service.userJsonLogin(userVO.getMemberaccount(), userVO.getPassword(), new IResultInfoListener() {

                @Override
                public void onError(String msg, String content) {
                    // Login errors are only logged, and startup continues with the logged-out
                    // member.
                    Log.e(Tag, "checkUserByAccount  用户登录失败:" + content);
                    completeCheckUserLogin();
                }

                @Override
                public void onComplete(ArrayList<Object> values, String content) {
                    if (values == null || values.isEmpty()) {
                        Log.e(Tag, "checkUserByAccount 用户登录失败或返回数据解析失败:" + content);
                        completeCheckUserLogin();

                    } else {
                        MemberVO mvo = (MemberVO) values.get(0);
                        // The saved password is copied onto the returned member, which is marked
                        // logged in before it is stored.
                        mvo.setPassword(userVO.getPassword());
                        mvo.setUserlogin(true);
                        getApplicationSet().setMemberVO(mvo, true);
                        sendMsg(mOper3.mTag, mOper3.mDelay);
                    }
                }
            });
        }

    }

    /**
     * 获取软件版本信息
     */
    private void startGetVersionInfo() {
        // Sends the installed client version. A failure or an empty reply goes to the offline
        // queue, so in that case queue 3 never starts.
        VersionService service = new VersionService(this);
        service.checkClientVer(SettingUtil.getClientVersion(this), new IResultInfoListener() {

            @Override
            public void onError(String msg, String content) {
                sendMsg(CINT_QUEUETAG_NOTNET, 0);
            }

            @Override
            public void onComplete(ArrayList<Object> values, String content) {
                if (values == null || values.isEmpty()) {
                    sendMsg(CINT_QUEUETAG_NOTNET, 0);
                } else {
                    @SuppressWarnings("unchecked")
                    Map<String, String> value = (Map<String, String>) values.get(0);
                    // The reply map is turned into a ClientInfoVO, which is saved to settings when
                    // one was built; a null result counts as no update in completeGetVersionInfo.
                    mClientInfoVO = ClientInfoVO.initClientInfoVOwithService(WelcomeActivity.this, value);
                    if (mClientInfoVO != null) {
                        mClientInfoVO.saveSettingInfo(WelcomeActivity.this);
                    }
                    completeGetVersionInfo();
                }
            }
        });
    }

    /**
     * 完成获取软件版本：显示版本信息对话框
     */
    private void completeGetVersionInfo() {
        // With no update, queue 2 advances, and nextQueue2 then also starts queue 3; with an
        // update, startup waits on the dialog.
        if (mClientInfoVO != null && mClientInfoVO.hasUpdate()) {
            showUpdateDialog();
        } else {
            sendMsg(mOper2.mTag, mOper2.mDelay);
        }
    }

    /**
     * 显示软件更新对话框
     */
    private void showUpdateDialog() {
        // Dialog using buttons 0 and 2. The title and the text of button 2 depend on
        // getForceupdate, and the body is the server's HTML update description or, when that is
        // empty, a template filled with the new version id.
        BaseDialog dialog = new BaseDialog(this, 2);
        dialog.setTitle(getResources().getString(
                mClientInfoVO.getForceupdate() ? R.string.welcome_update_title_ex : R.string.welcome_update_title));
        if (StringUtil.isEmpty(mClientInfoVO.getUpdatedesc()))
            dialog.setMessage(Html.fromHtml(String.format(
                    getResources()
                            .getString(mClientInfoVO.getForceupdate() ? R.string.welcome_update_content_ex : R.string.welcome_update_content),
                    mClientInfoVO.getVersionid())));
        else
            dialog.setMessage(Html.fromHtml(mClientInfoVO.getUpdatedesc()));
        dialog.setBtnText(0, R.string.welcome_update_btn);
        dialog.setOnDialogClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing update opens the update URL in a browser and exits the app, even when
                // the update is optional.
                dialog.dismiss();
                runBrowser(mClientInfoVO.getUpdateurl());
                exitApplication();
            }
        }, 0);
        dialog.setBtnText(2, mClientInfoVO.getForceupdate() ? R.string.dl_btn_quit
                : R.string.dl_btn_cancel);
        dialog.setOnDialogClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A forced update offers no way forward, so button 2 quits. Otherwise it resumes
                // queue 2 and startup carries on with the installed version.
                if (mClientInfoVO.getForceupdate())
                    exitApplication();
                else
                    sendMsg(mOper2.mTag, mOper2.mDelay);
            }
        }, 2);

        dialog.show();
    }

    /**
     * 发送消息
     * 
     * @param what
     * @param delay
     */
    private void sendMsg(int what, int delay) {
        // The delay is in seconds: 3 becomes sendMessageDelayed with 3000 ms. A value of 0 or less
        // is posted at once, which still runs later through the looper rather than inside this
        // call, so the recursive walks never re-enter a queue method.
        Log.v(Tag, "SendMsg:what=" + what);
        Message message = new Message();
        message.what = what;
        if (delay > 0) {
            mHandler.sendMessageDelayed(message, delay * 1000);
        } else {
            mHandler.sendMessage(message);
        }
    }

    /**
     * 启动主界面
     */
    private void startHome() {
        // Every path here has just set mNowState to SHOWHOME, so the push service starts and
        // HomeActivity opens only once.
        startPushService();

        Intent intent = new Intent(this, HomeActivity.class);
        runIntent(true, intent);
    }
    /**
     * Stores the string under key time in the private preferences file bootTime; commit writes it
     * before returning.
     */
    public void saveSharedPreferences(Context context, String bootTime) {
        SharedPreferences sp = context.getSharedPreferences("bootTime", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("time", bootTime);
        editor.commit();
    }
    /**
     * Clears every key in the bootTime file, not only time.
     */
    public static void clearSharedPreferences(Context context){
        SharedPreferences sp = context.getSharedPreferences("bootTime", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Returns the stored time string, or an empty string when none was saved or after
     * clearSharedPreferences.
     */
    public static String getUserSharedPreferences(Context context){
        SharedPreferences sp = context.getSharedPreferences("bootTime", Context.MODE_PRIVATE);
        return sp.getString("time","");
    }
}
