import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The canvas's own SocketClient, pointed by the MIDlet property Server-URL at a free port of
 * 127.0.0.1, where each test listens (with the stand-in stubs/GameServer, or by hand).
 */
public class SocketClientTest {
    static int port;
    static GameCanvas canvas;
    static SocketClient client;
    ServerSocket listener;
    Thread standIn;

    @BeforeClass
    public static void startGame() throws Exception {
        ServerSocket free = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        port = free.getLocalPort();
        free.close();
        File jad = File.createTempFile("yutnori", ".jad");
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-Name: Yutnori\nMIDlet-Version: 1.0\nMIDlet-Vendor: Yutnori\n"
                + "MIDlet-1: Yutnori,,YutnoriMidlet\nServer-URL: socket://127.0.0.1:" + port + "\n");
        w.close();
        canvas = Emu.start(jad.getPath());
        Field f = GameCanvas.class.getDeclaredField("socket");
        f.setAccessible(true);
        client = (SocketClient) f.get(canvas);
    }

    @Before
    public void listen() throws Exception {
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", port));
    }

    @After
    public void close() throws Exception {
        listener.close();
        // the port is free for the next test only once the stand-in's accept has returned
        if (standIn != null) {
            standIn.join();
        }
    }

    void serveStandIn() {
        standIn = new Thread(new GameServer(listener));
        standIn.start();
    }

    /** Connects, sends the request and waits until the reader has handled the reply. */
    static void ask(Runnable request) throws Exception {
        client.onConnect();
        assertTrue("connected", client.reading);
        request.run();
        Emu.await("the reply", 3000, () -> !client.reading);
    }

    /** Sends a request to the stand-in as another phone would, and reads its reply. */
    void other(String request) throws Exception {
        Socket s = new Socket("127.0.0.1", port);
        s.getOutputStream().write(request.getBytes());
        DataInputStream in = new DataInputStream(s.getInputStream());
        in.readFully(new byte[in.readInt()]);
        s.close();
    }

    @Test
    public void rankingReplyFillsTheCanvasArrays() throws Exception {
        serveStandIn();
        for (int i = 1; i <= 6; i++) {
            other("103|0161234560" + i + "|Kim" + i + "|");
            other("104|0161234560" + i + "|" + (i * 100) + "|");
            other("111|0161234560" + i + "|6|0|" + (i * 10) + "|0|");
        }
        ask(() -> client.sendName("Lee"));
        ask(() -> client.sendMove(0, 35, 0));
        ask(() -> client.sendQuery());

        // seven players, highest score first; the client keeps the first six rows
        assertEquals(6, client.rankCount);
        assertArrayEquals(new int[] {16, 16, 16, 0, 16, 16}, canvas.rankKeys);
        assertArrayEquals(new int[] {5606, 5605, 5604, 0, 5603, 5602}, canvas.cardScores);
        assertArrayEquals(new String[] {"Kim6", "Kim5", "Kim4", "Lee", "Kim3", "Kim2"}, canvas.rankValues);
        assertArrayEquals(new int[] {60, 50, 40, 35, 30, 20}, canvas.rankExtras);
        assertArrayEquals(new int[] {600, 500, 400, 0, 300, 200}, canvas.counts);
    }

    /** A reply whose command is no number is dropped, and the reader goes on to the next one. */
    @Test
    public void replyWithoutANumberedCommandIsDroppedAndTheNextIsRead() throws Exception {
        client.onConnect();
        Socket s = listener.accept();
        client.sendQuery();
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        for (String reply : new String[] {"rank|", "311|1|016|01612345678|Park|5|100|"}) {
            out.writeInt(reply.length());
            out.write(reply.getBytes());
        }
        out.flush();
        Emu.await("the ranking", 3000, () -> !client.reading);
        assertEquals("Park", canvas.rankValues[0]);
        s.close();
    }

    @Test
    public void replyWithBadLengthEndsTheReadCleanly() throws Exception {
        canvas.rankExtras[0] = 77;
        client.onConnect();
        Socket s = listener.accept();
        client.sendQuery();
        // a header of 1000 bytes before a body of six, on a connection the server keeps open
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeInt(1000);
        out.write("311|1|".getBytes());
        out.flush();
        Thread.sleep(600);
        assertTrue("still waiting for the rest", client.reading);
        assertEquals(77, canvas.rankExtras[0]);

        // the game's time-out closes the connection; the read ends and the reader serves the next
        canvas.onNetworkFail();
        assertTrue(!client.reading);
        serveStandIn();
        ask(() -> client.sendQuery());
        assertEquals(1, client.rankCount);
        assertEquals(0, canvas.rankExtras[0]);
        s.close();
    }
}
