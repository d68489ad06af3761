/*
 * Controls a Wi-Fi connected product by turning each control call into a CommandPacket and handing
 * it to a CommandManager, while a HeartBeatManager watches the link. connect(address) must run
 * first, because it creates both managers; before that, or after resetState clears them, every
 * send method returns without sending anything. Incoming packets reset the heartbeat miss count
 * and are routed by packet type, either to a scheme PacketProcessor or to the image-ready notice.
 * A failed heartbeat or a disconnect tears both managers down and reports DISCONNECT. All callers
 * share the one instance returned by getInstance.
 */
package com.renvozo.seine.wifi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.datapacket.Command;
import com.renvozo.seine.datapacket.CommandPacket;
import com.renvozo.seine.datapacket.DataPackageProcessor;
import com.renvozo.seine.datapacket.handler.PacketProcessor;
import com.renvozo.seine.util.ByteConverter;
import com.renvozo.seine.wifi.component.CommandManager;
import com.renvozo.seine.wifi.component.HeartBeatManager;
import com.renvozo.seine.wifi.udp.ConnectionListener;

/**
 * Wi-Fi로 연결된 제품의 상태를 제어하는 클래스
 */
public class WifiSeineManager extends MTSeineManager {

    /**
     * Recreated by connect(address) and cleared by resetState or pause; its HeartDownListener is
     * what calls resetState when the heartbeat fails.
     */
    private HeartBeatManager mHeartBeatManager;
    /**
     * Carries every outgoing CommandPacket; it is null outside a live connect, and that turns the
     * send methods into no-ops.
     */
    private CommandManager mCommandManager;
    /**
     * Not cleared by resetState, so getAddress still returns the last product address after a
     * disconnect.
     */
    private String mAddress;

    /**
     * The holder class is loaded only on the first call, so the instance is created lazily and
     * exactly once under the JVM's class-initialisation rules.
     */
    public static WifiSeineManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Stops and drops both managers so that a later connect(address) starts from nothing, then
     * reports DISCONNECT through setState.
     */
    private void resetState() {
        this.state = MTSeineManager.MTSeineState.DISCONNECT;
        if (mHeartBeatManager != null) {
            mHeartBeatManager.stopHeartBeat();
            mHeartBeatManager = null;
        }
        if (mCommandManager != null) {
            mCommandManager.stop();
            mCommandManager = null;
        }
        setState(MTSeineState.DISCONNECT);
    }

    /**
     * 라이팅 설정을 적용해야할 때
     *
     * @param light 라이트 설정
     */
    @Override
    public void applyLight(@NonNull Light light) {
        // The Light's raw mData is sent unchanged as the LIGHT payload.
        if (mCommandManager != null) {
            final CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.LIGHT);
            commandPacket.setData(light.mData);
            mCommandManager.sendCommand(commandPacket);
        }
    }

    /**
     * 사진 라이팅셋팅 적용해야할 때
     *
     * @param left  좌측조명
     * @param right 우측조명
     * @param flat  평평하는조명
     */
    @Override
    public void applyLights(@Nullable Light left, @Nullable Light right, @Nullable Light flat) {
        // A null payload from PhotoWithLight.getData means nothing is sent, even when the command
        // channel is live.
        byte[] data = PhotoWithLight.getData(left, right, flat);
        if (data == null) {
            return;
        }
        if (mCommandManager != null) {
            final CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.PHOTO_LIGHT);
            commandPacket.setData(data);
            mCommandManager.sendCommand(commandPacket);
        }
    }

    /**
     * 업그레이드 관련설정정보를 제품에 보내기 위해 설정 정보
     *
     * @param configData 업그레이드 설정 byte 배렬
     */
    @Override
    public void sendData(byte[] configData) {
        // A null array is ignored, but an empty one is still sent as an UPGRADE_CHECK payload.
        if (configData == null) {
            return;
        }
        if (mCommandManager != null) {
            final CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.UPGRADE_CHECK);
            commandPacket.setData(configData);
            mCommandManager.sendCommand(commandPacket);
        }
    }

    /**
     * 주어진 값을 진행률로 알린다
     *
     * @param percentage 진행률 값
     */
    public void setVolume(float percentage) {
        // Sends nothing to the product; the value only goes to the progress notification.
        notifyProgress(percentage);
    }

    /**
     * 주로 업그레이드 관련한 상태 정보값을 제품에 보내기 위한 정보 설정
     *
     * @param message 업그레이드 관련한 설정 정보값
     */
    @Override
    public void sendCommand(String message) {
        // TextUtils.isEmpty rejects both null and "", so only non-empty text becomes an UPGRADE
        // packet, and it is carried as text rather than bytes.
        if (!TextUtils.isEmpty(message)) {
            if (mCommandManager != null) {
                final CommandPacket commandPacket = new CommandPacket();
                commandPacket.setCommand(Command.UPGRADE);
                commandPacket.setText(message);
                mCommandManager.sendCommand(commandPacket);
            }
        }
    }

    /**
     * 하트비트와 명령 연결을 새로 시작한다
     *
     * @param address 제품 주소
     */
    public void connect(String address) {
        this.mAddress = address;
        // The old heartbeat is stopped before it is replaced, so it does not keep running
        // alongside the new one.
        if (mHeartBeatManager != null) {
            mHeartBeatManager.stopHeartBeat();
        }
        mHeartBeatManager = new HeartBeatManager(address, new HeartBeatManager.HeartDownListener() {
            @Override
            public void onHeartDown() {
                resetState();
            }
        });
        mHeartBeatManager.startHeartBeat();
        // The previous command manager is stopped in the same way before a new one is built for
        // the address.
        if (mCommandManager != null) {
            mCommandManager.stop();
        }
        mCommandManager = new CommandManager(address, new ConnectionListener() {
            @Override
            public void onConnected() {
                // The field is read when the callback runs, so this reaches whichever manager is
                // current at that moment.
                mCommandManager.onConnected();
                setState(MTSeineState.CONNECT);
            }

            @Override
            public void onPacket(DataPacket dataPacket) {
                // Any received packet counts as a sign of life, so the heartbeat miss count is
                // cleared on each one, even on a packet that is then ignored.
                if (mHeartBeatManager != null) {
                    mHeartBeatManager.resetMissCount();
                }
                if (dataPacket != null && dataPacket.getDataPacket() != null) {
                    // Type 6 packets are dispatched by their data type through
                    // DataPackageProcessor.getProcessor and then getSchemeProcessor; a null at
                    // either step drops the packet.
                    if (dataPacket.getDataPacketType() == 6) {
                        DataPackageProcessor addSchemeProcessor = DataPackageProcessor.getProcessor(dataPacket.getDataType());
                        if (addSchemeProcessor != null) {
                            PacketProcessor processor = addSchemeProcessor.getSchemeProcessor();
                            if (processor != null) {
                                processor.handle(dataPacket, WifiSeineManager.this);
                            }
                        }
                    } else if (dataPacket.getDataPacketType() == 7
                        && dataPacket.getDataType() == 4) {
                        // Only packet type 7 paired with data type 4 triggers notifyImageReady;
                        // every other combination is ignored.
                        notifyImageReady();
                    }
                }
            }

            @Override
            public void onDisconnected() {
                // onConnectError has to run before resetState, because resetState stops the
                // command manager and sets the field to null.
                mCommandManager.onConnectError();
                resetState();
            }
        });
        mCommandManager.start();
    }

    @Override
    public void connect() {
        // connect(), disconnect(), startCapture() and reset() all send Command.PREVIEW and differ
        // only in the single-byte value: 1, 3, 2 and 0.
        if (mCommandManager != null) {
            final CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.PREVIEW);
            commandPacket.setData(ByteConverter.toSingleByte(1));
            mCommandManager.sendCommand(commandPacket);
        }
    }

    @Override
    public void disconnect() {
        if (mCommandManager != null) {
            final CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.PREVIEW);
            commandPacket.setData(ByteConverter.toSingleByte(3));
            mCommandManager.sendCommand(commandPacket);
        }
    }

    @Override
    public void startCapture() {
        if (mCommandManager != null) {
            final CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.PREVIEW);
            commandPacket.setData(ByteConverter.toSingleByte(2));
            mCommandManager.sendCommand(commandPacket);
        }
    }

    /**
     * 워터 오일 기능을 키거나 끄는 명령 설정
     *
     * @param enable 설정 오일 효과 유무
     */
    @Override
    public void setPreviewEnabled(boolean enable) {

        // The boolean becomes a single byte, 1 or 0, in a WATER_OIL packet.
        if (mCommandManager != null) {
            final CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.WATER_OIL);
            if (enable) {
                commandPacket.setData(ByteConverter.toSingleByte(1));
            } else {
                commandPacket.setData(ByteConverter.toSingleByte(0));
            }
            mCommandManager.sendCommand(commandPacket);
        }
    }

    /**
     * 미리보기 명령을 값 0으로 보낸다
     */
    @Override
    public void reset() {
        if (mCommandManager != null) {
            final CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.PREVIEW);
            commandPacket.setData(ByteConverter.toSingleByte(0));
            mCommandManager.sendCommand(commandPacket);
        }
    }

    @Override
    public void pause() {
        // Unlike resetState, this keeps the command manager and pauses it instead of stopping it,
        // so it can still send the DISCONNECT packet next; setState is not called here.
        this.state = MTSeineState.DISCONNECT;
        if (mHeartBeatManager != null) {
            mHeartBeatManager.stopHeartBeat();
            mHeartBeatManager = null;
        }
        if (mCommandManager != null) {
            mCommandManager.pause();
            final CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.DISCONNECT);
            mCommandManager.sendCommand(commandPacket);
        }
    }

    @Override
    public void resume() {
        // Resuming does not reconnect: it drops both managers, and the caller must call
        // connect(address) again, for which getAddress still holds the last address.
        resetState();
    }

    @Override
    public void start() {
        // ELECTRICITY is sent with no data payload.
        if (mCommandManager != null) {
            final CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.ELECTRICITY);
            mCommandManager.sendCommand(commandPacket);
        }
    }

    private static final class SingletonHolder {
        private static final WifiSeineManager INSTANCE = new WifiSeineManager();
    }

    /**
     * Null until connect(address) has run once.
     */
    public String getAddress() {
        return mAddress;
    }
}
