/*
 * Handles MINA socket session events for the client connection. It sets an idle time when a
 * session is created. When a session closes or raises an exception, it posts a "wifi_disconnect"
 * event through Dispatcher so that other code can react. The private helper sends a byte message
 * as a broadcast whose action depends on the activity class at the top of the running task.
 */
package com.selrelin.live20_8_ipad.comunicate;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.selrano.kotlinkit.dispatcher.Dispatcher;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import timber.log.Timber;

public class ClientIoHandler extends IoHandlerAdapter {
    private Context context;
    public NioSocketConnector connector;

    public ClientIoHandler(Context context, NioSocketConnector connector) {
        this.context = context;
        this.connector = connector;

    }


    /**
     * close(true) closes at once without waiting for queued writes to flush; a session that is
     * already disconnected is skipped.
     */
    private void releaseSession(IoSession session) throws Exception {
        System.out.println("releaseSession");
        if (session.isConnected()) {
            session.close(true);
        }
    }

    /**
     * If the session still reports connected, this waits on its close future before calling
     * close(); the disconnect event is posted even when session is null.
     */
    @Override
    public void sessionClosed(IoSession session) throws Exception {
        Timber.e("连接断开");
        if (session != null) {
            if (session.isConnected()) {
                session.getCloseFuture().awaitUninterruptibly();
            }
            session.close();
        }
        Dispatcher.Companion.get().post("wifi_disconnect","断开");
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        cause.printStackTrace();
        Timber.e("连接异常");
        Dispatcher.Companion.get().post("wifi_disconnect","disconnect");
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        // MINA counts idle time in seconds, so the both-idle status fires after 60000 seconds with
        // no reads or writes; sessionIdle takes no action on it.
        session.getConfig().setIdleTime(IdleStatus.BOTH_IDLE, 60000);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        if (status == IdleStatus.BOTH_IDLE) {
        }
    }

    /**
     * Reads the top activity of the first running task and chooses one of three broadcast actions
     * by its class name, putting byteBuff in the "message" extra; for any other class nothing is
     * sent.
     */
    private void SenUpdateACtivityMsg(byte[] byteBuff) {
        ComponentName cn = ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
        Timber.tag("package:").d(cn.getPackageName());
        Timber.tag("class:").d(cn.getClassName());
        if (cn.getClassName().equals("com.src.powersequencerapp.MainActivity")) {
            Intent intent = new Intent("com.src.powersequencerapp.mainact");
            intent.putExtra("message", byteBuff);
            this.context.sendBroadcast(intent);
        } else if (cn.getClassName().equals("com.src.powersequencerapp.SettingActivity")) {
            Intent intent = new Intent("com.src.powersequencerapp.settingact");
            intent.putExtra("message", byteBuff);
            this.context.sendBroadcast(intent);
        } else if (cn.getClassName().equals("com.src.powersequencerapp.Setting108Activity")) {
            Intent intent = new Intent("com.src.powersequencerapp.setting108act");
            intent.putExtra("message", byteBuff);
            this.context.sendBroadcast(intent);
        }
    }
}
