package ixrivex.remote;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.StringReader;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.net.ssl.SSLSocketFactory;

/**
 * The connection to the remote drive's server, which speaks HTTP/1.1. Listings go over one
 * kept-open connection, whose answer's body send and sendRequest leave in reader; callers hold
 * lock and reader around them. The other requests each take a connection of their own, so they
 * don't disturb a listing in progress.
 */
public final class Connection
{
	public static String protocol = "http", host = "localhost", rootPath = "/";
	public static int port = 80;
	public static final Object lock = new Object();
	public static BufferedReader reader = new BufferedReader(new StringReader(""));
	static final int TIMEOUT = 30000;
	private static HttpClient client;
	private static Socket socket;
	private static InputStream input;

	/** The address comes as one argument, such as http://localhost:8900/ */
	public static void init(final String[] args) throws IOException
	{
		init(new URL(args[0]));
	}

	/** The address is the applet's code base, and the parameter rootPath the folder opened first */
	public static void init(final Applet applet) throws IOException
	{
		final String root = applet.getParameter("rootPath");
		init(new URL(applet.getCodeBase(), root == null ? "/" : root));
	}

	private static void init(final URL url)
	{
		protocol = url.getProtocol();
		host = url.getHost();
		port = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
		rootPath = url.getPath().isEmpty() ? "/" : url.getPath();
		client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
			.connectTimeout(Duration.ofMillis(TIMEOUT)).build();
	}

	/** Opens the kept-open connection when it isn't open */
	public static void connect() throws IOException
	{
		synchronized (lock)
		{
			if (socket != null) return;
			socket = "https".equals(protocol) ? SSLSocketFactory.getDefault().createSocket(host, port) : new Socket(host, port);
			socket.setSoTimeout(TIMEOUT);
			input = new BufferedInputStream(socket.getInputStream());
		}
	}

	public static void reconnect() throws IOException
	{
		synchronized (lock)
		{
			close();
			connect();
		}
	}

	private static void close()
	{
		try
		{
			if (socket != null) socket.close();
		}
		catch (final IOException e)
		{
			// closed already
		}
		socket = null;
	}

	public static void send(final String method, final String path) throws IOException
	{
		sendRequest(method, path, "");
	}

	/**
	 * Sends a request on the kept-open connection and leaves reader at the start of the answer's
	 * body. A refused request throws IOException with the server's reason.
	 */
	public static void sendRequest(final String method, final String path, final String query) throws IOException
	{
		synchronized (lock)
		{
			connect();
			final int status;
			final String body;
			try
			{
				socket.getOutputStream().write((method + " " + encode(path) + query + " HTTP/1.1\r\nHost: " + host
					+ ":" + port + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				final String statusLine = readLine();
				status = Integer.parseInt(statusLine.split(" ")[1]);
				int length = 0;
				for (String header = readLine(); !header.isEmpty(); header = readLine())
					if (header.regionMatches(true, 0, "Content-Length:", 0, 15)) length = Integer.parseInt(header
						.substring(15).trim());
				final byte[] bytes = input.readNBytes(length);
				if (bytes.length < length) throw new EOFException("The answer was cut short");
				body = new String(bytes, StandardCharsets.UTF_8);
			}
			catch (final IOException | RuntimeException e)
			{
				close();
				throw e;
			}
			reader = new BufferedReader(new StringReader(body));
			if (status >= 300) throw new IOException(body.isEmpty() ? "HTTP " + status : body);
		}
	}

	private static String readLine() throws IOException
	{
		final ByteArrayOutputStream line = new ByteArrayOutputStream(80);
		for (int c = input.read(); c != '\n'; c = input.read())
		{
			if (c < 0) throw new EOFException("Connection closed by the server");
			if (c != '\r') line.write(c);
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	/** Percent-encodes the path's UTF-8 bytes, keeping its slashes */
	static String encode(final String path)
	{
		return URLEncoder.encode(path, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
	}

	/** Sends a request on a connection of its own */
	static HttpResponse<InputStream> request(final String method, final String path, final HttpRequest.BodyPublisher body,
		final String... headers) throws IOException
	{
		final HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(protocol + "://" + host + ":" + port
			+ encode(path))).timeout(Duration.ofMillis(TIMEOUT)).method(method, body);
		if (headers.length > 0) builder.headers(headers);
		try
		{
			return client.send(builder.build(), HttpResponse.BodyHandlers.ofInputStream());
		}
		catch (final InterruptedException e)
		{
			throw new InterruptedIOException(e.toString());
		}
	}

	static HttpResponse<InputStream> request(final String method, final String path, final String... headers) throws IOException
	{
		return request(method, path, HttpRequest.BodyPublishers.noBody(), headers);
	}

	/** Null when the server accepted the request, else its reason; the body is read when refused */
	static String refusal(final HttpResponse<InputStream> response) throws IOException
	{
		if (response.statusCode() < 300) return null;
		try (InputStream in = response.body())
		{
			final String reason = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return reason.isEmpty() ? "HTTP " + response.statusCode() : reason;
		}
	}

	/** Sends a request that gives no body back, and returns null or the server's reason */
	static String execute(final HttpResponse<InputStream> response) throws IOException
	{
		final String refusal = refusal(response);
		response.body().close();
		return refusal;
	}
}
