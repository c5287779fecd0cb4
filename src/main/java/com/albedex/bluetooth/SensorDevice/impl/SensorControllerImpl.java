/*
 * Drives a Bluetooth-connected measuring device for an observer: API calls are forwarded to the
 * ImoBlueTooth wrapper or serialized through shared parser objects and written to the link.
 * Incoming bytes arrive through handleReceiveData, are cut into lines ending in 0x0a, and are
 * routed to the export state machine or to the test-start, test-stop and menu handlers, which
 * update the current EntitySensorDevice and notify the observer. A one-second Timer started by
 * initController compares three uptime stamps (mTickBeatHeart, mTickSearchBTDevice, mTickExport)
 * against their limits and fires the matching timeout. initController must run first, and
 * connectDevice must set the current device before frames or connection callbacks arrive. Export
 * walks tools, then ids per tool, then cycles per id, then one data record per cycle, into one
 * EntitySensorDeviceExport.
 */
package com.albedex.bluetooth.SensorDevice.impl;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;
import com.albedex.bluetooth.SensorDevice.EntitySensorDeviceExport;
import com.albedex.bluetooth.SensorDevice.SensorController;
import com.albedex.bluetooth.SensorDevice.SensorControllerObserver;
import com.albedex.bluetooth.SensorDevice.SensorControllerObserver.EnumSensorDeviceConnectStatus;
import com.albedex.bluetooth.SensorDevice.parser.ParserExportCycle;
import com.albedex.bluetooth.SensorDevice.parser.ParserExportData;
import com.albedex.bluetooth.SensorDevice.parser.ParserExportId;
import com.albedex.bluetooth.SensorDevice.parser.ParserExportStart;
import com.albedex.bluetooth.SensorDevice.parser.ParserExportUnit;
import com.albedex.bluetooth.SensorDevice.parser.ParserMenu;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendExportCycle;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendExportData;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendExportId;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendExportStart;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendExportStop;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendExportUnit;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendNextId;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendSave;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendSetting;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendStart;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendStop;
import com.albedex.bluetooth.SensorDevice.parser.ParserTestStart;
import com.albedex.bluetooth.SensorDevice.parser.ParserTestStop;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves both as the SensorController API and as the ImoBlueToothObserver passed to
 * mImoBluetooth.init, so the handle* methods below form the inbound path from the link.
 */
public class SensorControllerImpl extends SensorController implements
        ImoBlueToothObserver {
    private static final String TAG = "imo sensor";

    /**
     * Gates only some of the verbose logging; the hex dump of received bytes and the export step
     * messages are logged regardless.
     */
    private static final boolean LOG = true;

    /**
     * Receives every connection, search, test and export event; assigned in initController and
     * used without null checks afterwards.
     */
    SensorControllerObserver mObserver;
    /**
     * Null until connectDevice runs; handleConnecting, handleConnected, handleDisconnect,
     * commandStart and the frame handlers dereference it, so they rely on a device having been
     * chosen first.
     */
    EntitySensorDevice mSensorDevice;
    Context mContext;

    ImoBlueTooth mImoBluetooth;

    /**
     * One background thread, scheduled once per second from doInitController and cancelled by
     * closeController.
     */
    Timer mTimer;

    /**
     * Counts search restarts since the last startFindDevice; compared with
     * Config.RetryCountForSearch in doSearchBTDeviceTimeout.
     */
    private byte mRetryCountSearch = 0;

    /**
     * Each stamp holds SystemClock.uptimeMillis() when its watch was armed, or -1 when it is off;
     * TimerTaskBT fires a timeout once now minus the stamp reaches the limit.
     */
    long mTickBeatHeart = -1;
    long mTickSearchBTDevice = -1;
    long mTickExport = -1;

    /**
     * The observer and context are stored before doInitController because the timer and
     * mImoBluetooth.init use them; the current device is cleared so no earlier selection survives
     * re-initialisation.
     */
    @Override
    public boolean initController(SensorControllerObserver observer,
            Context context) {
        if (LOG) {
            Log.v(TAG, "initControoler");
        }

        mObserver = observer;
        mContext = context;

        mImoBluetooth = new ImoBlueTooth();
        mSensorDevice = null;

        return doInitController();
    }

    /**
     * Only cancels the timer; the Bluetooth link itself is left as it is.
     */
    @Override
    public boolean closeController() {
        if (LOG) {
            Log.v(TAG, "closeController");
        }

        return doCloseController();
    }

    @Override
    public boolean enablePhoneBT() {
        if (LOG) {
            Log.v(TAG, "enablePhoneBT");
        }

        return mImoBluetooth.enableBlueTooth();
    }

    @Override
    public List<EntitySensorDevice> getBondedDeviceList() {
        return mImoBluetooth.getBondedDeviceList();
    }

    @Override
    public boolean startFindDevice() {
        if (LOG) {
            Log.v(TAG, "startFindDevice");
        }

        return doStartSearchBTDevice();
    }

    @Override
    public boolean stopFindDevice() {
        if (LOG) {
            Log.v(TAG, "stopFindDevice");
        }

        return doStopSearchBTDevice();
    }

    @Override
    public boolean connectDevice(EntitySensorDevice device) {
        if (LOG) {
            Log.v(TAG, "connectDevice:" + device.getMac());
        }

        return doConnectDevice(device);
    }

    @Override
    public void disConnectDevice() {
        if (LOG) {
            Log.v(TAG, "disConnectDevice");
        }

        doDisConnectDevice();
    }

    @Override
    public EntitySensorDevice getCurrentDevice() {
        return mSensorDevice;
    }

    /**
     * A missing device counts as disconnected; otherwise the status last written by the handle*
     * callbacks is returned.
     */
    @Override
    public EnumSensorDeviceConnectStatus getConnectStatus() {
        if (this.getCurrentDevice() == null) {
            return EnumSensorDeviceConnectStatus.disconnect;
        }

        return this.getCurrentDevice().getConnectStatus();
    }

    /**
     * The beat counter on the current device is reset before the start frame is written, so a
     * device must already be set.
     */
    @Override
    public boolean commandStart() {
        mSensorDevice.resetBeatRate();

        return doCommandStart();
    }

    @Override
    public boolean commandStop() {
        return doCommandStop();
    }

    @Override
    public boolean commandSave() {
        return doCommandSave();
    }

    @Override
    public boolean commandNextId(byte id) {
        return doCommandNextId(id);
    }

    @Override
    public boolean commandSetting(String curTool, String unitAirflow,
            String unitVelocity, String unitTemperature, String unitAtmos,
            String unitDiffPressure) {
        return doCommandSetting(curTool, unitAirflow, unitVelocity,
                unitTemperature, unitAtmos, unitDiffPressure);
    }

    @Override
    public boolean commandExport() {
        return doCommandExport();
    }

    /**
     * Passes the adapter on/off change straight to the observer without touching device state.
     */
    @Override
    public void handleBTStateChange(boolean isOff) {
        if (LOG) {
            Log.v(TAG, "handleBTStateChange:" + isOff);
        }
        mObserver.handleBTStateChange(isOff);
    }

    @Override
    public void handleFoundBTDevice(EntitySensorDevice device) {
        if (LOG) {
            Log.v(TAG, "handleFoundBTDevice");
        }

        mObserver.onBtDeviceFounded(device);
    }

    /**
     * The device status is updated before the observer is told, so the observer can read the new
     * status through getConnectStatus.
     */
    @Override
    public void handleConnecting() {
        if (LOG) {
            Log.v(TAG, "handleConnecting");
        }

        getCurrentDevice().setConnectStatus(
                EnumSensorDeviceConnectStatus.connecting);

        mObserver.onConnecting();
    }

    /**
     * Arms the mTickBeatHeart watch so a link that stays silent for Config.TimerForHeartBeat ms is
     * closed, and empties the receive buffer so bytes left from an earlier session cannot prefix
     * the first new frame.
     */
    @Override
    public void handleConnected() {
        if (LOG) {
            Log.v(TAG, "handleConnected");
        }

        getCurrentDevice().setConnectStatus(
                EnumSensorDeviceConnectStatus.connected);

        resetTimerBeatHeart();
        mSensorDevice.resetBeatRate();

        mBuffLen = 0;

        mObserver.onConnected();
    }

    /**
     * Disarming mTickBeatHeart stops the timer from trying to close a link that is already down.
     */
    @Override
    public void handleDisconnect() {
        if (LOG) {
            Log.v(TAG, "handleDisconnect");
        }

        mSensorDevice.cleanStatus();

        getCurrentDevice().setConnectStatus(
                EnumSensorDeviceConnectStatus.disconnect);

        stopTimerBeatHeart();

        mObserver.onDisconnect();
    }

    /**
     * Unlike handleDisconnect, the device status is left unchanged here; only the watch is
     * disarmed and onNetError reported.
     */
    @Override
    public void handleConnectError() {
        if (LOG) {
            Log.v(TAG, "handleConnectError");
        }

        stopTimerBeatHeart();

        mObserver.onNetError();
    }

    /**
     * Accumulates the bytes of the current line; mBuffLen is the fill count and stays between 0
     * and mBuff.length.
     */
    byte[] mBuff = new byte[Config.MaxBuffSize];
    int mBuffLen = 0;

    /**
     * Each byte is appended and, on 0x0a, everything since the last reset (newline included) is
     * tried as one frame; for bytes 41 42 0A 43, the first three are tried and 43 starts the next
     * line if they parsed. A line that no parser accepts is kept, so the next line is appended to
     * it until a parse succeeds or the length reaches Config.MaxPackSize.
     */
    @Override
    public void handleReceiveData(byte[] buff, int size) {
        String log = "";
        for (int j = 0; j < size; j++) {
            log += String.format("%02X ", buff[j]);
        }

        Log.v(TAG, log);

        for (int i = 0; i < size; i++) {
            // drop a line that never ends before the buffer is full
            if (mBuffLen >= mBuff.length) {
                mBuffLen = 0;
            }
            mBuff[mBuffLen] = buff[i];
            mBuffLen++;

            if (buff[i] == (byte) 0x0a) {
                boolean dealed = false;

                // The export machine is consulted only while an export is running; a line it does
                // not accept still falls through to the test and menu parsers.
                if (statusComm != EnumSensorDeviceCommStatus.listen) {
                    dealed = doHandleExportReceiveData(mBuff, mBuffLen);
                }

                if (dealed == false) {
                    // Tried in the order test start, test stop, menu; the first parser whose
                    // isFitProtocol and ParseFromBytes both succeed wins, and its fields then hold
                    // the values the handler reads.
                    if (parserTestStart.isFitProtocol(mBuff, mBuffLen)
                            && parserTestStart.ParseFromBytes(mBuff, mBuffLen)) {
                        dealed = true;
                        doHandleReceiveTestStart(parserTestStart);
                    } else if (parserTestStop.isFitProtocol(mBuff, mBuffLen)
                            && parserTestStop.ParseFromBytes(mBuff, mBuffLen)) {
                        dealed = true;
                        doHandleReceiveTestStop(parserTestStop);
                    } else if (parserMenu.isFitProtocol(mBuff, mBuffLen)
                            && parserMenu.ParseFromBytes(mBuff, mBuffLen)) {
                        dealed = true;
                        doHandleReceiveMenu(parserMenu);
                    }
                }
                // A handled line clears the buffer; an unhandled one is kept unless it has already
                // reached Config.MaxPackSize.
                if (dealed) {
                    mBuffLen = 0;
                } else {
                    if (mBuffLen >= Config.MaxPackSize) {
                        mBuffLen = 0;
                    }
                }
            }
        }
    }

    private boolean doHandleExportReceiveData(byte[] buff, int size) {
        return doHandleExportStatus(buff, size);
    }

    /**
     * export_timeout has no case of its own, so doHandleExportStatus falls into its default
     * branch, which reports a failed export, returns to listen and rearms mTickBeatHeart; called
     * from the timer while holding the lock.
     */
    private void doHandleExportTimeOut() {
        statusComm = EnumSensorDeviceCommStatus.export_timeout;
        doHandleExportStatus(null, 0);
    }

    /**
     * Arms the silence watch from now; it is re-armed by each handled test or menu frame and by
     * the end of an export.
     */
    private void resetTimerBeatHeart() {
        mTickBeatHeart = SystemClock.uptimeMillis();
    }

    /**
     * -1 is the disarmed sentinel tested in TimerTaskBT.run.
     */
    private void stopTimerBeatHeart() {
        mTickBeatHeart = -1;
    }

    /**
     * Restarting this stamp gives each search attempt a full Config.TimerForSearch window.
     */
    private void resetTimerSearchBTDevice() {
        mTickSearchBTDevice = SystemClock.uptimeMillis();
    }

    private void stopTimerSearchBTDevice() {
        mTickSearchBTDevice = -1;
    }

    /**
     * Re-armed after every export request so the 5 s limit applies per request, not to the whole
     * export.
     */
    private void resetTimerExport() {
        mTickExport = SystemClock.uptimeMillis();
    }

    private void stopTimerExport() {
        mTickExport = -1;
    }

    /**
     * The timer starts with no delay and a 1000 ms period, and it is started before
     * mImoBluetooth.init, so it keeps ticking even when init returns false.
     */
    private boolean doInitController() {
        if (mImoBluetooth == null) {
            return false;
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTaskBT(), 0, 1000);

        return mImoBluetooth.init(mContext, this);
    }

    /**
     * A cancelled Timer cannot be rescheduled; a later initController creates a new one.
     */
    private boolean doCloseController() {
        mTimer.cancel();

        return true;
    }

    /**
     * The retry count is cleared and the search watch armed before the search starts, so timeouts
     * count from now; the watch stays armed even when the start fails, so the timer still retries.
     */
    private boolean doStartSearchBTDevice() {
        mRetryCountSearch = 0;

        resetTimerSearchBTDevice();

        boolean res = mImoBluetooth.startSearchBlueTooth();

        if (LOG) {
            Log.v(TAG, "doStartSearchBTDevice:" + res);
        }
        if (res) {
            mObserver.onStartBtDeviceFound();
        } else {
            mObserver.onBtDeviceFoundError();
        }

        return res;
    }

    /**
     * The watch is disarmed first so the timer cannot restart a search that is being stopped;
     * onStopBtDeviceFound is sent whatever the wrapper returns.
     */
    private boolean doStopSearchBTDevice() {
        stopTimerSearchBTDevice();
        boolean res = mImoBluetooth.stopSearchBlueTooth();

        if (LOG) {
            Log.v(TAG, "doStopSearchBTDevice:" + res);
        }

        mObserver.onStopBtDeviceFound();

        return res;
    }

    /**
     * With a retry limit of 3, the first two timeouts restart the search and the third stops it,
     * which also notifies onStopBtDeviceFound.
     */
    private void doSearchBTDeviceTimeout() {
        mRetryCountSearch++;
        if (mRetryCountSearch >= Config.RetryCountForSearch) {
            if (LOG) {
                Log.v(TAG, "doSearchBTDeviceTimeout end");
            }

            doStopSearchBTDevice();
        } else {
            if (LOG) {
                Log.v(TAG, "doSearchBTDeviceTimeout retry " + mRetryCountSearch);
            }

            resetTimerSearchBTDevice();
            mImoBluetooth.startSearchBlueTooth();
        }
    }

    /**
     * Searching is stopped before connecting, which also sends onStopBtDeviceFound, and the device
     * is stored before connectBlueTooth so callbacks raised during the connection find it.
     */
    public boolean doConnectDevice(EntitySensorDevice device) {
        doStopSearchBTDevice();

        mSensorDevice = device;
        return mImoBluetooth.connectBlueTooth(device);
    }

    /**
     * The device status is not changed here; handleDisconnect does that when the wrapper reports
     * it.
     */
    public void doDisConnectDevice() {
        mImoBluetooth.closeBlueTooth();
    }

    /**
     * A null frame means nothing could be serialized, so nothing is written and false is returned;
     * the wrapper's write result is not checked, so true only means the frame was handed over.
     */
    public boolean doCommandStart() {
        byte[] data = parserSendStart.ParseToBytes();
        if (data == null) {
            return false;
        }

        mImoBluetooth.write(data);
        return true;
    }

    public boolean doCommandStop() {
        byte[] data = parserSendStop.ParseToBytes();
        if (data == null) {
            return false;
        }

        mImoBluetooth.write(data);
        return true;
    }

    public boolean doCommandSave() {
        byte[] data = parserSendSave.ParseToBytes();
        if (data == null) {
            return false;
        }

        mImoBluetooth.write(data);
        return true;
    }

    /**
     * The id is stored in the shared parser before serializing and stays there for later calls.
     */
    public boolean doCommandNextId(byte id) {
        parserSendNextId.id = id;
        byte[] data = parserSendNextId.ParseToBytes();
        if (data == null) {
            return false;
        }

        mImoBluetooth.write(data);
        return true;
    }

    /**
     * All six values are copied into the shared parser before one frame is built from them, so
     * each call overwrites the previous settings.
     */
    public boolean doCommandSetting(String curTool, String unitAirflow,
            String unitVelocity, String unitTemperature, String unitAtmos,
            String unitDiffPressure) {
        parserSendSetting.curTool = curTool;
        parserSendSetting.unitAirflow = unitAirflow;
        parserSendSetting.unitVelocity = unitVelocity;
        parserSendSetting.unitTemperature = unitTemperature;
        parserSendSetting.unitAtmos = unitAtmos;
        parserSendSetting.unitDiffPressure = unitDiffPressure;

        byte[] data = parserSendSetting.ParseToBytes();
        if (data == null) {
            return false;
        }
        mImoBluetooth.write(data);
        return true;
    }

    /**
     * Running the machine with a null buffer writes the start request at once, before
     * onExportStart is sent; the method always returns true.
     */
    private boolean doCommandExport() {
        statusComm = EnumSensorDeviceCommStatus.export_start_send;
        doHandleExportStatus(null, 0);

        mObserver.onExportStart();

        return true;
    }

    /**
     * The *_send states are run with a null buffer to write the next request and then switch to
     * the matching *_recv state, which waits for a fitting reply line; listen means no export is
     * running.
     */
    public enum EnumSensorDeviceCommStatus {
        listen,

        export_start_send,
        export_start_recv,

        export_unit_send,
        export_unit_recv,

        export_id_send,
        export_id_recv,

        export_cycle_send,
        export_cycle_recv,

        export_data_send,
        export_data_recv,

        export_timeout,
        export_stop
    }

    /**
     * statusComm is shared by the receive path, the timer and doCommandExport; the three
     * ParamTool/Id/Cycle indices walk tools, ids and cycles, and the export entity collects the
     * results that onExportFinish receives.
     */
    EnumSensorDeviceCommStatus statusComm = EnumSensorDeviceCommStatus.listen;
    int statusCommParamTool = 0;
    int statusCommParamId = 0;
    int statusCommParamCycle = 0;
    EntitySensorDeviceExport mEntitySensorDeviceExport = new EntitySensorDeviceExport();

    /**
     * Synchronized on this, so a reply handled on the receive thread and the export timeout on the
     * timer thread cannot interleave. Send steps call this method again with a null buffer, so one
     * reply can run several states in a row; it returns true only when the buffer was the reply
     * the current state expected.
     */
    private synchronized boolean doHandleExportStatus(byte[] buff, int size) {
        boolean dealed = false;

        switch (statusComm) {
            case export_start_send: {
                // A received line in this state is not consumed; only the null-buffer call sends.
                // mTickBeatHeart is stopped because the device stays silent on the test path
                // during the export, and the export watch starts.
                if (buff == null) {
                    Log.v(TAG, "send export_start");
                    mEntitySensorDeviceExport.clean();

                    statusComm = EnumSensorDeviceCommStatus.export_start_recv;
                    mImoBluetooth.write(parserSendExportStart.ParseToBytes());

                    stopTimerBeatHeart();
                    resetTimerExport();
                }
            }
                break;

            // The start reply only has to fit the protocol; it is not parsed, and the machine goes
            // straight to unit_recv after sending the unit request.
            case export_start_recv:
                if (parserExportStart.isFitProtocol(buff, size)) {
                    Log.v(TAG, "recv export_start");

                    statusComm = EnumSensorDeviceCommStatus.export_unit_recv;
                    Log.v(TAG, "send export_unit");
                    mImoBluetooth.write(parserSendExportUnit.ParseToBytes());

                    resetTimerExport();
                    dealed = true;
                }
                break;

            // Units are copied from the reply, all three indices are reset, and the id-count
            // request for tool 0 is sent.
            case export_unit_recv:
                if (parserExportUnit.isFitProtocol(buff, size)
                        && parserExportUnit.ParseFromBytes(buff, size)) {
                    Log.v(TAG, "recv export_unit");

                    mEntitySensorDeviceExport.setUnitAirflow(parserExportUnit.unitAirflow);
                    mEntitySensorDeviceExport.setUnitAtmos(parserExportUnit.unitAtmos);
                    mEntitySensorDeviceExport
                            .setUnitDiffPressure(parserExportUnit.unitDiffPressure);
                    mEntitySensorDeviceExport
                            .setUnitTemperature(parserExportUnit.unitTemperature);
                    mEntitySensorDeviceExport.setUnitVelocity(parserExportUnit.unitVelocity);

                    Log.v(TAG, "send export_id:" + statusCommParamTool);
                    statusCommParamTool = 0;
                    statusCommParamId = 0;
                    statusCommParamCycle = 0;
                    statusComm = EnumSensorDeviceCommStatus.export_id_recv;

                    parserSendExportId.tool = (byte) statusCommParamTool;
                    mImoBluetooth.write(parserSendExportId.ParseToBytes());

                    resetTimerExport();
                    dealed = true;
                }
                break;

            // Stores the id count for the current tool and asks for the next tool's count. With
            // getToolCount() returning 2, the reply for tool 0 leads to a request for tool 1, and
            // the reply for tool 1 moves on to export_cycle_send with fresh indices.
            case export_id_recv:
                if (parserExportId.isFitProtocol(buff, size)
                        && parserExportId.ParseFromBytes(buff, size)) {
                    Log.v(TAG, "recv export_id:" + statusCommParamTool + "=" + parserExportId.count);

                    mEntitySensorDeviceExport.setToolIdCount(statusCommParamTool,
                            parserExportId.count);

                    statusCommParamTool++;
                    // The number of tools comes from the export entity, not from the device's
                    // reply.
                    if (statusCommParamTool < mEntitySensorDeviceExport.getToolCount()) {
                        Log.v(TAG, "send export_id:" + statusCommParamTool);

                        parserSendExportId.tool = (byte) statusCommParamTool;
                        mImoBluetooth.write(parserSendExportId.ParseToBytes());
                        resetTimerExport();
                    } else {
                        Log.v(TAG, "change export_cycle");
                        statusComm = EnumSensorDeviceCommStatus.export_cycle_send;
                        statusCommParamTool = 0;
                        statusCommParamId = 0;
                        statusCommParamCycle = 0;
                        doHandleExportStatus(null, 0);
                    }

                    dealed = true;
                }
                break;

            // Advances to the next tool once the id index reaches that tool's id count, skipping
            // tools with zero ids, and switches to the data phase after the last tool. With 2
            // tools, where tool 0 has 2 ids and tool 1 has 0, requests go out for (0,1) and (0,2),
            // then tool 1 is skipped and data export begins.
            case export_cycle_send: {
                Log.v(TAG, "send export_cycle:" + statusCommParamTool + "-" + statusCommParamId);
                if (statusCommParamId >= mEntitySensorDeviceExport
                        .getIdCount(statusCommParamTool)) {
                    statusCommParamId = 0;
                    statusCommParamTool++;
                    if (statusCommParamTool >= mEntitySensorDeviceExport.getToolCount()) {
                        Log.v(TAG, "change export_data");
                        statusComm = EnumSensorDeviceCommStatus.export_data_send;
                        statusCommParamTool = 0;
                        statusCommParamId = 0;
                        statusCommParamCycle = 0;
                        // The total of data records is computed once all cycle counts are known,
                        // so countDataProgress has a denominator during the data phase.
                        mEntitySensorDeviceExport.countDataTotal();
                    }
                    doHandleExportStatus(null, 0);
                    break;
                }

                Log.v(TAG, "send export_cycle");
                statusComm = EnumSensorDeviceCommStatus.export_cycle_recv;
                parserSendExportCycle.tool = (byte) statusCommParamTool;
                // The id is sent 1-based while stored 0-based: index 0 is requested as idIndex 1.
                parserSendExportCycle.idIndex = (byte) (statusCommParamId + 1);

                mImoBluetooth.write(parserSendExportCycle.ParseToBytes());
                resetTimerExport();
                break;
            }

            case export_cycle_recv:
                if (parserExportCycle.isFitProtocol(buff, size)
                        && parserExportCycle.ParseFromBytes(buff, size)) {
                    Log.v(TAG, "recv export_cycle:" + statusCommParamTool + "-" + statusCommParamId
                            + "=" + parserExportCycle.count);
                    mEntitySensorDeviceExport.setToolIdCycleCount(statusCommParamTool,
                            statusCommParamId, parserExportCycle.count);

                    statusCommParamId++;
                    statusComm = EnumSensorDeviceCommStatus.export_cycle_send;
                    doHandleExportStatus(null, 0);
                    dealed = true;
                }
                break;

            // Walks cycle, then id, then tool, like nested loops; once the last tool is done the
            // state becomes export_stop and the recursive call writes the stop frame.
            case export_data_send: {
                Log.v(TAG, "send export_data:" + statusCommParamTool + "-" + statusCommParamId
                        + "-" + statusCommParamCycle);
                if (statusCommParamCycle >= mEntitySensorDeviceExport
                        .getCycleCount(statusCommParamTool, statusCommParamId)) {
                    statusCommParamCycle = 0;
                    statusCommParamId++;

                    if (statusCommParamId >= mEntitySensorDeviceExport
                            .getIdCount(statusCommParamTool)) {
                        statusCommParamId = 0;
                        statusCommParamTool++;
                        if (statusCommParamTool >= mEntitySensorDeviceExport.getToolCount()) {
                            statusComm = EnumSensorDeviceCommStatus.export_stop;
                        }
                    }
                    doHandleExportStatus(null, 0);
                    break;
                }

                Log.v(TAG, "send export_data");
                parserSendExportData.tool = (byte) statusCommParamTool;

                // Each record is addressed as tool*2000 + id*100 + cycle; tool 1, id 2, cycle 5
                // gives 2205. The short cast keeps only the low 16 bits, so results above 32767
                // become negative.
                short val = (short) (statusCommParamTool * 2000 + statusCommParamId * 100 + statusCommParamCycle);
                Log.v(TAG, "address:" + val);
                parserSendExportData.address = val;

                statusComm = EnumSensorDeviceCommStatus.export_data_recv;
                mImoBluetooth.write(parserSendExportData.ParseToBytes());
                resetTimerExport();
                break;
            }

            // Each record is stored at the current tool, id and cycle, progress is reported after
            // every record, and the cycle index moves on before the next request is sent.
            case export_data_recv:
                if (parserExportData.isFitProtocol(buff, size)
                        && parserExportData.ParseFromBytes(buff, size)) {
                    Log.v(TAG, "recv export_data");

                    mEntitySensorDeviceExport.setToolIdCycleData(
                            statusCommParamTool,
                            statusCommParamId,
                            statusCommParamCycle,
                            parserExportData.year,
                            parserExportData.month,
                            parserExportData.date,
                            parserExportData.hour,
                            parserExportData.minute,
                            parserExportData.second,

                            parserExportData.valAirflow,
                            parserExportData.std1,

                            parserExportData.valVelocity,

                            parserExportData.valTemperature,

                            parserExportData.valAtmos,

                            parserExportData.valDiffPressure,

                            parserExportData.valHumidity);

                    statusCommParamCycle++;

                    mObserver.onExportProgress(mEntitySensorDeviceExport.countDataProgress());

                    statusComm = EnumSensorDeviceCommStatus.export_data_send;
                    doHandleExportStatus(null, 0);
                    dealed = true;
                }
                break;

            // Writes the stop frame, disarms the export watch, reports success with the filled
            // entity, then returns to listen and rearms mTickBeatHeart.
            case export_stop: {
                Log.v(TAG, "send export_stop");

                mImoBluetooth.write(parserSendExportStop.ParseToBytes());
                stopTimerExport();

                mObserver.onExportFinish(mEntitySensorDeviceExport, true);

                statusComm = EnumSensorDeviceCommStatus.listen;
                resetTimerBeatHeart();
                break;
            }

            // The timeout path lands here: the partly filled entity is reported as a failure, the
            // state returns to listen and mTickBeatHeart is rearmed.
            default: {
                Log.v(TAG, "send other");
                stopTimerExport();

                mObserver.onExportFinish(mEntitySensorDeviceExport, false);

                statusComm = EnumSensorDeviceCommStatus.listen;
                resetTimerBeatHeart();
                break;
            }
        }

        return dealed;
    }

    /**
     * Every handled frame counts as a sign of life: the silence watch is reset and the beat
     * counter increased. Chart switching and the sign show only when curTool equals one fixed
     * tool-name string. In "Avg" mode the live values are copied; in any other mode they are
     * zeroed and shown as ready with grey text.
     */
    private void doHandleReceiveTestStart(ParserTestStart parser) {
        resetTimerBeatHeart();
        mSensorDevice.addBeatRate();

        mSensorDevice.setOnTestPage(true);
        mSensorDevice.setStartTest(true);
        mSensorDevice.setCoverClose(true);
        mSensorDevice.setCanStart(true);
        mSensorDevice.setCanSave(false);
        mSensorDevice.setCanNextId(false);
        mSensorDevice.setCanSwitchChart("\u98ce\u91cf\u7f69".equals(parser.curTool));
        mSensorDevice.setShowSign("\u98ce\u91cf\u7f69".equals(parser.curTool));

        // DecimalFormat pads without cutting: curid 7 becomes "07" and cycle 7 becomes "007",
        // while curid 123 stays "123".
        DecimalFormat dformat = new DecimalFormat("00");
        mSensorDevice.setCurid(dformat.format(parser.curid));

        dformat = new DecimalFormat("000");
        mSensorDevice.setCycle(dformat.format(parser.cycle));

        mSensorDevice.setCurTool(parser.curTool);
        mSensorDevice.setMode(parser.mode);

        mSensorDevice.setUnitAirflow(parser.unitAirflow);
        mSensorDevice.setUnitAtmos(parser.unitAtmos);
        mSensorDevice.setUnitDiffPressure(parser.unitDiffPressure);
        mSensorDevice.setUnitTemperature(parser.unitTemperature);
        mSensorDevice.setUnitVelocity(parser.unitVelocity);

        if ("Avg".equals(parser.mode)) {
            mSensorDevice.setGrayOutFont(false);
            mSensorDevice.setReady(false);

            mSensorDevice.setSignAirflowUp(parser.signAirflowUp);

            mSensorDevice.setValAirflow(parser.valAirflow);
            mSensorDevice.setValAtmos(parser.valAtmos);
            mSensorDevice.setValDiffPressure(parser.valDiffPressure);
            mSensorDevice.setValHumidity(parser.valHumidity);
            mSensorDevice.setValTemperature(parser.valTemperature);
            mSensorDevice.setValVelocity(parser.valVelocity);
        } else {
            mSensorDevice.setGrayOutFont(true);
            mSensorDevice.setReady(true);

            mSensorDevice.setValAirflow(0);
            mSensorDevice.setValAtmos(0);
            mSensorDevice.setValDiffPressure(0);
            mSensorDevice.setValHumidity(0);
            mSensorDevice.setValTemperature(0);
            mSensorDevice.setValVelocity(0);
        }

        mObserver.onStartTest();
    }

    /**
     * Start, save and next-id permissions come from the stopped frame. In "Avg" mode the single
     * parser.val is written to airflow, velocity and diff pressure alike, and the sign is shown
     * only while not ready.
     */
    private void doHandleReceiveTestStop(ParserTestStop parser) {
        resetTimerBeatHeart();
        mSensorDevice.addBeatRate();

        mSensorDevice.setOnTestPage(true);
        mSensorDevice.setStartTest(false);
        mSensorDevice.setCoverClose(parser.isCoverClose);
        mSensorDevice.setCanStart(parser.isCoverClose);
        mSensorDevice.setCanSave(parser.isCanSave);
        mSensorDevice.setCanNextId(true);
        mSensorDevice.setCanSwitchChart("\u98ce\u91cf\u7f69".equals(parser.curTool));
        mSensorDevice.setShowSign("\u98ce\u91cf\u7f69".equals(parser.curTool)
                && !parser.isReady);
        mSensorDevice.setGrayOutFont(!("Avg".equals(parser.mode)));

        DecimalFormat dformat = new DecimalFormat("00");
        mSensorDevice.setCurid(dformat.format(parser.curid));

        dformat = new DecimalFormat("000");
        mSensorDevice.setCycle(dformat.format(parser.cycle));

        mSensorDevice.setCurTool(parser.curTool);
        mSensorDevice.setMode(parser.mode);
        mSensorDevice.setAvailableNextId(parser.availableId);
        mSensorDevice.setAvailableNextIdCanPlus(parser.isCanNextId);

        mSensorDevice.setUnitAirflow(parser.unitAirflow);
        mSensorDevice.setUnitAtmos(parser.unitAtmos);
        mSensorDevice.setUnitDiffPressure(parser.unitDiffPressure);
        mSensorDevice.setUnitTemperature(parser.unitTemperature);
        mSensorDevice.setUnitVelocity(parser.unitVelocity);

        // These three readings are set for every mode, but the non-"Avg" branch below zeroes them
        // again.
        mSensorDevice.setValAtmos(parser.valAtmos);
        mSensorDevice.setValHumidity(parser.valHumidity);
        mSensorDevice.setValTemperature(parser.valTemperature);

        if ("Avg".equals(parser.mode)) {
            mSensorDevice.setGrayOutFont(false);
            mSensorDevice.setReady(parser.isReady);

            mSensorDevice.setSignAirflowUp(!parser.isReady && parser.signAirflowUp);

            mSensorDevice.setValAirflow(parser.val);
            mSensorDevice.setValVelocity(parser.val);
            mSensorDevice.setValDiffPressure(parser.val);
        } else {
            mSensorDevice.setGrayOutFont(true);
            mSensorDevice.setReady(true);

            mSensorDevice.setValAirflow(0);
            mSensorDevice.setValAtmos(0);
            mSensorDevice.setValDiffPressure(0);
            mSensorDevice.setValHumidity(0);
            mSensorDevice.setValTemperature(0);
            mSensorDevice.setValVelocity(0);
        }

        mObserver.onStopTest();
    }

    /**
     * Returns the device to the menu state: off the test page, starting allowed, saving and next
     * id not, and every value zeroed and shown as ready.
     */
    private void doHandleReceiveMenu(ParserMenu parser) {
        resetTimerBeatHeart();
        mSensorDevice.addBeatRate();

        mSensorDevice.setOnTestPage(false);
        mSensorDevice.setStartTest(false);
        mSensorDevice.setCoverClose(false);
        mSensorDevice.setCanStart(true);
        mSensorDevice.setCanSave(false);
        mSensorDevice.setCanNextId(false);
        mSensorDevice.setCanSwitchChart("\u98ce\u91cf\u7f69".equals(parser.curTool));

        mSensorDevice.setGrayOutFont(true);
        mSensorDevice.setShowSign(false);

        mSensorDevice.setCurTool(parser.curTool);
        mSensorDevice.setMode(parser.mode);

        mSensorDevice.setUnitAirflow(parser.unitAirflow);
        mSensorDevice.setUnitAtmos(parser.unitAtmos);
        mSensorDevice.setUnitDiffPressure(parser.unitDiffPressure);
        mSensorDevice.setUnitTemperature(parser.unitTemperature);
        mSensorDevice.setUnitVelocity(parser.unitVelocity);

        mSensorDevice.setGrayOutFont(true);
        mSensorDevice.setReady(true);

        mSensorDevice.setValAirflow(0);
        mSensorDevice.setValAtmos(0);
        mSensorDevice.setValDiffPressure(0);
        mSensorDevice.setValHumidity(0);
        mSensorDevice.setValTemperature(0);
        mSensorDevice.setValVelocity(0);

        mObserver.onPageMenu();
    }

    /**
     * Ignored while an export runs. mTickBeatHeart is not cleared here, so the timer calls this
     * again each second until handleDisconnect disarms the watch.
     */
    private void doHandleHeartBeatTimeout() {
        if (statusComm != EnumSensorDeviceCommStatus.listen) {
            return;
        }

        if (LOG) {
            Log.v(TAG, "doHandleHeartBeatTimeout");
        }

        mImoBluetooth.closeBlueTooth();
    }

    /**
     * Runs on the Timer thread once per second, so a timeout fires up to one tick after its limit
     * is reached; the silence and search checks run outside the lock.
     */
    class TimerTaskBT extends TimerTask {
        @Override
        public void run() {
            long tick = SystemClock.uptimeMillis();
            if (mTickBeatHeart != -1
                    && (tick - mTickBeatHeart >= Config.TimerForHeartBeat)) {
                doHandleHeartBeatTimeout();
            }
            if (mTickSearchBTDevice != -1
                    && (tick - mTickSearchBTDevice >= Config.TimerForSearch)) {
                doSearchBTDeviceTimeout();
            }
            // Checked and handled under the lock of doHandleExportStatus, so a reply being
            // handled on the receive thread and the timeout never both end the export.
            synchronized (SensorControllerImpl.this) {
                // For example, with a stamp of 10000 ms and a tick at 15000 ms the 5000 ms limit
                // is reached and the export ends as failed.
                if (mTickExport != -1
                        && (tick - mTickExport >= 1000 * 5)) {
                    doHandleExportTimeOut();
                }
            }
        }
    }

    /**
     * One instance per frame type is reused for every frame, so receive parsers hold the values of
     * the last parsed frame and send parsers keep fields set by earlier calls.
     */
    ParserMenu parserMenu = new ParserMenu();
    ParserTestStart parserTestStart = new ParserTestStart();
    ParserTestStop parserTestStop = new ParserTestStop();
    ParserSendSetting parserSendSetting = new ParserSendSetting();

    ParserSendStart parserSendStart = new ParserSendStart();
    ParserSendStop parserSendStop = new ParserSendStop();
    ParserSendSave parserSendSave = new ParserSendSave();

    ParserSendNextId parserSendNextId = new ParserSendNextId();

    ParserSendExportStart parserSendExportStart = new ParserSendExportStart();
    ParserExportStart parserExportStart = new ParserExportStart();

    ParserSendExportUnit parserSendExportUnit = new ParserSendExportUnit();
    ParserExportUnit parserExportUnit = new ParserExportUnit();

    ParserSendExportId parserSendExportId = new ParserSendExportId();
    ParserExportId parserExportId = new ParserExportId();

    ParserSendExportCycle parserSendExportCycle = new ParserSendExportCycle();
    ParserExportCycle parserExportCycle = new ParserExportCycle();

    ParserSendExportData parserSendExportData = new ParserSendExportData();
    ParserExportData parserExportData = new ParserExportData();

    ParserSendExportStop parserSendExportStop = new ParserSendExportStop();
}
