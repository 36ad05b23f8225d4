/*
 * Sends one request line over a plain or TLS socket on a background thread, reads a single reply
 * line, parses it with Gson and posts the outcome to a Handler. Host, port and the TLS switch are
 * resolved once in the constructor; the chained setters supply payload, success class and Handler,
 * and must be called before start() because run reads them. Success is posted as what 100001 with
 * a responseClass instance, every failure as what 100000 with a SocketResponseData.
 */
package quatetix.saas.mobileshield.sdk.business.utils;

import com.google.gson.Gson;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.res.BoolResIds;
import app.res.IntResIds;
import app.res.RawResIds;
import app.res.StringIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import quatetix.saas.mobileshield.sdk.AddressConfig;
import quatetix.saas.mobileshield.sdk.business.bean.responsebean.SocketResponseForm;

public class SocketRequestThread extends Thread {
    private final Context context;
    private Handler handler = null;
    private Class responseClass = null;
    private String host;
    private int port;
    private boolean sslEnabled;
    private String requestData = "";

    public SocketRequestThread(Context context) {
        this.context = context;

        // 获取地址和端口
        // 以AddressConfig中的地址为优先，若未进行设置，则使用资源中的地址
        String tempHost = AddressConfig.business_ip;
        // Any non-null AddressConfig value wins, even an empty string; only null falls through to
        // the string resource and then to the fixed fallback address.
        if (tempHost != null) {
            this.host = tempHost;
        } else {
            try {
                this.host = context.getResources().getString(StringIds.business_ip);
            } catch (Exception e) {
                this.host = "203.0.113.10";
            }
        }

        int tempPort = AddressConfig.business_port;
        // A port of zero or below counts as unset.
        if (tempPort <= 0) {
            try {
                this.port = this.context.getResources().getInteger(IntResIds.business_port);
            } catch (Exception e) {
                this.port = 14000;
            }
        } else {
            this.port = tempPort;
        }

        // The boolean resource is used as is: true selects the TLS branch in createSocket2, and a
        // missing resource means a plain socket.
        try {
            // 获取SSL开启状态
            this.sslEnabled = this.context.getResources().getBoolean(BoolResIds.without_safe_flag);
        } catch (Exception e) {
            this.sslEnabled = false;
        }
    }

    /**
     * 创建Socket
     */
    private Socket createSocket2() {
        // Both branches return an unconnected socket that sendAndReceive connects; any failure
        // returns null, which run reports as the network error.
        if (!sslEnabled) { // ssl不开启
            try {
                return new Socket();
            } catch (Exception e) {
                return null;
            }
        } else { // ssl开启
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                KeyStore keyStore = KeyStore.getInstance("BKS");
                // Trust anchors come only from the BKS keystore in this raw resource; the stream
                // is closed in finally even when load fails.
                InputStream keyStream = context.getResources().openRawResource(RawResIds.rootrsa);
                try {
                    keyStore.load(keyStream,
                            "KEYSTORE_PASSWORD".toCharArray());
                } finally {
                    keyStream.close();
                }
                tmf.init(keyStore);
                // No key managers are given, so no client certificate is presented; only the
                // server is checked against that keystore.
                sslContext.init(null, tmf.getTrustManagers(), null);
                SocketFactory factory = sslContext.getSocketFactory();
                return factory.createSocket();
            } catch (Exception e) {
                return null;
            }
        }
    }

    private void closeSocket(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }


    /**
     * 向UI返回数据
     *
     * @param param_result 消息what标记
     * @param param_object 消息object数据
     */
    private void postMessage(int param_result, Object param_object) {
        // Without a Handler the result is dropped silently.
        if (handler != null) {
            Message msg = new Message();
            msg.what = param_result;
            msg.obj = param_object;
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送请求并获取返回数据
     *
     * @return String
     */
    private String sendAndReceive() {
        Socket socket = this.createSocket2();
        if (socket == null) {
            return null;
        }

        BufferedReader br = null;
        PrintStream ps = null;
        StringBuilder response = new StringBuilder("");

        try {
            // This 20-second read timeout also bounds readLine below; connect has its own
            // 20-second limit.
            socket.setSoTimeout(20000);
            socket.connect(new InetSocketAddress(this.host, this.port), 20000);
            br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            ps = new PrintStream(socket.getOutputStream());
        } catch (IOException e) {
            closeSocket(socket);
            return null;
        }

        // PrintStream never throws IOException, so a failed write is not seen here and shows up as
        // a failed or empty read; println ends the request with a line separator.
        ps.println(this.requestData);

        // 读取BufferedReader
        try {
            // Only the first line is read, so the whole reply must arrive on one line; a null line
            // (peer closed) or an empty line counts as failure.
            String line = br.readLine();
            if (line != null && !line.isEmpty()) {
                response.append(line);
            } else {
                closeSocket(socket);
                return null;
            }
        } catch (IOException e1) {
            closeSocket(socket);
            return null;
        }

        try {
            // Closing the reader closes the socket's input stream, which also closes the socket
            // itself.
            br.close();
        } catch (IOException e) {
            closeSocket(socket);
            return null;
        }

        ps.close();

        try {
            socket.close();
        } catch (IOException e) {
            return null;
        }

        return response.toString();
    }

    public SocketRequestThread setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public SocketRequestThread setResponseClass(Class responseClass) {
        this.responseClass = responseClass;
        return this;
    }

    public SocketRequestThread setRequestData(String requestData) {
        this.requestData = requestData;
        return this;
    }

    @Override
    public void run() {
        super.run();

        try {
            // 发送并接收数据
            String responseData = sendAndReceive();

            // Null or empty text covers every connection, send and read failure in sendAndReceive.
            if (TextUtils.isEmpty(responseData)) {
                // 网络通讯异常
                SocketResponseForm.SocketResponseData responseObject = new SocketResponseForm.SocketResponseData();
                responseObject.msg = "网络通讯异常";
                responseObject.result = "0X00100000";
                postMessage(100000, responseObject);
                return;
            }

            Gson jsonHelper = new Gson();
            SocketResponseForm socketResponseForm = jsonHelper.fromJson(responseData, SocketResponseForm.class);
            // Exact, case-sensitive match with lowercase "0x"; the text is parsed once to read
            // this code and a second time as responseClass only on success.
            if ("0x00000000".equals(socketResponseForm.Data.result)) {
                // 返回数据无错误，使用业务定义的类进行解析
                postMessage(100001, jsonHelper.fromJson(responseData, responseClass));
            } else {
                // 返回数据有错误，返回基本返回值
                postMessage(100000, socketResponseForm.Data);
            }
        } catch (Exception e) {
            // Any exception in run, such as non-JSON text or a reply with no Data object
            // (NullPointerException at the result check), lands here with its own result code.
            SocketResponseForm.SocketResponseData responseObject = new SocketResponseForm.SocketResponseData();
            responseObject.msg = "网络数据异常";
            responseObject.result = "0X00110000";
            postMessage(100000, responseObject);
        }
    }

}
