package com.allen.gesture_lockpsd_demo.common;

/**
 * Point states must stay distinct ints, because callers compare against them.
 */
public class Constants {
    public static final int POINT_STATE_NORMAL = 0; // 正常状态下，既未选中也没错的点（初始状态）

    public static final int POINT_STATE_SELECTED = 1; // 选中状态下 （按下过，生成了轨迹）

    public static final int POINT_STATE_WRONG = 2; // 错误状态下 （变红 标识密码错误）
}
