/*
 * A stand-in for the game's server, so that SocketClient can be tried on this machine. It is not
 * the game's server (that one is not part of this project): it only answers the requests that
 * SocketClient writes, in the forms that SocketClient's ReaderThread reads.
 *
 * Start it with `java stubs/GameServer.java PORT` (it listens on 127.0.0.1) and point the MIDlet
 * at it with the property Server-URL: socket://127.0.0.1:PORT (Yutnori.jad).
 *
 * Requests: the command code and its fields, each ending in '|', no length header. Replies: a
 * 4-byte big-endian length, then the '|'-separated body. Kept per phone number: a balance, a name
 * and a score.
 *   101 login   phone|                       -> 301|balance|
 *   104 buy     phone|amount|                -> 301|balance| (the balance raised by amount)
 *   102 play    phone|amount|mode|           -> 302|balance| (lowered by amount), or 304|balance|
 *                                               when the balance is short
 *   103 name    phone|name|                  -> 301|balance|
 *   111 move    phone|mode|dir|span|subspan| -> the ranking (span is added to the score)
 *   109 query   phone|mode|                  -> the ranking
 *   105 message phone|text|                  -> 303|0|
 *   1000 heartbeat                           -> 301|0|
 * The ranking is 311|count| and a row per phone, highest score first:
 * carrier (the phone's first three digits)|phone|name|score|balance|.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class GameServer implements Runnable {

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("GameServer (a stand-in for the game's server) on 127.0.0.1:" + server.getLocalPort());
        new GameServer(server).run();
    }

    static class Player {
        String phone;
        String name = "0";
        int balance;
        int score;
    }

    private final ServerSocket server;
    private final List<Player> players = new ArrayList<Player>();

    public GameServer(ServerSocket server) {
        this.server = server;
    }

    /** Accepts connections until the server socket is closed, one thread each. */
    public void run() {
        try {
            for (;;) {
                final Socket socket = server.accept();
                new Thread(new Runnable() {
                    public void run() {
                        serve(socket);
                    }
                }).start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Answers each request on the connection until the client closes it. */
    void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            String cmd;
            while ((cmd = field(in)) != null) {
                byte[] body = reply(cmd, in).getBytes();
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            }
        } catch (Exception e) {
            // the client went away, or sent something that is not a request
        } finally {
            try { socket.close(); } catch (IOException e) { }
        }
    }

    private String reply(String cmd, InputStream in) throws IOException {
        if (cmd.equals("1000")) return "301|0|";
        String phone = field(in);
        synchronized (players) {
            Player p = player(phone);
            if (cmd.equals("101")) {
                return "301|" + p.balance + "|";
            } else if (cmd.equals("104")) {
                p.balance += Integer.parseInt(field(in));
                return "301|" + p.balance + "|";
            } else if (cmd.equals("102")) {
                int amount = Integer.parseInt(field(in));
                field(in);
                if (amount > p.balance) return "304|" + p.balance + "|";
                p.balance -= amount;
                return "302|" + p.balance + "|";
            } else if (cmd.equals("103")) {
                p.name = field(in);
                return "301|" + p.balance + "|";
            } else if (cmd.equals("111")) {
                field(in);
                field(in);
                p.score += Integer.parseInt(field(in));
                field(in);
                return ranking();
            } else if (cmd.equals("109")) {
                field(in);
                return ranking();
            } else if (cmd.equals("105")) {
                field(in);
                return "303|0|";
            }
            return "304|0|";
        }
    }

    private Player player(String phone) {
        for (Player p : players) {
            if (p.phone.equals(phone)) return p;
        }
        Player p = new Player();
        p.phone = phone;
        players.add(p);
        return p;
    }

    private String ranking() {
        List<Player> sorted = new ArrayList<Player>(players);
        sorted.sort((a, b) -> b.score - a.score);
        StringBuilder s = new StringBuilder("311|" + sorted.size() + "|");
        for (Player p : sorted) {
            s.append(p.phone.length() < 3 ? "0" : p.phone.substring(0, 3)).append('|')
                    .append(p.phone).append('|').append(p.name).append('|')
                    .append(p.score).append('|').append(p.balance).append('|');
        }
        return s.toString();
    }

    /** Reads one field up to its '|'; null at the end of the stream. */
    private static String field(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '|') {
            if (c < 0) return null;
            b.write(c);
        }
        return new String(b.toByteArray());
    }
}
