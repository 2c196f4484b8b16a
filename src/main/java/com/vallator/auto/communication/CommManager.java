/*
 * One shared gateway that sends all traffic to a device, one request at a time, through an
 * ICommHelper set by initHelper. openDevice opens the device and starts a worker thread that takes
 * Request objects from a bounded queue, sends them through the helper and resends failed ones
 * while repeats remain. The worker then hands the Response to a waiting synchronous caller through
 * a second queue or calls the request's callback. sendMessage feeds the queue and closeDevice
 * stops the worker; initHelper must come before openDevice.
 */
package com.vallator.auto.communication;

import android.content.Context;

import com.vallator.auto.communication.model.Request;
import com.vallator.auto.communication.model.Response;
import com.vallator.auto.communication.util.CodeTransform;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class CommManager {
    private static final String TAG = "通信管理";
    /**
     * volatile so the double-checked locking in getInstance cannot publish a partly built
     * instance.
     */
    private static volatile CommManager instance;
    private Context mContext;
    private ICommHelper mICommHelper;
    private Thread msgThread;

    //请求队列
    private BlockingQueue<Request> requstQueue = new ArrayBlockingQueue<>(10);
    //同步响应队列
    private BlockingQueue<Response> reponseQueue = new ArrayBlockingQueue<>(5);
    /**
     * Set by closeDevice before it interrupts the worker, so the InterruptedException from take()
     * ends the loop instead of being printed.
     */
    private boolean isExitThread = false;

    private CommManager() {

    }

    public static CommManager getInstance() {
        if (instance == null) {
            synchronized (CommManager.class) {
                if (instance == null) {
                    instance = new CommManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void initContext(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 初始化
     *
     * @param iCommHelper
     */
    public void initHelper(ICommHelper iCommHelper) {
        this.mICommHelper = iCommHelper;
    }

    /**
     * 打开设备
     *
     * @param devName
     */
    public boolean openDevice(String devName) {
        boolean result = false;
        try {
            if (mICommHelper != null) {
                result = mICommHelper.openDevice(devName);
                // Both queues are emptied on each open so nothing from an earlier session is sent
                // or read as a reply; a worker is started only when none is recorded, so repeated
                // opens share one.
                reponseQueue.clear();
                requstQueue.clear();
                isExitThread = false;
                if (msgThread == null) {
                    msgThread = new Thread(handleMessage);
                    msgThread.start();
                }
            } else {
                // Caught just below, so a missing helper only prints a trace and openDevice
                // returns false.
                throw new Exception("please call initHelper set communication helper first");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 关闭设备
     */
    public void closeDevice() {
        if (msgThread != null) {
            // The flag is set before the interrupt so the worker sees it when take() wakes it;
            // clearing msgThread also makes any older worker's loop check fail.
            isExitThread = true;
            msgThread.interrupt();
            msgThread = null;
        }
        if (mICommHelper != null) {
            mICommHelper.closeDevice();
        }
        clearRequestQueue();
    }

    /**
     * 通信是否打开，即是否连接设备
     *
     * @return
     */
    public boolean isOpen() {
        if (mICommHelper != null) {
            return mICommHelper.isOpen();
        } else {
            return false;
        }
    }

    /**
     * 处理消息线程
     */
    private Runnable handleMessage = new Runnable() {
        @Override
        public void run() {
            // A worker left over from before closeDevice stops once openDevice has started another.
            while (!isExitThread && msgThread == Thread.currentThread()) {
                Request request = null;
                // A new Response for each pass; setTag ties it to its request so sendMessage can
                // match it.
                Response response = new Response();
                try {
                    //take() 获取并移除此队列的头部元素
                    // 若队列为空，则发生阻塞，直到元素加入进来取出此元素为止
                    request = requstQueue.take();
                    response.setTag(request);
                    if (mICommHelper != null) {
                        // The call blocks this thread until the helper returns, so requests reach
                        // the device strictly one after another.
                        byte[] data = mICommHelper.sendData(request.getData(), request.getLength(), request.getRecvSize());
                        response.setData(data);
                    }
                    int repeatTime = request.getRepeatTime();
                    //发送失败且重发次数大于0
                    // A retry that finds the queue full is not queued; the failure is answered.
                    if (!response.isSucc() && repeatTime > 0 && requstQueue.offer(request)) {
                        System.out.println("jdoe 数据发送失败重新发送 " + CodeTransform.bytesToHexString(request.getData()));
                        // The count drops after the request is back at the tail of the queue, so
                        // other requests may go first; e.g. repeatTime 2 gives three sends in all
                        // before the failure is answered.
                        request.setRepeatTime(--repeatTime);
                    } else {
                        //请求数据队列 是同步或异步请求
                        if (request.isSync()) {
                            //同步请求，把返回放入到响应队列
                            reponseQueue.offer(response);
                        } else {
                            //如果不是同步请求。则执行异步回调
                            if (request.getCallback() != null) {
                                request.getCallback().OnResponse(request, response.getData());
                            }
                        }
                        // Marks the request answered only on this path, after its last send.
                        request.setResponse(true);
                    }
                } catch (Exception e) {
                    // A sync caller still gets a failed response when the send throws.
                    if (request != null && request.isSync()) {
                        reponseQueue.offer(response);
                    }
                    if (!isExitThread) {
                        e.printStackTrace();
                    } else {
                        break;
                    }
                }
            }
        }
    };


    /**
     * @param request
     * @return 响应
     */
    public Response sendMessage(Request request) {
        // Returned unchanged when the device is not open or the request is asynchronous, so those
        // callers get a new, unfilled Response.
        Response response = new Response();
        if (mICommHelper != null && mICommHelper.isOpen()) {
            if (!request.isSync()) {
                // offer does not block: when ten requests are already waiting it returns false and
                // this request is not queued.
                requstQueue.offer(request);
            } else {
                // One sync request at a time. It waits for room in the queue, then blocks until
                // the worker posts the response for this request, retries included; a response
                // to an earlier request whose wait was interrupted is skipped.
                synchronized (reponseQueue) {
                    try {
                        requstQueue.put(request);
                        do {
                            response = reponseQueue.take();
                        } while (response.getTag() != request);
                    } catch (InterruptedException e) {
                        // An interrupted wait returns a fresh Response marked with type -1 in
                        // place of a device reply.
                        response = new Response();
                        response.setType(-1);
                    }
                }
            }
        }
        return response;
    }

    public void clearRequestQueue() {
        requstQueue.clear();
    }

    /**
     * 设置设备名
     *
     * @param name
     * @return
     */
    public boolean setDeviceName(String name) {
        // The name is only set while the device is open; otherwise false is returned without
        // calling the helper.
        if (mICommHelper != null && mICommHelper.isOpen()) {
            return mICommHelper.setDeviceName(name);
        } else {
            return false;
        }
    }

    /**
     * @param timeout 超时时间
     */
    public void setTimeOut(int timeout) {
        // Unlike setDeviceName, the timeout is passed on whether or not the device is open.
        if (mICommHelper != null) {
            mICommHelper.setTimeOut(timeout);
        }
    }

}
