/*
 * Sends a firmware file to a host in 512-byte UDP packets and waits for an acknowledgement of each
 * packet before sending the next. start registers this object for replies and runs a FileSendTask
 * in the background. onEvent takes replies of event type 36 on another thread and sets
 * ackReceived, which the send loop polls. A packet left unanswered ends the run with a retry that
 * resumes at resumeIndex. The third loss in a row fails the update.
 */
package com.brirolor.areasdk.request;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.EventDispatcher;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.PacketBuilder;
import com.brirolor.areasdk.net.SendRequest;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.UpdateVersionCallBack;
import com.brirolor.areasdk.util.ByteUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;

/**
 * 主机更新请求
 */
public class MachineUpdateTask implements MessageListener {

	private AreaService session;
	private UpdateVersionCallBack callback;
	/**
	 * This field is static, so every instance shares the same packet position. Both the background
	 * loop and dealData write it.
	 */
	private static int currentPacket = 0;//从第1个包开始发， 数组集合的0表示第1个
	private FileSendTask fileTask;
	/**
	 * Set by dealData on a valid reply and cleared by the loop after each packet. The loop only
	 * moves on while it is true.
	 */
	private boolean ackReceived;//标识收到主机返回信息
	/**
	 * Total number of packets, written by the background task once the file is read. dealData
	 * compares each reply's count against it.
	 */
	private int packetCount;
	private final File file;
	private final String host;
	private final int port;
	private PacketBuilder packetBuilder;
	private int resumeIndex = 0;//断点续传的位置
	private int lossCount = 0;//发包失败次数，等于3次的时候，停止更新
	private int sentBytes = 0;//已经发送的字节数，用来回调进度

	public MachineUpdateTask(AreaService session, String host, int port, File file, UpdateVersionCallBack callback) {
		this.session = session;
		this.file = file;
		this.host = host;
		this.port = port;
		this.callback = callback;
		this.packetBuilder = session.getDispatcher();
	}

	private synchronized void dealData(final byte[] respond) {
		try {
			// 校验
			int packetCount = ByteUtil.readShort(respond, 16);
			int packetIndex = ByteUtil.readShort(respond, 18);
			short len = ByteUtil.readShort(respond, 20);
			// A negative reading is shifted by 256. For example, a count read as -3 becomes 253.
			if (packetCount < 0) packetCount = (short) (256 + packetCount);
			if (packetIndex < 0) packetIndex = (short) (256 + packetIndex);
			Log.d("MachineUpdateTask", "dealData: packetCount = " + packetCount);
			Log.d("MachineUpdateTask", "dealData: packetIndex = " + packetIndex);
			Log.d("MachineUpdateTask", "dealData: len = " + len);
			if (this.packetCount == packetCount && packetIndex <= packetCount) {//总包数是否对应
				if (packetIndex == currentPacket + 1) {//回应的包索引是否是当前发的包的索引
					ackReceived = true;
					lossCount = 0;
				} else {
					Log.w("MachineUpdateTask", "主机返回的包索引和当前发的包不一样，重发，packetIndex = " + packetIndex);
					// The host reported a different 1-based index. It is stored as the 0-based
					// index of that packet, and the loop's currentPacket++ then sends the packet
					// right after the one the host acknowledged. For example, if the host reports
					// 3, currentPacket becomes 2, then 3, so the 4th packet goes next.
					currentPacket = --packetIndex;//重新发一次
					ackReceived = true;
					lossCount = 0;//重新发一次之后重置
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startTask(){
		fileTask = new FileSendTask();
		fileTask.execute(file);
	}

	/**
	 * 启动主机更新
	 */
	@SuppressLint("LongLogTag")
	public void start() {
		if (isFileValid()) {
			// Registration happens only for a file that passes isFileValid. The listener must be
			// active before the first packet goes out, or an early acknowledgement would be
			// missed.
			EventDispatcher.register(this);
			startTask();
		}
	}

	@Override
	public void onEvent(Event action) {
		// 处理主机返回信息
		if (action.type == 36) {
			UdpReceiveData data = (UdpReceiveData) action.getPayload();
			dealData(data.getData());
		}
	}

	protected void sendPacket(InetAddress host, int port, byte[] data) {
		SendRequest request = new SendRequest(host, port, data);
		// The packet is handed to the session's UDP server queue rather than being written
		// directly.
		session.getUdpServer().enqueue(request);
	}

	/**
	 * 停止主机更新
	 */
	public void stop() {
		// cancel(true) interrupts a sleeping loop. AsyncTask then calls onCancelled instead of
		// onPostExecute, and onCancelled unregisters the listener.
		if (fileTask != null && !fileTask.isCancelled()) {
			fileTask.cancel(true);
		}
	}



	//==============================File Send To Machine================================
	/**
	 * 文件发送
	 */
	private class FileSendTask extends AsyncTask<File, Integer, Integer> {
		/**
		 * Result codes that onPostExecute switches on. 1 means done, 0 means failed and 2 means
		 * start another task from resumeIndex.
		 */
		private final int successCode = 1;
		private final int failureCode = 0;
		private final int retryCode = 2;

		private int fileLength;


		@Override
		protected Integer doInBackground(File... params) {

			Integer resultCode = null;
			BufferedInputStream inStream = null;

			try {

				fileLength = (int) params[0].length();
				if (fileLength <= 0) {
					// An empty file (or one too long for an int) has nothing to send: the update fails.
					return failureCode;
				}
				inStream = new BufferedInputStream(new FileInputStream(params[0]), fileLength);

				// Reports the starting byte offset. On a retry run currentPacket still holds the
				// failed index, so resuming at packet 4 reports 2048.
				this.publishProgress((currentPacket) * 512);
				Log.d("MachineUpdateTask", "文件大小: " + String.valueOf(fileLength));
				byte[] allDatas = new byte[fileLength];
				// 读取数据
				inStream.read(allDatas, 0, allDatas.length);

				// The count is rounded up. A 1300-byte file gives 2 full packets plus one of 276
				// bytes, 3 in all.
				int packetCount = (fileLength / 512);// 包数
				if (fileLength % 512 != 0) packetCount++;// 最后可能不满512
				MachineUpdateTask.this.packetCount = packetCount;//最后一个包有可能不是512字节

				// A retry run picks up from the packet that went unanswered instead of starting
				// from the first one.
				currentPacket = resumeIndex;//执行(重)发，所以需要从上一次发送失败的索引开始

				for (; currentPacket < packetCount; ) {
					if (isCancelled()) {
						return null;
					}

					byte[] realDatas;
					if (currentPacket == packetCount - 1)
						realDatas = new byte[fileLength - ((packetCount - 1) * 512)];
					else realDatas = new byte[512];

					// 重新计算要发送的字节数
					System.arraycopy(allDatas, (currentPacket) * 512, realDatas, 0, realDatas.length);
					// The packet index is sent 1-based, so the first packet is numbered 1 out of
					// packetCount.
					byte[] packet = packetBuilder.buildDataRequest(packetCount, (currentPacket + 1), realDatas.length, realDatas);//构造数据包
					Log.d("MachineUpdateTask", "总共" + packetCount + "个，   发第" + (currentPacket + 1) + "个包");
					sendPacket(InetAddress.getByName(host), port, packet);

					int count = 0;
					// 在一定时间内是否已经得到回应
					while (!ackReceived && !isCancelled()) {
						// The loop polls up to 9 times at 300 ms each, about 2.7 s in total. The
						// 10th check treats the packet as lost.
						if (++count < 10) {
							//在接收主机回复的时候，再次检测是否等待超时
							Thread.sleep(300);
							if (!ackReceived) {
								Log.w("MachineUpdateTask", "0.3秒后还没收到回复");
							}
						} else {//回复失败
							// lossCount is reset to 0 by every valid reply, so only 3 losses in a
							// row end the update. The first two losses wait 2 s and return
							// retryCode.
							MachineUpdateTask.this.resumeIndex = currentPacket;//断点续传的位置
							MachineUpdateTask.this.lossCount++;
							Log.w("MachineUpdateTask", "lossPackageNum-->" + lossCount);
							if (lossCount == 3) {//发包失败3次停止更新
								Log.e("MachineUpdateTask", "doInBackground:  失败了3次，更新失败");
								currentPacket = 0;//数组集合的0表示第1个，即从第1个包开始重新发
								MachineUpdateTask.this.resumeIndex = 0;
								resultCode = failureCode;
								return resultCode;
							} else {
								//休眠2s再重新发送
								Log.w("MachineUpdateTask", "doInBackground: 失败了，睡眠2秒后再次发起更新");
								Thread.sleep(2 * 1000);
								resultCode = retryCode;
								return resultCode;
							}
						}
					}

					// Progress counts only acknowledged bytes. ackReceived is cleared before the
					// next packet so that the next wait is not satisfied by this packet's
					// acknowledgement.
					sentBytes += realDatas.length;
					this.publishProgress(sentBytes);
					ackReceived = false;

					currentPacket++;
				}

				// On success both positions are reset so that the next update starts from the
				// first packet.
				MachineUpdateTask.this.resumeIndex = 0;
				currentPacket = 0;//发送完成后初始化包索引，
				resultCode = successCode;
			} catch (InterruptedException  e) {
				e.printStackTrace();
				resultCode = failureCode;
			} catch (IOException e) {
				e.printStackTrace();
				resultCode = failureCode;
			} finally {
				try {
					if (inStream != null) {
						Log.i("MachineUpdateTask", "doInBackground: inStream close");
						inStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Set to failureCode after an IOException or interrupt, so onPostExecute reports a failure.
			return resultCode;
		}


		@Override
		protected void onPostExecute(Integer resultCode) {
			// A null result leads to no callback. Retry keeps the listener registered because the
			// new task still needs replies. Failure and success unregister it.
			if (callback != null && resultCode != null) {
				switch (resultCode) {
					case failureCode:			// 更新失败
						callback.onFail(-4, "update fail");
						EventDispatcher.unregister(MachineUpdateTask.this);
						break;
					case successCode:			// 更新成功
						callback.onSuccess();
						EventDispatcher.unregister(MachineUpdateTask.this);
						break;
					case retryCode:				// 重试
						startTask();
						break;
				}
			}
			super.onPostExecute(resultCode);
		}

		@Override
		protected void onCancelled(Integer resultCode) {
			EventDispatcher.unregister(MachineUpdateTask.this);
			super.onCancelled(resultCode);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Reports the total file length together with the bytes sent so far.
			if (callback != null) callback.onProgress(fileLength, values[0]);
			super.onProgressUpdate(values);
		}
	}

	protected boolean isFileValid() {
		// A null or missing file fails with -12 when a callback exists. Without a callback, the
		// check passes.
		if (callback != null && (file == null || !file.exists())) {
			callback.onFail(-12, "file err");
			return false;
		}
		return true;
	}
	//==============================File Send To Machine================================

}
