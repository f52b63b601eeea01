/*
 * Groups up to three linked items for one module, each a ChannelVO or a MoreLinkInfoVO. Each
 * setter checks the type and reports through its return value whether the slot was filled.
 */
package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 模块
 *
 */
public class ModuleVO extends BaseVO {
    private static final long serialVersionUID = -1954253555106415677L;

    private BaseVO dataVO;
    private BaseVO dataVO2;
    private BaseVO dataVO3;

    public BaseVO getDataVO() {
        return dataVO;
    }

    /**
     * A null or any other type returns false and leaves the current value in place, so a slot
     * cannot be cleared through this setter.
     */
    public boolean setDataVO(BaseVO dataVO) {
        if (dataVO != null) {
            if (dataVO instanceof ChannelVO || dataVO instanceof MoreLinkInfoVO) {
                this.dataVO = dataVO;
                return true;
            }
        }
        return false;
    }

    public BaseVO getDataVO2() {
        return dataVO2;
    }

    /**
     * Same type rule as setDataVO, applied to the second slot.
     */
    public boolean setDataVO2(BaseVO dataVO) {
        if (dataVO != null) {
            if (dataVO instanceof ChannelVO || dataVO instanceof MoreLinkInfoVO) {
                this.dataVO2 = dataVO;
                return true;
            }
        }
        return false;
    }

    public BaseVO getDataVO3() {
        return dataVO3;
    }

    public boolean setDataVO3(BaseVO dataVO) {
        if (dataVO != null) {
            if (dataVO instanceof ChannelVO || dataVO instanceof MoreLinkInfoVO){
                this.dataVO3 = dataVO;
                return true;
            }
        }
        return false;
    }
}
