/*
 * Finds machines on the local network. buildPacket sends a heartbeat request to the search
 * address, and each reply event of type 1 is parsed, together with the sender's IP, into the
 * shared machines list. Results therefore build up across onReceive calls rather than ending at
 * the first reply. dispatchResult ignores its code and calls onSuccess, which reports the
 * collected list, or onFail(-1) when the list is empty.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchMachineCommand extends UdpCommandTask {

    private SearchMachineCallBack callback;

    private List<Machine> machines = new ArrayList<Machine>();

    public SearchMachineCommand(AreaService mainService, long timeout, SearchMachineCallBack callBack) {
        // The search address (broadcast unless set) and fixed port 7800, so no target IP or serial
        // number is needed.
        super(mainService, AreaService.searchAddress, 7800, timeout, callBack);
        this.callback = callBack;
    }

    private void parseMachine(byte[] data, String ipAddress) {
        try {
            // The serial number occupies bytes 104 to 127 and is decoded as GBK; a reply shorter
            // than 128 bytes throws here, the exception is only printed, and that sender is left
            // out.
            String serialNum = new String(data, 104, 24, "GBK").trim();

            // the name's charset depends on the machine's serial number
            String name = new String(data, 36, 32, EncodingUtil.detectCharset(serialNum)).trim();

            int machineType = ByteUtil.readIntAt(data, 16);

            System.out.println(tag + ": 局域网机器---------------------------start ");
            System.out.println(tag + ": 机器名称为:" + name);
            System.out.println(tag + ": 机器IP为:" + ipAddress);
            System.out.println(tag + ": 机器机身号:" + serialNum);
            System.out.println(tag + ": 机器设备类型:" + machineType);
            System.out.println(tag + ": 局域网机器---------------------------end ");

            // Only device types 3 and 8 are kept; replies with any other type are logged and then
            // dropped.
            if (machineType == 3 || machineType == 8) {

                // Entries are deduplicated by serial number, so a machine that answers more than
                // once keeps the IP and name from its first reply.
                boolean needInsert = true;
                Iterator<Machine> iterator = machines.iterator();

                while (iterator.hasNext()) {
                    Machine machine = iterator.next();
                    if (machine.getNum().equals(serialNum)) {
                        needInsert = false;
                        break;
                    }
                }

                if (needInsert) {
                    Machine machine = new Machine();

                    machine.setNum(serialNum);
                    machine.setIp(ipAddress);
                    machine.setName(name);
                    // Type 3 is stored as 3 and type 8 is stored as 2.
                    if (machineType == 3) {

                        machine.setMachineType(3);
                    } else if (machineType == 8) {

                        machine.setMachineType(2);
                    } else {
                        machine.setMachineType(machineType);
                    }

                    machines.add(machine);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchResult(int what) {
        onSuccess();
    }

    @Override
    public void onReceive(Event event) {
        if (event.type == 1) {
            UdpReceiveData receive = (UdpReceiveData) event.getPayload();
            // The IP is taken from the datagram's source address, not from the payload.
            String remoteIPAddress = receive.getAddress().getHostAddress();
            byte[] data = receive.getData();
            parseMachine(data, remoteIPAddress);
        }
    }

    @Override
    public byte[] buildPacket() {
        return client.buildHeartbeatRequest();
    }


    @Override
    public void onSuccess() {
        if (machines.size() == 0) {
            callback.onFail(-1, "no area machine");
        } else {
            callback.onSuccess(machines);
        }
    }

}
