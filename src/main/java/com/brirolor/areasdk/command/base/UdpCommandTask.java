/*
 * Runs one request and reply exchange with a device over UDP, across three threads: the caller, a
 * send thread and a timer thread. Subclass reply handlers and the timer both end the task through
 * finish, which hands the code to dispatchResult on the service handler. There, 0 becomes
 * onSuccess and any other code becomes onFail with a readable message. The finished flag and the
 * timer are guarded by the task's own monitor, because the send thread, the timer thread and the
 * reply path can all reach them.
 */
package com.brirolor.areasdk.command.base;

import android.util.Log;

import com.brirolor.areasdk.event.CommandBuilder;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.queue.QueueItem;
import com.brirolor.areasdk.queue.RequestQueue;
import com.brirolor.areasdk.net.PacketBuilder;
import com.brirolor.areasdk.net.SendRequest;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.BaseCallBack;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for commands sent over UDP. start registers the task for replies, sends, then arms a
 * timeout that ends with -1 unless finish runs first.
 */
public abstract class UdpCommandTask implements MessageListener {
    protected final String tag = getClass().getSimpleName();

    /**
     * This is the number of times sendUdp enqueues each packet; at 1, every packet is sent once.
     */
    private final int packageCount = 1;
    private final String host;
    private final int port;
    private final long timeoutMillis;
    protected AreaService sdk;
    protected PacketBuilder client;
    protected BaseCallBack callBack;

    /**
     * 接收到各个包的标识，包数默认大于或等于1个
     * 将收到的包的序号当做数组的下标，长度由总包数决定
     * </p>
     * 值为true表示收到,默认为false
     */
    protected boolean[] receivedPackages;

    /*共用的一些操作*/
    private Timer timer;
    /** Set by finish, so a send thread that arms its timer only afterwards arms none. */
    private boolean finished;
    private RequestQueue<QueueItem> requestQueue; 

    protected UdpCommandTask(AreaService sdk, String host, int port, long timeoutMillis, BaseCallBack callBack) {
        this.host = host;
        this.port = port;
        this.timeoutMillis = timeoutMillis;
        this.sdk = sdk;
        // client is the dispatcher's packet builder, which subclasses use in buildPacket.
        this.client = this.sdk.getDispatcher();
        this.callBack = callBack;
    }

    /**
     * 返回是否能开始，Task可根据条件判断进行重写
     * @return true表示可以启动，false反之，默认true
     */
    protected boolean canStart() {
        return true;
    }

    /**
     * 将错误码转换为错误信息并回调给用户
     */
    private void notifyError(int resultCode) {
        // Any code not listed here still reaches onFail, but with an empty message.
        String error = "";

        if (resultCode == -2) {//密码错误
            error = "password err";

        } else if (resultCode == -1) {//超时
            error = "TimeOut";

        } else if (resultCode == -4) {//其它错误
            error = "other err";

        } else if (resultCode == -5) {
            error = "Is Exist";

        } else if (resultCode == -6) {
            error = "No Device";

        } else if (resultCode == -7) {
            error = "Device Offline";

        } else if (resultCode == -9) {
            error = "Package Lost";

        } else if (resultCode == -8) {
            error = "No This Scene";

        } else if (resultCode == -10) {
            error = "DeviceNum Err";

        } else if (resultCode == -11) {
            error = "Receiver Data Length Err";

        }else if(resultCode == -13){
            error ="主设备已被其他设备关联成从设备";

        } else if (resultCode == -14) {
            error = "从设备已被其他设备关联";

        } else if (resultCode == -15) {
            error = "临时密码数量达到上限";
        }
        callBack.onFail(resultCode, error);
    }

    private boolean hasPendingRequest() {
        return requestQueue != null && !requestQueue.isEmpty();
    }

    /**
     * Runs on the service handler thread, posted by finish. Since 0 means success here, subclasses
     * report success by calling failWith(0).
     */
    protected void dispatchResult(int resultCode) {
        if (resultCode == 0) {
            onSuccess();
        } else {
            notifyError(resultCode);
        }
    }

    /**
     * May run on a reply thread or on the timer thread. Setting finished under the lock stops a
     * send thread that has not yet armed its timer from arming one. Cancelling an armed timer
     * keeps a later timeout from reporting -1 after the result.
     */
    protected void finish(final int resultCode, boolean deregister) {
        if (deregister) {
            CommandBuilder.unregister(this);
        }
        synchronized (this) {
            finished = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        if (callBack != null) {
            if (!hasPendingRequest()) {  //当没有其它需要处理的请求，则开始执行回调
                // The result is posted to serviceHandler rather than run here, so user callbacks
                // run on that handler's thread.
                sdk.serviceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchResult(resultCode);
                    }
                });
            }
        }
    }

    /**
     * Ends the task and always deregisters it from CommandBuilder; the code is passed on to
     * dispatchResult.
     */
    protected void failWith(int i) {
        finish(i, true);
    }

    //用于构建发送的数据包
    abstract protected byte[] buildPacket();

    /**
     * 执行成功后的操作
     */
    public abstract void onSuccess();

    /**
     * Creates the flags only once; later calls keep the existing array and its marks, whatever
     * count they pass.
     */
    protected void initReceived(int packageCount) {
        if (receivedPackages == null) {
            this.receivedPackages = new boolean[packageCount];
        }
    }

    /**
     * 发数据操作
     */
    public void start() {
        if (!canStart()) {
            return;
        }
        CommandBuilder.register(this);
        Thread mSendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取构建的包
                    List<byte[]> packages = buildPackets();
                    // A non-empty buildPackets list takes precedence, and buildPacket is then not
                    // called. A null packet sends nothing but still arms the timeout.
                    if (packages != null && packages.size() > 0) {//多包的情况
                        for (byte[] bytes : packages) {
                            sendUdp(InetAddress.getByName(host), port, bytes);
                        }
                    } else {//单包情况
                        byte[] build = buildPacket();
                        if (build != null) {
                            sendUdp(InetAddress.getByName(host), port, build);
                        }
                    }
                } catch (UnknownHostException e) {
                    // If the host cannot be resolved, nothing is sent, but the timer is still
                    // armed, so the task ends with -1 after timeoutMillis.
                    e.printStackTrace();
                }

                // The timeout counts from the end of sending, not from the start call; a reply
                // that has already finished the task leaves it unarmed.
                synchronized (UdpCommandTask.this) {
                    if (!finished) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                UdpCommandTask.this.failWith(-1);
                            }
                        }, timeoutMillis);
                    }
                }
            }
        });
        mSendThread.start();
    }

    protected void sendUdp(InetAddress inetAddress, int port, byte[] bytes) {
        for (int i = 0; i < packageCount; i ++) {
            Log.d(tag,"sendUDPData ");
            SendRequest request = new SendRequest(inetAddress, port, bytes);
            sdk.getUdpServer().enqueue(request);
        }
    }

    protected void markReceived(int packageIndex) {
        //数组长度大于包序号下标时，标记接收到每个包序号
        if (receivedPackages != null && receivedPackages.length >= packageIndex) {
            receivedPackages[packageIndex - 1] = true;
        }
    }

    protected List<byte[]> buildPackets() {
        return null;
    }

    /**
     * If the flags were never created this returns false, so a task that never called initReceived
     * never counts as complete.
     */
    protected boolean isAllReceived() {
        if (receivedPackages != null) {
            Log.d(tag, "checkReceivedAllPackage: " + Arrays.toString(receivedPackages));
            for (boolean isReceived : receivedPackages) {
                if (!isReceived) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * This is also false when initReceived was never called.
     */
    protected boolean hasAnyReceived() {
        if (receivedPackages != null) {
            for (boolean received : receivedPackages) {
                if (received) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
