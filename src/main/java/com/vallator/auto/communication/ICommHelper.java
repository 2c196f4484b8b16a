package com.vallator.auto.communication;

/**
 * Transport used by CommManager; its worker thread calls sendData for one request at a time.
 */
public interface ICommHelper {

    /**
     * 打开指定设备
     *
     * @param devName
     * @return
     */
    boolean openDevice(String devName);

    /**
     * 关闭设备
     */
    void closeDevice();

    /**
     * 判断设备是否打开
     *
     * @return
     */
    boolean isOpen();

    /**
     * @param data     发送数据
     * @param length   发送数据长度
     * @param recvSize 期望接收数据长
     * @return 返回接收到的报文
     */
    byte[] sendData(byte[] data, int length, int recvSize);

    /**
     * @param devName 设备名
     * @return boolean
     */
    boolean setDeviceName(String devName);

    void setTimeOut(int timeOut);
}
