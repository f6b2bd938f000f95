/*
 * Host actions a list can request: scan, edit by position, or open a camera view.
 */
package com.brirolor.p2pcamera.page.cameralist;

public interface ICameraList {


    /**
     * 扫描
     */
    void toScanActivity();

    /**
     * 打开编辑摄像枪页面
     */
    void showEditCamera(int position);

    void toCameraView(int position);
}
