/*
 * Sends one newline-terminated request to a business server over plain TCP or TLS and turns the
 * single-line JSON reply into an object. Callers set the request text and the Gson target class
 * through the chaining setters, then call execute, which runs sendRequest, which opens the socket
 * through openSocket. The host and port come from AddressConfig when it is set, otherwise from app
 * resources, otherwise from built-in defaults, and a boolean resource chooses TLS. execute turns
 * an empty reply or a non-success result code into SyncMobileShieldException.
 */
package quatetix.saas.mobileshield.sdk.business.sync.util;

import com.google.gson.Gson;

import android.content.Context;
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
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import quatetix.saas.mobileshield.sdk.AddressConfig;
import quatetix.saas.mobileshield.sdk.business.bean.responsebean.SocketResponseForm;

/**
 * socket 同步请求方式
 */
public class SyncSocketClient{
	private final Context context;


	private String host;

	private  int port;
	
	private boolean secure;
	
	/**
	 * Gson target class for the whole reply; it stays null unless setResponseType is called before
	 * execute.
	 */
	@SuppressWarnings("rawtypes")
	private Class responseType = null;
	private String request = "";

	/**
	 * 构造请求
	 * @param context
	 */
	public SyncSocketClient(final Context context) {
		this.context = context;

		// Host precedence: a non-null AddressConfig value, then the string resource, then the
		// literal fallback if the resource lookup throws.
		String business_ip = AddressConfig.business_ip;
		if (business_ip != null)
			this.host = business_ip;
		else{
			try {
				this.host = context.getResources().getString(StringIds.business_ip);
			} catch (Exception e) {
				this.host = "203.0.113.10";
			}
		}

		// The port is taken from AddressConfig only when it is positive, so 0 falls through to the
		// integer resource and then to 14000.
		int business_port = AddressConfig.business_port;
		if(business_port>0)
			this.port = business_port;
		else{
			try {
				this.port =context.getResources().getInteger(IntResIds.business_port);
			} catch (Exception e) {
				this.port = 14000;
			}
		}

		try {
			// Any failure while reading the flag leaves secure false, which means plain TCP.
			this.secure = context.getResources().getBoolean(BoolResIds.without_safe_flag);
		} catch (Exception e) {
			this.secure = false;
		}
	}
	/**
	 * 绑定Socket
	 * @return
	 */
	private Socket openSocket() {// 打开SocketUtil
		Socket socket = null;
		
		// The TLS context trusts only the BKS store loaded from the raw resource and passes no
		// client key managers; any exception yields null instead of propagating.
		if(secure)
		{
			SSLContext sc = null;
			try {
				sc = SSLContext.getInstance("TLSv1.2");

			TrustManagerFactory tmf = TrustManagerFactory  
			        .getInstance("X509");
			KeyStore trustStore=KeyStore.getInstance("BKS");
			InputStream trustIn = context.getResources().openRawResource(RawResIds.rootrsa);
			try {
				trustStore.load(trustIn,"KEYSTORE_PASSWORD".toCharArray());
			} finally {
				trustIn.close();
			}
			tmf.init(trustStore);
				sc.init(null, tmf.getTrustManagers(),null);
			socket = sc.getSocketFactory().createSocket(host, port);
			} catch (Exception e) {
				return null;
			}
		}
		else
		{
			try {
				socket = new Socket(host, port);
			} catch (Exception e) {
				return null;
			}
		}
		return socket;
	}

	/**
	 * 发送请求并接收返回
	 * @return
	 */
	private String sendRequest() {
		Socket socket;
		socket = openSocket();
		if(socket == null){
			return null;
		}
		String ss = null;// 服务器返回的内容
		StringBuilder str = new StringBuilder("");
		try {
			// The 20-second read timeout bounds readLine, and a timeout reaches the IOException
			// catch, which returns null.
			socket.setSoTimeout(20000);
		} catch (SocketException e) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		} catch (IOException e) {
			return null;
		}
		PrintStream out = null;
		try {
			out = new PrintStream(socket.getOutputStream());
		} catch (IOException e) {
			return null;
		}
		// Only the first reply line is read, so the server must answer with a single line.
		out.println(request);
		try {
			ss = reader.readLine();
		} catch (IOException e) {
			closeQuietly(socket);
			return null;
		}
		// A null line (stream closed) and an empty line both count as a failed exchange.
		if (ss != null && !ss.isEmpty())
			str.append(ss);
		else {
			closeQuietly(socket);
			return null;
		}
		try {
			reader.close();
		} catch (IOException e) {
			return null;
		}
		out.close();
		try {
			socket.close();
		} catch (IOException e) {
			return null;
		}
		return str.toString();
	}
	
	private static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	public Object execute() throws SyncMobileShieldException {

		Object responseData;
		try {
			String createJsonInString = sendRequest();
			if (TextUtils.isEmpty(createJsonInString)) {
				SocketResponseForm.SocketResponseData  socketResponseData = new SocketResponseForm.SocketResponseData();
				socketResponseData.msg = "网络通讯异常";
				socketResponseData.result = "0X00100000";
				throw new SyncMobileShieldException(socketResponseData.result, socketResponseData.msg);
			} else {
				Gson json = new Gson();
				SocketResponseForm resultId = json.fromJson(
						createJsonInString, SocketResponseForm.class);
				// The reply is parsed first only to check Data.result, which must equal
				// "0x00000000" exactly, case included; only then is it parsed again as
				// responseType.
				if (!"0x00000000".equals(resultId.Data.result)) {
					throw new SyncMobileShieldException(resultId.Data.result, resultId.Data.msg);
				} else {// 如果有返回数据

					responseData = json.fromJson(
							createJsonInString, responseType);

				}
			}
		} catch (Exception e) {
			// Server errors pass through unchanged, while any other exception, such as a Gson
			// parse error or a missing Data, is wrapped with code 0X00110000 and the cause.
			if(e instanceof SyncMobileShieldException){
				throw e;
			}
			SocketResponseForm.SocketResponseData  socketResponseData = new SocketResponseForm.SocketResponseData();
			socketResponseData.msg = "网络数据异常";
			socketResponseData.result = "0X00110000";
			throw new SyncMobileShieldException(socketResponseData.result,
					socketResponseData.msg, e);
		}
		
		return responseData;
		
	}
	public SyncSocketClient setResponseType(@SuppressWarnings("rawtypes") Class responseType)
	{
		this.responseType = responseType;
		return this;
	}
	
	
	public SyncSocketClient setRequest(String request)
	{
		this.request = request;
		return this;
	}
}
