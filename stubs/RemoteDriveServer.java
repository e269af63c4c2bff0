/*
 * Stand-in for the remote drive's server, which can't be had here. It serves a real local folder
 * over the program's HTTP/1.1-based protocol, on this machine only, and keeps each client's
 * connection open for as long as the client holds it:
 *   PROPFIND path[?i=1|?i=0]  listing of a folder (or one file's entry); an empty path only sets
 *                             whether hidden entries are listed, and answers without a body
 *   GET path                  a file's content; GET /.preview/path, a thumbnail of an image file
 *   DELETE path               a file, or a folder with all it holds
 *   MOVE path, Destination    rename; refused when the target exists
 *   PUT path                  upload, creating missing parent folders
 * Start: java stubs/RemoteDriveServer.java FOLDER PORT
 */
package stubs;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

public final class RemoteDriveServer extends Thread
{
	static final String PREVIEW = "/.preview";
	private static final Set<String> images = Set.of("jpg", "jpeg", "png", "gif", "bmp");
	private static final int THUMBNAIL = 32;
	private final File root;
	private final ServerSocket server;
	private volatile boolean showHidden;

	public RemoteDriveServer(final File root, final int port) throws IOException
	{
		this.root = root.getCanonicalFile();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		setDaemon(true);
	}

	public static void main(final String[] args) throws IOException
	{
		final RemoteDriveServer server = new RemoteDriveServer(new File(args[0]), Integer.parseInt(args[1]));
		server.setDaemon(false);
		server.start();
		System.out.println("Serving " + server.root + " at http://localhost:" + server.getPort() + "/");
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	@Override
	public void run()
	{
		try
		{
			while (true)
			{
				final Socket socket = server.accept();
				final Thread client = new Thread(() -> serve(socket));
				client.setDaemon(true);
				client.start();
			}
		}
		catch (final IOException e)
		{
			// closed
		}
	}

	public void close() throws IOException
	{
		server.close();
	}

	/** Answers the requests on one connection until the client closes it */
	private void serve(final Socket socket)
	{
		try (socket; InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = new BufferedOutputStream(socket.getOutputStream()))
		{
			for (String line = readLine(in); line != null; line = readLine(in))
			{
				if (line.isEmpty()) continue;
				final String[] request = line.split(" ");
				final HashMap<String, String> headers = new HashMap<>();
				for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in))
				{
					final int colon = header.indexOf(':');
					headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
				}
				final String target = request[1];
				final int question = target.indexOf('?');
				final String path = decode(question < 0 ? target : target.substring(0, question));
				final String query = question < 0 ? "" : target.substring(question + 1);
				final long length = Long.parseLong(headers.getOrDefault("content-length", "0"));
				Answer answer;
				try
				{
					answer = answer(request[0], path, query, headers, in, length);
				}
				catch (final IOException e)
				{
					answer = new Answer(500, e.toString());
				}
				out.write(("HTTP/1.1 " + answer.status + (answer.status < 300 ? " OK" : " Refused") + "\r\nContent-Length: "
					+ answer.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				if (answer.file != null) Files.copy(answer.file.toPath(), out);
				else out.write(answer.body);
				out.flush();
			}
		}
		catch (final IOException e)
		{
			// the client went away
		}
	}

	private Answer answer(final String method, final String path, final String query, final HashMap<String, String> headers,
		final InputStream in, final long length) throws IOException
	{
		if (method.equals("PUT"))
		{
			final File file = resolve(path);
			file.getParentFile().mkdirs();
			try (OutputStream out = Files.newOutputStream(file.toPath()))
			{
				final byte[] buffer = new byte[65536];
				for (long left = length; left > 0;)
				{
					final int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
					if (n < 0) throw new IOException("Upload cut short");
					out.write(buffer, 0, n);
					left -= n;
				}
			}
			return new Answer(201, "");
		}
		in.skipNBytes(length);
		if (method.equals("PROPFIND"))
		{
			if (query.startsWith("i=")) showHidden = query.equals("i=1");
			if (path.isEmpty()) return new Answer(200, "");
			return list(path);
		}
		if (method.equals("GET") && path.startsWith(PREVIEW + "/")) return thumbnail(resolve(path.substring(PREVIEW.length())));
		final File file = resolve(path);
		if (!file.exists()) return new Answer(404, "No such file or folder: " + path);
		switch (method)
		{
		case "GET":
			if (file.isDirectory()) return new Answer(400, "A folder has no content: " + path);
			final Answer answer = new Answer(200, "");
			answer.file = file;
			answer.length = file.length();
			return answer;
		case "DELETE":
			if (file.equals(root)) return new Answer(403, "The served folder can't be deleted");
			deleteRecursive(file);
			return file.exists() ? new Answer(500, "Delete failed: " + path) : new Answer(200, "");
		case "MOVE":
			final String destination = decode(headers.getOrDefault("destination", ""));
			final File target = resolve(destination);
			if (target.exists()) return new Answer(409, "The target exists already: " + destination);
			return file.renameTo(target) ? new Answer(200, "") : new Answer(500, "Rename failed: " + path);
		default:
			return new Answer(405, "Unknown method " + method);
		}
	}

	/** A folder's entries, or one file's: path, then size, time in seconds and preview URL for a file, time for a folder */
	private Answer list(final String path) throws IOException
	{
		final File file = resolve(path);
		if (!file.exists()) return new Answer(404, "No such file or folder: " + path);
		final StringBuilder body = new StringBuilder();
		if (file.isDirectory())
		{
			final File[] children = file.listFiles();
			Arrays.sort(children, Comparator.comparing(File::getName));
			final String folder = path.endsWith("/") ? path : path + "/";
			for (final File child : children)
				if (showHidden || !child.getName().startsWith(".")) entry(body, folder + child.getName(), child);
		}
		else entry(body, path, file);
		return new Answer(200, body.append('\n').toString());
	}

	private static void entry(final StringBuilder body, final String path, final File file)
	{
		final long seconds = file.lastModified() / 1000;
		if (file.isDirectory()) body.append(path).append("/\n").append(seconds).append('\n');
		else body.append(path).append('\n').append(file.length()).append('\n').append(seconds).append('\n')
			.append(isImage(file) ? PREVIEW + path : "").append('\n');
	}

	private static boolean isImage(final File file)
	{
		final String name = file.getName();
		return images.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
	}

	/** A PNG of the image scaled to fit THUMBNAIL pixels */
	private static Answer thumbnail(final File file) throws IOException
	{
		final BufferedImage image = file.isFile() && isImage(file) ? ImageIO.read(file) : null;
		if (image == null) return new Answer(404, "No preview of " + file.getName());
		final double scale = Math.min(1.0, (double) THUMBNAIL / Math.max(image.getWidth(), image.getHeight()));
		final int width = Math.max(1, (int) (image.getWidth() * scale)), height = Math.max(1, (int) (image.getHeight() * scale));
		final BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = small.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(small, "png", png);
		final Answer answer = new Answer(200, "");
		answer.body = png.toByteArray();
		answer.length = answer.body.length;
		return answer;
	}

	/** The file at the path, which must lie within the served folder */
	private File resolve(final String path) throws IOException
	{
		final File file = new File(root, path).getCanonicalFile();
		if (!file.toPath().startsWith(root.toPath())) throw new IOException("Outside the served folder: " + path);
		return file;
	}

	private static void deleteRecursive(final File file)
	{
		final File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (children != null) for (final File child : children)
			deleteRecursive(child);
		file.delete();
	}

	private static String decode(final String encoded)
	{
		return URLDecoder.decode(encoded, StandardCharsets.UTF_8);
	}

	/** A line of ASCII or UTF-8 up to LF, without CR; null at the end of the stream */
	private static String readLine(final InputStream in) throws IOException
	{
		final ByteArrayOutputStream line = new ByteArrayOutputStream(80);
		int c = in.read();
		if (c < 0) return null;
		for (; c >= 0 && c != '\n'; c = in.read())
			if (c != '\r') line.write(c);
		return line.toString(StandardCharsets.UTF_8);
	}

	private static final class Answer
	{
		final int status;
		byte[] body;
		long length;
		File file;

		Answer(final int status, final String text)
		{
			this.status = status;
			body = text.getBytes(StandardCharsets.UTF_8);
			length = body.length;
		}
	}
}
