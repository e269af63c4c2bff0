/*
 * Checks ixrivex.remote.Connection against real servers. First it uses a Drive's
 * RemoteDriveServer: refused DELETE, MOVE and PROPFIND requests must return or throw the server's
 * reason, and a rename to a name with a space and non-ASCII letters must be listed under that
 * name. Then a bare ServerSocket answers once with Content-Length 100 but sends fewer bytes before
 * closing, and send must throw IOException.
 */
package ixrivex.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixrivex.Drive;

/** The requests against the stand-in server: refusals give the server's reason */
class ConnectionTest
{
	@Test
	void refusedRequestsGiveTheServersReason(@TempDir final File dir) throws Exception
	{
		final Drive drive = new Drive(dir);
		Connection.init(new String[] { drive.url() });
		Drive.write(new File(drive.remote, "a.txt"), "a");
		Drive.write(new File(drive.remote, "b.txt"), "b");

		// execute returns the server's reason on refusal and null on success, as the rename below
		// shows.
		assertEquals("No such file or folder: /missing.txt", new DeleteRequest("/missing.txt").execute());
		assertEquals("The target exists already: /b.txt", new RenameRequest("/a.txt", "/b.txt").execute());
		assertTrue(new File(drive.remote, "a.txt").exists());
		// Names with spaces and non-ASCII letters go through.
		assertNull(new RenameRequest("/a.txt", "/Grüße a.txt").execute());
		Connection.send("PROPFIND", "/");
		// The listing sorts by name, and 'G' comes before 'b', so the renamed file comes before
		// b.txt as the first line.
		assertEquals("/Grüße a.txt", Connection.reader.readLine());
		// A refused PROPFIND throws instead of returning, and the server's reason becomes the
		// message.
		final IOException refused = assertThrows(IOException.class, () -> Connection.send("PROPFIND", "/none/"));
		assertEquals("No such file or folder: /none/", refused.getMessage());
	}

	@Test
	void listingCutShortIsAnError() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0))
		{
			new Thread(() -> {
				try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream())
				{
					// One read takes whatever part of the request has arrived; the answer does not
					// depend on it.
					socket.getInputStream().read(new byte[1000]);
					// Only the seven bytes of "/a.txt\n" follow the promised 100 before the socket
					// closes.
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n/a.txt\n".getBytes(StandardCharsets.UTF_8));
				}
				catch (final IOException e)
				{
					// the test fails on its side
				}
			}).start();
			Connection.init(new String[] { "http://localhost:" + server.getLocalPort() + "/" });
			assertThrows(IOException.class, () -> Connection.send("PROPFIND", "/"));
		}
	}
}
