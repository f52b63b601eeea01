/*
 * Holds app-wide data in the one Application instance. Each cached field is filled from its saved
 * file the first time its getter finds it null. Each setter replaces the field and writes the same
 * value to that file only when asked. onCreate must run before any load or save, because it points
 * Constants' data store directory at the app's private files folder. It also registers the factory
 * that MobileInfoUtil uses to build usage records.
 */
package net.dorroza.liuzhouapp;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.liuzhouapp.vo.AreasVO;
import net.dorroza.liuzhouapp.vo.ChannelVO;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.liuzhouapp.vo.MobileInfoVO;
import net.dorroza.liuzhouapp.vo.MoreLinkInfoVO;
import net.dorroza.liuzhouapp.vo.OpenVO;
import net.dorroza.mobilelib.utils.MobileInfoUtil;
import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 全局数据: 栏目、会员、区域、更多链接; getters fall back to the saved files, setters save on true.
 */
public class ApplicationSet extends Application {
    /**
     * Null means not yet loaded. Passing null to a setter therefore makes the next getter read the
     * file again.
     */
    private ArrayList<ChannelVO> mChannelVOs;
    private MemberVO mMemberVO;
    private ArrayList<AreasVO> mAreasVOs;
    private ArrayList<MoreLinkInfoVO> mMoreLinkInfoVOs;

    @Override
    public void onCreate() {
        super.onCreate();
        // The trailing separator lets file and folder names be appended directly to the directory
        // path.
        Constants.setDataStoreDir(getFilesDir().getAbsolutePath() + File.separator);
        // The factory turns one usage period's start and end times, network type and wifi and
        // mobile traffic into a MobileInfoVO. The record also carries this device's model and OS
        // release, and always sends 0 as the operator.
        MobileInfoUtil.getUtil().setRecordFactory(new MobileInfoUtil.RecordFactory() {
            @Override
            public BaseVO createRecord(Context ctx, String startTime, String endTime, int networking,
                    long wifiTraffic, long gprsTraffic) {
                MobileInfoVO vo = new MobileInfoVO();
                vo.setStartTime(startTime);
                vo.setEndTime(endTime);
                vo.setNetworking(networking);
                vo.setPhoneName(Build.MODEL);
                vo.setOperator(0);
                vo.setSystem(1); // Android
                vo.setOperver(Build.VERSION.RELEASE);
                vo.setWifiTraffic(wifiTraffic);
                vo.setGprsTraffic(gprsTraffic);
                return vo;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public ArrayList<ChannelVO> getChannelVO() {
        // The file is read only while the field is null. A list set without saving is therefore
        // used for as long as this Application instance lives, but not after a restart.
        if (mChannelVOs == null)
            mChannelVOs = (ArrayList<ChannelVO>) BaseVO.loadVOList(ChannelVO.dataListFileName());
        return mChannelVOs;
    }

    public void setChannelVO(ArrayList<ChannelVO> vos, boolean save) {
        mChannelVOs = vos;
        // With save false only the in-memory copy changes, and the file keeps its old list until a
        // later save.
        if (save)
            BaseVO.saveVOList(vos, ChannelVO.dataListFileName());
    }

    public MemberVO getMemberVO() {
        if (mMemberVO == null)
            mMemberVO = (MemberVO) BaseVO.loadVO(MemberVO.dataFileName());
        return mMemberVO;
    }

    public void setMemberVO(MemberVO vo, boolean save) {
        mMemberVO = vo;
        if (save)
            BaseVO.saveVO(vo, MemberVO.dataFileName());
    }

    @SuppressWarnings("unchecked")
    public ArrayList<AreasVO> getAreasVOs() {
        if (mAreasVOs == null)
            mAreasVOs = (ArrayList<AreasVO>) BaseVO.loadVOList(AreasVO.dataListFileName());
        return mAreasVOs;
    }

    public void setAreasVOs(ArrayList<AreasVO> vos, boolean save) {
        mAreasVOs = vos;
        if (save)
            BaseVO.saveVOList(vos, AreasVO.dataListFileName());
    }

    @SuppressWarnings("unchecked")
    public ArrayList<MoreLinkInfoVO> getMoreLinkInfoVOs() {
        if (mMoreLinkInfoVOs == null)
            mMoreLinkInfoVOs = (ArrayList<MoreLinkInfoVO>) BaseVO.loadVOList(MoreLinkInfoVO.dataListFileName());
        return mMoreLinkInfoVOs;
    }

    public void setMoreLinkInfoVOs(ArrayList<MoreLinkInfoVO> vos, boolean save) {
        mMoreLinkInfoVOs = vos;
        if (save)
            BaseVO.saveVOList(vos, MoreLinkInfoVO.dataListFileName());
    }

    /**
     * Keeps the judicial-openness login; true saves it for that login type.
     */
    public void setmOpenVO(OpenVO vo, String loginType, boolean save) {
        // The file name is built from loginType, so each login type keeps its own saved record.
        if (save)
            BaseVO.saveVO(vo, OpenVO.dataFileName(loginType));
    }
}
