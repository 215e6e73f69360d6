package app.media2;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

import app.reader4.QzInputStream;

public class LocalServer implements Runnable {
	public static LocalServer instance = null;
	public long lastAccess = -1;
	public boolean running = false;
	/**
	 * Keys are request paths after URL decoding and without the leading slash.
	 */
	public Map<String, QzInputStream> files = new HashMap<String, QzInputStream>();
	public Thread thread;

	public static LocalServer getInstance() {
		if (instance == null) {
			instance = new LocalServer();
		}
		return instance;
	}

	@Override
	public void run() {
		ServerSocket serverSocket = null;
		try {
			serverSocket = new ServerSocket(9090, 0, InetAddress.getByName("127.0.0.1"));
			// With a 5000 ms accept timeout, accept throws after five idle seconds; the catch
			// below treats that like any other failure and clears running, so the server stops
			// after five seconds without a connection.
			serverSocket.setSoTimeout(5 * 1000);
		} catch (IOException e) {
			e.printStackTrace();
			// If binding fails, for example because the port is in use, run returns without
			// serving anything.
			return;
		}
		try {
			while (running) {
				Socket socket = null;
				try {
					socket = serverSocket.accept();
					ClientThread clientThread = new ClientThread(socket);
					clientThread.run();
				} catch (Exception e) {
					running = false;
				}
			}
			// Closing the server socket frees port 9090 so a later run can bind it again.
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public class ClientThread extends Thread {
		public Socket socket = null;

		public ClientThread(Socket socket_) {
			this.socket = socket_;
		}

		@Override
		public void run() {
			DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
			try {
				BasicHttpProcessor httpproc = new BasicHttpProcessor();
				BasicHttpContext context = new BasicHttpContext();

				// Set up the HTTP protocol processor
				httpproc.addInterceptor(new ResponseDate());
				httpproc.addInterceptor(new ResponseServer());
				httpproc.addInterceptor(new ResponseContent());
				httpproc.addInterceptor(new ResponseConnControl());

				// Set up request handlers
				HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
				// The "*" pattern routes every request URI to RangeRequestHandler.
				reqistry.register("*", new RangeRequestHandler());

				HttpService service = new HttpService(httpproc, new DefaultConnectionReuseStrategy(),
						new DefaultHttpResponseFactory());
				service.setHandlerResolver(reqistry);

				// handleRequest reads one request and writes its response, so each accepted
				// connection answers a single request before it is closed.
				serverConnection.bind(socket, new BasicHttpParams());
				service.handleRequest(serverConnection, context);
				serverConnection.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block closes the connection and socket whether or not handling
				// threw.
				try {
					serverConnection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class RangeRequestHandler implements HttpRequestHandler {
		public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
			// Only the start of the range is used: for "bytes=500-999" the prefix is stripped and
			// the split keeps "500", so start is 500 and the end is ignored; "bytes=-500" leaves
			// an empty string and start stays 0. A non-numeric start makes parseLong throw
			// NumberFormatException out of handle.
			Header rangeHeader = request.getFirstHeader("Range");
			long start = 0;
			if (rangeHeader != null) {
				String rangeStr = rangeHeader.getValue();
				rangeStr = rangeStr.replaceAll("bytes=", "");
				rangeStr = rangeStr.split("-")[0];
				if (!TextUtils.isEmpty(rangeStr)) {
					start = Long.parseLong(rangeStr);
				}
			}
			// The URI is decoded and its leading slash dropped, so "/a%20b.mp3" looks up the key
			// "a b.mp3".
			String path = URLDecoder.decode(request.getRequestLine().getUri());
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			QzInputStream stream = null;
			if (files.containsKey(path)) {
				stream = files.get(path);
			}
			// An unknown path gets 404 with no body and the connection marked to close.
			if (stream == null) {
				response.setHeader("Connection", "close");
				response.setStatusCode(404);
				return;
			}
			// The registered stream is cloned, the copy's underlying stream reset to its start and
			// then skipped by start bytes, so each response begins at the requested offset.
			QzInputStream streamCopy = (QzInputStream) stream.clone();
			try {
				streamCopy.stream.reset();
				streamCopy.skip(start);
				BasicHttpEntity entity = new BasicHttpEntity();
				entity.setContent(streamCopy);
				// Length is the full stream length minus the offset: a 10000-byte stream requested
				// from 4000 reports 6000 bytes.
				entity.setContentLength(streamCopy.stream.getLength() - start);
				response.setEntity(entity);
			} catch (Exception e) {

			} finally {
				// These headers and the 206 status are set in every case once a stream was found,
				// including when preparing the entity threw.
				response.setHeader("Connection", "close");
				response.setHeader("Accept-Ranges", "bytes");
				response.setStatusCode(206);
			}
		}
	}
}
