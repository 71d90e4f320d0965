package com.bratavex.merchant.dev.ui.other;

/**
 * 内置导航：没有装高德或百度地图时打开，在地图上标出目的地（C_FLAG 名称作标题，C_FLAG2 坐标），
 * 显示方式与 LocationActivity 相同。
 */
public class NaviActivity extends LocationActivity {
}
